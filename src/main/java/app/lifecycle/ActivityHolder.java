/*
 * Lazily created process-wide singleton, using double-checked locking on a volatile field.
 */
package app.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    public volatile static ActivityHolder instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static ActivityHolder getInstance() {
        if (instance == null) {
            synchronized (ActivityHolder.class) {
                if (instance == null) {
                    instance = new ActivityHolder();
                }
            }
        }
        return instance;
    }

    public void track(Activity activity) {
        WeakReference<Activity> ref = new WeakReference<>(activity);
    }



}
