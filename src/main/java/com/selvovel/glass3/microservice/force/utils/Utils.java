/*
 * Static helpers with no shared state beyond the log tag: cropping a bitmap to a rectangle clamped
 * at its right and bottom edges, converting between bitmaps and JPEG bytes, rectangle geometry,
 * and small formatting, resource and app-flag lookups. getNScaleRect builds on getCenter to
 * compute an enlarged square around a rectangle, kept inside a canvas, along with the rectangle's
 * position relative to that square. The methods are independent of each other, so callers may use
 * them in any order.
 */
package com.selvovel.glass3.microservice.force.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.annotation.StringRes;

import com.selvovel.glass3.microservice.force.entity.GsRectCut;
import com.selvovel.glxss.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Random;

public class Utils {

    public static final String TAG = Utils.class.getName();

    /**
     * Width and height are taken as absolute values, so a rect with right < left still gives a
     * positive size. The size is then trimmed to what fits from left/top to the bitmap's
     * right/bottom edge. Example: bitmap 100 wide, left 80, right 120 gives cutW 40, which is
     * trimmed to 20.
     */
    public static Bitmap cutSmallFaceImg(Bitmap bp, Rect rectCut) {
        if (bp == null) {
            return null;
        }

        int cutW = rectCut.right - rectCut.left;
        int cutH = rectCut.bottom - rectCut.top;
        if (cutW < 0) cutW = -cutW;
        if (cutH < 0) cutH = -cutH;

        int pH = bp.getHeight();
        int pW = bp.getWidth();

        //判断截取的宽度和长度是否超过了图片的大小
        if (rectCut.left + cutW > pW) {  //顺序别搞错了
            cutW = pW - rectCut.left;
        }
        if (rectCut.top + cutH > pH) {   //顺序别搞错了
            cutH = pH - rectCut.top;
        }

        /**
         * Bitmap.createBitmap(Bitmap source, int x, int y, int width, int height) :
         * 从原始位图source的指定坐标(x, y)开始, 截取宽width高height的区域, 创建新的位图.
         * ---------------------------------------------------------------------
         * 【如果x, y, width, height的参数值超出了位图source的大小，那么会抛出IllegalArgumentException】
         */
        return Bitmap.createBitmap(bp, rectCut.left, rectCut.top, cutW, cutH);
    }

    /**
     * Decodes the whole array; BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    public static Bitmap getBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] getBytes(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 60 is lossy and drops any alpha channel, so getBitmap(getBytes(b)) gives
        // a similar but not identical bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] bytes = baos.toByteArray();
        // The bytes are already copied out before close, so a failure here is only logged and the
        // array is still returned.
        try {
            baos.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "getBytes", e);
        }
        return bytes;
    }

    /**
     * 通过传递进来的rect, 获取中心点
     *
     * @param rect
     * @return 中心点
     */
    public static final Point getCenter(Rect rect) {

        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;

        Point point = new Point();
        // Multiplying by 0.5 and casting truncates toward zero, e.g. left 1, right 4 gives width 3
        // and x = (int) 2.5 = 2.
        point.x = (int) (rect.left + width * 0.5);
        point.y = (int) (rect.top + height * 0.5);

        return point;
    }

    public static String getLanguagePrefix() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Builds a square of the longest side times scale around rect's center, shrunk so it stays
     * inside the canvas. Example: rect (40,40,60,80), scale 2, canvas 200x200 gives center
     * (50,60), half side 40, big (10,20,90,100), small (30,20,50,60).
     */
    public static GsRectCut getNScaleRect(Rect rect, float scale,
                                          int rectCanvasW, int rectCanvasH) {
        com.selvovel.android.library.common.utils.LogUtil.i(TAG, rect + "," + scale + "," + rectCanvasW + "," + rectCanvasH);

        GsRectCut gsRectCut = new GsRectCut();
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;

        Point rectCenter = Utils.getCenter(rect);
        Rect childRect = new Rect(0, 0, 0, 0);

        //依据最长边来获取矩形边长
        int rectHypotenuseHalf = (int) Math.max((width * scale * 0.5), (height * scale * 0.5));

        // Each room value is how far the square may reach from the center toward one side: the
        // full half side, or less when that canvas edge (0 on the left/top, canvas width/height on
        // the right/bottom) is closer.
        int roomLeft = rectCenter.x >= rectHypotenuseHalf ? rectHypotenuseHalf : rectCenter.x;
        int roomTop = rectCenter.y >= rectHypotenuseHalf ? rectHypotenuseHalf : rectCenter.y;
        int roomRight = rectCenter.x + rectHypotenuseHalf > rectCanvasW ? (rectCanvasW - rectCenter.x) : rectHypotenuseHalf;
        int roomBottom = rectCenter.y + rectHypotenuseHalf > rectCanvasH ? (rectCanvasH - rectCenter.y) : rectHypotenuseHalf;

        //防止图片超出屏幕
        int roomModifyTo = Math.min(Math.min(roomLeft, roomTop), Math.min(roomRight, roomBottom));

        childRect.left = rectCenter.x - roomModifyTo;
        childRect.top = rectCenter.y - roomModifyTo;
        childRect.right = rectCenter.x + roomModifyTo;
        childRect.bottom = rectCenter.y + roomModifyTo;

        // Any coordinate that is still negative is replaced by its absolute value.
        if (childRect.left < 0) {
            childRect.left = -childRect.left;
        }
        if (childRect.top < 0) {
            childRect.top = -childRect.top;
        }
        if (childRect.right < 0) {
            childRect.right = -childRect.right;
        }
        if (childRect.bottom < 0) {
            childRect.bottom = -childRect.bottom;
        }
        gsRectCut.big = childRect;

        // small is in big's own coordinates: roomModifyTo is the center's offset inside big, so
        // subtracting half the face size gives the face's offset. In the edge example above, 10 -
        // 10 = 0 and small is (0,0,20,20).
        Rect rectSmall = new Rect();
        // Each axis subtracts its own half side, so small keeps the face's place inside big.
        rectSmall.left = roomModifyTo - (int) ((width) * 0.5);
        rectSmall.top = roomModifyTo - (int) (height * 0.5);
        rectSmall.right = rectSmall.left + width;
        rectSmall.bottom = rectSmall.top + height;

        if (rectSmall.left < 0) {
            rectSmall.left = -rectSmall.left;
        }
        if (rectSmall.top < 0) {
            rectSmall.top = -rectSmall.top;
        }
        if (rectSmall.right < 0) {
            rectSmall.right = -rectSmall.right;
        }
        if (rectSmall.bottom < 0) {
            rectSmall.bottom = -rectSmall.bottom;
        }
        gsRectCut.small = rectSmall;
        return gsRectCut;
    }

    /**
     * Each of the length characters is an independent digit 0-9, and leading zeros are allowed. A
     * length of 0 or less returns an empty string. A new unseeded Random is created on every call.
     */
    public static String getRandom(int length) {
        String val = "";
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            val += random.nextInt(10);
        }
        return val;
    }

    public static String getString(@StringRes int id) {
        return AppUtil.get().getString(id);
    }

    public static Typeface getTextTypeface(Context context) {
        // The font is loaded from the app's assets again on each call, so callers that need it
        // repeatedly can keep the returned Typeface.
        return Typeface.createFromAsset(context.getAssets(), "fonts/Lcdd.ttf");
    }

    /**
     * 判断当前应用程序是否是debug状态(可调试),是则返回：true，否则返回：false
     */
    public static boolean isApkInDebug(Context context) {
        // Any exception while reading the flags is logged and treated as not debuggable.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            LogUtil.e(TAG, "isApkInDebug", e);
            return false;
        }
    }


    /**
     * new BigDecimal(double) keeps the exact binary value, so half-up rounding applies to that
     * value and not to the written literal. 2.675 is stored slightly below 2.675, so
     * parseDoubleUp(2.675, 2) gives 2.67, while 1.25 is exact and gives 1.3 with retain 1.
     */
    public static double parseDoubleUp(double d, int retain) {
        BigDecimal b = new BigDecimal(d);
        return b.setScale(retain, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
