/*
 * Builds the action menu dialog in the MyDialog style from the webview_dialog_action layout. Its
 * rows are a vertical RecyclerView fed by a WebActionAdapter with the given actions. Callers reach
 * the adapter through getWebActionAdapter to handle taps on rows.
 */
package com.torrelix.webview.webX5.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.webview.R;
import com.torrelix.webview.adapter.WebActionAdapter;
import com.torrelix.webview.entity.WebAction;

import java.util.List;

/** The page's top-right action menu: one row per WebAction. */
public class WebActionDialog extends Dialog {
    private final WebActionAdapter webActionAdapter;

    public WebActionDialog(Context context, List<WebAction> actions) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.webview_dialog_action);
        RecyclerView list = findViewById(R.id.rv_web_action);
        list.setLayoutManager(new LinearLayoutManager(context));
        webActionAdapter = new WebActionAdapter(context);
        webActionAdapter.setNewData(actions);
        list.setAdapter(webActionAdapter);
        // TOP|END places the wrap-content window at the upper corner on the layout's end side: the
        // right in left-to-right layouts, the left in right-to-left ones.
        getWindow().setGravity(Gravity.TOP | Gravity.END);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public WebActionAdapter getWebActionAdapter() {
        return webActionAdapter;
    }
}
