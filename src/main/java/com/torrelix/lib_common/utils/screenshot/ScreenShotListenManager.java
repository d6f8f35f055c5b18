/*
 * Watches the media store for new images and reports those that look like screenshots taken since
 * listening began. Two content observers, one for internal and one for external image storage, run
 * on the main thread. Each change requests storage permission, reads the newest image row, and
 * tests its date, size and path keywords. A passing path reaches the listener once, tracked in a
 * recent-path list shared by all instances. create, startListening and stopListening must be
 * called on the main thread.
 */
package com.torrelix.lib_common.utils.screenshot;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.torrelix.common.utils.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 监听短时间内的截屏行为
 */
public class ScreenShotListenManager {

    /**
     * Shared by all instances and measured once, by the first manager created.
     */
    private static Point screenSize;

    /**
     * Columns queried before API 16, where the size is always read from the file itself.
     */
    private static final String[] projectionData = new String[]{
            MediaStore.Images.ImageColumns.DATA, // 图片路径
            MediaStore.Images.ImageColumns.DATE_TAKEN, // 图片被拍摄的时间
    };

    /**
     * Columns queried on API 16 and later; if the cursor lacks the size columns, the size is still
     * taken from decoding the file.
     */
    private static final String[] projectionDataSize = new String[]{
            MediaStore.Images.ImageColumns.DATA, // 图片路径
            MediaStore.Images.ImageColumns.DATE_TAKEN, // 图片被拍摄的时间
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
    };

    /**
     * Matched as substrings of the lower-cased image path, so for example
     * "/dcim/screenshots/a.png" matches "screenshot".
     */
    private static final String[] screenshotKeywords = { // 截屏图片路径中常见的关键字
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
    };

    /**
     * Static, so duplicate suppression spans every manager instance; checkAndMarkProcessed caps it
     * at 20 entries.
     */
    private static final List<String> processedPaths = new ArrayList<>();

    /**
     * Observers are given this handler, so onChange and everything it leads to run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Context context;
    private Activity activity;

    /**
     * Epoch milliseconds when listening started; images dated earlier are ignored, and
     * stopListening resets it to 0.
     */
    private long startTime;

    private OnScreenShotListener listener;

    /**
     * Null while not listening; stopListening unregisters and clears each one.
     */
    private ScreenShotObserver internalObserver;
    private ScreenShotObserver externalObserver;

    /**
     * The context is needed for the content resolver and display service; the activity later hosts
     * the permission request.
     */
    private ScreenShotListenManager(Context context, Activity activity) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        this.activity = activity;
        this.context = context;
        // Only the first instance measures the screen; later ones reuse the static value.
        if (screenSize == null) {
            screenSize = getRealScreenSize();
            if (screenSize != null) {
                LogUtils.info("Screen Real Size: " + screenSize.x + " * " + screenSize.y);
            } else {
                LogUtils.debug("Get screen real size failed.");
            }
        }
    }

    /**
     * Throws IllegalStateException when called off the main thread, keeping observer registration,
     * the static path list and listener calls on one thread.
     */
    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Picks a stack frame a few levels up so the message names code near the offending
            // call, and guards against a short trace.
            StackTraceElement e = stackTrace != null && stackTrace.length >= 4 ? stackTrace[3] : null;
            throw new IllegalStateException("Call the method must be in main thread: " + e);
        }
    }

    /**
     * On API 17 and later getRealSize gives the full display size; older versions try getRawWidth
     * and getRawHeight through reflection, then fall back to getWidth and getHeight. An exception
     * in the outer try returns the point as filled so far.
     */
    private Point getRealScreenSize() {
        Point screenSize = null;
        try {
            screenSize = new Point();
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(screenSize);
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    screenSize.set(
                            (Integer) mGetRawW.invoke(display),
                            (Integer) mGetRawH.invoke(display)
                    );
                } catch (Exception e) {
                    screenSize.set(display.getWidth(), display.getHeight());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenSize;
    }

    /**
     * Each observer is null-checked, so this may be called when not listening; an unregister error
     * is printed and the field is cleared anyway.
     */
    public void stopListening() {
        checkMainThread();

        if (internalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            externalObserver = null;
        }
        // Because the listener is cleared, a later startListening needs setListener again before
        // any callback can fire.
        startTime = 0;
        listener = null;
    }

    /**
     * The returned manager reports nothing until startListening is called.
     */
    public static ScreenShotListenManager create(Context context, Activity activity) {
        checkMainThread();
        return new ScreenShotListenManager(context, activity);
    }

    /**
     * Each call creates and registers fresh observers; stopListening unregisters only the ones
     * currently held in the fields.
     */
    public void startListening() {
        checkMainThread();

        // Sets the cutoff, so only images dated at or after this moment can be reported.
        startTime = System.currentTimeMillis();
        internalObserver = new ScreenShotObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new ScreenShotObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);

        // Android 10 (Q) and later
        boolean isQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

        // On Android 10 and later notifyForDescendants is true, so changes to individual image
        // URIs under the collection also trigger onChange.
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, isQ, internalObserver
        );
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, isQ, externalObserver
        );
    }

    /**
     * Keeps the collection URI it watches, so handleNewImage queries that collection rather than
     * the changed item.
     */
    private class ScreenShotObserver extends ContentObserver {
        private Uri uri;

        public ScreenShotObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            if (null != uri) {
                // The activity must be a FragmentActivity or this cast throws; every change makes
                // a new permission request, and nothing is read unless both storage permissions
                // are granted.
                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
                rxPermissions
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe((Consumer<Boolean>) granted -> {
                            if (granted) {
                                LogUtils.debug(ScreenShotListenManager.class.getSimpleName(), "用户截屏了2" + uri);
                                handleNewImage(uri);
                            }
                        });
            }
        }
    }

    /**
     * Reads only the first row of the query sorted by date_added descending, that is, the newest
     * image. Any exception is printed, and the cursor is closed in every case.
     */
    private void handleNewImage(Uri uri) {
        Cursor cursor = null;
        try {
            // On Android 11 and later the sort string has no limit clause, so all rows come back
            // and only the first is read; before that, limit 1 is appended to the sort order.
            cursor = context.getContentResolver().query(
                    uri,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? projectionDataSize : projectionData,
                    null, null,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? "date_added desc" : "date_added desc limit 1"
            );

            // A null cursor means the query could not run, so nothing is reported.
            if (cursor == null) {
                LogUtils.error(ScreenShotListenManager.class.getSimpleName(), "Deviant logic.");
                return;
            }
            if (!cursor.moveToFirst()) {
                LogUtils.info(ScreenShotListenManager.class.getSimpleName(), "Cursor no data.");
                return;
            }

            String imagePath;
            long dateTaken = 0;
            int width = 0, height = 0;

            int dataIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            // When the size columns are absent getColumnIndex returns -1, and the size comes from
            // decoding the file header instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int widthIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                int heightIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                imagePath = cursor.getString(dataIdx);
                dateTaken = cursor.getLong(dateTakenIdx);
                if (widthIdx >= 0 && heightIdx >= 0) {
                    width = cursor.getInt(widthIdx);
                    height = cursor.getInt(heightIdx);
                } else {
                    Point size = getImageSize(imagePath);
                    width = size.x;
                    height = size.y;
                }
            } else {
                imagePath = cursor.getString(dataIdx);
                dateTaken = cursor.getLong(dateTakenIdx);
                Point size = getImageSize(imagePath);
                width = size.x;
                height = size.y;
            }

            notifyIfScreenshot(imagePath, dateTaken, width, height);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // inJustDecodeBounds reads only the header and allocates no bitmap; if decoding fails,
        // outWidth and outHeight are -1.
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * Every checked image is logged, but the listener only hears about screenshot paths it has not
     * been told about before.
     */
    private void notifyIfScreenshot(String imagePath, long dateTaken, int width, int height) {
        if (isScreenshot(imagePath, dateTaken, width, height)) {
            LogUtils.info(ScreenShotListenManager.class.getSimpleName(),
                    "ScreenShot: path = " + imagePath +
                            "; size = " + width + " * " + height +
                            "; date = " + dateTaken);
            // The listener check comes first, so with no listener the path is not recorded and can
            // still be reported after a listener is set.
            if (null != listener && !checkAndMarkProcessed(imagePath)) {
                listener.onScreenshot(imagePath);
            }
        } else {
            LogUtils.debug(ScreenShotListenManager.class.getSimpleName(),
                    "Media content changed, but not screenshot: path = " + imagePath +
                            "; size = " + width + " * " + height +
                            "; date = " + dateTaken);
        }
    }

    /**
     * All three tests must pass: dated at or after startTime and at most 10 seconds before now,
     * fitting the screen in either orientation, and having a keyword in the path.
     */
    private boolean isScreenshot(String imagePath, long dateTaken, int width, int height) {
        long currentTime = System.currentTimeMillis();
        // Example: started at 1000 ms, image taken at 5000 ms, checked at 14000 ms; 5000 >= 1000
        // and 14000 - 5000 = 9000 <= 10000, so the time test passes.
        if (dateTaken >= startTime && currentTime - dateTaken <= 10 * 1000) {
            // With a 1080 x 2340 screen, a 2340 x 1080 landscape image passes through the swapped
            // comparison; && binds tighter than ||, so the condition reads as three alternatives.
            boolean isSizeOk = false;
            // Without a known screen size the size check is skipped
            if (null == screenSize || width <= screenSize.x && height <= screenSize.y || height <= screenSize.x && width <= screenSize.y) {
                isSizeOk = true;
            }
            if (isSizeOk) {
                if (TextUtils.isEmpty(imagePath)) {
                    return false;
                }
                // Lower-casing lets a path such as "Screenshot_01.png" match the lower-case
                // keywords.
                String lowerPath = imagePath.toLowerCase();
                for (String savePath : screenshotKeywords) {
                    if (lowerPath.contains(savePath)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true if the path was already reported; otherwise it records the path and returns
     * false. At 20 held paths the 5 oldest are dropped first, so the count goes from 20 to 15 and
     * then to 16.
     */
    private boolean checkAndMarkProcessed(String imagePath) {
        if (processedPaths.contains(imagePath)) {
            LogUtils.info(ScreenShotListenManager.class.getSimpleName(), "ScreenShot: imgPath has done; imagePath = " + imagePath);
            return true;
        }

        if (processedPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                processedPaths.remove(0);
            }
        }

        processedPaths.add(imagePath);
        return false;
    }

    /**
     * stopListening clears whatever is set here.
     */
    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    /**
     * Called on the main thread with the file path of each newly seen screenshot.
     */
    public interface OnScreenShotListener {
        void onScreenshot(String path);
    }
}
