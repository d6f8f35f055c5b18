/*
 * Feeds frame data to a native renderer that draws onto this view's surface, with the renderer's
 * lifetime tied to the holder's surface. Each constructor registers the view as its own holder
 * callback, so surfaceCreated builds the renderer at the stored draw size and surfaceDestroyed
 * tears it down. setDrawSize can resize at any time and rebuilds the renderer while a surface is
 * live. NV21 frames pass straight through to native code.
 */
package com.selvovel.android.library.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.selvovel.android.library.common.utils.LogUtil;

public class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Draw size used when the renderer is created; both stay 0 unless set by the sized constructor
     * or setDrawSize.
     */
    public int mDrawWidth;

    public int mDrawHeight;

    /**
     * Only constructor that sets a draw size, so only views built here get a renderer on the first
     * surfaceCreated.
     */
    public RenderSurfaceView(Context context, int width, int height) {
        super(context);
        this.mDrawWidth = width;
        this.mDrawHeight = height;
        getHolder().addCallback(this);
    }



    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public RenderSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public RenderSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getHolder().addCallback(this);
    }

    public RenderSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }



    /**
     * add frame data to draw
     *
     * @param bytes
     * @param orientation
     * @param width
     * @param height
     */
    public void addNV21Data(byte[] bytes, int orientation, int width, int height) {
        // The frame goes through unchanged with its own width and height, which may differ from
        // the draw size.
        addDateNative(bytes, orientation, width, height);
    }


    public void addRGBData(byte[] bytes, int orientation, int width, int height) {
    }


    /**
     * set draw size
     * @param width
     * @param height
     */
    public void setDrawSize(int width, int height) {
        this.mDrawWidth = width;
        this.mDrawHeight = height;
        // While the holder's surface is valid, any existing native renderer is torn down before
        // the new size is applied and it is recreated on that surface; otherwise surfaceCreated
        // creates it with the stored size.
        Surface surface = getHolder().getSurface();
        boolean surfaceValid = surface != null && surface.isValid();
        if (surfaceValid) {
            destroyedNative();
        }
        drawSizeNative(width, height);
        if (surfaceValid) {
            createNative(surface, width, height);
        }
    }


    private native void createNative(Surface surface, int width, int height);

    private native void destroyedNative();

    private native void addDateNative(byte[] bytes, int orientation, int width, int height);

    private native void drawSizeNative(int width, int height);

    private native void addRgbDateNative(byte[] bytes, int orientation, int width, int height);

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        // A view made with a size-less constructor has 0x0 here, so no renderer exists until
        // setDrawSize runs on a valid surface.
        if (mDrawHeight == 0 || mDrawWidth == 0) {
            return;
        }
        createNative(surfaceHolder.getSurface(), mDrawWidth, mDrawHeight);
        LogUtil.i("surfaceDraw: create");
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        LogUtil.i("surfaceDraw: destroy");
        destroyedNative();
    }

    static {
        // Runs once when the class loads, before any native method can be called.
        System.loadLibrary("commonUtiles");
    }
}
