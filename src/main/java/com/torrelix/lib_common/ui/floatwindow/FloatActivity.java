/*
 * Activity that opens the system overlay-permission settings screen and reports the outcome to
 * PermissionCallback objects held in static fields. Callers use request or requestPermission; both
 * call onSuccess at once if permission already holds, and otherwise start this activity in a new
 * task. onCreate opens the settings screen, and onActivityResult checks permission again, notifies
 * the stored callback and finishes. request batches concurrent callers into one launch, while
 * requestPermission replaces the stored callback on each call.
 */
package com.torrelix.lib_common.ui.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于hostAct去申请悬浮窗权限的承载Activity
 */
public class FloatActivity extends Activity {



    /**
     * Notified by onActivityResult; holds request's batching wrapper or requestPermission's
     * callback, whichever was set last.
     */
    private static PermissionCallback  permissionCallback;
    /**
     * request starts the activity only when this is null; while it is non-null, later calls just
     * append here.
     */
    private static List<PermissionCallback> pendingCallbacks;
    
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));

        // This request code must match the one checked in onActivityResult.
        startActivityForResult(intent, 756232212);
    }

    public static synchronized void request(Context context, PermissionCallback callback){
        if (OverlayPermissionUtil.canDrawOverlays(context)) {
            callback.onSuccess();
            return;
        }
        if(pendingCallbacks==null){
            pendingCallbacks=new ArrayList<>();
            permissionCallback=new PermissionCallback() {
                @Override
                public void onSuccess() {
                    for(PermissionCallback permissionCallback:pendingCallbacks){
                        permissionCallback.onSuccess();
                    }
                    // Reset so the next request launches the activity again.
                    pendingCallbacks=null;
                }

                @Override
                public void onDenied() {
                    for(PermissionCallback permissionCallback:pendingCallbacks){
                        permissionCallback.onDenied();
                    }
                    pendingCallbacks=null;
                }
            };
            Intent intent = new Intent(context, FloatActivity.class);
            // Required because context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        pendingCallbacks.add(callback);
    }

    public static synchronized void requestPermission(Context context, PermissionCallback callback){
        // Uses hasOverlayPermission, which differs from request's canDrawOverlays only on API 26.
        if (OverlayPermissionUtil.hasOverlayPermission(context)) {
            callback.onSuccess();
            return;
        }
        permissionCallback=callback;
        Intent intent = new Intent(context, FloatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 756232212) {
            // resultCode is ignored; permission is checked again instead.
            if (OverlayPermissionUtil.hasOverlayPermission(this)) {
                permissionCallback.onSuccess();
            } else {
                permissionCallback.onDenied();
            }
        }
        // Runs for any request code, so the activity always closes once a result arrives.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 the settings screen is not opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        requestOverlayPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
