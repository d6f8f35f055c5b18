/*
 * Finishes the activity once five minutes (300,000 ms) pass with no call to onActivity. The
 * constructor starts the first countdown, each onActivity restarts it, and shutdown cancels it.
 */
package app.base.sweep.qr.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Closes the scan page after five minutes without a scan, to spare the battery. */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        this.finisher = activity::finish;
        onActivity();
    }

    public void onActivity() {
        // Removing before posting keeps at most one pending finish.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
