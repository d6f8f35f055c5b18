/*
 * Renders label content onto an Android Canvas. initCanvas attaches a fresh white ARGB bitmap and
 * records it in the static lastBitmap. drawWrappedText and drawBitmapText then draw text and QR
 * codes onto that canvas, and rotateLastBitmap returns the recorded bitmap rotated by the page
 * direction. initCanvas must therefore run before rotateLastBitmap, and since lastBitmap is one
 * static field, all callers in the process share it and each initCanvas with a positive size
 * replaces it. isOutOfBounds checks an item's rectangle against the canvas for a given direction.
 */
package com.melbebex.www.jcprintersdk.imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class CanvasUtils {
    /**
     * initCanvas writes this field and rotateLastBitmap reads it. It stays null until a canvas
     * with a positive size has been initialised.
     */
    private static Bitmap lastBitmap;

    /**
     * attach a new white bitmap to the canvas
     */
    public static void initCanvas(Canvas canvas, int width, int height, int direction) {
        // Sizes of zero or less do nothing and leave the canvas and lastBitmap as they were. Every
        // direction branch creates a width by height bitmap, so the direction does not change the
        // page size.
        if (width > 0 && height > 0) {
            Bitmap mBitmap;
            switch (direction) {
                case 0:
                    mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    break;
                case 90:
                    mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    break;
                case 180:
                    mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    break;
                case 270:
                    mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    break;
                default:
                    mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    break;
            }
            lastBitmap = mBitmap;
            canvas.setBitmap(mBitmap);
            // The white fill replaces the transparent pixels that a new bitmap starts with.
            canvas.drawColor(Color.WHITE);
        }
    }

    /**
     * draw text
     */
    public static void drawWrappedText(Canvas canvas, String item,
                                double itemX, double itemY, double itemWidth, double itemHeight,
                                double fontSize, double letterSpacing, float spacingMult,
                                byte fontStyle, int align, int rotation,
                                boolean fontSizeFitMode, Typeface typeface) {
        if (itemHeight > 0 && itemWidth > 0) {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAntiAlias(false);
            textPaint.setDither(false);
            textPaint.setHinting(Paint.HINTING_ON);
            textPaint.setTypeface(typeface);
            // fontStyle flags are 0x1 bold, 0x2 italic and 0x4 underline, and they combine.
            boolean isTextItalic = (fontStyle & 0x0002) == 2;
            boolean isTextUnderlined = (fontStyle & 0x0004) == 4;
            boolean isTextBold = (fontStyle & 0x0001) == 1;
            if (isTextBold) {
                textPaint.setFakeBoldText(true);
            }
            if (isTextItalic) {
                textPaint.setTextSkewX(-0.25f);
            }
            if (isTextUnderlined) {
                textPaint.setUnderlineText(true);
            }

            // 字体大小
            textPaint.setTextSize((float) fontSize);
            // 文字间距
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textPaint.setLetterSpacing((float) letterSpacing);
            }
            StaticLayout staticLayout;
            // 16 is the smallest size the fit loop shrinks to. The paint already holds the
            // requested size, so raising fontSize here only bounds the loop, and text requested
            // below 16 is still drawn at its own size.
            double textFontSize = 16;
            if (fontSize < textFontSize) {
                fontSize = textFontSize;
            }
            if (fontSizeFitMode) {
                // 逐步缩小字体，直到文字高度不超过区域高度或字体降到最小值
                while (fontSize > textFontSize && !(itemHeight >= new StaticLayout(item, textPaint, (int) itemWidth,
                        Layout.Alignment.ALIGN_NORMAL, spacingMult, 0.0f, true).getHeight())) {
                    // Each step builds a fresh StaticLayout at the current paint size. For
                    // example, a size of 20 with a layout 50 high in a 40-high box drops to 19, 18
                    // and so on, until the height fits or 16 is reached.
                    fontSize = fontSize - 1;
                    if (fontSize <= textFontSize) {
                        fontSize = textFontSize;
                    }
                    textPaint.setTextSize((float) fontSize);
                }
                // align 0 is normal, 1 is centred and 2 is opposite; any other value falls back to
                // normal.
                switch (align) {
                    case 0:
                        staticLayout = new StaticLayout(item, textPaint, (int) itemWidth, Layout.Alignment.ALIGN_NORMAL,
                                spacingMult, 0.0f, true);
                        break;
                    case 1:
                        staticLayout = new StaticLayout(item, textPaint, (int) itemWidth, Layout.Alignment.ALIGN_CENTER,
                                spacingMult, 0.0f, true);
                        break;
                    case 2:
                        staticLayout = new StaticLayout(item, textPaint, (int) itemWidth, Layout.Alignment.ALIGN_OPPOSITE,
                                spacingMult, 0.0f, true);
                        break;
                    default:
                        staticLayout = new StaticLayout(item, textPaint, (int) itemWidth, Layout.Alignment.ALIGN_NORMAL,
                                spacingMult, 0.0f, true);
                        break;
                }
                // save and restore keep the translation and rotation from affecting later drawing
                // on the same canvas.
                canvas.save();
                // A layout shorter than the box is centred vertically: itemHeight 100 with a
                // layout 60 high moves it to itemY plus 20. A taller layout starts at itemY and
                // runs past the box, since nothing here clips it.
                if (staticLayout.getHeight() < itemHeight) {
                    canvas.translate((float) itemX, (float) ((itemHeight - staticLayout.getHeight()) / 2 + itemY));
                } else {
                    canvas.translate((float) itemX, (float) itemY);
                }
                if (rotation != 0) {
                    // rotation is in degrees about the layout's centre.
                    canvas.rotate(rotation, staticLayout.getWidth() / 2, staticLayout.getHeight() / 2);
                }
                staticLayout.draw(canvas);
                canvas.restore();
            } else {
                int textWidth = (int) textPaint.measureText(item);
                int textLen = item.length();
                // 截断文字，直到宽度不超过区域宽度
                while (textWidth > itemWidth) {
                    // Characters are dropped one at a time from the end. An empty prefix measures
                    // 0 and itemWidth is positive, so the loop always ends, at worst drawing
                    // nothing when the box is narrower than the first character.
                    textLen--;
                    textWidth = (int) textPaint.measureText(item.substring(0, textLen));
                }
                switch (align) {
                    case 0:
                        staticLayout = new StaticLayout(item.substring(0, textLen), textPaint, (int) itemWidth, Layout.Alignment.ALIGN_NORMAL,
                                spacingMult, 0.0f, true);
                        break;
                    case 1:
                        staticLayout = new StaticLayout(item.substring(0, textLen), textPaint, (int) itemWidth, Layout.Alignment.ALIGN_CENTER,
                                spacingMult, 0.0f, true);
                        break;
                    case 2:
                        staticLayout = new StaticLayout(item.substring(0, textLen), textPaint, (int) itemWidth, Layout.Alignment.ALIGN_OPPOSITE,
                                spacingMult, 0.0f, true);
                        break;
                    default:
                        staticLayout = new StaticLayout(item.substring(0, textLen), textPaint, (int) itemWidth, Layout.Alignment.ALIGN_NORMAL,
                                spacingMult, 0.0f, true);
                        break;
                }
                canvas.save();
                if (staticLayout.getHeight() < itemHeight) {
                    canvas.translate((float) itemX, (float) ((itemHeight - staticLayout.getHeight()) / 2 + itemY));
                } else {
                    canvas.translate((float) itemX, (float) itemY);
                }
                if (rotation != 0) {
                    canvas.rotate(rotation, staticLayout.getWidth() / 2, staticLayout.getHeight() / 2);
                }
                staticLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    public static void drawBitmapText(Canvas canvas, String item,
                               double itemX, double itemY, int itemHeight, int rotation) {
        // A height of zero or less, or null or empty text, draws nothing. The QR code is requested
        // at itemHeight pixels square, with its top-left corner at the coordinates truncated to
        // whole pixels.
        if (itemHeight > 0) {
            if (TextUtils.isEmpty(item)) {
                return;
            } else {
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(false);
                paint.setDither(false);

                Bitmap qrCode = createQrBitmap(item, itemHeight, rotation);
                if (qrCode != null) {
                    canvas.drawBitmap(qrCode, (int) itemX, (int) itemY, paint);
                }
                canvas.save();
            }

        }
    }


    /**
     * Rotates by rotation degrees. At 90 and 270 a square code stays square; other angles
     * enlarge the bounds. A null code passes through.
     */
    public static Bitmap createQrBitmap(String content, int height, int rotation) {
        Bitmap bitmap = QrCodeRenderer.generateQrCode(content, height, null);
        if (rotation != 0) {
            Matrix mMatrix = new Matrix();
            mMatrix.setRotate(rotation);
            if (bitmap != null) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
            }
        }
        return bitmap;
    }

    public static Bitmap rotateLastBitmap(int width, int height, int direction) {
        Bitmap bitmap = null;
        // Returns null if initCanvas has not yet attached a bitmap. width and height must lie
        // within lastBitmap or Bitmap.createBitmap throws IllegalArgumentException. Direction 0
        // returns lastBitmap itself, so drawing on the result changes the shared page.
        if (lastBitmap != null) {
            if (direction != 0) {
                Matrix mMatrix = new Matrix();
                // Rotating a width by height region by 90 or 270 gives a height by width bitmap.
                mMatrix.setRotate(direction);
                bitmap = Bitmap.createBitmap(lastBitmap, 0, 0,
                        width,
                        height, mMatrix, true);
            } else {
                bitmap = lastBitmap;
            }
        }
        return bitmap;
    }

    public static boolean isOutOfBounds(int direction, int itemX, int itemY,
                                 int itemWidth, int itemHeight, int canvasHeight, int canvasWidth) {
        // A negative coordinate or size counts as out of bounds. An unknown direction with
        // non-negative values counts as inside.
        boolean isOutOfBounds = true;
        if (itemX >= 0 && itemY >= 0 && itemWidth >= 0 && itemHeight >= 0) {
            switch (direction) {
                case 0:
                    // The comparisons are strict, so an item that ends exactly on the edge counts
                    // as out: itemX 0 with itemWidth 100 on a 100-wide canvas fails.
                    if (itemWidth + itemX < canvasWidth && itemY + itemHeight < canvasHeight) {
                        isOutOfBounds = false;
                    }
                    break;
                case 90:
                    // At 90 and 270 the item's width is compared with the canvas height and its
                    // height with the canvas width. The parameter list puts canvasHeight before
                    // canvasWidth.
                    if (itemWidth + itemX < canvasHeight && itemY + itemHeight < canvasWidth) {
                        isOutOfBounds = false;
                    }
                    break;
                case 180:
                    if (itemWidth + itemX < canvasWidth && itemY + itemHeight < canvasHeight) {
                        isOutOfBounds = false;
                    }
                    break;
                case 270:
                    if (itemWidth + itemX < canvasHeight && itemY + itemHeight < canvasWidth) {
                        isOutOfBounds = false;
                    }
                    break;
                default:
                    return false;
            }
        }
        return isOutOfBounds;
    }
}
