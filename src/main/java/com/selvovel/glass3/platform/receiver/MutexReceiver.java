/*
 * Lets apps that use the glasses' USB resource find out whether another app already holds it, by
 * trading broadcasts. When another package broadcasts ACTION_SEARCHING, this receiver replies with
 * ACTION_USB_USED carrying its own app label and package. When another package broadcasts
 * ACTION_USB_USED, the receiver passes that app's name to the ICheckGlxssResource callback. The
 * label and package are read once in the constructor. They are used both to skip broadcasts that
 * came from this app and to fill in the reply.
 */
package com.selvovel.glass3.platform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selvovel.glass3.platform.interfaces.ICheckGlxssResource;
import com.selvovel.glxss.common.utils.LogUtil;

public class MutexReceiver extends BroadcastReceiver{

    private final static String TAG = MutexReceiver.class.getSimpleName();

    public final static String ACTION_SEARCHING = "com.selvovel.glass3.platform.receiver.searching";
    public final static String ACTION_USB_USED = "com.selvovel.glass3.platform.receiver.USB_USED";

    /**
     * Cached at construction so each reply and self-check avoids another package lookup.
     */
    private String appName;
    private String packageName;

    private ICheckGlxssResource callback;

    public MutexReceiver(Context context, ICheckGlxssResource callback) {
        appName = getAppName(context);
        packageName = context.getPackageName();
        this.callback = callback;
    }

    /**
     * 获取应用名称
     */
    public static synchronized String getAppName(Context context) {
        // Looks up this app's own package. A missing package or missing application info yields
        // "Unknown".
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, e);
            return "Unknown";
        }
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return "Unknown";
        }
        int nRes = packageInfo.applicationInfo.labelRes;
        // If the label resource cannot be resolved (for example labelRes 0, which getString
        // rejects), the non-localized label is used, else "Unknown".
        try {
            return context.getResources().getString(nRes);
        } catch(Exception e) {
            if (TextUtils.isEmpty(packageInfo.applicationInfo.nonLocalizedLabel)) {
                return "Unknown";
            } else {
                return packageInfo.applicationInfo.nonLocalizedLabel.toString();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String app = intent.getStringExtra(MutexIntentParam.APP_NAME);
        String pkgName = intent.getStringExtra(MutexIntentParam.PACKAGE_NAME);
        String action = intent.getAction();
        // Broadcasts without the package extra are dropped, so senders must fill
        // MutexIntentParam.PACKAGE_NAME for either action to have an effect.
        if(TextUtils.isEmpty(pkgName)){
            LogUtil.w(TAG, "ignore unknown broadcast receiver!");
            return;
        }
        LogUtil.d(TAG, appName + "," + String.format("call appname = %s,packagename=%s", app, pkgName));
        //忽略发出搜索信号自己
        if(!pkgName.equals(packageName)){
            if(ACTION_SEARCHING.equals(action)){
                //其他应用在搜索，通知自己已经占用资源
                Intent intentUsed = new Intent(ACTION_USB_USED);
                intentUsed.putExtra(MutexIntentParam.APP_NAME, appName);
                intentUsed.putExtra(MutexIntentParam.PACKAGE_NAME, packageName);
                // A MutexReceiver registered in the searching app handles this as its
                // ACTION_USB_USED branch and reports this app as the occupier.
                context.sendBroadcast(intentUsed);
            }else if(ACTION_USB_USED.equals(action)){
                //资源被占用了
                callback.onOccupied(app);
            }
        }
    }

    /**
     * Extra keys shared by both broadcast actions; sender and receiver must use the same strings.
     */
    public static class MutexIntentParam {
        public static final String APP_NAME = "app_name";             //每个使用usb的app都必须提供应用名称
        public static final String PACKAGE_NAME = "package_name";       //每个使用usb的app都必须提供包名
    }

}
