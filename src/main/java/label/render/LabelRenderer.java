/*
 * Declares the page-building contract: begin a page, set orientation, alignment and mode, draw
 * bitmaps, then end the page. The finished pages come from the inherited PageProvider side.
 */
package label.render;

import android.graphics.Bitmap;

import label.printer.PageProvider;
import label.printer.PrinterDevice;

/**
 * 简易标签渲染器.
 */
public interface LabelRenderer extends PageProvider {


    /**
     * Sizes are hundredths of a millimetre when unitMode is 1 and dots when it is 0; returns 0 on
     * success.
     */
    int beginPage(int widthHundredthMM, int heightHundredthMM, int marginHundredthMM, int direction, int unitMode, String labelSize);


    int endPage();

    /**
     * 渲染变更排列方向.
     */
    int setOrientation(int orientation);

    /**
     * 设置垂直对齐方式（竖向）.
     */
    int setVerticalAlign(int align);

    /**
     * 设置水平对齐方式（横向）.
     */
    int setHorizontalAlign(int align);

    int setMode(int src_mode);


    /**
     * 渲染装饰图像.
     *
     * @param bitmap 需要渲染的图像对象.
     */
    int drawBitmap(Bitmap bitmap, int left_pos, int top_pos, int width, int height);


    /**
     * Yields the canvas-based implementation, bound to the given connection.
     */
    class LabelRendererFactory {
        static public LabelRenderer create(PrinterDevice connection) {
            return new CanvasLabelRenderer(connection);
        }
    }


}
