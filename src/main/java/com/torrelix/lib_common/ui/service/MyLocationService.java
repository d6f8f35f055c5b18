/*
 * Foreground service that repeatedly finds the device position and uploads it for one task code.
 * onStartCommand reads the "code" extra, builds one Handler callback wrapped in a
 * WeakCallbackHandler, and fetches the task's GIS properties to set period before posting the
 * first message. Each message with what 0 runs requestLocationUpdate. That method uploads a
 * LocationHelper fix, or falls back to a one-shot AMap client whose result passes through
 * onLocationChanged, and then schedules the next message after period. The loop continues until
 * onDestroy nulls the handler; taskCode, period, handler and loopStarted are the state shared
 * across these callbacks.
 */
package com.torrelix.lib_common.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.torrelix.common.network.ApiResponse;
import com.torrelix.common.network.AppConfig;
import com.torrelix.common.network.DataCallback;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.R;
import com.torrelix.lib_common.WeakCallbackHandler;
import com.torrelix.lib_common.api.GisLocationRepository;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.GisPropertiesDao;
import com.torrelix.lib_common.utils.LocationHelper;

import base.stats.sdk.manager.AdvertManager;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationService extends Service implements AMapLocationListener {

    /**
     * The same id is used to create the channel and is set on the builder, so on API 26 and later
     * the notification lands in this channel.
     */
    private String channelId = "keep_app_live";
    private String channelName = "APP后台运行中";
    String taskCode;

    Handler.Callback callback;

    Handler handler = null;

    /**
     * Interval between location rounds in milliseconds, 60000 by default; it is replaced once the
     * GIS properties arrive with a recognised time unit.
     */
    private long period = 60 * 1000;

    /**
     * Set by the first successful properties response so that repeated start commands do not post
     * extra what-0 messages and run parallel loops.
     */
    private boolean loopStarted = false;

    /**
     * On API 26 and later the channel is registered before the notification is built; it has high
     * importance but no sound and no vibration.
     */
    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.setSound(null, null);
            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(channel);
        }
        Notification.Builder builder = new Notification.Builder(this)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(false)
                .setSmallIcon(R.mipmap.icon_app)
                .setContentTitle("示例应用")
                .setContentText("后台运行中");
        // setChannelId exists only from API 26, and a foreground notification there needs the
        // channel created above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }

    /**
     * Fallback used when LocationHelper returns no fix. Each call makes a new single-fix client,
     * and its result reaches the service's own onLocationChanged.
     */
    public void startLocationClient() {
        try {
            final AMapLocationClient mLocationClient = new AMapLocationClient(this);
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // The client is stopped and destroyed on its first result, so each fallback
                    // attempt releases its client after one fix.
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                    MyLocationService.this.onLocationChanged(amapLocation);
                }
            });
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置只定位一次
            mLocationOption.setOnceLocation(true);
            //设置不允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(period);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            // A failure here yields no fix for this round, but the loop goes on because
            // requestLocationUpdate schedules the next round itself.
            e.printStackTrace();
        }
    }

    /**
     * A null handler after onDestroy drops the message, and that ends the loop.
     */
    public void scheduleNextLocation() {
        Message message = Message.obtain();
        message.what = 0;
        if (null != handler) {
            handler.sendMessageDelayed(message, period);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = buildNotification();
        // Entering the foreground in onCreate means the notification is shown before any start
        // command is handled.
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the handler null, both scheduleNextLocation and the properties callback stop
        // posting new rounds.
        callback = null;
        handler = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Open_id", AppConfig.getToken());
            obj.put("amapLocationLatitude", amapLocation.getLatitude());
            obj.put("amapLocationLongitude", amapLocation.getLongitude());
            obj.put("code", amapLocation.getErrorCode());
            obj.put("ErrorInfo", amapLocation.getErrorInfo());
        } catch (JSONException e) {
            // A JSON error is only printed; the object is still reported with the fields put
            // before the failure.
            e.printStackTrace();
        }
        AdvertManager.getInstance().report(getApplicationContext(), "onLocationChangedService", obj);
        if (amapLocation.getErrorCode() != 0) {
            return;
        }
        sendLocation(amapLocation.getLatitude(), amapLocation.getLongitude(), 0, amapLocation.getSpeed() > 0 ? (int) amapLocation.getSpeed() : 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default sticky return lets the system restart the service with a null intent;
        // taskCode then keeps its earlier value.
        if (intent != null) {
            taskCode = intent.getStringExtra("code");
        }
        // With no task code nothing is scheduled, and the service stays in the foreground without
        // uploading.
        if (!TextUtils.isEmpty(taskCode)) {
            // The callback and handler are reused across start commands, so a single handler
            // carries the loop.
            if (callback == null) {
                callback = new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // 处理接收到的消息
                        if (msg.what == 0) {
                            requestLocationUpdate();
                        }
                        return true;
                    }
                };
            }

            if (handler == null) {
                handler = new WeakCallbackHandler(callback);
            }

            GisLocationRepository.getInstance().getGisProperties(taskCode).subscribeOn(Schedulers.io()).subscribe(new DataCallback<BaseDataBean<GisPropertiesDao>>() {
                @Override
                public void onSuccess(BaseDataBean<GisPropertiesDao> result) {
                    GisPropertiesDao dao = result.getData();
                    // The unit converts the period to milliseconds: 30 SECOND gives 30000, 5
                    // MINUTE gives 300000 and 2 HOUR gives 7200000. Any other unit leaves period
                    // unchanged.
                    if (TextUtils.equals(dao.getTimeUnit(), "SECOND")) {
                        period = dao.getPeriod() * 1000L;
                    } else if (TextUtils.equals(dao.getTimeUnit(), "MINUTE")) {
                        period = dao.getPeriod() * 60 * 1000L;
                    } else if (TextUtils.equals(dao.getTimeUnit(), "HOUR")) {
                        period = dao.getPeriod() * 60 * 60 * 1000L;
                    }

                    // A message with what 0 makes the callback run requestLocationUpdate, which
                    // starts the first round.
                    Message message = Message.obtain();
                    message.what = 0;
                    // 服务可能已销毁
                    if (handler != null && !loopStarted) {
                        loopStarted = true;
                        handler.sendMessage(message);
                    }

                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each LocationHelper result ends with scheduleNextLocation, hit or miss. That is the loop's
     * only rescheduling point, since the AMap fallback does not reschedule.
     */
    public void requestLocationUpdate() {
        LocationHelper.getInstance(this).locate(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                if (location != null) {
                    // 获取纬度和经度
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // 获取方向角
                    float bearing = location.getBearing();
                    // 获取速度
                    float speed = location.getSpeed();

                    // Negative values are clamped before the int cast; a bearing of 359.6 and a
                    // speed of 2.9 are sent as 359 and 2.
                    if (bearing < 0) {
                        bearing = 0;
                    }

                    if (speed < 0) {
                        speed = 0;
                    }
                    sendLocation(latitude, longitude, (int) bearing, (int) speed);
                } else {
                    startLocationClient();
                }
                scheduleNextLocation();
            }
        });
    }

    /**
     * The coordinates are sent as strings, for example 31.2 becomes "31.2", under the current
     * taskCode. The upload response is ignored.
     */
    public void sendLocation(double lat, double lng, int face, int speed) {
        LogUtils.debug("WebViewFragment", "MyLocationService  sendLocation lat = " + lat + " ; lng = " + lng);
        GisLocationRepository.getInstance().uploadLocation(taskCode, lat + "", lng + "", face, speed).subscribeOn(Schedulers.io()).subscribe(new DataCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {

            }
        });
    }
}
