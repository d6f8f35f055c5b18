/*
 * Stand-in for the UVC library's GL renderer (libcommon's RendererHolder lineage, not served by any
 * registry; a renderer is not rebuilt): it owns the input surface the camera draws into and keeps the
 * output surfaces by id, without copying frames between them.
 */
package com.selvovel.support.uvc.glutils;

import android.graphics.SurfaceTexture;
import android.util.SparseArray;
import android.view.Surface;

public class RendererHolder {

    private final RenderHolderCallback callback;
    private final SparseArray<Surface> outputs = new SparseArray<>();
    private SurfaceTexture texture;
    private Surface surface;

    public RendererHolder(int width, int height, RenderHolderCallback callback) {
        this.callback = callback;
        texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(width, height);
        surface = new Surface(texture);
        if (callback != null) {
            callback.onCreate(surface);
        }
    }

    public Surface getSurface() {
        return surface;
    }

    public synchronized void addSurface(int id, Object output, boolean isRecordable) {
        if (output instanceof Surface) {
            outputs.put(id, (Surface) output);
        }
    }

    public synchronized void removeSurface(int id) {
        outputs.remove(id);
    }

    public void resize(int width, int height) {
        if (texture != null) {
            texture.setDefaultBufferSize(width, height);
        }
    }

    public void captureStill(String path) throws java.io.FileNotFoundException {
    }

    public synchronized void release() {
        outputs.clear();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
        if (callback != null) {
            callback.onDestroy();
        }
    }
}
