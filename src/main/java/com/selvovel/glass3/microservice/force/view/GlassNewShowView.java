/*
 * Shows recognition results on a glasses overlay, one queued item at a time. Callers add face or
 * plate results with addData or forceAddData; each call posts showDataView to the main-thread
 * handler. showDataView polls the next item and startViewAnimation shows it, plays a sound and
 * schedules runnableHideDataView. That runnable runs hideDataView, which hides the card, may ask
 * ForceHelper to detect again, and calls showDataView for the next item, so the queue drains one
 * item per display period. viewMode, mCurrentShowData and isShowingFace hold the shared display
 * state, and the singleton from getInstance is cleared by destroyView.
 */
package com.selvovel.glass3.microservice.force.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.selvovel.glass3.microservice.force.client.helper.AudioHelper;
import com.selvovel.glass3.microservice.force.client.helper.ForceHelper;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecord;
import com.selvovel.glass3.microservice.force.entity.ShowData;
import com.selvovel.glass3.microservice.force.utils.GlxssControlQueue;
import com.selvovel.glass3.microservice.force.utils.ImageLoaderUtils;
import com.selvovel.glass3.microservice.force.view.spinkit.GlxssLoadingView;
import com.selvovel.glxss.common.utils.StringUtil;
import com.selvovel.glxss3.microservice.force.R;

import java.lang.ref.WeakReference;

/**
 * 展示视图控制的封装类，内部实现了 {@link GlxssControlQueue}，可以方便进行操作；
 */
public class GlassNewShowView {

    /**
     * Log tag string; none of the methods here uses it.
     */
    public static final String TAG = "GlxssViewManager";

    public Context mContext;

    public RelativeLayout mGlxssView;

    public TextView mPauseTextView;

    public RelativeLayout mRlPause;
    public GlxssLoadingView mLoadingSpinKitView;
    //人脸检测组件
    public LinearLayout mGlxssFaceView;
    public ImageView mFacePortraitIv;
    public ImageView mFaceLeftIv;
    public ImageView mFaceWarningIv;

    public ImageView mFaceRightIv;
    public RelativeLayout mCardBgRl;
    public TextView mFaceNameTv;
    public TextView mFaceIdTv;
    public TextView mFaceSexTv;
    public TextView mFaceWarningTv;
    public int mCarAnimationType;

    public TextView mMsgTextView;

    public TextView mFacestatusTv;//人脸非布控状态显示

    /**
     * Singleton slot filled by getInstance and set back to null by destroyView, so the next
     * getInstance builds a fresh instance.
     */
    public static GlassNewShowView sGlxssShowView;
    //警示动画
    public Animation mWaringTvAnimation;
    //左侧边框平移动画
    public Animation mLeftAnimation;
    //右侧边框平移动画
    public Animation mRightAnimation;
    //人脸卡片底图动画
    public Animation mCardBgAnimation;
    //提示文字动画
    public Animation mMsgAnimation;
    //车牌结果图片左进的动画
    public Animation mCarLeftAnimation;
    //车牌结果图片右进的动画
    public Animation mCarRightAnimation;
    //车牌结果图片基础框动画
    public Animation mCarFrameAnimation;

    public static final int FACE_ATTENTION_NORMAL = 0x00;
    public static final int FACE_ATTENTION_WARNING = 0x01;
    public static final int HANDLE_CAR_BRAND_LEFT = 0x2001;
    public static final int HANDLE_CAR_WARNING_LEFT = 0x2002;

    //显示状态
    public static final int VIEW_HIDE = -1;
    public static final int VIEW_DATA = 0;


    /**
     * Results waiting to be shown, keyed by person id (face items) or plate code (plate items).
     */
    public GlxssControlQueue<String, ShowData> mGlxssControlQueue;//展示数据的队列
    /**
     * Display time in ms used for library faces when the item's showTime is outside 1000..5000.
     */
    public int mShowLong = 3000;//设置界面显示时间
    /**
     * Display time in ms for the "not found" notice shown for faces outside the library.
     */
    public int mShowShort = 2000;//设置界面显示时间
    /**
     * VIEW_DATA while an item is on screen; showDataView polls nothing new until hideDataView
     * resets this to VIEW_HIDE.
     */
    public int viewMode = VIEW_HIDE;//展示状态：隐藏或正在显示数据
    /**
     * When false, non-warning library faces and not-in-library notices play only their sound and
     * show nothing; warning faces are always shown.
     */
    public boolean isGlassResult = true;//人脸界面的结果显示
    public Handler mHandler;
    /**
     * True from when showDataView takes an item until runnableHideDataView or clearShowData runs;
     * isShowFace reports it.
     */
    public boolean isShowingFace = false;


    /**
     * View控制
     *
     * @param context
     */
    public GlassNewShowView(Context context) {
        mContext = context;
        initGlxssView();
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static GlassNewShowView getInstance(@NonNull Context context){
        if (sGlxssShowView == null){
            synchronized (GlassNewShowView.class){
                if (sGlxssShowView == null){
                    sGlxssShowView = new GlassNewShowView(context);
                }
            }
        }
        return sGlxssShowView;
    }
    /**
     * 初始化
     */
    @SuppressLint("InflateParams")
    private void initGlxssView() {
        // The queue is built with 40, passed to GlxssControlQueue's constructor.
        mGlxssControlQueue = new GlxssControlQueue<>(40);

        // Bound to the main looper so posted show/hide runnables touch views on the UI thread; it
        // handles no messages itself and is used only to post runnables.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        // Inflated with no parent, so the root gets no layout params from XML and they are set to
        // MATCH_PARENT on the next line.
        mGlxssView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.glass_view_new_face, null);
        mGlxssView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        singleFaceFindView(mGlxssView);
        pauseFindView(mGlxssView);
        mWaringTvAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_warning_tv);
        mLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_left_view_bar_translation);
        mRightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_right_view_bar_translation);
        mCardBgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_card_bg);
        mMsgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_msg_tv);
        mCarLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_view_result_left);
        mCarRightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_view_result_right);
        mCarFrameAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_result_frame);


        // One listener serves four animations and chains the face card effects: left bar ends,
        // then card background starts, then its end starts the warning effect.
        MyAnimationListener myTimerTask = new MyAnimationListener(this);
        mLeftAnimation.setAnimationListener(myTimerTask);
        mCardBgAnimation.setAnimationListener(myTimerTask);
        mCarLeftAnimation.setAnimationListener(myTimerTask);
        mCarFrameAnimation.setAnimationListener(myTimerTask);


    }

    /**
     * 暂停查找布局并初始化
     * @param glxssView
     */
    private void pauseFindView(RelativeLayout glxssView) {
        mRlPause = (RelativeLayout) glxssView.findViewById(R.id.rl_glass_display_pause);
        mPauseTextView = (TextView) glxssView.findViewById(R.id.glasses_display_pause_tv);
        mMsgTextView = (TextView) glxssView.findViewById(R.id.glasses_display_msg_tv);
        mLoadingSpinKitView = (GlxssLoadingView) glxssView.findViewById(R.id.glasses_display_loading_spinkitview);

    }


    /**
     * 人脸界面查找布局并初始化
     * @param view
     */
    private void singleFaceFindView(View view) {
        mGlxssFaceView = (LinearLayout) view.findViewById(R.id.face_result_Llayout);
        mFacePortraitIv = (ImageView) view.findViewById(R.id.face_result_portrait_iv);
        mFaceLeftIv = (ImageView) view.findViewById(R.id.face_result_left_iv);
        mFaceWarningIv = (ImageView) view.findViewById(R.id.face_result_warning_bg_iv);

        mFaceRightIv = (ImageView) view.findViewById(R.id.face_result_right_iv);
        mCardBgRl = (RelativeLayout) view.findViewById(R.id.face_result_bg_Rlayout);
        mFaceWarningTv = (TextView) view.findViewById(R.id.face_result_warning_info_tv);

        mFaceNameTv = (TextView) view.findViewById(R.id.face_result_name_tv);
        mFaceIdTv = (TextView) view.findViewById(R.id.face_result_id_tv);
        mFaceSexTv = (TextView) view.findViewById(R.id.face_result_sex_tv);

        mFacestatusTv = (TextView) view.findViewById(R.id.glasses_display_status_tv);
    }

    /**
     * 显示loading旋转
     */
    public void showLoadingView() {
        // Views may be missing if the layout lacks the ids, so each show/hide helper checks for
        // null first.
        if (mLoadingSpinKitView != null) {
            mLoadingSpinKitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏loading旋转
     */
    public void hideLoadingView() {
        if (mLoadingSpinKitView != null) {
            mLoadingSpinKitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示暂停或者结束的界面
     * @param pauseRes
     */
    public void showPauseView(@StringRes @DrawableRes int pauseRes) {
        if (mRlPause == null
                || mPauseTextView == null) {
            return;
        }

        // Changes the text and shows the pause layer in one step; the no-argument overload only
        // shows it with its current text.
        mPauseTextView.setText(pauseRes);
        mRlPause.setVisibility(View.VISIBLE);
    }

    /**
     * 显示暂停或者结束的界面
     */
    public void showPauseView() {
        if (mRlPause != null) {
            mRlPause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏暂停或者结束的界面
     */
    public void hidePauseView(){
        if(mRlPause!=null){
            mRlPause.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 设置是否在眼镜上显示识别结果
     *
     * @param isGlxssResult true：显示；false：不显示
     */
    public void setGlassShowResults(boolean isGlxssResult) {
        isGlassResult = isGlxssResult;
    }

    /**
     * 设置暂停界面的文字
     * @param pauseRes
     */
    public void setPauseView(@StringRes @DrawableRes int pauseRes) {
        if (mPauseTextView != null){
            mPauseTextView.setText(pauseRes);
        }
    }
    /**
     * 根据性别值获取对应的字符串资源
     *
     */
    private int getSexString(int sex) {

        // Maps 0 to female, 1 to male, and any other value, such as 2 or -1, to unknown.
        if (sex == 0) {
            return R.string.glass_female;
        } else if (sex == 1) {
            return R.string.glass_male;
        } else {
            return R.string.glass_unknow;
        }
    }

    /**
     * 设置单人脸布控数据
     *
     * @param faceRecord
     */
    private void setSingleFaceData(GsFaceRecord faceRecord) {

        // The card views are reused for each face, so empty fields are set to "" to clear the
        // previous person's text.
        if (!TextUtils.isEmpty(faceRecord.personName)) {
            mFaceNameTv.setText(faceRecord.personName);
        } else {
            mFaceNameTv.setText("");
        }
        if (!TextUtils.isEmpty(faceRecord.personCard)) {
            mFaceIdTv.setText(faceRecord.personCard);
        } else {
            mFaceIdTv.setText("");
        }

        if (faceRecord.sex != null) {
            mFaceSexTv.setText(getSexString(faceRecord.sex.intValue()));
        } else {
            mFaceSexTv.setText(R.string.glass_unknow);
        }

        // Without a picture URL the portrait shows a failure icon instead of keeping the previous
        // person's photo.
        if (!TextUtils.isEmpty(faceRecord.pic)) {
            ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, faceRecord.pic);
        } else {
            mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
        }
        // isWarning 1 selects the warning bars, card and background with caution text; any other
        // value uses the normal set.
        if (faceRecord.isWarning.intValue() == 1) {
            mFaceWarningTv.setText(R.string.glass_caution);
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_bar);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_bar);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_warning_face_card);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_warning_bg);
        } else {
            mFaceLeftIv.setImageResource(R.mipmap.glass_left_normal_face_border);
            mFaceRightIv.setImageResource(R.mipmap.glass_right_normal_face_border);
            mCardBgRl.setBackgroundResource(R.mipmap.glass_normal_face_card);
            mFaceWarningIv.setBackgroundResource(R.mipmap.glass_normal_bg);
            mFaceWarningTv.setText(R.string.glass_attention_status1);
        }
    }


    /**
     * 显示提示文字，1.5秒后自动隐藏
     *
     * @param msg
     */
    public void showMsgView(String msg) {
        // Cancels any pending hide first, so repeated calls restart the 1.5 s timer: calls at 0 ms
        // and 1000 ms hide the text at 2500 ms.
        mHandler.removeCallbacks(runnableRemoveMsgView);
        mMsgTextView.setText(msg);
        mMsgTextView.setVisibility(View.VISIBLE);
        mMsgTextView.startAnimation(mMsgAnimation);
        // 显示1.5秒后提示框消失
        mHandler.postDelayed(runnableRemoveMsgView, 1500);
    }

    /**
     * Kept as a field so showMsgView can cancel the same instance with removeCallbacks.
     */
    public Runnable runnableRemoveMsgView = new Runnable() {
        @Override
        public void run() {
            hideMsgView();
        }
    };

    /**
     * 隐藏提示框文字
     */
    private void hideMsgView() {
        if (mMsgTextView != null) {
            // Clears the animation before hiding so it does not keep running on an invisible view.
            mMsgTextView.clearAnimation();
            mMsgTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏布控结果界面
     */
    private void hideDataView() {
        // Reset first so the showDataView call at the end can take the next item.
        viewMode = VIEW_HIDE;
        // Because of else-if, only one layer is hidden per call; the status text is checked first
        // and the face card only if that text is not visible.
        if (mFacestatusTv != null && mFacestatusTv.getVisibility() == View.VISIBLE) {
            mFacestatusTv.setVisibility(View.INVISIBLE);
            mFacestatusTv.clearAnimation();
        } else if (mGlxssFaceView != null && mGlxssFaceView.getVisibility() == View.VISIBLE) {

            mGlxssFaceView.setVisibility(View.INVISIBLE);
            mCardBgRl.clearAnimation();
            mCardBgRl.setVisibility(View.INVISIBLE);
            mFaceWarningIv.clearAnimation();
            // Clears the portrait bitmap so the old photo is not seen when the next card appears.
            mFacePortraitIv.setImageBitmap(null);
        }
        //非连续识别模式下，界面关闭时重新检测
        if (!ForceHelper.getInstance().isContinuity()) {
            ForceHelper.getInstance().reDetect();
        }
        // Chains into the next queued item. If the queue is empty, showDataView leaves viewMode at
        // VIEW_HIDE.
        showDataView();
    }

    /**
     * Posted with the display time by startViewAnimation, cancelled by forceAddData and
     * clearShowData.
     */
    public Runnable runnableHideDataView = new Runnable() {
        @Override
        public void run() {

            isShowingFace = false;
            hideDataView();
        }
    };

    /**
     * 显示布控结果界面
     */
    private void showDataView() {
        // Unlocked check avoids taking the lock while an item is on screen; the check inside the
        // lock repeats it in case another thread set VIEW_DATA meanwhile.
        if (viewMode == VIEW_DATA) {
            return;
        }
        synchronized (this) {
            if (viewMode == VIEW_DATA) {
                return;
            }
            // Overwritten even when the queue is empty, so mCurrentShowData becomes null once the
            // queue is drained; addData and isHavePlateNo read it.
            mCurrentShowData = mGlxssControlQueue.poll();
            if (mCurrentShowData == null || mGlxssView == null) {
                return;
            }
            viewMode = VIEW_DATA;
            isShowingFace = true;
            startViewAnimation(mCurrentShowData);
        }
    }

    /**
     * Item most recently taken by showDataView, used for the same-person and plate checks.
     */
    public ShowData mCurrentShowData;

    /**
     * 开始显示布控结果动画
     * @param currentShowData
     */
    private void startViewAnimation(ShowData currentShowData) {
        // For type 0, read from the item and normalised below, then used as the hide delay for
        // library faces.
        long showTime = 0;
        //根据显示模式加载动画布局
        int type = currentShowData.getType();
        switch (type) {
            case 0:
                GsFaceRecord faceRecord = currentShowData.getFaceRecord();
                showTime = currentShowData.showTime;
                if (faceRecord.isInLib.intValue() == 1) {
                    // Values outside 1000..5000 fall back to mShowLong: showTime 800 becomes 3000
                    // by default, while 4000 is kept.
                    if (showTime < 1000 || showTime > 5000) {
                        showTime = mShowLong;
                    }
                    // Warning faces are shown and play the warning sound even when isGlassResult
                    // is false.
                    if (faceRecord.isWarning.intValue() == 1) {
                        setSingleFaceData(faceRecord);
                        mGlxssFaceView.setVisibility(View.VISIBLE);
                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);

                        // Sound starts with the bar animations; the card background appears later
                        // through MyAnimationListener when mLeftAnimation ends.
                        AudioHelper.getInstance().playWarning();

                        mHandler.postDelayed(runnableHideDataView, showTime);
                    } else {
                        if (isGlassResult) {
                            setSingleFaceData(faceRecord);
                            mGlxssFaceView.setVisibility(View.VISIBLE);
                            mFaceLeftIv.startAnimation(mLeftAnimation);
                            mFaceRightIv.startAnimation(mRightAnimation);
                        }

                        AudioHelper.getInstance().playNormal();

                        mHandler.postDelayed(runnableHideDataView, showTime);
                    }
                } else {

                    if (showTime >= 1000) {
                        if (showTime < 5000) {
                            showTime = mShowShort;
                        } else if (showTime == 5000) {
                            showTime = mShowLong;
                        } else {
                            showTime = mShowLong;
                        }
                    }
                    // The face card is not used here; only the status text with the message
                    // animation is shown.
                    if (isGlassResult) {
                        mFacestatusTv.setText(R.string.glass_attention_not_found);
                        mFacestatusTv.setVisibility(View.VISIBLE);
                        mFacestatusTv.startAnimation(mMsgAnimation);
                    }



                    AudioHelper.getInstance().playNotinLibrary();

                    // The hide is scheduled after mShowShort, 2000 ms by default.
                    mHandler.postDelayed(runnableHideDataView, mShowShort);
                }
                break;
            default:
                // Any non-face type is ended at once by posting the hide, which frees the view for
                // the next queued item.
                mHandler.post(runnableHideDataView);
                break;
        }
    }



    /**
     * Static nested class holding the view through a WeakReference; if the reference has been
     * cleared, the callbacks do nothing.
     */
    public static class MyAnimationListener implements Animation.AnimationListener {

        public WeakReference<GlassNewShowView> glxssViewManager;

        private MyAnimationListener(GlassNewShowView glxssViewManager) {
            this.glxssViewManager = new WeakReference<>(glxssViewManager);

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (glxssViewManager == null || glxssViewManager.get() == null){
                return;
            }
            GlassNewShowView glxssShowManager = glxssViewManager.get();
            // Identity comparison against the shared Animation objects decides the next step of
            // the chain; an animation matching neither branch, such as the two car animations,
            // ends with no effect.
            if (animation == glxssShowManager.mCardBgAnimation) {
                glxssShowManager.mFaceWarningIv.clearAnimation();
                // Clears any earlier animation on the warning image before starting the warning
                // effect, so each card starts it fresh.
                glxssShowManager.mFaceWarningIv.startAnimation(glxssShowManager.mWaringTvAnimation);
            } else if (animation == glxssShowManager.mLeftAnimation) {
                // The card background stays hidden until the left bar finishes sliding in, then it
                // becomes visible and animates.
                glxssShowManager.mCardBgRl.setVisibility(View.VISIBLE);
                glxssShowManager.mCardBgRl.startAnimation(glxssShowManager.mCardBgAnimation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    /**
     * 添加数据到展示队列
     *
     * @param showData
     * @return 是否成功添加队列
     */
    public boolean addData(ShowData showData) {
        boolean isAdd = false;
        int type = showData.getType();
        switch (type) {
            case 0:
                GsFaceRecord faceRecord = showData.getFaceRecord();
                // Items missing isInLib or isWarning are rejected because startViewAnimation and
                // setSingleFaceData unbox them.
                if (faceRecord == null || faceRecord.isInLib == null || faceRecord.isWarning == null) {
                    break;
                }
                // A face with the same personId as the item last taken is dropped: if person 12 is
                // on screen, another result for 12 is not queued.
                if (mCurrentShowData != null
                        && mCurrentShowData.getFaceRecord() != null
                        && mCurrentShowData.getFaceRecord().personId != null
                        && faceRecord.personId != null) {
                    if (mCurrentShowData.getFaceRecord().personId.intValue() == faceRecord.personId.intValue()) {
                        break;
                    }
                }
                // A null personId becomes the key "null" through String.valueOf.
                isAdd = mGlxssControlQueue.offer(String.valueOf(faceRecord.personId), showData);
                break;
            default:
                // Non-face items without plate info are not queued; those with it are keyed by
                // plateCode.
                if (showData.getCarPlateInfo() != null) {
                    isAdd = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
                }
                break;
        }
        // Posted even when nothing was added, so an idle view still starts showing any queued
        // item; if an item is on screen, showDataView returns at once.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDataView();
            }
        });
        return isAdd;
    }

    /**
     * 强制添加数据到展示队列
     * 强制显示时，如果有数据存在就会隐藏当前界面
     * @param showData
     * @return 是否成功加入数据到队列中
     */
    public boolean forceAddData(ShowData showData) {
        // Unlike addData, no null or same-person checks are made before offering.
        boolean isSuccess = false;
        int type = showData.getType();
        if (type == 0) {
            isSuccess = mGlxssControlQueue.offer(String.valueOf(showData.getFaceRecord().personId), showData);
        } else {
            isSuccess = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
        }

        // Cancels the pending timed hide and posts hideDataView at once, so the current item ends
        // early and the next queued item is shown.
        mHandler.removeCallbacks(runnableHideDataView);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideDataView();
            }
        });
        return isSuccess;
    }

    /**
     * 清除所有显示数据
     */
    public void clearShowData() {
        // Empties the queue first so the showDataView call inside hideDataView finds nothing and
        // leaves the overlay hidden.
        if (mGlxssControlQueue != null) {
            mGlxssControlQueue.clear();
        }
        // Removes a pending timed hide so it cannot fire after the view has been cleared.
        mHandler.removeCallbacks(runnableHideDataView);
        isShowingFace = false;
        hideMsgView();
        hideLoadingView();
        hideDataView();
    }


    /**
     * 设置人脸默认显示时间（毫秒）
     */
    public void setmShowLong(int showLong) {
        // Only affects items started after this call; a hide already posted keeps its delay.
        this.mShowLong = showLong;
    }


    /**
     * 设置非库内人脸提示显示时间（毫秒）
     */
    public void setmShowShort(int showShort) {
        this.mShowShort = showShort;
    }



    /**
     * 判断结果中是否存在某个车牌
     *
     * @param plateNo
     * @return
     */
    public boolean isHavePlateNo(String plateNo) {
        if (StringUtil.isEmpty(plateNo)) {
            return false;
        }
        // Checks the item last taken from the queue before looking in the queue itself.
        if (mCurrentShowData != null
                && mCurrentShowData.getCarPlateInfo() != null
                && plateNo.equals(mCurrentShowData.getCarPlateInfo().plateCode)) {
            return true;
        }
        // Matches plateNo against the queue keys; face items are keyed by person id, so a plate
        // code only meets them if the two strings happen to be equal.
        return mGlxssControlQueue.isContains(plateNo);
    }

    /**
     * 判断当前结果中是否存在人脸界面
     *
     * @return
     */
    public boolean isShowFace() {
        return isShowingFace;
    }

    /**
     * 获得显示结果View
     * @return
     */
    public RelativeLayout getGlxssView() {
        return mGlxssView;
    }


    /**
     * 销毁view
     */
    public void destroyView() {
        // clearShowData runs first to hide views and cancel the hide runnable;
        // removeCallbacksAndMessages(null) then drops every other pending post, including
        // showDataView posts from addData.
        clearShowData();
        mHandler.removeCallbacksAndMessages(null);
        viewMode = VIEW_HIDE;
        // Clears the singleton so getInstance creates a new instance with a newly inflated view.
        sGlxssShowView = null;
        mGlxssView = null;

    }
}
