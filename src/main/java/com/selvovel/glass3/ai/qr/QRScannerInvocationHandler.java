/*
 * Sits as a dynamic-proxy handler in front of a listener and turns raw QR detection frames into
 * decoded results. When onFrameAvailable gets a DetectResult, the handler copies it into a
 * QRDetectResult. If its code is 0, parseFrame asks the shared native QrScannerResultParser for QR
 * rectangles, using the V1 or V2 format depending on the client's parameter type. It builds a
 * frame Bitmap, crops each rectangle and decodes it with ZXing's QRCodeReader, then forwards the
 * filled result to the listener. frameBitmap and yuvFrameBuffer are kept across frames and reused
 * when their size still fits.
 */
package com.selvovel.glass3.ai.qr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;

import com.selvovel.glass3.ai.IOnLaffeResultAvailableListener;
import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.client.IQRScannerClient;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.LaffeDataIOFormat;
import com.selvovel.glass3.ai.model.PreProcessLaffeParameter;
import com.selvovel.glass3.ai.model.v2.LaffeParameter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selvovel.glass3.ai.qr.result.ParsedQRResult;
import com.selvovel.glass3.ai.qr.result.QRDetectResult;
import com.selvovel.glass3.ai.qr.result.QRScannerResult;
import com.selvovel.glass3.library.utils.YuvUtils;
import com.selvovel.glxss.common.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 二维码数据解码，以及重设宽高等操作
 */
public class QRScannerInvocationHandler implements InvocationHandler {
    private static final String logTag = QRScannerInvocationHandler.class.getSimpleName();
    /**
     * Read as an IAiClient for its parameters; parseFrame reads them again on every frame, so a
     * parameter change takes effect on the next frame.
     */
    private IQRScannerClient client;
    private IOnLaffeResultAvailableListener listener;
    /**
     * Time of the last crop attempt: SystemClock.elapsedRealtime on the V2 path and
     * System.currentTimeMillis on the V1 path.
     */
    private long lastDetectTime = 0L;
    private QRCodeReader reader;
    /**
     * Shared fallback with code 0 and an empty payload; the listener gets it on failure, and its
     * empty datas replaces a parsed result's payload after decoding.
     */
    private QRDetectResult defaultResult;
    private QrScannerResultParser resultParser;
    /**
     * Latest QR frame, readable by clients. V1 reuses it while its size and mutability still fit;
     * V2 replaces it on each frame with the decoded image or null.
     */
    public Bitmap frameBitmap = null;
    private StringBuffer buffer = new StringBuffer();

    /**
     * Defaults that the constructor overwrites with the camera frame size; on the V2 path
     * parseFrame reads them again on each frame.
     */
    private int frameWidth = 3840;
    private int frameHeight = 2160;
    private int parserVersion = 1;
    /**
     * I420 copy of the kept frame, reallocated only when the frame length changes.
     */
    private byte[] yuvFrameBuffer;


    public QRScannerInvocationHandler(IQRScannerClient client, IOnLaffeResultAvailableListener listener) {
        this.client = client;
        this.listener = listener;
        this.reader = new QRCodeReader();
        this.defaultResult = new QRDetectResult();
        defaultResult.code = 0;
        defaultResult.datas = new byte[0];
        resultParser = QrScannerResultParser.getInstance();

        AiBaseParameter parameter = ((IAiClient)client).getParameter();
        frameWidth = parameter.getCameraFrameSize().width;
        frameHeight = parameter.getCameraFrameSize().heigth;
    }


    /**
     * Fills result.list from result.datas. Width and height start at the camera frame size. A
     * PreProcessLaffeParameter swaps in the network input size and may keep the frame, while a
     * LaffeParameter switches to the V2 format. Any other parameter type stays on V1 without a
     * kept frame.
     */
    private void parseFrame(QRDetectResult result) {
        boolean keepFrame = false;
        int height, width;
        AiBaseParameter parameter = ((IAiClient)client).getParameter();
        width = frameWidth;
        height = frameHeight;
        parserVersion = 1;
        if (parameter instanceof PreProcessLaffeParameter) {
            PreProcessLaffeParameter preProcessParameter = (PreProcessLaffeParameter) parameter;
            // The frame is kept only when the frame source equals 2 and the keep-camera-frame flag
            // is set.
            keepFrame = preProcessParameter.getNetConfigData().getLaffeFrameSrc() == 2 && preProcessParameter.getNetConfigData().isKeepCameraFrame();
            LaffeDataIOFormat ioFormatData = preProcessParameter.getPreProcessLaffePara().getInputFormatData();
            height = ioFormatData.getHeight();
            width = ioFormatData.getWidth();
        } else if (parameter instanceof LaffeParameter) {
            LaffeParameter laffeParameter = ((LaffeParameter) parameter);
            keepFrame = laffeParameter.isKeepSourceFrame();
            parserVersion = 2;
            frameWidth = parameter.getCameraFrameSize().width;
            frameHeight = parameter.getCameraFrameSize().heigth;
        }
        if (parserVersion == 2) {
            ParsedQRResult parsedQRResult = new ParsedQRResult();
            // The native call fills parsedQRResult.rects and returns the encoded frame bytes,
            // which may be null; both results are used below.
            resultParser.parserQRScannerNetResultV2(result.datas, frameWidth, frameHeight, parsedQRResult);
            ArrayList<int[]> rects = parsedQRResult.rects;
            result.framePixelFormat = 2;
            result.frameBuffer = parsedQRResult.frameBuffer;
            //缓存给客户端的二维码帧
            if (result.frameBuffer != null) {
                // decodeByteArray yields null for bytes it cannot decode; then every rectangle
                // below is added without a decoded result.
                frameBitmap = BitmapFactory.decodeByteArray(parsedQRResult.frameBuffer,0,parsedQRResult.frameBuffer.length);
            } else {
                frameBitmap = null;
            }
            if (!rects.isEmpty()) {
                Iterator<int[]> iterator = rects.iterator();
                while (iterator.hasNext()) {
                    int[] next = iterator.next();
                    QRScannerResult scannerResult = new QRScannerResult();
                    // Each int[] is read as left, top, right, bottom.
                    Rect rect = new Rect(next[0], next[1], next[2], next[3]);
                    scannerResult.rect = rect;

                    // Cropping needs a live bitmap and a positive width; otherwise the else branch
                    // keeps the bare rectangle.
                    if (frameBitmap != null && !frameBitmap.isRecycled() && rect.width() > 0) {
                        lastDetectTime = SystemClock.elapsedRealtime();
                        int x, y;
                        // The crop origin moves one pixel up and left unless it is already 0,
                        // while width and height stay the same. For example, left 100 and top 0
                        // give x 99 and y 0. A crop that runs past the bitmap edge throws, and the
                        // generic catch handles it.
                        x = rect.left != 0 ? rect.left - 1 : 0;
                        y = rect.top != 0 ? rect.top - 1 : 0;
                        Bitmap rectBitmap = null;
                        try {
                            rectBitmap = Bitmap.createBitmap(frameBitmap, x, y, rect.width(), rect.height());
                            if (rectBitmap != null) {
                                // 获取图片宽度 判断是否需要进行缩放
                                if (rectBitmap.getWidth() > 150) {
                                    rectBitmap = scaleBitmap(rectBitmap, 150f / rectBitmap.getWidth());
                                }

                                // Standard ZXing pipeline: luminance source, then hybrid
                                // binarization, then QR decode.
                                BitmapLuminanceSource source = new BitmapLuminanceSource(rectBitmap);
                                HybridBinarizer binarizer = new HybridBinarizer(source);
                                BinaryBitmap bitmap = new BinaryBitmap(binarizer);
                                Result decode = reader.decode(bitmap);
                                scannerResult.result = decode;
                            }
                        } catch (NotFoundException notFound) {
                            result.code = defaultResult.code;
                            result.datas = defaultResult.datas;
                        } catch (Exception e) {
                            result.code = defaultResult.code;
                            result.datas = defaultResult.datas;
                        } finally {
                            // 只添加解析出结果的项
                            if (scannerResult.result != null) {
                                result.list.add(scannerResult);
                            }
                            // 填入dummy 结果到detect result
                            result.datas = defaultResult.datas;
                            if (rectBitmap != null && !rectBitmap.isRecycled()) {
                                rectBitmap.recycle();
                            }
                        }
                    } else {
                        //不进行真正的解码操作,只进行基础item单元的创建
                        result.list.add(scannerResult);
                    }
                }
            }
        } else if (parserVersion == 1 ){
            ArrayList<int[]> list;
            if (keepFrame) {
                //提取I420编码的二维码帧图像，其后是二维码结果
                int frameLen = width * height * 3 >> 1;
                if (yuvFrameBuffer == null || yuvFrameBuffer.length != frameLen) {
                    yuvFrameBuffer = new byte[frameLen];
                }
                // The kept frame comes first in datas. If datas is shorter than frameLen,
                // arraycopy throws, and invoke then sends defaultResult.
                System.arraycopy(result.datas, 0, yuvFrameBuffer, 0, frameLen);
                byte[] rgbaFrameBuffer = YuvUtils.nativeI420ToRGBA(yuvFrameBuffer, width, height);
                // The bitmap is reallocated only if it is missing, recycled, immutable or of
                // another size, because copyPixelsFromBuffer needs a mutable bitmap of matching
                // size.
                if (frameBitmap == null || frameBitmap.isRecycled() || !frameBitmap.isMutable()
                        || frameBitmap.getWidth() != width || frameBitmap.getHeight() != height) {
                    frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                // Expects width × height × 4 RGBA bytes from the native conversion.
                frameBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgbaFrameBuffer));

                // Bytes after the frame are the network result handed to the parser.
                byte[] resultBuffer = new byte[result.datas.length - frameLen];
                System.arraycopy(result.datas, frameLen, resultBuffer, 0, result.datas.length - frameLen);

                list = resultParser.parserQRScannerNetResult(resultBuffer, width, height);
            } else {
                //不用处理图片
                list = resultParser.parserQRScannerNetResult(result.datas, width, height);
            }
            if (!list.isEmpty()) {
                Iterator<int[]> iterator = list.iterator();
                while (iterator.hasNext()) {
                    int[] next = iterator.next();
                    QRScannerResult scannerResult = new QRScannerResult();
                    Rect rect = new Rect(next[0], next[1], next[2], next[3]);
                    scannerResult.rect = rect;

                    if (frameBitmap != null && !frameBitmap.isRecycled() && rect.width() > 0) {
                        lastDetectTime = System.currentTimeMillis();

                        int x, y;
                        x = rect.left != 0 ? rect.left - 1 : 0;
                        y = rect.top != 0 ? rect.top - 1 : 0;
                        // This crop is made outside the try, so an out-of-bounds crop reaches
                        // invoke, which replaces the whole frame's result with defaultResult.
                        Bitmap  rectBitmap  = Bitmap.createBitmap(frameBitmap, x, y, rect.width(), rect.height());
                        try{
                            BitmapLuminanceSource source = new BitmapLuminanceSource(rectBitmap);
                            HybridBinarizer binarizer = new HybridBinarizer(source);
                            BinaryBitmap bitmap = new BinaryBitmap(binarizer);
                            Result decode = reader.decode(bitmap);
                            scannerResult.result = decode;
                        }catch (Exception e) {
                            result.code = defaultResult.code;
                            result.datas = defaultResult.datas;
                        } finally {
                            // 只添加解析出结果的项
                            if(scannerResult.result != null){
                                result.list.add(scannerResult);
                            }
                            // 填入dummy 结果到detect result
                            result.datas = defaultResult.datas;

                            if (rectBitmap != null && !rectBitmap.isRecycled()){
                                rectBitmap.recycle();
                            }
                        }
                    }else{
                        //不进行真正的解码操作,只进行基础item单元的创建
                        result.list.add(scannerResult);
                    }
                }
            }
        }

    }

    /**
     * Only onFrameAvailable with a DetectResult is parsed. Any other one-argument method is forwarded
     * with defaultResult as its only argument; other methods get their own arguments.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Only onFrameAvailable whose first argument is a DetectResult is parsed.
        if ("onFrameAvailable".equals(method.getName()) && args != null && args.length > 0 && args[0] instanceof DetectResult) {
            QRDetectResult result = new QRDetectResult();
            // parseFrame writes into this QRDetectResult filled by copyFrom, not into the incoming
            // argument.
            result.copyFrom((DetectResult) args[0]);
            if (result.code == 0) {
                try {
                    parseFrame(result);
                } catch (Exception e) {
                    LogUtil.e(logTag, e);
                    // A parse failure drops any rectangles already added and sends the shared
                    // fallback.
                    result = defaultResult;
                }
            } else {
                result = defaultResult;
            }
            try{
                // Exceptions thrown by the listener arrive wrapped in InvocationTargetException
                // and are logged; the method then returns null.
                return method.invoke(listener, result);
            }catch (Exception e) {
                LogUtil.w(logTag, e);
            } catch (Throwable e) {
                // 回调中的错误被忽略
            }
        } else {
            // args is null for methods with no parameters, which Method.invoke accepts.
            return method.invoke(listener, method.getParameterTypes().length == 1 ? new Object[]{defaultResult} : args);
        }
        // Reached only when the listener call for onFrameAvailable failed.
        return null;
    }

    /**
     * 按指定比例缩放图片
     * @param bitmap 源图
     * @param ratio  缩放比例
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float ratio) {

        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scales both axes by the same ratio, which keeps the aspect ratio.
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        // createBitmap may hand back the source itself; that instance must not be recycled,
        // because it is the one returned.
        if (newBM.equals(bitmap)) {
            return newBM;
        }
        // The caller's reference is replaced by the result, so the unscaled crop is freed here.
        bitmap.recycle();
        return newBM;
    }
}
