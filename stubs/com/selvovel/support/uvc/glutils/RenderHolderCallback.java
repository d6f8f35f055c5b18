/*
 * Stand-in for the UVC library's GL renderer (libcommon's RendererHolder lineage, not served by any
 * registry): the renderer's life-cycle callbacks.
 */
package com.selvovel.support.uvc.glutils;

import android.view.Surface;

public interface RenderHolderCallback {

    void onCreate(Surface surface);

    void onFrameAvailable();

    void onDestroy();
}
