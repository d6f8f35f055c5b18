/*
 * Singleton that picks a location provider and passes one location to a callback. getInstance
 * builds the object once, and the constructor already runs startLocation; locate stores a callback
 * and runs startLocation again. startLocation needs fine or coarse permission and prefers GPS over
 * network. It opens the location settings screen when neither provider is available. Otherwise it
 * delivers the last known location or, if there is none, runs fallbackLocate, and then registers
 * locationListener. The callback and lastLocation are cleared after each delivery, so each
 * callback set by locate is called at most once.
 */
package com.torrelix.lib_common.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.List;

public class LocationHelper {
    private LocationManager locationManager;
    /**
     * Holds the most recent read; reset to null once it has been handed to the callback.
     */
    private Location lastLocation;
    /**
     * Only the Context from the first getInstance call is kept; later calls' contexts are ignored.
     */
    private Context context;

    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile LocationHelper instance;

    public interface LocationCallback {
        void onLocationReceived(Location location);
    }

    /**
     * Set by locate and cleared after one delivery. It is still null during the constructor's
     * startLocation, so that first run delivers nothing.
     */
    private LocationCallback callback;
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            System.out.println("==onLocationChanged==");
            // On the first update the listener removes itself; it does not pass the location to
            // the callback.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private LocationHelper(Context context) {
        this.context = context;
        // Starts a lookup at construction, before any callback can be set.
        startLocation();
    }

    private void startLocation() {
        // 获取LocationManager对象
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // 检查定位权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // 获取定位方式
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // With bearing and speed required, getProviders(criteria, true) returns only enabled
            // providers that meet these criteria.
            criteria.setBearingRequired(true);//方向
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);//水平方向的精度
            criteria.setSpeedRequired(true);
            criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);//速度的精度

            // 返回的可用状态方式的描述
            List<String> providerList = locationManager.getProviders(criteria, true);
            String provider;

            // GPS wins when both GPS and network are in the list.
            if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                System.out.println("=====GPS_PROVIDER=====");
                provider = LocationManager.GPS_PROVIDER; //定位方式
            } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                System.out.println("=====NETWORK_PROVIDER=====");
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                System.out.println("=====NO_PROVIDER=====");
                // 当没有可用的位置提供器时，跳转到打开位置设置页面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // NEW_TASK is needed because the stored context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
                // Returns without registering for updates and without calling the callback.
                return;
            }

            // 尝试获取当前设备的位置信息
            lastLocation = locationManager.getLastKnownLocation(provider);
            if (null != lastLocation) {
                System.out.println("==显示当前设备的位置信息==");
                if (callback != null) {
                    callback.onLocationReceived(lastLocation);
                    // Cleared so that a later locate call does not deliver this stale value again.
                    lastLocation = null;
                    callback = null;
                }
            } else {
                System.out.println("==Google服务被墙的解决办法==");
                // fallbackLocate may call the callback with null when neither provider has a last
                // known location.
                fallbackLocate();
            }

            // 监视地理位置变化，第二个和第三个参数分别为更新的最短时间minTime和最短距离minDistace
            locationManager.requestLocationUpdates(provider, 5000, 10, locationListener);
        }
    }

    public void locate(LocationCallback callback) {
        this.callback = callback;
        // The callback is stored before startLocation so its immediate read can reach it.
        startLocation();
    }

    public static LocationHelper getInstance(Context context) {
        // Double-checked: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    private void fallbackLocate() {

        // 备用定位：依次尝试GPS和网络提供器获取最近位置
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // This local manager shadows the field of the same name.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 使用GPS提供器
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // GPS updates use a 1 m minimum distance, against 10 m for network.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, locationListener);
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            // 使用NetWork提供器
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && lastLocation == null) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // The callback runs even when lastLocation is still null.
            if (callback != null) {
                callback.onLocationReceived(lastLocation);
                lastLocation = null;
                callback = null;
            }
        }
    }
}
