/*
 * Short-lived activity that obtains screen-capture consent and hands it to a service. onCreate
 * reads the service id and launches the system capture prompt. onActivityResult then either
 * forwards the raw result to ScreenRecorder as a foreground service when BuildCheck.isAndroidQ()
 * holds, or builds a MediaProjection itself, keeps it in a static field and binds LCDService.
 * ProjectionConnection passes the projection and id to the binder's startSyncScreen and finishes
 * the activity, whose onDestroy then unbinds.
 */
package com.selvovel.glass3.core.lcd;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.RequiresApi;

import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.support.uvc.utils.BuildCheck;

/**
 * SyncScreenActivity is to get an instance of MediaProjection
 * and start sync screen transfer
 */

public class SyncScreenActivity extends Activity {
    public static final String KEY_SERVICE_ID = "serviceId";
    private static final String TAG = "SyncScreenActivity";

    /**
     * Static, so it outlives this activity instance; clear() resets it to null.
     */
    private static MediaProjection projection;
    private MediaProjectionManager projectionManager;
    private ProjectionConnection connection;
    private int serviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to 0 when the launching intent has no serviceId extra; it is forwarded
        // unchanged to whichever service handles the capture.
        serviceId = intent.getIntExtra(KEY_SERVICE_ID, 0);

        requestScreenCapture();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void requestScreenCapture() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            final int MY_PERMISSIONS_REQUEST_READ_WRITE = 102;
            final int MY_PERMISSIONS_REQUEST_AUDIO = 103;
            /*****read write储存权限******/
            List<String> missing = new ArrayList<>();
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            /*****音频权限*****/
            if (this.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED){
                missing.add(Manifest.permission.RECORD_AUDIO);
            }
            if (!missing.isEmpty()) {
                // The request code is 103 when audio is the only missing permission and 102
                // otherwise; for example, missing both storage and audio gives 102. The prompt
                // does not wait for an answer, since the capture intent is launched right after
                // it.
                requestPermissions(missing.toArray(new String[0]),
                        missing.size() == 1
                                && Manifest.permission.RECORD_AUDIO.equals(missing.get(0))
                                ? MY_PERMISSIONS_REQUEST_AUDIO
                                : MY_PERMISSIONS_REQUEST_READ_WRITE);
            }
        }

        projectionManager = (MediaProjectionManager)
                getApplication().getApplicationContext()
                        .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (projectionManager != null) {
            // onActivityResult never checks request code 1. If no MediaProjectionManager is
            // available, nothing is launched and the activity stays open.
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
        }
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();

        if (connection != null) {
            unbindService(connection);
        }
    }

    public synchronized static void clear() {
        projection = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a result intent no projection can be built, so the activity just finishes.
        if(data == null) {
            finish();
            return;
        }

        if(BuildCheck.isAndroidQ()){
            // >=android 10要求前台服务才能访问屏幕截屏权限，否则报错
            LogUtil.i(TAG, ">=android 10");
            // The service gets the raw result code and intent under the keys code and data, so it
            // can build the projection itself.
            Intent service = new Intent(this, ScreenRecorder.class);
            service.putExtra("serviceId", serviceId);
            service.putExtra("code",resultCode);
            service.putExtra("data",data);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                startForegroundService(service);
            }
            // Finishes right after starting the service; no binding is made on this path, so
            // onDestroy has nothing to unbind.
            finish();
        }else {
            MediaProjection mediaProjection =
                    projectionManager.getMediaProjection(resultCode, data);
            if (mediaProjection == null) {
                LogUtil.e(TAG, "media projection is null");
                finish();
                return;
            }

            // Stored statically before binding so the projection stays reachable after this
            // activity finishes.
            projection = mediaProjection;

            if (projection != null) {
                connection = new ProjectionConnection(this, serviceId);
                connection.setProjection(projection);
                Intent intent = new Intent(this, LCDService.class);
                // BIND_AUTO_CREATE creates LCDService if needed; the projection reaches it only
                // through onServiceConnected.
                bindService(intent, connection, BIND_AUTO_CREATE);
            } else {
                LogUtil.e(TAG, "Can't create a instance of MediaProjection");
            }
        }
    }

    public static class ProjectionConnection implements ServiceConnection {
        private int serviceId;
        private MediaProjection projection;
        private SyncScreenActivity activity;
        private LCDService.LCDBinder binder;

        public ProjectionConnection(SyncScreenActivity activity, int serviceId) {
            this.activity = activity;
            this.serviceId = serviceId;
        }

        public void setProjection(MediaProjection projection) {
            this.projection = projection;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the bound service's IBinder to be an LCDBinder; any other binder
            // throws ClassCastException here.
            binder = (LCDService.LCDBinder) service;
            if (projection != null) {
                binder.startSyncScreen(serviceId, projection);
            }
            // Finishing leads to onDestroy, which unbinds this connection, so the binding lasts
            // little beyond the startSyncScreen call.
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
