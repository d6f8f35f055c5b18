/*
 * STAND-IN for the analytics SDK the app reports to (its singleton under the obfuscated name e.s.a.f.b_2):
 * user identification (g/f), super properties (q) and events (s). Not the vendor's SDK: it only logs.
 */
package e.s.a.f;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 e() {
        return INSTANCE;
    }

    /** Identifies a logged-in user with its properties. */
    public void g(Context context, String userId, JSONObject properties) {
        Log.i("Analytics", "login " + userId + " " + properties);
    }

    /** Identifies a user. */
    public void f(Context context, String userId, JSONObject properties) {
        Log.i("Analytics", "identify " + userId + " " + properties);
    }

    /** Sets the properties sent with every event. */
    public void q(JSONObject properties) {
        Log.i("Analytics", "super properties " + properties);
    }

    /** Reports an event. */
    public void s(Context context, String event, JSONObject properties) {
        Log.i("Analytics", "event " + event + " " + properties);
    }
}
