/*
 * Shows a non-cancelable dialog that fills the window with a message text and a WebView loading a
 * given URL. Pages reach the app through a HandlerHolder wrapping the caller's Handler, registered
 * as the JavaScript object named control. The constructor inflates the layout first so the view
 * fields exist before the WebView is configured. Background and text color follow the skin_type
 * value read through SpUtils.
 */
package com.torrelix.lib_common.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.R;
import com.torrelix.lib_common.ui.service.HandlerHolder;

public class TheAlaemDialog extends Dialog {

    private Activity mContext;
    private String setText;
    private WebView myWebview;
    private TextView alarm_tv;
    private RelativeLayout alarem_rl;

    private int userCloseFlag;

    public TheAlaemDialog(Activity context, String txt, String htmlUrl, int userCloseFlag, Handler handler) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.setText = txt;
        this.userCloseFlag = userCloseFlag;

        // This must come before any use of myWebview or alarm_tv, since setLayoutView assigns
        // them.
        setContentView(setLayoutView());
        // Neither the back key nor an outside tap dismisses the dialog, so closing is left to code
        // that calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layp = dialogWindow.getAttributes();
        // Match-parent width and height with bottom gravity make the window cover the screen, and
        // it enters with the dialogAnimation style.
        layp.gravity = Gravity.BOTTOM;
        layp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layp);
        dialogWindow.setWindowAnimations(R.style.dialogAnimation);
        myWebview.getSettings().setJavaScriptEnabled(true);

        WebSettings mSettings = myWebview.getSettings();
        mSettings.setLoadWithOverviewMode(false);
        mSettings.setSupportZoom(false);
        mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The file-URL access setters are called only from API 16.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            mSettings.setAllowUniversalAccessFromFileURLs(false);
            mSettings.setAllowFileAccessFromFileURLs(false);
        }
        myWebview.clearHistory();
        myWebview.clearFormData();
        HandlerHolder handlerHolder = new HandlerHolder(handler);
        // Page scripts reach the handler-backed object under this name, as window.control.
        myWebview.addJavascriptInterface(handlerHolder, "control");
        // The interface is added before loading so that the object exists when the page's scripts
        // run.
        myWebview.loadUrl(htmlUrl);
        alarm_tv.setText(txt);
    }


    private View setLayoutView() {
        View view = View.inflate(mContext, R.layout.dialog_alarm, null);
        myWebview = view.findViewById(R.id.alarm_webview);
        alarm_tv = view.findViewById(R.id.alarm_tv);
        alarem_rl = view.findViewById(R.id.alarem_rl);
        // skin_type defaults to 1; only the value 3 selects the alternate background and text
        // color, and any other value uses the standard pair.
        int skinType = SpUtils.getInt("skin_type", 1);
        if (skinType == 3) {
            alarem_rl.setBackground(mContext.getResources().getDrawable(R.drawable.screen_alarm_yr_bg));
            alarm_tv.setTextColor(Color.parseColor("#F4F4F4"));
        } else {
            alarem_rl.setBackground(mContext.getResources().getDrawable(R.drawable.screen_alarm_bg));
            alarm_tv.setTextColor(Color.parseColor("#333333"));
        }

        return view;
    }

    private OnDialogListener listener;

    public interface OnDialogListener {
        void onAffirm(String password);

        void onCancle();
    }

    public void setListener(OnDialogListener listener) {
        this.listener = listener;
    }

}
