/*
 * Runs as a started service that first puts itself in the foreground with a low-importance
 * notification. It then rebuilds a MediaProjection from the result code and data Intent passed as
 * extras. It posts that projection, with the caller's serviceId, on EventBus2 as a message from
 * ScreenRecorder addressed to LCDService. If no projection can be made it stops itself; otherwise
 * it keeps running in the foreground. Binding is not offered.
 */
package com.selvovel.glass3.core.lcd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * The foreground service that holds the screen capture from Android 10 on: it turns the capture
 * permission (extras serviceId, code, data) into a MediaProjection and hands it to the LCD service.
 */
public class ScreenRecorder extends Service {

    private static final String CHANNEL_ID = "selvovel_screen_recorder";
    private static final int NOTIFICATION_ID = 0x5e1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no extras to work with, so the service returns before going to the
        // foreground.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        NotificationManager notifications = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifications.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Glasses screen", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("Mirroring the screen to the glasses").build();
        // startForeground comes before getMediaProjection because from Android 10 on the platform
        // expects a foreground service of media-projection type when the projection is obtained.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // Missing extras read as 0. A missing data Intent leaves projection null, which leads to
        // stopSelf below.
        int serviceId = intent.getIntExtra("serviceId", 0);
        int code = intent.getIntExtra("code", 0);
        Intent data = intent.getParcelableExtra("data");
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        MediaProjection projection = data == null ? null : manager.getMediaProjection(code, data);
        if (projection != null) {
            EventBus2.getInstance().post(new EventMessage(ScreenRecorder.class, LCDService.class,
                    new ProjectionParams(serviceId, projection)));
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
