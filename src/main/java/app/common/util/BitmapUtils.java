/*
 * Static helpers that decode, crop, scale, rotate, round and compress Android bitmaps, and turn
 * them into bytes or files. The compression paths lower quality in steps of 10 until the encoded
 * size fits a limit. compressToFile first shrinks the source to half the screen width, then hands
 * it to saveCompressedFile, which writes into the app's files directory and recycles the bitmap it
 * was given. loadRotatedBitmap chains readExifRotation, decodeSampledBitmap and rotateBitmap.
 * Inside that chain, decodeSampledBitmap reads only the bounds first so that calculateInSampleSize
 * can choose an integer sample step before the full decode.
 */
package app.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.torrelix.common.utils.DensityUtils;
import com.torrelix.common.utils.LogUtils;

public class BitmapUtils {

    /**
     * 裁剪Bitmap方法
     *
     * @param bitmap 原始bitmap
     * @param top    距离上面多少
     * @param bottom 距离下面多少
     * @param left   距离左边多少
     * @param right  距离右边多少
     * @return cropedBitmap 裁剪后的bitmap
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int top, int bottom, int left, int right) throws Exception {

        // 获取原始Bitmap的宽度和高度
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        // 计算裁剪后的Bitmap的宽度和高度
        int croppedWidth = originalWidth - left - right;
        // Example: a 100x80 bitmap with left 10, right 20, top 5 and bottom 15 gives a 70x60
        // result starting at (10, 5). Margins that meet or cross give a null return instead of a
        // bitmap.
        int croppedHeight = originalHeight - top - bottom;

        // 检查裁剪后的宽度和高度是否有效
        if (croppedWidth <= 0 || croppedHeight <= 0) {
            Log.e("BitmapCrop", "The crop parameters are too large, resulting in a Bitmap with zero or negative dimensions.");
            return null; // 返回null或者处理错误
        }

        // 创建裁剪后的Bitmap
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, left, top, croppedWidth, croppedHeight);

        return croppedBitmap;
    }

    /**
     * bitmap转换为byte[]
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * 格式化图片大小
     */
    public static String formatSize(long size) {
        BigDecimal bMb = new BigDecimal(size);
        // Sizes are divided to two decimals, rounded up. 1,572,864 bytes gives 1.5MB, while
        // exactly 1 MB or less falls through to KB, so 1,048,576 bytes shows as 1024.0KB.
        float sizeByMB = bMb.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP).floatValue();
        if (sizeByMB > 1) {
            return sizeByMB + "MB";
        }
        float sizeByKB = bMb.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue();
        return sizeByKB + "KB";
    }

    /**
     * 获取图片缩放比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的高宽
        int[] cur = {options.outHeight, options.outWidth};
        // 最终图片的高宽
        int[] tar = {reqHeight, reqWidth};
        int inSampleSize = 1;

        // The step is the larger of the rounded height ratio and the rounded width ratio, and it
        // stays 1 when the image fits both limits. Example: a 4000-high, 3000-wide image against
        // 1280 by 1080 gives round(3.125)=3 and round(2.78)=3, so the step is 3.
        if (cur[0] > tar[0] || cur[1] > tar[1]) {
            int widthRatio = Math.round((float) cur[0] / tar[0]);
            int heightRatio = Math.round((float) cur[1] / tar[1]);
            inSampleSize = widthRatio >= heightRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * Log tag used by compressToFile when scaling throws.
     */
    public static String TAG = "e";

    /**
     * 图片缩放压缩并保存为文件
     */
    public static File compressToFile(@NonNull Bitmap mSource, Context context) {
        // A null source returns null before anything is written.
        if (mSource == null) return null;
        Bitmap bitmap = mSource;
        try {
            // The target width is half the screen width. The source is scaled down proportionally
            // only when it is wider than that, and it is never enlarged. On a 1080-pixel screen a
            // 2160-wide bitmap gets scale 0.25.
            float max_width = DensityUtils.getDisplayMetrics(context).widthPixels / 2.0F;
            float scale_width = max_width / mSource.getWidth();
            if (scale_width > 0 && scale_width < 1) {
                bitmap = BitmapUtils.scaleBitmap(mSource, scale_width, scale_width);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "压缩图片报错：" + e.getLocalizedMessage());
        } finally {
            // 缩放失败时压缩原图
            return saveCompressedFile(bitmap, context, 1024);
        }
    }

    /**
     * mSize is in KB. The first pass is PNG. Only when that is too large does it retry as JPEG at
     * 90, 80 and so on down to 0. If the PNG already fits, those PNG bytes are written as they are.
     */
    public static File saveCompressedFile(@NonNull Bitmap image, Context context, int mSize) {
        long startTime = System.currentTimeMillis();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        LogUtils.info("-----图片未压缩前的大小:" + BitmapUtils.formatSize(baos.toByteArray().length));

        // 循环判断压缩后图片是否大于 mSize kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > mSize && options > 0) {
            // 重置 baos 即重新开始写数据
            baos.reset();
            // Each pass lowers quality by 10 and re-encodes as JPEG, so the loop runs at most ten
            // times and stops at quality 0 even if the size is still over mSize. Sizes compare as
            // whole KB, so 1,049,500 bytes counts as 1024 and passes a limit of 1024.
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            LogUtils.info("-----------------图片压缩后的大小:" + BitmapUtils.formatSize(baos.toByteArray().length));
        }


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String timeStamp = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // The name is the current time to the second, so two saves within the same second write
        // the same path and the later one overwrites the earlier.
        String imgPath = context.getFilesDir().getAbsoluteFile() + File.separator + timeStamp + ".jpg";
        File mFile = new File(imgPath);
        // Open, write and close failures are only printed, and the File is returned either way.
        try {
            FileOutputStream output = new FileOutputStream(mFile);

            try {
                output.write(baos.toByteArray());
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The bitmap passed in is recycled here, so callers must not draw or reuse it after this
        // call. When compressToFile scaled the source, only the scaled copy is recycled and the
        // caller's source survives.
        BitmapUtils.recycleBitmaps(image);
        long elapsed = System.currentTimeMillis() - startTime;
        LogUtils.debug(">>压缩时间" + elapsed);
        return mFile;
    }

    public static byte[] compressToBytes(Bitmap mSource, int mSize) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        // The loop starts at JPEG quality 100 and lowers it by 10 until the size in whole KB is at
        // most mSize. If quality reaches 0 without fitting, the loop ends holding the bytes
        // encoded at quality 10.
        do {
            try {
                bos.reset();
                mSource.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                if (bos.size() / 1024 <= mSize) {
                    break;
                }
                quality -= 10;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (quality > 0);

        return bos.toByteArray();
    }

    public static Bitmap compressToBitmap(Bitmap image, float mSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        LogUtils.info("-----图片未压缩前的大小:" + BitmapUtils.formatSize(baos.toByteArray().length));

        // 循环判断压缩后图片是否大于 mSize MB,大于继续压缩
        while (baos.toByteArray().length / 1024 > mSize * 1024 && options > 0) {
            // 重置 baos 即重新开始写数据
            baos.reset();
            // Here mSize is in MB: whole KB are compared against mSize*1024, so 0.5 allows up to
            // 512 KB. The final JPEG bytes are decoded into a new bitmap, and the input is not
            // recycled.
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        LogUtils.info("-----图片未压缩后的大小:" + BitmapUtils.formatSize(baos.toByteArray().length));
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /**
     * 将图片缩小一半
     */
    public static Bitmap scaleHalf(Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each side, so a 1000x600 bitmap comes back as 500x300. The
        // bitmap first goes through a PNG round trip to get decodable bytes.
        options.inSampleSize = 2;
        byte[] bitmapBytes = BitmapUtils.bitmapToBytes(bitmap);

        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
    }


    public static final Bitmap uriToBitmap(ContentResolver resolver, Uri uri) throws FileNotFoundException, IOException {
        Bitmap bitmap = null;
        InputStream in = resolver.openInputStream(uri);
        // This returns whatever decodeStream gives, which is null for data that is not an image.
        bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    public static Bitmap roundCorners(Bitmap bitmap, float px) {
        try {
            Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outBitmap);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            // The rounded rectangle is drawn first as a mask. SRC_IN then keeps source pixels only
            // where that mask is opaque, so the corners outside the radius stay transparent. Any
            // exception returns the original bitmap unchanged.
            canvas.drawRoundRect(rectF, px, px, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
            return outBitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }


    public static Bitmap loadRotatedBitmap(String imagePath) {
        int rotation = readExifRotation(imagePath);
        // The decode is sampled against 1080 wide by 1280 high. The EXIF angle is read from the
        // file separately because BitmapFactory does not apply orientation.
        Bitmap bitmap = decodeSampledBitmap(imagePath, 1080, 1280);
        return rotateBitmap(rotation, bitmap);
    }

    /**
     * 按目标尺寸采样解码图片
     *
     * @param reqWidth  最终宽度
     * @param reqHeight 最终高度
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {
        // 初始化一个 BitmapFactory.Options 对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 将 inJustDecodeBounds 的值赋为 true 只去获取图片大小
        options.inJustDecodeBounds = true;
        // 根据赋值完成的 options 获取图片大小
        BitmapFactory.decodeFile(imagePath, options);
        // 获取图片合适的缩放大小
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 将 inJustDecodeBounds 赋值为 false 获取最终的图片
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param imagePath 图片绝对路径
     * @return degree 旋转的角度
     */
    public static int readExifRotation(String imagePath) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to angles. Flipped or transposed orientations,
            // and files whose EXIF cannot be read, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
            }
        }
        return degree;
    }

    /**
     * 释放多个bitmap
     */
    public static void recycleBitmaps(Bitmap... mBitmap) {
        if (mBitmap == null) {
            return;
        }
        for (Bitmap bitmap : mBitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // Filtering is on so the rotated pixels are smoothed. Any exception, including one
            // from a null input, returns null.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 图片缩放
     */
    public static Bitmap scaleBitmap(Bitmap mSource, float scaleX, float scaleY) {
        if (mSource != null) {
            Matrix m = new Matrix();
            m.postScale(scaleX, scaleY);
            // The scale factors multiply each side, so 0.5 and 0.5 turn 800x600 into 400x300.
            return Bitmap.createBitmap(mSource, 0, 0, mSource.getWidth(), mSource.getHeight(), m, true);
        }
        return null;
    }

}
