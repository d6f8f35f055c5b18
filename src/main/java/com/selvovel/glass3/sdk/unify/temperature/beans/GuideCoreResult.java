/*
 * Thermometer result holding a short array and a bitmap.
 */
package com.selvovel.glass3.sdk.unify.temperature.beans;

import android.graphics.Bitmap;

/**
 * @ClassName : GuideCoreResult
 */
public class GuideCoreResult  extends AbsThermomoterResult{
    public short[] shorts;
    public Bitmap bitmap;
}
