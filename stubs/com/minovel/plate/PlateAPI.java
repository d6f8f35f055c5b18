package com.minovel.plate;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * STAND-IN for the licence-plate recognition kernel (a vendor's native library with its own
 * licence check, not to be had). Its licence check always refuses: initialising the kernel answers
 * LICENCE_REFUSED, so no plate is ever recognised, no ROI is set and nothing is saved.
 */
public class PlateAPI {
    /** The kernel's answer when it finds no valid licence. */
    public static final int LICENCE_REFUSED = -2;

    private static PlateAPI instance;
    private boolean initialised;

    public static synchronized PlateAPI getPlateInstance() {
        if (instance == null) {
            instance = new PlateAPI();
        }
        return instance;
    }

    public int ETInitPlateKernal(String userId, String licensePath, String dataDir, int plateType, int threads,
                                 TelephonyManager telephonyManager, Context context) {
        initialised = false;
        return LICENCE_REFUSED;
    }

    public int initPlateKernal(Context context) {
        return ETInitPlateKernal("", "", "", 0, 0, null, context);
    }

    public void ETUnInitPlateKernal() {
        initialised = false;
    }

    public void releaseKernal() {
        ETUnInitPlateKernal();
    }

    public int ETSetPlateROI(int[] borders, int width, int height) {
        return initialised ? 0 : LICENCE_REFUSED;
    }

    public int RecognizePlateNV21(byte[] nv21, int rotation, int width, int height, char[] result, int resultLength, int[] plateImage) {
        return LICENCE_REFUSED;
    }

    public String GetRecogResult(int index) {
        return "";
    }

    public int SavePlateImg(String path, int kind) {
        return LICENCE_REFUSED;
    }

    /** The licence's end date: none. */
    public String GetEndTime() {
        return "";
    }
}
