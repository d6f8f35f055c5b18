/*
 * Stand-in for the infrared thermal camera's vendor core (GuideInterface of the Guide thermal SDK, native,
 * not served by any registry). The camera is a device and is not rebuilt: this core delivers frames of a
 * flat scene at sceneCelsius (Y16 values in tenths of a degree Celsius), converts Y16 to degrees, and
 * estimates body temperature from skin temperature with a fixed offset.
 */
package com.valvatec.guidecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;
import java.util.Locale;

public class GuideInterface {

    public interface ImageCallBackInterface {
        void callBackOneFrameBitmap(Bitmap bitmap, short[] y16);
    }

    public static final int WIDTH = 120;
    public static final int HEIGHT = 90;
    /** The temperature of the scene the stand-in camera looks at. */
    public static volatile float sceneCelsius = 34.0f;
    private static final float SKIN_TO_BODY = 2.5f;

    private volatile boolean streaming;
    private Thread thread;
    private boolean flipY;

    public void guideCoreInit(Context context, int paletteIndex, int scale, int rotation) {
    }

    public void guideCoreDestory() {
        stopGetImage();
    }

    public void startGetImage(final ImageCallBackInterface callback) {
        stopGetImage();
        streaming = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (streaming) {
                    short[] y16 = new short[WIDTH * HEIGHT];
                    Arrays.fill(y16, (short) Math.round(sceneCelsius * 10));
                    Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.GRAY);
                    callback.callBackOneFrameBitmap(bitmap, y16);
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "GuideCore");
        thread.setDaemon(true);
        thread.start();
    }

    public void stopGetImage() {
        streaming = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public String measureTemByY16(short y16) {
        return String.format(Locale.US, "%.1f", y16 / 10f);
    }

    public String getHumanTemp(float skinCelsius, float ambientCelsius) {
        return String.format(Locale.US, "%.1f", skinCelsius + SKIN_TO_BODY);
    }

    public String getSN() {
        return "GUIDE-STANDIN";
    }

    /** 0: the shutter is open. */
    public int getShutterStatus() {
        return 0;
    }

    public void setAutoShutter(boolean auto, long intervalMillis, int delayMillis) {
    }

    public void shutter() {
    }

    public void setDistance(float meters) {
    }

    public void setFilpY(boolean flip) {
        flipY = flip;
    }

    public void sendStopXOrder() {
    }
}
