/*
 * Converts camera YUV frames into an ARGB Bitmap with the RenderScript YUV-to-RGB intrinsic.
 * YuvInit must run before yuvToBitmap. It frees anything left from an earlier init and then builds
 * the context, the script, a byte input sized for one frame, and an output bound to a bitmap of
 * the given size. Every conversion writes into that same bitmap.
 */
package com.valvatec.guidecore.fusion;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

public class DealYuv {
    private Allocation mInAllocation;
    private Allocation mOutAllocation;
    private Bitmap mBitmap;
    private RenderScript mRS;
    private Context mCtx;
    private ScriptIntrinsicYuvToRGB scriptIntrinsicYuvToRGB;
    private int mWidth;
    private int mHight;

    public DealYuv(Context context, int width, int hight) {
        mCtx = context;
        mWidth = width;
        mHight = hight;
    }

    /**
     * Each field is null-checked, so this also runs safely on the first init. Allocations and the
     * script are destroyed before the RenderScript context that owns them.
     */
    private void recyleYuv() {
        if (mInAllocation != null) {
            mInAllocation.destroy();
            mInAllocation = null;
        }
        if (mOutAllocation != null) {
            mOutAllocation.destroy();
            mOutAllocation = null;
        }
        if (scriptIntrinsicYuvToRGB != null) {
            scriptIntrinsicYuvToRGB.destroy();
            scriptIntrinsicYuvToRGB = null;
        }
        if (mRS != null) {
            mRS.destroy();
            mRS = null;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void YuvInit() {
        recyleYuv();
        mBitmap = Bitmap.createBitmap(mWidth, mHight, Bitmap.Config.ARGB_8888);
        mRS = RenderScript.create(mCtx);

        scriptIntrinsicYuvToRGB = ScriptIntrinsicYuvToRGB.create(mRS, Element.U8_4(mRS));

        // One 4:2:0 frame takes 3/2 bytes per pixel; for example, 640x480 gives 640*480*3/2 =
        // 460800 bytes.
        Type.Builder yuvType = new Type.Builder(mRS, Element.U8(mRS))
                .setX(mWidth * mHight * 3 / 2);
        mInAllocation = Allocation.createTyped(mRS, yuvType.create(), Allocation.USAGE_SCRIPT);

        scriptIntrinsicYuvToRGB.setInput(mInAllocation);

        mOutAllocation = Allocation.createFromBitmap(mRS, mBitmap);
    }

    public Bitmap yuvToBitmap(byte[] yuv) {
        // yuv is expected to hold one full frame of width*height*3/2 bytes.
        mInAllocation.copyFrom(yuv);
        scriptIntrinsicYuvToRGB.forEach(mOutAllocation);
        // The same mBitmap is returned on every call, so the next frame overwrites what the caller
        // received.
        mOutAllocation.copyTo(mBitmap);
        return mBitmap;
    }
}
