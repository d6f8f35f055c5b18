/*
 * Public singleton entry point of the SDK. Each overriding method passes its arguments unchanged
 * to PrinterBase, so connection, drawing and printing behaviour live in the base class.
 * getInstance creates the one instance on first use with double-checked locking. loadBitmap is a
 * static helper that needs no instance and delegates to QrCodeRenderer.
 */
package com.melbebex.www.jcprintersdk;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.base.PrinterBase;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.PrinterCallback;
import com.melbebex.www.jcprintersdk.imaging.QrCodeRenderer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 打印机API
 */

public class JCAPI extends PrinterBase {

    /**
     * SOURCE retention means the annotation is dropped at compile time and cannot be read through
     * reflection; it declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)

    public @interface LabelType {

    }

    /**
     * Private, so instances come only from getInstance; the callback is handed straight to
     * PrinterBase.
     */
    private JCAPI(PrinterCallback printerCallback) {
        super(printerCallback);
    }

    /**
     * 单例对象
     */
    private static volatile JCAPI instance = null;

    /**
     * 获取单例对象，首次调用时创建
     *
     * @return 返回单例对象
     */
    public static JCAPI getInstance(PrinterCallback printerCallback) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test under the class lock stops two threads that both saw null from each creating
        // one. The volatile field lets threads that skip the lock see a fully built object.
        if (instance == null) {
            synchronized (JCAPI.class) {
                if (instance == null) {
                    // Only the callback passed on the very first call is kept; callbacks passed to
                    // any later call are ignored.
                    instance = new JCAPI(printerCallback);
                }
            }
        }

        return instance;
    }

    /**
     * 断开连接
     */
    @Override
    public void disconnect() {
        super.disconnect();
    }

    /**
     * 获取打印机状态
     */
    @Override
    public int getStatus() {
        return super.getStatus();
    }

    /**
     * 获取打印机状态值
     */
    @Override
    public int getPrinterState() {
        return super.getPrinterState();
    }

    /**
     * 重置
     */
    @Override
    public void reset() {
        super.reset();
    }

    /**
     * 连接打印机
     *
     * @param address 连接地址
     * @return 连接结果状态码
     */
    @Override
    public int connect(Application application, String address, int type) {
        return super.connect(application, address, type);
    }

    /**
     * 打印机速度设置
     *
     * @param speedLevel 速度等级
     * @return 设置结果
     */
    @Override
    public int setSpeed(int speedLevel) {
        return super.setSpeed(speedLevel);
    }

    /**
     * 绘制图形
     */
    @Override
    public void drawGraphic(double width, double height, int orientation, double marginLeft, double marginRight, double marginTop, double marginBottom) {
        super.drawGraphic(width, height, orientation, marginLeft, marginRight, marginTop, marginBottom);
    }

    /**
     * 提交数据，开始打印
     */
    @Override
    public void startPrinting(int copies, int gapType, int density, PrintCallback callback) {
        super.startPrinting(copies, gapType, density, callback);
    }

    /**
     * 是否连接成功
     *
     * @return true/false
     */
    @Override
    public boolean isReady() {
        return super.isReady();
    }

    /**
     * 绘制文本并设置文本参数
     */
    @Override
    public void drawText(String text, double x, double y, double textWidth, double textHeight, double fontSize, double charSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotation, boolean fontSizeFitMode, Typeface typeface) {
        super.drawText(text, x, y, textWidth, textHeight, fontSize, charSpacing, lineSpacing, fontStyle, textAlign, rotation, fontSizeFitMode, typeface);
    }

    /**
     * 根据内容生成位图
     *
     * @param content 内容
     * @param size    尺寸
     * @return 位图对象
     */
    public static Bitmap loadBitmap(String content, int size) {
        // Static, so it can be used without a connection; it passes null as the third argument to
        // QrCodeRenderer.generateQrCode.
        return QrCodeRenderer.generateQrCode(content, size, null);
    }

    /**
     * 绘制条形码
     *
     * @param barcodeContent    条形码数据
     * @param drawX             X坐标
     * @param drawY             Y坐标
     * @param drawBarcodeHeight 条形码高度
     * @param rotation          旋转角度
     */
    @Override
    public void drawBarcode(String barcodeContent, double drawX, double drawY, double drawBarcodeHeight, int rotation) {
        super.drawBarcode(barcodeContent, drawX, drawY, drawBarcodeHeight, rotation);
    }
}
