package app.stats.sdk.advert;

import android.content.Context;
import android.util.Log;


/**
 * STAND-IN for the analytics/advert service (not rebuilt): events and advert loads are only logged.
 */
public class AdvertManager {
    private static final AdvertManager INSTANCE = new AdvertManager();

    public static AdvertManager getInstance() {
        return INSTANCE;
    }

    public void track(Context context, String event, Object properties) {
        Log.i("AdvertManager", event + " " + properties);
    }

    public void loadAdvert(Object param) {
        Log.i("AdvertManager", "loadAdvert " + param);
    }
}
