/*
 * STAND-IN for RxPermissions (com.tbruyelle.rxpermissions2, not served by a registry): request() emits
 * whether every asked permission is granted to the app (it does not show the system prompt).
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {
    private final Context context;

    public RxPermissions(FragmentActivity activity) {
        context = activity;
    }

    public RxPermissions(Fragment fragment) {
        context = fragment.requireContext();
    }

    public boolean isGranted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            for (String p : permissions) {
                if (!isGranted(p)) return false;
            }
            return true;
        });
    }
}
