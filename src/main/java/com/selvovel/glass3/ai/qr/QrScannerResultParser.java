/*
 * Wraps a native QR network-output parser as a process-wide singleton, created when the class
 * loads, right after its native library. A native handle is created lazily by getInstance, and 0
 * means that no native object exists. Every parse and setting call checks the handle and runs
 * under one lock. destroy clears the handle under that same lock and so waits for any parse in
 * progress. A later getInstance creates a new handle.
 */
package com.selvovel.glass3.ai.qr;

import androidx.annotation.FloatRange;

import com.selvovel.glass3.ai.qr.result.ParsedQRResult;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 二维码扫描结果和格式转化
 */
public class QrScannerResultParser {
    public final static String TAG=QrScannerResultParser.class.getSimpleName();
    private static final QrScannerResultParser INSTANCE;
    private long nativeHandle;
    private int version = 1;

    static {
        System.loadLibrary("selvovel_qr_scanner");
        INSTANCE = new QrScannerResultParser();
    }

    /**
     * Guards changes to nativeHandle and every native call that uses it; the lock is not fair.
     */
    public ReentrantLock lock = new ReentrantLock(false);

    private QrScannerResultParser() {
    }

    public static QrScannerResultParser getInstance() {
        QrScannerResultParser parser = INSTANCE;
        // Checked again after locking so that two threads racing here create only one native
        // object.
        if (parser.nativeHandle == 0L) {
            parser.lock.lock();
            if (parser.nativeHandle == 0L) {
                parser.nativeHandle = nativeCreate(251);
            }
            parser.lock.unlock();
        }
        return parser;
    }

    private static final native long nativeCreate(int value);

    private static final native void nativeDestroy(long handle);

    /**
     * 销毁native侧资源
     */
    public void destroy() {
        // The handle is cleared under the lock, which waits for a running parse, and then freed
        // outside it. The next getInstance call creates a fresh handle.
        long tempHandle = nativeHandle;
        if (tempHandle != 0) {
            lock.lock();
            nativeHandle = 0;
            lock.unlock();
            nativeDestroy(tempHandle);
        }
    }

    @Override
    public void finalize() throws Throwable {
        destroy();
        super.finalize();
    }


    private static final native void nativeQrScannerNet(long handle, byte[] data, int length, int width, int height, ArrayList<int[]> rects);

    /**
     * 解析二维码网络数据，返回二维码
     *
     * @param buff       原始不定长的网络数据
     * @param imgWidth   图像宽度，用于计算rect
     * @param imgHeight  图像高度
     * @return 包含若干矩形区域的list
     */
    public ArrayList<int[]> parserQRScannerNetResult(byte[] buff, int imgWidth, int imgHeight) {
        // An empty list is returned when there is no native object.
        ArrayList<int[]> vector = new ArrayList<int[]>();
        if (nativeHandle == 0) {
            return vector;
        }

        //网络数据解析函数需要锁住，以便释放对象
        lock.lock();
        try {
            // Checked again because destroy may have cleared the handle between the first check
            // and taking the lock.
            if (nativeHandle == 0) {
                return vector;
            }
            // Native code appends int[] rectangles to vector. A null buff throws at buff.length,
            // which is caught and logged, so the list comes back empty.
            nativeQrScannerNet(nativeHandle, buff, buff.length, imgWidth, imgHeight, vector);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            lock.unlock();
        }
        return vector;
    }

    private static final native byte[] nativeParseQrScannerResultV2(long handle, byte[] data, int width, int height, ArrayList<int[]> rects);

    /**
     * Holds the lock while parsing, so destroy waits for it. When destroyed, it returns with
     * parsedResult left unchanged.
     */
    public void parserQRScannerNetResultV2(byte[] buff, int imgWidth, int imgHeight, ParsedQRResult parsedResult) {
        if (nativeHandle == 0) {
            return;
        }

        lock.lock();
        try {
            if (nativeHandle == 0) {
                return;
            }
            // Unlike the V1 parse, exceptions here are not caught, so they reach the caller; rects
            // are filled into parsedResult.rects directly.
            byte[] frameByte = nativeParseQrScannerResultV2(nativeHandle, buff, imgWidth, imgHeight, parsedResult.rects);
            parsedResult.frameBuffer = frameByte;
        } finally {
            lock.unlock();
        }
    }

    private static final native void nativeSetThreshold(long handle, int width, float threshold);

    /**
     * 设置阈值
     * @param threshold 阈值
     */
    public void setThreshold(int width, @FloatRange(from = 0, to = 1) float threshold) {
        // Runs under the lock and does nothing after destroy.
        lock.lock();
        try {
            if (nativeHandle != 0) {
                nativeSetThreshold(nativeHandle, width, threshold);
            }
        } finally {
            lock.unlock();
        }
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
