/*
 * Drives voice interaction for the record screen: keyword wake-up, free speech recognition and
 * text-to-speech through the shared GlassSpeechHelper, plus a HiAI recognizer fed with raw PCM
 * buffers. initSpeech configures the helper on the presenter's worker thread and starts wake-up
 * listening. Recognized keywords are mapped, often gated on the presenter's work type and current
 * template step, to calls on the onSpeechCallback. mSpeechFlag remembers which keyword opened the
 * latest recognition, so later recognition text goes either to note input or to the general result
 * callback. isRecognizer and a 3-second timeout on the main-thread handler track an active
 * recognition, and onDestory tears down handlers, listeners and engines.
 */
package com.selvovel.recordservice_app.logic.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.WakeuperResult;
import com.selvovel.android.library.common.glass.speech.GlassRecognizeListener;
import com.selvovel.android.library.common.glass.speech.GlassSpeechHelper;
import com.selvovel.android.library.common.glass.speech.GlassWakeuperListener;
import com.selvovel.android.library.common.glass.speech.JsonParser;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.NetworkUtils;
import com.selvovel.android.library.common.utils.PhoneUtils;
import com.selvovel.recordservice_app.constant.StringConstant;
import com.selvovel.support.uvc.utils.UIThreadHelper;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Description ：录单讯飞语音识别功能
 */
public class RecordSpeechFunc {


    public static final String TAG = RecordSpeechFunc.class.getName();
    public AsrRecognizer mAsrRecognizer;

    public boolean isSpeechInit = false;

    public Context context;

    /**
     * Passed to the helper as the app id for Chinese, and also names the engine library file,
     * giving "IFLYTEK_APP_ID.jet"; APP_ID_EN plays the same role for English.
     */
    public static final String APP_ID = "IFLYTEK_APP_ID";
    public static final String APP_ID_EN = "IFLYTEK_APP_ID_EN";
    public static final String KEY_WORD = "keyword"; //keyword
    /**
     * Each keyword has a pinyin form here and an English form below, and the wake-up handler
     * accepts either form for the same action.
     */
    public static final String KEY_WORD_TAKE_PIC = "xiao3-liang4-pai1-zhao4";   //小亮拍照
    public static final String KEY_WORD_JILU = "xiao3-liang4-ji4-lu4";   //小亮记录
    public static final String KEY_WORD_NEXT = "dao4-xia4-yi2-bu4";     //"到下一步"
    public static final String KEY_WORD_SCAN = "kai1-qi2-sao2-ma3";  //开启扫码
    public static final String KEY_WORD_MORE = "geng4-duo1-cao1-zuo4";  //更多操作
    public static final String KEY_WORD_ATTACHMENT = "cha2-kan4-fu4-jian4";  //查看附件
    public static final String KEY_WORD_XIAOLIANG = "xiao3-liang4-xiao3-liang4"; //小亮小亮
    public static final String KEY_WORD_INPUT = "shu1-ru4-nei4-rong2"; //输入内容

    public static final String KEY_WORD_TAKE_PIC_EN = "picture";
    public static final String KEY_WORD_JILU_EN = "mark";
    public static final String KEY_WORD_NEXT_EN = "next";
    public static final String KEY_WORD_SCAN_EN = "q-r";
    public static final String KEY_WORD_MORE_EN = "show-more";
    public static final String KEY_WORD_ATTACHMENT_EN = "content";
    public static final String KEY_WORD_XIAOLIANG_EN = "hey-glass";
    public static final String KEY_WORD_INPUT_EN = "input";

    public RecordPresenter mRecordPresenter;

    /**
     * True from startRecognizeRecognize until end of speech, an error, the timeout or
     * stopRecognizeRecognize; while true, wake-up results are ignored.
     */
    public boolean isRecognizer = false;

    public Handler mMainHandler;

    /**
     * Set to 1 by the input keyword, to 2 by the xiao3-liang4 attention keyword, and reset to 0 by
     * the record keyword; read only in the recognizer's onResult.
     */
    public int mSpeechFlag = 0; //0 唤醒 ,1 语音输入,2,小亮小亮

    public onSpeechCallback mSpeechCallback;

    public RecordSpeechFunc(Context context, RecordPresenter mRecordPresenter, onSpeechCallback mSpeechCallback) {
        this.context = context;
        this.mRecordPresenter = mRecordPresenter;
        this.mSpeechCallback = mSpeechCallback;
        // Bound to the main looper, so the delayed wake-up actions and the recognition timeout run
        // on the UI thread, and onDestory can cancel them all at once.
        mMainHandler = new Handler(Looper.getMainLooper());
    }


    private void initHIAI() {
        mAsrRecognizer = AsrRecognizer.createAsrRecognizer(
                context);//init在onCreate或者onResume中，destroy在onDestroy或者onPause中，且要一一对应。
        Intent intent = new Intent();
        // 0 makes the recognizer record on its own, while 1 would make it expect a PCM stream.
        intent.putExtra("audio_src_type", 0); //0 以及其他值为录音， 1为PCM流
        mAsrRecognizer.init(intent, mMyAsrListener);

        // These extras go on the shared paramIntent, which writeHiaiRecongnized passes to
        // startListening: 2000 ms for the front and end silence waits and a 20000 ms overall
        // timeout.
        paramIntent.putExtra("vad_front_wait_ms", 2000);
        paramIntent.putExtra("vad_end_wait_ms", 2000);
        paramIntent.putExtra("timeout_threshold_ms", 20000);


    }

    public AsrListener mMyAsrListener = new AsrListener() {
        @Override
        public void onInit(Bundle params) {
            LogUtil.i(TAG, "RecognizerListener onInit");

        }

        @Override
        public void onBeginningOfSpeech() {
            // Start-of-speech and error are moved to the UI thread, whereas onResults and onEnd
            // call the callback on whatever thread the recognizer uses.
            UIThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSpeechCallback.onHaiAiBeginningOfSpeech();//说话开始的提示
                    LogUtil.i(TAG, "RecognizerListener onBeginOfSpeech");
                }
            });
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            LogUtil.i(TAG, "RecognizerListener onError :" + error);
            UIThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSpeechCallback.onHaiAiError();
                }
            });
        }

        @Override
        public void onResults(Bundle results) {
            // A null bundle still produces a callback, with an empty string.
            String resultText = "";
            if (results != null)
                resultText = getOnResult(results, "results_recognition");
            mSpeechCallback.onHaiaiResults(resultText);
        }

        @Override
        public void onEnd() {
            mSpeechCallback.onHaiAiEnd();
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onPartialResults(Bundle results) {
            Log.e(TAG, getOnResult(results, "results_recognition"));
        }

        @Override
        public void onLexiconUpdated(String name, int error) {
        }
    };

    public Intent paramIntent = new Intent();

    /**
     * 唤醒的回调
     */
    public GlassWakeuperListener mWakeuperListener = new GlassWakeuperListener() {

        @Override
        public void onBeginOfSpeech() {
            LogUtil.i(TAG, "wakeup begin ");
        }

        @Override
        public void onError(SpeechError error) {
            LogUtil.i(TAG, "wakeup on error " + error);

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            LogUtil.i(TAG, "wakeup on error " + eventType);
        }

        @Override
        public void onOpened() {
            LogUtil.i(TAG, "wakeup on opened ");
        }

        @Override
        public void onVolumeChanged(int volume) {
        }

        @Override
        public void onResult(WakeuperResult result) {
            Log.i(TAG, result.getResultString());
            // A wake-up that arrives during an active recognition is dropped, so a keyword heard
            // mid-dictation does not trigger an action.
            if (isRecognizer) {
                return;
            }
            try {
                JSONObject object = new JSONObject(result.getResultString());
                if (object.optString(KEY_WORD).equals(KEY_WORD_TAKE_PIC) || object.optString(KEY_WORD).equals(KEY_WORD_TAKE_PIC_EN)) {
                    // In template work the picture keyword marks the step only when a current step
                    // exists with completeConfirm 1; with no current step nothing happens. Outside
                    // template work it opens the record flow without a spoken prompt (needSpeak
                    // false).
                    if (mRecordPresenter.getWorkType().equals("TEMPLATE_WORK")) {
                        if (mRecordPresenter.getRecordMarkFunc().getTempStep() != null) {
                            if (mRecordPresenter.getRecordMarkFunc().getTempStep().completeConfirm == 1) {
                                mSpeechCallback.onWakeUpMark();
                            }
                        }
                    } else {
                        mSpeechCallback.onWakeUpJilu(false);
                    }
                } else if (object.optString(KEY_WORD).equals(KEY_WORD_JILU) || object.optString(KEY_WORD).equals(KEY_WORD_JILU_EN)) {
                    // The record keyword waits 500 ms on the main thread, then resets the flag to
                    // 0 so later recognition text is treated as a general result.
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSpeechFlag = 0;
                            mSpeechCallback.onWakeUpJilu(true);
                        }
                    }, 500);
                } else if (object.optString(KEY_WORD).equals(KEY_WORD_NEXT) || object.optString(KEY_WORD).equals(KEY_WORD_NEXT_EN)) {
                    if (mRecordPresenter.getWorkType().equals("TEMPLATE_WORK"))
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSpeechCallback.onWakeUpNextStep();
                            }
                        }, 500);
                } else if (object.optString(KEY_WORD).equals(KEY_WORD_ATTACHMENT) || object.optString(KEY_WORD).equals(KEY_WORD_ATTACHMENT_EN)) {
                    if (mRecordPresenter.getWorkType().equals("TEMPLATE_WORK")) {
                        if (mRecordPresenter.getRecordMarkFunc().getIsHaveAttachment())
                            mSpeechCallback.onWakeUpAttachment();
                    }
                } else if (object.optString(KEY_WORD).equals(KEY_WORD_SCAN) || object.optString(KEY_WORD).equals(KEY_WORD_SCAN_EN)) {
                    mSpeechCallback.onWakeUpScan();
                } else if (object.optString(KEY_WORD).equals(KEY_WORD_MORE) || object.optString(KEY_WORD).equals(KEY_WORD_MORE_EN)) {
                    if (mRecordPresenter.getWorkType().equals("TEMPLATE_WORK"))
                        mSpeechCallback.onSpeekMore();
                } else if (object.optString(KEY_WORD).equals(KEY_WORD_XIAOLIANG) || object.optString(KEY_WORD).equals(KEY_WORD_XIAOLIANG_EN)) { //唤醒后开始识别，把唤醒结束掉
                    // The attention keyword stops any text-to-speech in progress before the
                    // callback, and marks later recognition text as a general result.
                    mSpeechFlag = 2;

                    GlassSpeechHelper.getInstance().stopSpeaking();//不管现在处于什么说话状态
                    mSpeechCallback.onXiaoLiang();
                } else if (object.optString(KEY_WORD).equals(KEY_WORD_INPUT) || object.optString(KEY_WORD).equals(KEY_WORD_INPUT_EN)) {
                    // The input keyword needs a current template step; it starts note input only
                    // for template work whose step type is 2, sending isFirst true with empty
                    // text.
                    if (mRecordPresenter.getRecordMarkFunc().getTempStep() == null)
                        return;
                    if (mRecordPresenter.getWorkType().equals("TEMPLATE_WORK") && mRecordPresenter.getRecordMarkFunc().getTempStep().type == 2) {
                        GlassSpeechHelper.getInstance().stopSpeaking(); //不管现在处于什么说话状态
                        mSpeechFlag = 1;
                        mSpeechCallback.onWriteDown(true, "");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 语音合成的回调
     */
    public SynthesizerListener mSynthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.i(TAG, "onSpeakBegin");
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            Log.i(TAG, "speak Completed");
            mSpeechCallback.onSpeakCompleted();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * Receives results of recognitions started by startRecognizeRecognize; the active listener is
     * cleared by stopRecognizeRecognize or onDestory.
     */
    public GlassRecognizeListener mRecognizerListener = new GlassRecognizeListener() {

        @Override
        public void onBeginOfSpeech() {
            LogUtil.i(TAG, "RecognizerListener onBeginOfSpeech");
            mSpeechCallback.showAudioImg();
        }

        @Override
        public void onEndOfSpeech() {
            LogUtil.i(TAG, "EndOfSpeech");
            isRecognizer = false;
            mSpeechCallback.onEndSpeech();
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            String text = JsonParser.parseIatResult(recognizerResult.getResultString());
            LogUtil.i(TAG, text);
            // The flag is set by the wake-up keyword that came before. A value of 1 sends the text
            // as note input with isFirst false. Values 0 and 2 send it as a general recognition
            // result.
            if (mSpeechFlag == 1) //输入反馈
                mSpeechCallback.onWriteDown(false, text);
            else //0唤醒的时候, 2小亮小亮
                mSpeechCallback.onResultRecognizer(text);

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onError(SpeechError speechError) {
            LogUtil.i(TAG, "RecognizerListener onError :" + speechError.toString());
            // The pending timeout is cancelled first so that it cannot fire onEndSpeech after an
            // error has already been reported.
            mMainHandler.removeCallbacks(timeOutRecognizer);
            mSpeechCallback.onErrorRecognizer();
            isRecognizer = false;
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onOpened() {
            // Once the recognizer opens, the 3-second timeout is cancelled, so the timeout only
            // covers the delay before the recognizer starts.
            mMainHandler.removeCallbacks(timeOutRecognizer);
        }
    };


    private void xinfeiSpeech() {
        String resPath = StringConstant.VOICE_ASSETS_PATH;
        String appId = APP_ID;
        // When getSystemLanguage returns false, the English resource folder and APP_ID_EN are
        // chosen; otherwise the Chinese folder and APP_ID are used.
        if (!PhoneUtils.getSystemLanguage(context)) {
            resPath = StringConstant.VOICE_ASSETS_PATH + "/VoiceFiles/selvovelAudio/selvovelAudio-en/";
            appId = APP_ID_EN;
        } else
            resPath = StringConstant.VOICE_ASSETS_PATH + "/VoiceFiles/selvovelAudio/selvovelAudio-zh/";
        String libPath = appId + ".jet";
        String engineMode = "local";
        // With a network connection the engine runs in "cloud" mode, and without one it falls back
        // to "local".
        if (NetworkUtils.isConnected(context))
            engineMode = "cloud";
        // The helper is initialized, then speech is started, then wake-up listening begins with
        // mWakeuperListener, in that order.
        GlassSpeechHelper.getInstance().init(context, appId, resPath, engineMode, libPath, null);
        GlassSpeechHelper.getInstance().startSpeech();
        GlassSpeechHelper.getInstance().startWakeup(mWakeuperListener);
    }

    /**
     * 初始化录音功能
     **/
    public void initSpeech() {
        // The setup is posted to the presenter's thread handler, so it runs on that handler's
        // thread rather than on the caller's.
        mRecordPresenter.getThreadHandle().post(new Runnable() {
            @Override
            public void run() {
                xinfeiSpeech();
            }
        });
    }

    public AsrRecognizer getAsrRecognizer() {
        return mAsrRecognizer;
    }

    public Boolean getIsSpeechInit() {
        return isSpeechInit;
    }

    //开始合成播放
    public void startSpeak(String text) {
        GlassSpeechHelper.getInstance().startSpeaking(text, mSynthesizerListener);
    }

    public void stopSpeak() {
        GlassSpeechHelper.getInstance().stopSpeaking();
    }

    /**
     * Shares the object lock with startRecognizeRecognize, so a start and a stop cannot
     * interleave.
     */
    public synchronized void stopRecognizeRecognize() {
        LogUtil.i(TAG, "stopRecognize");
        isRecognizer = false;
        mMainHandler.removeCallbacks(timeOutRecognizer);
        GlassSpeechHelper.getInstance().unRegisterRecognizeListener(mRecognizerListener);
    }

    /**
     * Posted 3000 ms after a start; it runs only if neither onOpened, onError nor a stop removed
     * it first, and it then reports onEndSpeech.
     */
    public Runnable timeOutRecognizer = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "stopRecognize time out");
            isRecognizer = false;
            stopRecognizeRecognize();
            mSpeechCallback.onEndSpeech();
        }
    };

    /**
     * 开始录音
     */
    public synchronized void startRecognizeRecognize() {
        LogUtil.i(TAG, "startRecognize");
        isRecognizer = true;
        // The timeout is posted before the recognizer starts, so a recognizer that never opens
        // still ends the session after 3 seconds.
        mMainHandler.postDelayed(timeOutRecognizer, 3000);
        GlassSpeechHelper.getInstance().startRecognize(mRecognizerListener);
    } //开始音频流识别

    //写数据到HiAI识别
    public void writeHiaiRecongnized(byte[] buffer) {
        // This does nothing once onDestory has cleared the recognizer; otherwise every buffer
        // calls startListening with paramIntent before its bytes are written.
        if (mAsrRecognizer != null) {
            mAsrRecognizer.startListening(paramIntent);
            mAsrRecognizer.writePcm(buffer, buffer.length);
        }
    }

    /**
     * 当前是否在录音
     */
    public boolean getRecognizer() {
        return isRecognizer;
    }


    /**
     * 解析文字
     */
    private String getOnResult(Bundle results, String whichResult) {
        LogUtil.i(TAG, "getOnResult() called with: getOnResult = [" + results + "]");
        if (whichResult == null) return "";
        String resultJson = results.getString(whichResult);
        StringBuffer words = new StringBuffer();
        if (resultJson == null) return "";
        try {
            JSONObject json = new JSONObject(resultJson);
            JSONArray items = json.getJSONArray("result");
            if (items == null) return "";
            for (int i = 0; i < items.length(); ++i) {
                String word = items.getJSONObject(i).getString("word");
                // The value is discarded, but an item without a numeric confidence throws here and
                // ends parsing before its word is appended.
                items.getJSONObject(i).getDouble("confidence");
                words.append(word);
                LogUtil.i(TAG, "asr_engine: result str " + word);
            }
            LogUtil.i(TAG, "getOnResult: " + words.toString());
        } catch (JSONException e) {
            LogUtil.i(TAG, "JSONException: " + e.toString());
            return words.toString();
        }
        return words.toString();
    }

    public void onDestory() {
        // Pending delayed wake-up actions and the timeout are cancelled first, so none runs
        // against released engines.
        mMainHandler.removeCallbacksAndMessages(null);
        GlassSpeechHelper.getInstance().unRegisterWakeUperListener(mWakeuperListener);
        GlassSpeechHelper.getInstance().unRegisterRecognizeListener(mRecognizerListener);
        GlassSpeechHelper.getInstance().stopSpeaking();//不管现在处于什么说话状态
        GlassSpeechHelper.getInstance().destroy();
        if (mAsrRecognizer != null) {
            mAsrRecognizer.stopListening();
            mAsrRecognizer.destroy();
            // Clearing the field makes getAsrRecognizer return null and turns writeHiaiRecongnized
            // into a no-op.
            mAsrRecognizer = null;
        }
    }

    /**
     * AsrBase回调语音的监听。
     */
    public interface onSpeechCallback {

        void onHaiaiResults(String result);

        void onHaiAiEnd();//HiAI结束

        void onHaiAiError();

        void onHaiAiBeginningOfSpeech();

        void onResultRecognizer(String resultStr);

        void onErrorRecognizer();

        /**
         * Called with true, after 500 ms, by the record keyword, and with false by the picture
         * keyword outside template work.
         */
        void onWakeUpJilu(boolean needSpeak);

        void onWakeUpScan();

        void onWakeUpNextStep();

        void onWakeUpAttachment();

        void onSpeekMore();

        void onWakeUpMark();

        void onXiaoLiang(); //小亮小亮

        void onSpeakCompleted();

        /**
         * Reached both from the recognizer's end of speech and from the 3-second timeout.
         */
        void onEndSpeech();

        void showAudioImg();

        /**
         * Called with isFirst true and empty text when the input keyword opens note input, then
         * with isFirst false and the recognized text while mSpeechFlag is 1.
         */
        void onWriteDown(boolean isFirst, String text); // 写笔记

    }

}
