/*
 * Starts an activity of the given class from the given one. The bundle's extras are copied into
 * the intent when a bundle is given, and a null bundle sends none.
 */
package app.base.core.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opens a screen with the given extras. */
public class ActivityNavigator {
    public static void startActivity(Activity activity, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
