package app.base.sweep.qr.mvp;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.cache.ReferenceHolder;
import com.torrelix.common.utils.SpUtils;

/**
 * The scan page's decisions: whether a scanned address may be opened, and which home page the
 * scanned data opens.
 */
public class QrPresenter extends ReferenceHolder<QrView> {

    /** Scanned data goes to the home tab's page (uniqueKey APP_PAGE_INDEX of the stored menus). */
    public void openHomePage(Activity activity) {
        String homeUrl = "";
        try {
            String pages = SpUtils.getString("page_url");
            JSONArray list = new JSONArray(TextUtils.isEmpty(pages) ? "[]" : pages);
            for (int i = 0; i < list.length(); i++) {
                JSONObject page = list.getJSONObject(i);
                if ("APP_PAGE_INDEX".equals(page.optString("uniqueKey"))) {
                    homeUrl = page.optString("url");
                    break;
                }
            }
        } catch (JSONException ignored) {
            // no readable menus: the data is shown as text
        }
        if (value != null) {
            value.onScanResult(homeUrl);
        }
    }

    /** Only web addresses (http or https with a host) may be opened in the page. */
    public void openWebView(Activity activity, Map<String, String> params) {
        String url = params.get("url");
        Uri uri = url == null ? null : Uri.parse(url.trim());
        boolean allowOpen = uri != null && !TextUtils.isEmpty(uri.getHost())
                && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
        JSONObject result = new JSONObject();
        try {
            result.put("allowOpen", allowOpen);
            result.put("scanUrl", allowOpen ? url.trim() : "");
        } catch (JSONException ignored) {
            // keys are plain strings
        }
        if (value != null) {
            value.onCheckUrlResult(result.toString());
        }
    }
}
