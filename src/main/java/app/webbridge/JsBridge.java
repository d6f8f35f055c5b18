/*
 * Forwards calls from a web page to a Handler: callHandler maps the method name to a message code,
 * attaches the JSON string and sends the message.
 */
package app.webbridge;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JsBridge {

    public Handler handler;

    public JsBridge(Handler handler) {
        this.handler = handler;
    }

    //web界面用WebView.addJavascriptInterface()调用的方法，需要权限注解
    @JavascriptInterface
    public void callHandler(String methodName, String json) {
        // JavascriptInterface methods run on a WebView background thread, so the Handler moves the
        // work onto its own looper. An unrecognized name is still sent, with what left at 0.
        Message msg = Message.obtain();
        Log.w("WebBridge", methodName.toString());
        if ("js_show_alert_closeBtn".equals(methodName)) {
            msg.what = 1041;
        } else if ("js_update_observeList_status".equals(methodName)) {
            msg.what = 1040;
        } else if ("js_close_alertView".equals(methodName)) {
            msg.what = 1042;
        } else if ("js_wx".equals(methodName)) {
            msg.what = 1001;
        }
        msg.obj = json;
        handler.sendMessage(msg);

    }

}
