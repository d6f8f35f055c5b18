/*
 * Wraps a native resampler that converts PCM between sample rates, channel counts and sample
 * encodings. The constructor creates the native handle and computes how output size relates to
 * input size. resample copies input into a direct buffer whose address the native side has cached,
 * runs the native conversion and copies the result out of a second direct buffer. Both buffers
 * only grow, and each replacement is re-registered with native code. releaseLock and the release
 * flag stop resample from reaching native state after destroy.
 */
package cn.rongcloud.rtc.core.audio;

import android.media.AudioFormat;

import cn.rongcloud.rtc.utils.FinLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioResample {

    public final static String TAG = "AudioResample";

    /**
     * Audio data format: PCM 32 bit float
     */
	public static final int ENCODING_PCM_FLOAT = 4;

    /**
     * Capacity of the current input buffer; 0 until the first resample, which forces the first
     * allocation.
     */
    public int mInputBufferSize = 0;

    public long nativeAudioResampleJni;

    /**
     * Read and written only under releaseLock; once true it never becomes false.
     */
    public boolean release = false;
    public final Object releaseLock = new Object();

    /**
     * Output bytes per input byte, used only to size the output buffer.
     */
    public float factor;

    public ByteBuffer inputDirectBuffer;
    public ByteBuffer outputDirectBuffer;

    public AudioResample(int inSampleRate, int inChannelCount, int inBitWidth, int outSampleRate, int
            outChannelCount, int outBitWidth) {
        FinLog.i(TAG,
                "inSampleRate: " + inSampleRate + ", inChannelCount: " + inChannelCount + ", inBitWidth: " +
                        inBitWidth + ", outSampleRate: " + outSampleRate + ", outChannelCount: " + outChannelCount +
                        ", outBitWidth: " + outBitWidth);
        nativeAudioResampleJni = nativeCreateAudioResample(inSampleRate, inChannelCount, inBitWidth, outSampleRate,
                outChannelCount, outBitWidth);

        int error = nativeGetError(nativeAudioResampleJni);
        // A native error is only logged; the object is still built and used.
        if (error != 0) FinLog.e(TAG, "native error: " + error);

        int inBytesPerSample = bytesPerSample(inBitWidth);
        int outBytesPerSample = bytesPerSample(outBitWidth);
        // E.g. 48000 Hz stereo 16-bit to 16000 Hz mono 16-bit gives 1 * (1/3) * (1/2) = 1/6.
        factor =
                ((float) outBytesPerSample / inBytesPerSample) * ((float) outSampleRate / inSampleRate) * ((float) outChannelCount / inChannelCount);
    }

    private void createAndCacheInputByteBuffer(int size) {
        inputDirectBuffer = newDirectByteBuffer(size);
        // The native side keeps this buffer's address, so every new buffer must be cached again
        // before the next nativeResample.
        nativeCacheInDirectBufferAddress(nativeAudioResampleJni, inputDirectBuffer);

    }

    private void createAndCacheOutputByteBuffer(int size) {
        outputDirectBuffer = newDirectByteBuffer(size);
        nativeCacheOutDirectBufferAddress(nativeAudioResampleJni, outputDirectBuffer);
    }

    private ByteBuffer newDirectByteBuffer(int size) {
        // Native byte order, so native code sees samples in the platform's layout.
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    public void destroy() {
        FinLog.i(TAG, "destroy");
        synchronized (releaseLock) {
            // The flag makes repeated destroy calls free the native resampler only once.
            if (!release) {
                nativeDestroy(nativeAudioResampleJni);
            }
            release = true;
        }
    }

    public byte[] resample(byte[] data) 
    {
        byte[] result = null;
        if (data == null || data.length == 0) {
            return result;
        }
        int needSize = data.length;
        synchronized (releaseLock) {
            if (release) {
                return result;
            }
            // Buffers are reallocated only when input grows; the output gets 1.5 times the
            // expected size as headroom, e.g. 1920 bytes with factor 1/6 gives 480.
            if (needSize > mInputBufferSize) {
                FinLog.i(TAG, "old buffer size: " + mInputBufferSize + ", new buffer size: " + needSize);
                createAndCacheInputByteBuffer(needSize);
                createAndCacheOutputByteBuffer((int) (needSize * factor * 1.5));
                mInputBufferSize = needSize;
            }
        }

        ((Buffer) inputDirectBuffer).clear();
        // Input is placed from position 0, and native code reads needSize bytes from there.
        inputDirectBuffer.put(data);

        int outDataLength;
        synchronized (releaseLock) {
            if (!release) 
                outDataLength = nativeResample(nativeAudioResampleJni, needSize);
            else 
                return result;
        }

        result = new byte[outDataLength];
        ((Buffer) outputDirectBuffer).clear();
        // The result is read from position 0 of the output buffer, and its length is the native
        // count.
        outputDirectBuffer.get(result);
        return result;
    }

    private int bytesPerSample(int bitWidth) {
        // The argument is an AudioFormat encoding constant: 8-bit maps to 1 byte, float to 4, and
        // every other value to 2.
        switch (bitWidth) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case ENCODING_PCM_FLOAT:
                return 4;
            default:
                return 2;
        }
    }

    private native void nativeCacheInDirectBufferAddress(long nativeAudioResampleJni, ByteBuffer byteBuffer);

    private native void nativeCacheOutDirectBufferAddress(long nativeAudioResampleJni, ByteBuffer byteBuffer);

    public native static long nativeCreateAudioResample(int inSampleRate, int inChannelCount, int inBitWidth,
            int outSampleRate, int outChannelCount, int outBitWidth);

    private native int nativeResample(long nativeAudioResampleJni, int inputLength);

    private native void nativeDestroy(long nativeAudioResampleJni);

    private native int nativeGetError(long nativeAudioResampleJni);

}
