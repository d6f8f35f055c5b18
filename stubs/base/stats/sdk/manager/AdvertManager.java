/*
 * STAND-IN for the app's analytics reporter (a wrapper over Sensors Analytics, not served by a
 * registry): an analytics service is not rebuilt; it keeps the super properties and the user it was
 * told of and sends nothing.
 */
package base.stats.sdk.manager;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public class AdvertManager {
    private static final AdvertManager INSTANCE = new AdvertManager();

    public JSONObject superProperties = new JSONObject();
    public String loginId;

    public static AdvertManager getInstance() {
        return INSTANCE;
    }

    /** The logged-in user and their profile. */
    public void login(Context context, String id, Map<String, Object> profile) {
        loginId = id;
    }

    /** The logged-in user and their profile as JSON. */
    public void login(Context context, String id, JSONObject profile) {
        loginId = id;
    }

    /** Properties sent with every later event. */
    public void registerProperties(JSONObject properties) {
        superProperties = properties;
    }

    /** One event with its properties. */
    public void report(Context context, String event, JSONObject properties) {
    }
}
