/*
 * Resamples incoming PCM audio and hands it out in frame-sized chunks between a producer and a
 * consumer thread, using a pool of four byte buffers that cycle between two blocking deques. write
 * resamples the data, takes free buffers from inputBufferQueue, fills each up to its capacity and
 * appends it to outputBufferQueue. read pulls filled buffers from the head of outputBufferQueue,
 * returns emptied ones to inputBufferQueue and puts a partly read one back at the head. The
 * released flag ends every waiting loop, so release is what unblocks a writer waiting for a free
 * buffer.
 */
package cn.rongcloud.rtc.utils;

import cn.rongcloud.rtc.core.audio.AudioResample;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class AudioBufferStream {

    /**
     * Playback clock in milliseconds, advanced by each public read and passed to the listener.
     */
    public long currentSampleTime = 0;
    /**
     * Number of pooled buffers and the capacity of each deque; since only this many buffers are
     * created, the two deques together hold at most four.
     */
    public final static int MAX_BUFFER_SIZE = 4;
    public LinkedBlockingDeque<ByteBuffer> inputBufferQueue =
            new LinkedBlockingDeque<ByteBuffer>(MAX_BUFFER_SIZE);
    public LinkedBlockingDeque<ByteBuffer> outputBufferQueue =
            new LinkedBlockingDeque<ByteBuffer>(MAX_BUFFER_SIZE);

    public OnAudioReadListener mOnAudioReadListener = null;
    public int outSampleRate;
    public int outChannelCount;
    public AudioResample mAudioResample;

    public interface OnAudioReadListener {
        void onAudioRead(final long sampleTime);
    }

    /**
     * Assumes 2-byte samples on both sides of the resampler.
     */
    public AudioBufferStream(int inSampleRate, int inChannelCount, int outSampleRate,
            int outChannelCount) {
        this(inSampleRate, inChannelCount, 2, outSampleRate, outChannelCount, 2);
    }

    public AudioBufferStream(int inSampleRate, int inChannelCount, int inSampleSize,
            int outSampleRate, int outChannelCount, int outSampleSize) {
        this.outSampleRate = outSampleRate;
        this.outChannelCount = outChannelCount;
        for (int i = 0; i < MAX_BUFFER_SIZE; i++) {
            // Each buffer holds outSampleRate * outChannelCount bytes, half a second of 16-bit
            // audio: at 48000 Hz stereo that is 96000 bytes, or 24000 frames.
            ByteBuffer buffer = ByteBuffer.allocate(outSampleRate * outChannelCount * 2 / 2);
            inputBufferQueue.add(buffer);
        }
        mAudioResample = new AudioResample(inSampleRate, inChannelCount, inSampleSize, outSampleRate,
                outChannelCount, outSampleSize);
    }

    /**
     * Volatile so a flag set by release on one thread is seen by loops waiting on another.
     */
    public volatile boolean released = false;

    /**
     * 将byteBuffer放入队列头部. 如队列已满,则等待, 直到入队成功或已释放
     * 
     * @param outputQueue 目标队列
     * @param bb 需要入队的Buffer对象
     */
    private void enqueueBufferFirst(LinkedBlockingDeque<ByteBuffer> outputQueue, ByteBuffer bb)
            throws InterruptedException {
        // Retries in one-second waits until space appears or release is called; the buffer is only
        // dropped once the stream is released.
        while (!outputQueue.offerFirst(bb, 1000, TimeUnit.MILLISECONDS)) {
            if (released) {
                break;
            }
        }
    }

    /**
     * Same as enqueueBufferFirst but appends to the tail and waits 100 ms per try.
     */
    private void enqueueBufferLast(LinkedBlockingDeque<ByteBuffer> outputQueue, ByteBuffer bb)
            throws InterruptedException {
        while (!outputQueue.offer(bb, 100, TimeUnit.MILLISECONDS)) {
            if (released) {
                break;
            }
        }
    }

    /**
     * 从一个队列取出一个byteBuffer
     * 
     * @param queue 需要寻找或要等待的队列
     * @return 找到的buffer, 如果找不到, 返回null
     */
    private ByteBuffer obtainBuffer(LinkedBlockingDeque<ByteBuffer> queue, boolean isWait)
            throws InterruptedException {
        ByteBuffer byteBuffer = null;
        while (true) {
            // With isWait false this gives up after one 100 ms wait; with isWait true it keeps
            // waiting until a buffer arrives or the stream is released.
            byteBuffer = queue.poll(100, TimeUnit.MILLISECONDS);
            if (byteBuffer == null) {
                if (released || !isWait) {
                    break;
                }
            } else {
                break;
            }
        }
        return byteBuffer;
    }

    /**
     * 读取全部的数据
     * 
     * @return null / frameCount大小的pcm数据
     */
    public byte[] read(int frameCount) {
        // Returns null at once when nothing has been queued, so the caller does not wait.
        if (outputBufferQueue.isEmpty()) {
            return null;
        }

        return read(frameCount, true);
    }

    /**
     * Setting released first lets every waiting loop in write and read leave at its next timeout.
     */
    public void release() {
        released = true;
        mAudioResample.destroy();
    }

    public void setOnAudioReadListener(OnAudioReadListener listener) {
        mOnAudioReadListener = listener;
    }

    public void write(byte[] data) {
        try {
            byte[] resampleData = mAudioResample.resample(data);
            // A null result means the resampler produced nothing for this input, so nothing is
            // queued.
            if (resampleData == null) {
                return;
            }
            int hasWriteSize = 0;
            // Splits the resampled data across as many buffers as needed: 120000 bytes with
            // 96000-byte buffers fill one whole buffer and 24000 bytes of a second.
            while (hasWriteSize < resampleData.length) {
                ByteBuffer buf = obtainBuffer(inputBufferQueue, true);
                if (buf == null) {
                    break;
                }
                ((Buffer) buf).clear();
                int currentWriteSize;
                if ((resampleData.length - hasWriteSize) > buf.capacity()) {
                    buf.put(resampleData, hasWriteSize, buf.capacity());
                    currentWriteSize = buf.capacity();
                } else {
                    buf.put(resampleData, hasWriteSize, resampleData.length - hasWriteSize);
                    currentWriteSize = resampleData.length - hasWriteSize;
                }
                hasWriteSize += currentWriteSize;
                ((Buffer) buf).flip();
                enqueueBufferLast(outputBufferQueue, buf);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 读取音频数据.
     * 
     * @param frameCount 需要读取的数据
     * @param isNotify 是否尝试回调
     * @return 如数据未完全读取, 返回null, 否则返回等于frameCount大小的pcm数据
     */
    private byte[] read(int frameCount, boolean isNotify) {
        // Size in bytes for frameCount frames of 16-bit audio: 480 stereo frames need 1920 bytes.
        int bufLen = frameCount * outChannelCount * 2;
        byte[] buf = new byte[bufLen];
        try {
            ByteBuffer tmp = obtainBuffer(outputBufferQueue, false);
            if (tmp == null) {
                return null;
            }
            int leftLen = bufLen;
            // A buffer with more data than needed is read in part and put back at the head,
            // keeping its advanced position so the next read continues where this one stopped.
            if (tmp.remaining() > leftLen) {
                tmp.get(buf, 0, leftLen);
                enqueueBufferFirst(outputBufferQueue, tmp);
            } else {
                // Otherwise the buffer is drained and returned to the free pool, and the remainder
                // is read recursively with notification off, so one public read advances the clock
                // only once.
                int first = tmp.remaining();
                tmp.get(buf, 0, first);
                enqueueBufferLast(inputBufferQueue, tmp);
                leftLen -= first;
                if (leftLen > 0) {
                    byte[] tmpBuf = read(leftLen / (outChannelCount * 2), false);
                    if (tmpBuf == null) {
                        return null;
                    }
                    System.arraycopy(tmpBuf, 0, buf, first, tmpBuf.length);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        if (isNotify && mOnAudioReadListener != null) {
            // Advances the clock by the duration of the frames requested: 480 frames at 48000 Hz
            // add 10 ms.
            int mss = frameCount * 1000 / outSampleRate;
            currentSampleTime += mss;
            mOnAudioReadListener.onAudioRead(currentSampleTime);
        }

        return buf;
    }
}
