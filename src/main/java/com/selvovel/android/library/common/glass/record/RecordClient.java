/*
 * Records an MP4 by connecting live audio capture and two encoders to a RecordController. prepare
 * starts audio capture through GlassAudioManager and configures the AAC and video encoders. start
 * picks the output path, launches worker threads that drain small bounded queues into the
 * encoders, and then starts the controller and the encoders. Encoded output returns through the
 * aacData and videoData callbacks, which drop samples whose timestamps do not increase before
 * passing them to the controller. stop tears everything down and nulls both encoders, so prepare
 * must come before start and an instance serves one recording.
 */
package com.selvovel.android.library.common.glass.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Surface;

import com.selvovel.android.library.common.glass.GlassAudioManager;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glxss.common.push.encoder.audio.AudioEncoder;
import com.selvovel.glxss.common.push.encoder.audio.GetAacData;
import com.selvovel.glxss.common.push.encoder.video.GetVideoData;
import com.selvovel.glxss.common.push.encoder.video.VideoEncoder;
import com.selvovel.glxss.common.push.encoder.video.input.Frame;
import com.selvovel.glxss.common.push.encoder.video.utils.FormatVideoEncoder;
import com.selvovel.glxss.common.push.record.RecordController;

import java.io.File;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;

public class RecordClient {

    /**
     * Builds the default file name in getDateTimeString; Locale.US keeps the digits ASCII whatever
     * the device locale is.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    public RecordController.Listener mListener;

    public GetAacData aacData = new GetAacData() {
        @Override
        public void getAacData(ByteBuffer bb, MediaCodec.BufferInfo info) {
            // Codec-config buffers hold setup data, not audio, so their size is zeroed and the
            // controller receives them as empty samples.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                info.size = 0;
            }

            // Below API 18 encoded audio is discarded here, and audioTime is not updated either.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Samples whose timestamp does not increase are dropped
                if(audioTime!=0&&(info.presentationTimeUs<=audioTime)){
                    LogUtil.e( "MPEG4Writer Record audio timestamp error: " + audioTime + "<=" +
                            info.presentationTimeUs);
                    return;
                }
                // The next sample is compared with this value. After 20000 µs, a sample at 20000
                // is dropped and one at 21333 is kept. A first sample at 0 leaves audioTime at 0,
                // so the check stays off for the sample after it.
                audioTime = info.presentationTimeUs;
                recordController.recordAudio(bb, info);
            }
        }

        @Override
        public void onAudioFormat(MediaFormat mediaFormat) {
            recordController.setAudioFormat(mediaFormat);
            videoEncoder.forceSyncFrame();

        }
    };
    public GetVideoData videoData = new GetVideoData() {
        @Override
        public void getVideoData(ByteBuffer h264Buffer, MediaCodec.BufferInfo info) {

            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                info.size = 0;
            }
            // Frames whose timestamp does not increase are dropped
            if(videoTime!=0&&(info.presentationTimeUs<=videoTime)){
                LogUtil.e(" MPEG4Writer  ..Record video timestamp error: " + videoTime + "<=" +
                        info.presentationTimeUs);
                return;
            }
            // Unlike the audio path, the timestamp is recorded before the API check, so duplicate
            // filtering still runs on older devices.
            videoTime = info.presentationTimeUs;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                recordController.recordVideo(h264Buffer, info);
            }
        }

        // Left empty: parameter sets are not used anywhere in this class.
        @Override
        public void onSpsPps(ByteBuffer sps, ByteBuffer pps) {

        }

        @Override
        public void onSpsPpsVps(ByteBuffer sps, ByteBuffer pps, ByteBuffer vps) {

        }

        @Override
        public void onVideoFormat(MediaFormat mediaFormat) {
            // The controller receives each track format from the encoder's own callback, so the
            // formats always match the encoded stream.
            recordController.setVideoFormat(mediaFormat);
            videoEncoder.forceSyncFrame();
        }
    };


    /**
     * Created only in start when EnCoderType is 1; until then it is null and addFrame drops every
     * frame.
     */
    public ArrayBlockingQueue<Frame> mInputDatasQueue;
    /**
     * Created in start with capacity 3; audio chunks that arrive after prepare but before start
     * are dropped because it is still null.
     */
    public ArrayBlockingQueue<AudioFrame> mInputAudioDataQueue;
    public VideoEncoder videoEncoder;
    public AudioEncoder audioEncoder;
    public RecordController recordController;
    public String mFilePath;
    public String mVideoPath;
    /**
     * Last accepted presentation timestamps in microseconds, where 0 means none yet; nothing in
     * this class resets them.
     */
    public long videoTime,audioTime;
    public static final String DIR_NAME = "SelvoVelCamera";
    /**
     * Stored by prepare; start reads EnCoderType from it, so calling start without prepare fails.
     */
    public RecordParam recordParam;

    /**
     * Field initializers run before this body, so aacData and videoData are already set when they
     * are handed to the encoders.
     */
    public RecordClient() {
        videoEncoder = new VideoEncoder(videoData);
        audioEncoder = new AudioEncoder(aacData);
        recordController = new RecordController();

    }


    public boolean prepare(RecordParam recordParam) {

        this.recordParam = recordParam;

        // If capture is already running or paused, the caller's RecordParam is overwritten with
        // the live stream's format, channel and rate, so the encoder matches the data it will get.
        // For example, getChannel() returning 2 maps to STEREO.
        if (recordParam.isEnableAudio && (GlassAudioManager.getInstance().isRecord() || GlassAudioManager.getInstance().isPauseAudio())) {
            recordParam.audioFormat = GlassAudioManager.getInstance().getAudioFormat();
            recordParam.audioChannel = GlassAudioManager.getInstance().getChannel() == 1 ? RecordParam.AudioChannelType.MONO : RecordParam.AudioChannelType.STEREO;
            recordParam.audioSamplingRate = GlassAudioManager.getInstance().getSampleRate();
        }
        // Capture starts even when isEnableAudio is false; the resulting chunks are queued and
        // then discarded because the audio encoder is never started.
        boolean result = GlassAudioManager.getInstance().startAudioRecord(recordParam.audioSamplingRate, recordParam.audioFormat, recordParam.audioChannel == RecordParam.AudioChannelType.STEREO, audioStatus);
        boolean prepareAudio = audioEncoder.prepareAudioEncoder(
                recordParam.audioBitRate,
                recordParam.audioSamplingRate,
                recordParam.audioChannel == RecordParam.AudioChannelType.STEREO,
                GlassAudioManager.getInstance().getMaxInputSize()
        );

        // EnCoderType 0 selects surface input, fed through getEncoderSurface. Any other value
        // selects YUV420Dynamical, but only 1 gets a feeding thread in start.
        boolean prepareVideo = videoEncoder.prepareVideoEncoder(recordParam.width,
                recordParam.height,
                recordParam.frameRate,
                recordParam.videoBitRate,
                0,
                false,
                2,
                (recordParam.EnCoderType==0)? FormatVideoEncoder.SURFACE : FormatVideoEncoder.YUV420Dynamical);

        // All three steps have already run before this line, so a failure in one does not skip the
        // others.
        return  prepareVideo&& result && prepareAudio;
    }

    public Surface  getEncoderSurface(){
        if(videoEncoder != null){
           // Meaningful only in surface mode; after stop the encoder is null and this returns
           // null.
           return videoEncoder.getInputSurface();
        }
        return null;
    }

    public void  addFrame(Frame  frame){

         if(mInputDatasQueue != null){
            // offer never blocks: when 3 frames are already waiting, the new frame is dropped so
            // the producer does not stall.
            mInputDatasQueue.offer(frame);
        }

    }

    public void start(String filePath,RecordController.Listener listener) throws IOException {
        mListener = listener;
        // With no path given, the file becomes DCIM/SelvoVelCamera/<timestamp>.mp4.
        if (TextUtils.isEmpty(filePath)) {
            mFilePath = getCaptureFile(Environment.DIRECTORY_DCIM);
            String fileName = getDateTimeString();
            mVideoPath = mFilePath + File.separator + fileName + ".mp4";
        } else {
            mVideoPath = filePath;
        }

        // Queues and consumer threads are created before the controller and encoders start, so
        // data that arrives once encoding begins has somewhere to go.
        mInputAudioDataQueue = new ArrayBlockingQueue<>(3);
        mAudioThread = new AudioDataThread();
        mAudioThread.start();
        if(recordParam.EnCoderType == 1){
            mInputDatasQueue = new ArrayBlockingQueue<>(3);
            mThread = new  CameraDataThread();
            mThread.start();
        }
        // Audio must be enabled or disabled on the controller before startRecord, which receives
        // the path and listener.
        recordController.setAudioEnabled(recordParam.isEnableAudio);
        recordController.startRecord(mVideoPath, listener);
        if (recordParam.isEnableAudio &&!audioEncoder.isRunning()) {
            audioEncoder.start();
        }
        if (!videoEncoder.isRunning()) {
            videoEncoder.start();
        }
    }

    public CameraDataThread mThread;
    public AudioDataThread mAudioThread;


    /**
     * Moves queued YUV frames into the video encoder. take blocks until a frame arrives, and an
     * interrupt from stop ends the loop.
     */
    public class CameraDataThread  extends  Thread{

        public boolean start = true  ;
        @Override
        public void run() {
            Frame  frame;
            while (start) {
                if (null != mInputDatasQueue) {
                    try {
                        frame = mInputDatasQueue.take();
                        // A local copy keeps the null check and the call on the same object while
                        // stop sets the field to null.
                        VideoEncoder encoder = videoEncoder;
                        if (encoder != null && encoder.isRunning())
                            encoder.inputYUVData(frame);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        start = false;
                    }
                }
            }
        }
    }
    /**
     * Moves queued PCM chunks into the audio encoder. Chunks that arrive while the encoder is not
     * running are taken and discarded.
     */
    public class AudioDataThread extends Thread {
        public boolean start = true;

        @Override
        public void run() {
            AudioFrame audioFrame;
            while (start) {
                if (null != mInputAudioDataQueue) {
                    try {
                        audioFrame = mInputAudioDataQueue.take();
                        if (null != audioFrame) {
                            if (audioEncoder != null && audioEncoder.isRunning()) {
                                audioEncoder.inputPCMData(audioFrame.audioData, audioFrame.offe, audioFrame.size);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        start = false;
                    }catch (BufferOverflowException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public GlassAudioManager.onGlassAudioStatus audioStatus = new GlassAudioManager.onGlassAudioStatus() {
        @Override
        public void onAudioOpened(int audioSource, boolean aec, int sampleRate) {
        }

        @Override
        public void onAudioData(byte[] audioData, int offe, int size) {

            if (mInputAudioDataQueue != null) {
                // The AudioFrame keeps a reference to the caller's array. When 3 chunks are
                // already queued, offer drops the new one.
                mInputAudioDataQueue.offer(new AudioFrame(audioData, offe, size));
            }

        }
    };

    public  void  pauseRecord(){
        if (recordController != null){
            recordController.pauseRecord();
        }
    }
    public  void  resumeRecord(){
        if (recordController != null){
            recordController.resumeRecord();
            if(videoEncoder!=null){
                // After resuming, forceSyncFrame is called, the same call made when each track
                // format arrives.
                videoEncoder.forceSyncFrame();
            }
        }
    }

    public RecordController.Status getRecordStatus() {
        if (recordController == null) {
            return RecordController.Status.STOPPED;
        }
        return recordController.getStatus();
    }

    public void stop() {


        // Capture stops first so no new chunks are queued, then each thread's flag is cleared and
        // the thread is interrupted to break out of a blocking take.
        GlassAudioManager.getInstance().stopAudioRecord(audioStatus);
        if(mAudioThread!=null) {
            mAudioThread.start = false;
            mAudioThread.interrupt();
        }
        // With audioStatus null, a later prepare would pass null to startAudioRecord.
        audioStatus = null;
        if(mThread!=null){
            mThread.start = false;
            mThread.interrupt();

        }
        if (recordController != null) {
            // The controller stops before the encoders, which are then nulled; the worker threads'
            // null checks cover this.
            recordController.stopRecord();
        }
        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder = null;
        }

        if (audioEncoder != null) {
            audioEncoder.stop();
            audioEncoder = null;
        }

    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public static String getCaptureFile(String type) {
        File dir = new File(Environment
                .getExternalStoragePublicDirectory(type), DIR_NAME);
        // The result of mkdirs is ignored; writability alone decides between the public directory
        // and the fixed fallback path.
        dir.mkdirs();
        if (dir.canWrite()) {
            return dir.getAbsolutePath();
        } else {
            return "/sdcard/" + DIR_NAME;
        }
    }


    public static final String getDateTimeString() {
        final GregorianCalendar now = new GregorianCalendar();
        return SIMPLE_DATE_FORMAT.format(now.getTime());
    }
}
