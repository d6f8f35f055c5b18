/*
 * Holds a MediaProjection together with the result code of the screen-capture request that
 * produced it.
 */
package com.selvovel.glass3.core.lcd;

import android.media.projection.MediaProjection;

/**
 * ProjectionParams to passing parameters of MediaProjection instance.
 */

public class ProjectionParams {
    public MediaProjection projection;
    public int resultCode;

    public ProjectionParams(int resultCode, MediaProjection projection) {
        this.resultCode = resultCode;
        this.projection = projection;
    }
}
