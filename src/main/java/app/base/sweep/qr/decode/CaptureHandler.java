/*
 * Runs the scan loop between the main thread and a decode thread. The constructor starts the
 * camera preview and asks CameraManager for one preview frame, which arrives on the decode thread
 * as a DECODE message. decode runs ZXing over the frame and posts DECODE_SUCCEEDED or
 * DECODE_FAILED back to this main-thread handler. A failure asks for the next frame; a success
 * stops the loop and hands the result to the activity. The scanning flag, cleared on success or by
 * quitSynchronously, makes any later message do nothing.
 */
package app.base.sweep.qr.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torrelix.sweep.qrview.QrActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

import app.base.sweep.qr.camera.CameraManager;

/**
 * Drives the scan: starts the preview, sends each preview frame to a decode thread (ZXing), and
 * gives the first decoded code to {@link QrActivity#handleDecodeResult}; a frame without a code
 * asks for the next one.
 */
public final class CaptureHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final QrActivity activity;
    /**
     * Frames are decoded on this thread so the main thread stays free; after construction the
     * reader is used only here.
     */
    private final HandlerThread decodeThread = new HandlerThread("qr-decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean scanning;

    public CaptureHandler(QrActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, the reader looks for QR, Data Matrix, Code 128 and EAN-13;
        // otherwise it looks only for the given ones.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13)
                : EnumSet.copyOf(decodeFormats));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), this::decode);
        scanning = true;
        // The preview must run before the frame request, since CameraManager sets the one-shot
        // callback only while previewing.
        CameraManager.getInstance().startPreview();
        restartPreviewAndDecode();
    }

    /**
     * Runs on the decode thread. Returning false leaves messages other than DECODE to the
     * handler's default handling.
     */
    private boolean decode(Message message) {
        if (message.what != DECODE) {
            return false;
        }
        byte[] data = (byte[]) message.obj;
        Result result = null;
        try {
            // arg1 and arg2 are the preview width and height, so the whole frame is decoded: for
            // 1280x720 the crop is 0,0,1280,720, not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, message.arg1, message.arg2,
                    0, 0, message.arg1, message.arg2, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignored) {
            // no code in this frame
        } finally {
            // Clears the reader's state after each frame, whether a code was found or not.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
        return true;
    }

    @Override
    public void handleMessage(Message message) {
        // Drops results that arrive after a success or after quitSynchronously.
        if (!scanning) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            scanning = false;
            activity.handleDecodeResult((Result) message.obj, null);
        } else if (message.what == DECODE_FAILED) {
            restartPreviewAndDecode();
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
        activity.refreshViewfinder();
    }

    public void quitSynchronously() {
        scanning = false;
        CameraManager.getInstance().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread to end; an interrupt stays set for the
            // caller.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Removes results the decode thread already posted, so none reaches handleMessage after
        // quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
