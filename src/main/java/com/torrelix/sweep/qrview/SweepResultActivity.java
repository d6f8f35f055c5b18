/*
 * Shows a scanned text with close, OK, copy and two open buttons. initPresenter reads the "result"
 * and "mine" extras; it shows OK and copy when mine is true, and also shows the open buttons for
 * text starting with "http". onClick maps each button: close and OK leave the screen, the open
 * buttons load the text in the web view (unchanged or built through WebUrlBuilder), and copy puts
 * it on the clipboard.
 */
package com.torrelix.sweep.qrview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.sweep.R;

import app.common.util.RouterHelper;
import app.common.util.WebUrlBuilder;

/**
 * <pre>
 *     desc   : 扫码结果界面
 * </pre>
 */

public class SweepResultActivity extends BaseActivity implements View.OnClickListener {

    public Button okButton;
    /**
     * Set from the "result" extra and read by the open and copy buttons; it is null when the
     * screen starts without extras.
     */
    public String resultText;
    public Button jdkButton;
    public Button pcsdakButton;
    public Button copyButton;

    @Override
    public void initPresenter() {
        super.initPresenter();
        TextView title = findViewById(R.id.tv_title);
        title.setText("提示");

        okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(this);

        jdkButton = findViewById(R.id.jdk);
        jdkButton.setOnClickListener(this);

        pcsdakButton = findViewById(R.id.pcsdak);
        pcsdakButton.setOnClickListener(this);

        copyButton = findViewById(R.id.copy);
        copyButton.setOnClickListener(this);

        findViewById(R.id.ivClose).setOnClickListener(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the method returns after wiring the listeners, so the buttons keep their
        // layout visibility and no text is shown.
        if (bundle == null) {
            return;
        }



        resultText = bundle.getString("result");
        // getBoolean yields false for a missing key, so a caller that omits "mine" gets the plain
        // view.
        Boolean mine = bundle.getBoolean("mine");

        TextView result = findViewById(R.id.tv_content);
        result.setText(resultText);
        if (mine) {
            okButton.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);

            if (resultText.startsWith("http")) {
                jdkButton.setVisibility(View.VISIBLE);
                pcsdakButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sweep_result;
    }

    @Override
    public void onClick(View v) {
        // Close goes through onBackPressed, while OK calls finish directly.
        if (v.getId() == R.id.ivClose) {
            this.onBackPressed();
        } else if (v.getId() == R.id.ok) {
            this.finish();
        } else if (v.getId() == R.id.jdk) {
            Bundle bundle = new Bundle();
            // The text is loaded exactly as scanned. Neither open button adds the isFormApp extra
            // that QrActivity sets.
            bundle.putString("loadUrl", resultText);
            bundle.putBoolean("isShowToolBar", true);
            bundle.putBoolean("isShowProgress", true);
            Postcard postcard = RouterHelper.getRouter().build("/webview/activity");
            postcard.with(bundle);
            postcard.navigation();

            finish();
        } else if (v.getId() == R.id.pcsdak) {
            Bundle bundle = new Bundle();
            bundle.putString("loadUrl", WebUrlBuilder.buildWebUrl(resultText));
            bundle.putBoolean("isShowToolBar", true);
            bundle.putBoolean("isShowProgress", true);
            Postcard postcard = RouterHelper.getRouter().build("/webview/activity");
            postcard.with(bundle);
            postcard.navigation();

            finish();
        } else if (v.getId() == R.id.copy) {
            ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("label", resultText);
            // Copying leaves the screen open.
            myClipboard.setPrimaryClip(myClip);

        }
    }
}
