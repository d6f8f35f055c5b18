package com.selvovel.stub.glass;

import android.graphics.Point;

import com.selvovel.glass3.sdk.unify.temperature.jni.NativeUnifyGlassTemperature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the thermal correction library (libthermal_jni): the thermal picture (120x90) sees what
 * the 1280x720 glasses camera sees, scaled; distance follows the face width; temperatures pass uncorrected.
 */
@Implements(NativeUnifyGlassTemperature.class)
public class ShadowNativeUnifyGlassTemperature {

    @Implementation
    protected int nInit() {
        return 0;
    }

    @Implementation
    protected float nGetDistanceByCoordinateAndRealSize(int width, int height, int faceWidth, float realSize) {
        return faceWidth <= 0 ? 0 : realSize * width / (2f * faceWidth);
    }

    @Implementation
    protected Point nAffineTransformation(int x, int y, float distance) {
        return new Point(x * 120 / 1280, y * 90 / 720);
    }

    @Implementation
    protected float nGetTemperature(int resolutionType, float[] substrate, float ambientTemp) {
        return substrate[0];
    }
}
