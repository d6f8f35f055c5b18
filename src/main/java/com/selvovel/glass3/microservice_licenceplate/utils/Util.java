/*
 * Gathers static helpers: geometry that places a square crop around a rectangle, Bitmap decoding
 * and JPEG encoding, copying a .lic asset into the cache directory, random digit strings, decimal
 * rounding, and locale and string-resource lookup. GetNScaleRect and cutSmallFaceImg fit together.
 * The first returns a square in bitmap coordinates plus the input rectangle re-expressed relative
 * to that square's top-left corner, so cutting that rectangle from the square's crop gives back
 * the input region.
 */
package com.selvovel.glass3.microservice_licenceplate.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.StringRes;

import com.selvovel.glass3.microservice_licenceplate.entity.GSRectCut;
import com.selvovel.glxss.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Random;

public class Util {
    private static final String TAG = Util.class.getName();

    /**
     * The int cast truncates the half pixel: left 81 and right 120 give w 39 and x = (int) 100.5 =
     * 100.
     */
    public static final Point GetCenter(Rect rc) {
        int w = rc.right - rc.left;
        int h = rc.bottom - rc.top;
        Point pt = new Point();
        pt.x = (int) (rc.left + w * 0.5);
        pt.y = (int) (rc.top + h * 0.5);
        return pt;
    }

    /**
     * Returns length decimal digits, leading zeros included, or an empty string when length is 0
     * or less.
     */
    public static String getRandom(int length) {
        StringBuilder builder = new StringBuilder();
        Random r = new Random();
        for (int i = 0; i < length; i++) {
            builder.append(String.valueOf(r.nextInt(10))); //0~9的随机数
        }
        return builder.toString();
    }

    public static void copyDataBase(Context context, String fileName) throws IOException {
        // Any existing copy is deleted first, so if opening the asset fails, the exception is
        // caught, a message is printed and no file remains at this path.
        String filePath = context.getCacheDir().getPath() + "/" + fileName + ".lic";

        File dbf = new File(filePath);
        if (dbf.exists()) {
            dbf.delete();
        }

        try {
            InputStream input = context.getAssets().open(fileName + ".lic");
            OutputStream output = new FileOutputStream(filePath);

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            System.out.println(fileName + ".licis not found");
        }
    }

    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            LogUtil.e(TAG, "isApkInDebug", e);
            return false;
        }
    }

    public static double parseDoubleUP(double num, int newScale) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below
        // 2.675, rounds to 2.67 at scale 2 rather than 2.68.
        BigDecimal decimal = new BigDecimal(num);
        return decimal.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Example: plat (80,90,120,110) with rangeratio 2 in a 640×480 bitmap has w 40, h 20 and
     * center (100,100); len is max(40,20) = 40, all four limits stay 40, so big becomes
     * (60,60,140,140).
     */
    public static GSRectCut GetNScaleRect(Rect plat, float rangeratio, int bmpwidth, int bmpheight) {
        GSRectCut res = new GSRectCut();
        int w = plat.right - plat.left;
        int h = plat.bottom - plat.top;
        Point center = GetCenter(plat);
        Rect rectBigcaptureRect = new Rect(0, 0, 0, 0);
        double maxlen = Math.max(w * rangeratio * 0.5, h * rangeratio * 0.5);
        int len = (int) maxlen;
        int minleft = center.x;
        // Each limit is len unless the square would cross that bitmap edge, where it becomes the
        // center's distance to that edge; the smallest limit keeps the square centered and within
        // the bitmap.
        if (center.x - len >= 0) {
            minleft = len;
        }
        int minup = center.y;
        if (center.y - len >= 0) {
            minup = len;
        }
        int minright = len;
        if (center.x + len > bmpwidth) {
            minright = bmpwidth - center.x;
        }
        int mindown = len;
        if (center.y + len > bmpheight) {
            mindown = bmpheight - center.y;
        }
        int maxborder = Math.min(Math.min(minleft, minup), Math.min(minright, mindown));
        rectBigcaptureRect.left = center.x - maxborder;
        rectBigcaptureRect.top = center.y - maxborder;
        rectBigcaptureRect.right = center.x + maxborder;
        rectBigcaptureRect.bottom = center.y + maxborder;
        res.big = rectBigcaptureRect;

        // The small rectangle is the input rectangle shifted into the big square's coordinates,
        // because big.left is center.x minus maxborder.
        Rect rectSmallcaptureRect = new Rect();
        // Continuing the example: wd=40-20=20 and hd=40-10=30, so small=(20,30,60,50). The top
        // is offset by h/2 and the left by w/2.
        int wd = maxborder - (int) (w * 0.5);
        int hd = maxborder - (int) (h * 0.5);
        rectSmallcaptureRect.left = wd;
        rectSmallcaptureRect.top = hd;
        rectSmallcaptureRect.right = w + wd;
        rectSmallcaptureRect.bottom = h + hd;
        res.small = rectSmallcaptureRect;
        return res;
    }

    /**
     * The rectangle must fit inside the bitmap, or createBitmap throws IllegalArgumentException.
     */
    public static Bitmap cutSmallFaceImg(Bitmap bitmap, Rect smallcaptureRect){
        if (null == bitmap) {
            return null;
        }
        int left = smallcaptureRect.left;
        int top = smallcaptureRect.top;
        int width = smallcaptureRect.right-smallcaptureRect.left;
        int height = smallcaptureRect.bottom-smallcaptureRect.top;
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }


    public static Bitmap getBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }


    public static byte[] getBytes(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
        byte[] byteArray = outStream.toByteArray();
        try {
            outStream.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "getBytes", e);
        }
        return byteArray;
    }

    /**
     * 获取系统默认语言代码
     *
     * @return 当前默认 Locale 的语言代码
     */
    public static String getLanguagePrefix() {
        return Locale.getDefault().getLanguage();
    }

    public static String getString(@StringRes int res) {
        // Depends on AppUtil.get(); if its reflection lookup failed, it returns null and this call
        // throws NullPointerException.
        return AppUtil.get().getString(res);
    }
}
