/*
 * Renders label pages as Android bitmaps for a printer connection. setupPage is reached through
 * beginPage. It converts the label size into dots using the printer's dpi, from hundredths of a
 * millimetre or from dots, and makes a fresh canvas, paint and empty page list. The first draw
 * then lazily creates an ARGB_8888 page bitmap filled with the background colour. Each draw scales
 * the image to its box, optionally grays or binarizes it, rotates it by the render orientation and
 * places it by the alignment settings. endPage rotates the pages by the page direction and clears
 * the started and ready flags, after which copyPages or getPages hand the bitmaps out; drawing
 * again after that rebuilds the page from the stored size.
 */
package label.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.syrovia.common.FileLocator;
import com.syrovia.common.Modules;

import label.printer.PrinterDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 标签渲染.
 */
public final class CanvasLabelRenderer implements LabelRenderer {


    static {
        // Runs once when the class is first loaded, before any renderer is built.
        Modules.register("LPAPI");
    }

    /**
     * 参数集合
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Null until setupPage; after that it holds the page bitmaps, filled lazily by startNewPage
     * and swapped for rotated copies by endPage.
     */
    private LinkedList<Bitmap> pages = null; // 存放标签的页面Bitmap列表.
    /**
     * Set by copyPages once the bitmaps are handed out, so releasePages then drops the list
     * without recycling bitmaps the caller still holds.
     */
    private boolean pageCopied = false; // 标签是否已取出
    /**
     * True once the current page bitmap exists and the canvas draws on it; endPage clears it so
     * the next draw starts over.
     */
    private boolean pageReady = false; // 标签可以渲染
    /**
     * True from a successful setupPage until endPage; copyPages refuses with 8 while it is set,
     * and startNewPage re-runs setupPage when it is clear.
     */
    private boolean pageStarted = false; // 页面已开始, 尚未结束
    private Canvas canvas = null; // 渲染画布
    private Paint paint = null; // 画笔
    /**
     * Page direction in degrees (0, 90, 180 or 270) once setupPage has turned codes 1 to 3 into
     * degrees; endPage rotates finished pages by it.
     */
    private int bitmapRotation = 0; // 标签方向
    private int unitMode = 1; // 1: 单位为 mm*100, 0: 单位为点
    private float spacing = 0; // 单位: 像素
    private String label = null; // 标签尺寸
    private int dpi = 203;
    /**
     * Dots per millimetre: at 203 dpi, 203 / 25.4 is about 7.99, so 5000 hundredths of mm (50 mm)
     * becomes about 399.6 dots.
     */
    private float mmPixel = (1.0f * dpi) / 25.4f;
    /**
     * Default page size of 800 by 800 dots, used only if startNewPage has to set up a page before
     * any beginPage.
     */
    private float heightPixel = 800.0f; // 单位: 像素
    private float widthPixel = 800.0f; // 单位: 像素
    private int background = Color.WHITE; // 默认背景色
    /**
     * Render orientation in degrees for drawn images, set by setOrientation; it also swaps the
     * scale box and changes the alignment math.
     */
    private int orientation = 0; // 渲染图像相对于标签的方向
    /**
     * 0, 1 or 2 for left, centre or right; read by alignHorizontal, while verticalAlign uses the
     * same values for top, centre or bottom.
     */
    private int horizontalAlign = 0; // 水平对齐方式
    private int verticalAlign = 0; // 垂直对齐方式
    /**
     * Source of the printer dpi in setupPage; when it is null, 203 is used.
     */
    private final PrinterDevice connection;

    /**
     * 由连接对象创建
     *
     * @param conn 连接对象
     */
    public CanvasLabelRenderer(PrinterDevice conn) {
        this.connection = conn;
    }

    /**
     * 生成画笔
     */
    private Paint createPaint() {
        Paint paint = new Paint();
        // Font choice falls back in order: the FONT_NAME parameter (with .ttf appended when it has
        // no dot, so myfont becomes myfont.ttf), then three fixed font files, then the system
        // default typeface.
        String fontFileName = (String) this.params.get("FONT_NAME");
        Typeface typeface = null;
        if (!TextUtils.isEmpty(fontFileName)) {
            if (fontFileName.indexOf('.') < 0) fontFileName = fontFileName + ".ttf";
            typeface = loadTypeface(fontFileName);
        }
        if (typeface == null) {
            typeface = loadTypeface("黑体.ttf");
        }
        if (typeface == null) {
            typeface = loadTypeface("SIMHEI.ttf");
        }
        if (typeface == null) {
            typeface = loadTypeface("FONT.ttf");
        }
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        paint.setTypeface(typeface);

        paint.setAntiAlias(true);
        // Bitmap filtering is off and the stroke style is set; this shared paint is the one
        // drawAligned uses to draw images.
        paint.setFilterBitmap(false);
        paint.setSubpixelText(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);

        return paint;
    }

    /**
     * Frees the page list and resets all page state; bitmaps are recycled only if copyPages has
     * not handed them out.
     */
    private void releasePages() {
        if (pages != null) {
            if (!pageCopied) {
                for (Bitmap bitmap : pages) {
                    bitmap.recycle();
                }
            }
            pages = null;
        }

        pageCopied = false;
        canvas = null;
        paint = null;
        pageReady = false;
        pageStarted = false;
    }

    private void reset() {
        releasePages();
    }

    /**
     * Makes sure a page bitmap is the canvas target before drawing; returns the error code from
     * startNewPage, or 0.
     */
    private int ensurePageReady() {
        if (pages == null || pages.size() <= 0 || !pageReady) {
            int res = startNewPage();
            if (res != 0) return res;
        }
        return 0;
    }

    /**
     * Starts a page through setupPage; no bitmap exists until the first draw.
     */
    @Override
    public final int beginPage(int width, int height, int margin, int direction, int stop_unit_mode, String label_size) {
        return setupPage(width, height, margin, direction, stop_unit_mode, label_size);
    }

    /**
     * Returns 5 and resets if nothing was drawn; otherwise rotates the page bitmaps by the page
     * direction and clears the started and ready flags.
     */
    @Override
    public final int endPage() {
        if (pages == null || pages.size() <= 0) {
            reset();
            return 5; // 无页面
        }

        // 当前标签已结束
        if (pageStarted && pages != null) {
            // 标签旋转操作
            int rotate;
            // Both direction codes and degree values map to a rotation; 3 and 270 rotate by -90,
            // the same as 270 clockwise. Direction 0 leaves the pages as drawn.
            switch (bitmapRotation) {
                case 1:
                    rotate = 90;
                    break;
                case 2:
                    rotate = 180;
                    break;
                case 3:
                    rotate = -90;
                    break;
                case 90:
                    rotate = 90;
                    break;
                case 180:
                    rotate = 180;
                    break;
                case 270:
                    rotate = -90;
                    break;
                default:
                    // 无需旋转
                    pageReady = false;
                    pageStarted = false;
                    return 0;
            }

            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i) == null) continue;
                Matrix matrix = new Matrix();
                // Rotates about the bitmap's centre; createBitmap with this matrix returns a
                // bitmap sized to the rotated bounds, so a 400×240 page becomes 240×400 at plus or
                // minus 90.
                matrix.setRotate(rotate, (float) pages.get(i).getWidth() / 2, (float) pages.get(i).getHeight() / 2);

                // If memory runs out, that page keeps its unrotated bitmap and the loop goes on.
                try {
                    Bitmap rBitmap = Bitmap.createBitmap(pages.get(i), 0, 0, pages.get(i).getWidth(), pages.get(i).getHeight(), matrix, true);
                    pages.set(i, rBitmap);
                } catch (OutOfMemoryError e) {
                }
            }
        }
        pageReady = false;
        pageStarted = false;
        return 0;
    }

    /**
     * 进入下一页
     *
     * @return 错误码.
     */
    public final int startNewPage() {
        // 未初始化画布参数
        if (canvas == null || paint == null || pages == null || !pageStarted) {
            // 补上一次初始化参数
            int res = setupPage(toPixels(widthPixel), toPixels(heightPixel), toPixels(spacing), bitmapRotation, unitMode, label);
            // toPixels turns the stored dot sizes back into caller units, so a draw after endPage
            // rebuilds a page of the same size; setupPage releases the earlier pages first.
            if (res != 0) return res;
        }

        // An existing ready page is reused, so repeated draws go onto the same bitmap.
        if (pages.size() > 0 && pageReady) {
            return 0;
        }

        // 创建一张位图
        Bitmap page = Bitmap.createBitmap((int) widthPixel, (int) heightPixel, Bitmap.Config.ARGB_8888);
        pages.add(page);
        // 设置画布画在位图上
        canvas.setBitmap(page);
        // 画布用背景色填充
        canvas.drawColor(background);

        pageReady = true;
        return 0;
    }


    /**
     * Adds the page bitmaps themselves to output and marks them as handed out, so releasePages no
     * longer recycles them. Returns 1 for null output, 8 while a page is still open and 5 when no
     * page was drawn.
     */
    public final int copyPages(List<Bitmap> output) {
        if (output == null) return 1;
        if (pageStarted) return 8; // 标签未结束
        if (pages == null || pages.size() <= 0) return 5; // 标签为空

        pageCopied = true;
        for (Bitmap item : pages) {
            output.add(item);
        }
        return 0;
    }

    @Override
    public final List<Bitmap> getPages() {
        // Any error from copyPages becomes null rather than an empty list.
        List<Bitmap> output = new ArrayList<>();
        int res = copyPages(output);
        if (res != 0) return null;
        return output;
    }

    @Override
    public final int setOrientation(int src_direction) {
        // Codes 1 to 3 are multiplied by 90 and fall through to store degrees, so 3 is stored as
        // 270; any other value returns 1 and keeps the old orientation.
        switch (src_direction) {
            case 1:
            case 2:
            case 3:
                // 1: 顺时针  2:180度顺时针   3:逆时针
                src_direction *= 90;
            case 0:
            case 90:
            case 180:
            case 270:
                orientation = src_direction;
                break;
            default:
                return 1;
        }
        return 0;
    }

    /**
     * 创建画布后方可直接渲染.
     *
     * @param widthHundredthMM   画布宽度
     * @param heightHundredthMM  画布高度
     * @param marginHundredthMM  标签间距
     * @param direction_rotation 画布旋转
     * @param src_unit_mode      标签尺寸精度
     * @param label_size         标签尺寸名字
     */
    private int setupPage(int widthHundredthMM, int heightHundredthMM, int marginHundredthMM, int direction_rotation, int src_unit_mode, String label_size) {
        // All validation runs before releasePages, so a rejected call returns 1 and leaves the
        // current pages untouched.
        switch (direction_rotation) {
            case 1:
            case 2:
            case 3:
                // 1: 顺时针, 2:180度顺时针, 3: 逆时针
                direction_rotation *= 90;
            case 0:
            case 90:
            case 180:
            case 270:
                break;
            default:
                return 1;
        }

        // 宽度、高度以及marginHundredthMM
        if (widthHundredthMM <= 0 || heightHundredthMM <= 0 || marginHundredthMM < 0) {
            return 1;
        }

        // 更新标签画布精度
        switch (src_unit_mode) {
            case 0:
            case 1:
                // 之前未释放画布
                releasePages();
                // dpi is read from the printer on every setup, so the same size in hundredths of
                // mm yields more dots on a higher-dpi printer.
                dpi = connection != null ? connection.getPrinterInfo().dpi : 203;
                mmPixel = (1.0f * dpi) / 25.4f;
                unitMode = src_unit_mode;
                break;
            default:
                return 1;
        }

        // In unit mode 1, 3000 hundredths of mm at 203 dpi gives 30 × 7.99, about 239.8 dots; in
        // mode 0 the value is already in dots.
        heightPixel = toDots(heightHundredthMM);
        widthPixel = toDots(widthHundredthMM);
        bitmapRotation = direction_rotation;
        label = label_size;

        canvas = new Canvas();
        paint = createPaint();
        pages = new LinkedList<>();
        spacing = toDots(marginHundredthMM);
        // From here startNewPage skips setup; pages stays empty until the first draw.
        pageStarted = true;

        return 0;
    }

    @Override
    public final int setVerticalAlign(int verticalAlign) {
        switch (verticalAlign) {
            case 0:
            case 1:
            case 2:
                this.verticalAlign = verticalAlign;
                break;
            default:
                return 1;
        }
        return 0;
    }

    @Override
    public final int setHorizontalAlign(int horizontalAlign) {
        // 3 reports success but leaves the alignment as it was.
        switch (horizontalAlign) {
            case 0:
            case 1:
            case 2:
                this.horizontalAlign = horizontalAlign;
                return 0;
            case 3:
                // 不支持镜像
                return 0;
            default:
                return 1;
        }
    }

    /**
     * 渲染图像.
     *
     * @param bitmap    需要渲染的图像
     * @param left_pos  起始位置
     * @param top_pos   起始位置
     * @param width     区域宽度
     * @param height    区域高度
     * @param threshold 阈值. 范围:[0-255]; 256: 灰度; 257: 原图
     */
    public final int drawScaledBitmap(Bitmap bitmap, int left_pos, int top_pos, int width, int height, int threshold) {
        int res;

        // The page is prepared before the arguments are checked, so even a rejected call can
        // create the page bitmap.
        res = ensurePageReady();
        if (res != 0) return res;

        // A threshold of 0 to 255 binarizes, 256 grays and 257 draws the image as is; a width or
        // height of 0 means the bitmap's own size on that axis.
        if (bitmap == null || width < 0 || height < 0 || threshold > 257 || threshold < 0) {
            return 1;
        }

        float tempWidth = toDots(width);
        float tempHeight = toDots(height);
        if (tempWidth < 0 || tempHeight < 0) {
            return 1;
        }

        // At 90 or 270 the box is swapped because the image is rotated after scaling: a 30×20 mm
        // region at 90 scales the image to 20 mm wide and 30 mm tall, which becomes 30×20 once
        // turned.
        float boxWidth = pickWidth(tempWidth, tempHeight, orientation);
        float boxHeight = pickHeight(tempWidth, tempHeight, orientation);
        if (boxWidth < 0 || boxHeight < 0) {
            return 1;
        }

        float scaledWidth = (boxWidth > 0) ? boxWidth : bitmap.getWidth();
        float scaledHeight = (boxHeight > 0) ? boxHeight : bitmap.getHeight();

        // Sizes are rounded up to whole pixels, and scaling uses no filtering.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round((float) Math.ceil(scaledWidth)), Math.round((float) Math.ceil(scaledHeight)), false);

        // 判断是否绘制成功
        if (scaledBitmap != null && scaledBitmap.getWidth() > 0 && scaledBitmap.getHeight() > 0) {
            // 绘制模式:灰度, 原图, 二值化

            // 灰度绘制
            if (threshold == 256) {
                // 设置饱和度
                ColorMatrix saturation = new ColorMatrix();
                // Zero saturation turns the colours to gray when the image is drawn through this
                // paint into a new RGB_565 bitmap.
                saturation.setSaturation(0);
                // 生成画笔
                Paint drawPaint = new Paint();
                drawPaint.setColorFilter(new ColorMatrixColorFilter(saturation));

                Bitmap out = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(out);
                canvas.drawBitmap(scaledBitmap, 0, 0, drawPaint);
                // drawAligned gets the position and the unswapped region; it rotates the image and
                // aligns it within that region.
                drawAligned(out, toDots(left_pos), toDots(top_pos), tempWidth,
                        tempHeight, paint);
            } else if (threshold == 257) {
                drawAligned(scaledBitmap, toDots(left_pos), toDots(top_pos), tempWidth,
                        tempHeight, paint);
            } else {
                // toBinary returns null only for an empty bitmap, which is reported as 2.
                Bitmap out = toBinary(scaledBitmap, threshold);
                if (out == null) return 2;
                drawAligned(out, toDots(left_pos), toDots(top_pos), tempWidth,
                        tempHeight, paint);
            }
            return 0;
        }

        // 2 means the scaled bitmap came out null or empty.
        return 2;
    }

    /**
     * 获取目标水平位置(将视图中的位置转化为实际图片中的位置).
     */
    private float alignHorizontal(float imgWidth, float drawWidth) {
        // Returns an offset inside the region, not an absolute position: centred, a 300-dot image
        // in a 400-dot region gives 50. At 180 or 270 the left setting lands at the right end and
        // the right setting gives 0, so the sides follow the rotated content.
        float left = 0.0f;
        switch (horizontalAlign) {
            case 1:
                // 水平居中
                left += ((drawWidth - imgWidth) / 2);
                break;
            case 2:
                // 右对齐
                if (orientation == 0 || orientation == 90) {
                    left += (drawWidth - imgWidth);
                }
                break;
            case 0:
            default:
                // 左对齐: 旋转 180 或 270 度后位于画布右侧
                if (orientation == 180 || orientation == 270) {
                    left += (drawWidth - imgWidth);
                }
                break;
        }
        return left;
    }

    /**
     * 获取目标垂直位置(将视图中的位置转化为实际图片中的位置).
     */
    private float alignVertical(float imgHeight, float drawHeight) {
        // Same scheme as alignHorizontal: top alignment lands at the bottom for 90 or 180, and
        // bottom alignment moves the image only for 0 or 270. Centred, a 100-dot image in a
        // 160-dot region gives 30.
        float top = 0.0f;
        switch (verticalAlign) {
            case 1:
                // 垂直居中
                top += ((drawHeight - imgHeight) / 2);
                break;
            case 2:
                // 底部对齐
                if (orientation == 0 || orientation == 270) {
                    top += (drawHeight - imgHeight);
                }
                break;
            case 0:
            default:
                // 顶部对齐: 旋转 90 或 180 度后位于画布下方
                if (orientation == 90 || orientation == 180) {
                    top += (drawHeight - imgHeight);
                }
                break;
        }
        return top;
    }

    /**
     * 转换为二值图.
     */
    private static Bitmap toBinary(Bitmap bitmap, int src_threshold) {
        if (bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] point = new int[height * width];

        int row;
        int col;
        int pixel;
        for (row = 0; row < height; ++row) {
            for (col = 0; col < width; ++col) {
                pixel = bitmap.getPixel(col, row);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                // Weighted luminance: (200, 100, 50) gives 60 + 59 + 5.5 = 124.5, truncated to
                // 124, which turns black at threshold 192 and white at threshold 100.
                int gray = (int) (red * 0.3D + green * 0.59D + blue * 0.11D);
                // Pixels at or above the threshold turn white, so threshold 0 makes the whole
                // image white.
                point[row * width + col] = gray >= src_threshold ? Color.WHITE : Color.BLACK;
            }
        }

        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        out.setPixels(point, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * 字体转画笔
     *
     * @param fontFile 字体文件
     */
    private static Typeface loadTypeface(String fontFile) {
        // Returns null when the font file is not found or the typeface cannot be built, which lets
        // createPaint try the next candidate.
        String fileName = FileLocator.locate(fontFile, 5601);
        if (fileName != null) {
            try {
                return Typeface.createFromFile(fileName);
            } catch (Throwable e) {
            }
        }
        return null;
    }

    private int toPixels(float src) {
        if (unitMode == 1) {
            return Math.round((float) Math.ceil(src / mmPixel * 100));
        }
        return Math.round((float) Math.ceil(src));
    }

    private float toDots(int src) {
        if (unitMode == 1) {
            return src / 100.0f * mmPixel;
        }
        return src;
    }

    /**
     * At 90 and 270, width and height trade places, matching an image turned a quarter.
     */
    private static float pickWidth(float width, float height, int rotation) {
        switch (rotation) {
            case 90:
            case 270:
                return height;
        }
        return width;
    }

    private static float pickHeight(float width, float height, int rotation) {
        switch (rotation) {
            case 90:
            case 270:
                return width;
        }
        return height;
    }

    /**
     * Returns a new ARGB_8888 copy even for 0 degrees; a rotated result takes the size of the
     * rotated bounds. Returns null for null input or when memory runs out.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Bitmap res;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap
                    .getHeight() / 2);
            Bitmap rBitmap;
            try {
                rBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                        .getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                rBitmap = null;
            }
            if (rBitmap == null) {
                return null;
            }

            res = Bitmap.createBitmap(rBitmap.getWidth(), rBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            Canvas canvas = new Canvas(res);
            canvas.drawBitmap(rBitmap, 0, 0, paint);
        } else {
            res = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            Canvas canvas = new Canvas(res);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        return res;
    }

    /**
     * 渲染装饰图像.
     *
     * @param bitmap 需要渲染的图像对象.
     */
    @Override
    public final int drawBitmap(Bitmap bitmap, int left_pos, int top_pos, int width, int height) {
        // Draws through the binarizing path with threshold 192.
        return drawScaledBitmap(bitmap, left_pos, top_pos, width, height, 192);
    }

    /**
     * tempLeft and tempTop are in dots. The image is rotated by the render orientation, then the
     * offsets from the alignment helpers are added; at 90 and 270 the vertical setting drives the
     * x offset and the horizontal setting the y offset.
     */
    private void drawAligned(Bitmap bitmap, float tempLeft, float tempTop, float tempWidth,
                             float tempHeight, Paint paint) {
        float left = 0.0f;
        float top = 0.0f;
        if (bitmap != null) {
            // Negative region sizes are clamped to 0 before aligning.
            if (tempWidth <= 0) {
                tempWidth = 0;
            }
            if (tempHeight <= 0) {
                tempHeight = 0;
            }
            Bitmap newBitmap = rotateBitmap(bitmap, orientation);

            switch (orientation) {
                case 180:
                    left += alignHorizontal(newBitmap.getWidth() + left, tempWidth);
                    top += (alignVertical(newBitmap.getHeight() + top, tempHeight) + top);
                    break;
                case 90: // 顺时针90度
                    left += alignVertical(newBitmap.getWidth() + left, tempWidth);
                    top += alignHorizontal(newBitmap.getHeight() + top, tempHeight);
                    break;
                case 270: // 逆时针90度
                    left += alignVertical(newBitmap.getWidth() + left, tempWidth);
                    top += alignHorizontal(newBitmap.getHeight() + top, tempHeight);
                    break;
                case 0:
                default:
                    left += alignHorizontal(newBitmap.getWidth() + left, tempWidth);
                    top += alignVertical(newBitmap.getHeight() + top, tempHeight);
            }

            left += tempLeft;
            top += tempTop;
            // Draws onto the current page through the canvas that startNewPage pointed at its
            // bitmap.
            canvas.drawBitmap(newBitmap, left, top, paint);
        }
    }

    @Override
    public final int setMode(int src_mode) {
        // Mode 0 or 1 is accepted but changes no state.
        switch (src_mode) {
            case 0:
            case 1:
                return 0;
            default:
                return 1;
        }
    }
}
