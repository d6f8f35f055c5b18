/*
 * Checks at run time that the app holds the audio, internet and camera permissions the engine
 * needs, records the result in a static flag and throws a RuntimeException when any is missing.
 */
package cn.rongcloud.rtc.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import cn.rongcloud.rtc.RongRTCEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BuildInfo {
    public static final String TAG = "BuildInfo";
    /**
     * Starts false and is only set inside checkPermissions; if that check throws before setting
     * it, the previous value decides whether a RuntimeException follows.
     */
    public static boolean STATUSAUTHORITY;
    public static final String[] MANDATORY_PERMISSIONS = {
            "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.RECORD_AUDIO",
            "android.permission.INTERNET", "android.permission.CAMERA"
    };

    public static boolean checkPermissions() {
        try {
            // Runtime grants exist from Android M on; on older releases permissions are granted at
            // install, so the flag is set true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> list = new ArrayList<>();
                for (String permission : MANDATORY_PERMISSIONS) {
                    if (PackageManager.PERMISSION_GRANTED
                            != RongRTCEngine.getInstance().getContext().checkSelfPermission(permission)) {
                        list.add(permission);
                    }
                }

                if (list.size() == 0) {
                    STATUSAUTHORITY = true;
                } else {
                    STATUSAUTHORITY = false;
                }
            } else {

                STATUSAUTHORITY = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FinLog.e(TAG, "BuildInfo Error=" + e.getMessage());
        }
        if (!STATUSAUTHORITY) {
            throw new RuntimeException("Insufficient real-time audio and video permissions.\nPlease give these permissions to your app:\n"
                    + Arrays.toString(MANDATORY_PERMISSIONS));
        }
        // Reached only when the flag is true, so this method returns true or throws.
        return STATUSAUTHORITY;
    }

    public static boolean checkSelfPermission() {
        checkPermissions();
        FinLog.i(TAG, "Authorization status for all permissions: " + STATUSAUTHORITY);
        return STATUSAUTHORITY;
    }
}
