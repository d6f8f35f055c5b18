/*
 * Encodes the captured NV21 frame as a JPEG into owner.outputFile and then asks the camera thread
 * to update the media entry for mediaPath. Any failure is logged under the CameraServer tag.
 */
package com.selvovel.glass3.core.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.selvovel.glxss.common.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** 保存到文件 */
public class SaveJpegTask implements Runnable {
    public final PictureFrameCallback owner;

    public SaveJpegTask(PictureFrameCallback owner) {
        this.owner = owner;
    }

    @Override public void run() {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // NV21 needs width*height*3/2 bytes, e.g. 640×480 needs 460800; the frame copied by
            // PictureFrameCallback must match the owner's width and height.
            final YuvImage image = new YuvImage(PictureFrameCallback.getFrameData(owner), ImageFormat.NV21, owner.width, owner.height, null);
            fos = new FileOutputStream(owner.outputFile);
            bos = new BufferedOutputStream(fos);
            // A rectangle covering the whole image at quality 100 encodes the full frame at the
            // highest JPEG quality.
            image.compressToJpeg(new Rect(0, 0, owner.width, owner.height), 100, bos);
            bos.flush();
            // Reached only after the flush succeeds, so the media update happens only for a fully
            // written file.
            CameraServer.CameraThread.invokeUpdateMedia(owner.cameraThread, owner.mediaPath, 0);
        } catch (Exception e) {
            LogUtil.e("CameraServer", "", e);
        } finally {
            if (bos != null) {
                try { bos.close(); } catch (IOException e) {e.printStackTrace();}
            }
            if (fos != null) {
                try { fos.close();} catch (IOException e) {e.printStackTrace();}
            }
        }
    }
}
