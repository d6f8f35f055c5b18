/*
 * Shows licence-plate recognition results one card at a time in a single full-screen overlay.
 * Callers queue ShowData through addData or forceAddData, keyed by plate code or person id.
 * showDataView, run on the main-looper handler, polls the next item whenever viewMode is not
 * VIEW_DATA. startViewAnimation fills the plate, model and status texts, chooses a frame and a
 * sound, and starts a chain of animations: the end of each bar animation reveals a frame, the end
 * of that frame reveals its text, and a handler message then starts the next row (number, then
 * brand, then warning). After the display time, runnableHideDataView hides every row and at once
 * tries the next queued item; separate methods toggle a pause panel, a loading spinner and a
 * short-lived message line.
 */
package com.selvovel.glass3.microservice_licenceplate.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selvovel.glass3.microservice_licenceplate.R;
import com.selvovel.glass3.microservice_licenceplate.entity.CarPlateInfo;
import com.selvovel.glass3.microservice_licenceplate.entity.GSFaceRecord;
import com.selvovel.glass3.microservice_licenceplate.entity.ShowData;
import com.selvovel.glass3.microservice_licenceplate.handler.UiHandler;
import com.selvovel.glass3.microservice_licenceplate.helper.CarAudioHelper;
import com.selvovel.glass3.microservice_licenceplate.utils.GlxssControlQueue;
import com.selvovel.glass3.microservice.force.view.spinkit.GlxssLoadingView;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import java.lang.ref.WeakReference;

/**
 * 眼镜显示控制类 singleton
 * <p>
 * 车牌识别显示 车牌 车品牌 是否告警
 * <p>
 * Spinkit loading 暂停时展示
 */
public class GlassNewShowView {
    /**
     * Log tag used by addData.
     */
    private static final String TAG = "GlxssViewManager";
    /**
     * Handler message codes that start the brand row and the warning row; hideDataView removes
     * them so a pending step cannot reveal a row on a hidden card.
     */
    private static final int HANDLE_CAR_BRAND_LEFT = 0x2001;
    private static final int HANDLE_CAR_WARNING_LEFT = 0x2002;

    /**
     * Values of mCarAnimationType. The same mCarLeftAnimation and mCarFrameAnimation objects serve
     * all three rows, so MyAnimationListener reads this value to know which row's frame and text
     * to reveal.
     */
    private static final int CAR_NUMBER_TYPE = 1;
    private static final int CAR_BRAND_TYPE = 2;
    private static final int CAR_WARNING_TYPE = 3;

    /**
     * 本类全局引用
     */
    private static volatile GlassNewShowView sGlxssShowView;
    /**
     * 算法返回对象 队列控制
     */
    private GlxssControlQueue<String, ShowData> mGlxssControlQueue;
    /**
     * 全局view
     */
    private RelativeLayout mGlxssView;

    /**
     * 眼镜显示控制的id
     */
    public int viewMode = -1;
    /**
     * With VIEW_HIDE, showDataView may poll the queue; with VIEW_DATA it returns at once.
     */
    public static final int VIEW_HIDE = -1;
    /**
     * 车牌识别
     */
    public static final int VIEW_DATA = 0;

    /**
     * Row currently animating; set to the number row in startViewAnimation and to the brand or
     * warning row by the handler.
     */
    private int mCarAnimationType;
    public static final int FACE_ATTENTION_NORMAL = 0;
    public static final int FACE_ATTENTION_WARNING = 1;

    private TextView mCarNumberTv;
    private TextView mCarBrandTv;
    private TextView mCarWarningTv;
    private TextView mPauseTextView;

    /**
     * Each of the number, brand and warning rows has a left bar, a right bar, a frame view and a
     * text view; bars animate first, then the frame, then the text appears.
     */
    private FrameLayout mCarRootView;
    private ImageView mNumberLeftIv;
    private ImageView mNumberRightIv;
    private ImageView mBrandLeftIv;
    private ImageView mBrandRightIv;
    private ImageView mWarningLeftIv;
    private ImageView mWarningRightIv;
    private TextView mNumberFrameTv;
    private TextView mBrandFrameTv;
    private TextView mWarningFrameTv;

    private RelativeLayout mRlPause;

    /**
     * loading
     */
    private GlxssLoadingView mLoadingSpinKitView;
    /**
     * 提示
     */
    private TextView mMsgTextView;
    private ImageView mCarimage;

    /***
     * 动画
     */
    private Animation mWaringTvAnimation;
    private Animation mLeftAnimation;
    private Animation mRightAnimation;
    private Animation mCardBgAnimation;
    private Animation mMsgAnimation;

    /**
     * 显示时长
     */
    private int mShowLong = 5000;
    private int mShowShort = 2000;

    /**
     * 车牌识别动画
     */
    private Animation mCarLeftAnimation;
    private Animation mCarRightAnimation;
    private Animation mCarFrameAnimation;

    private Context mContext;
    /**
     * 当前显示数据对象
     */
    private ShowData mCurrentShowData;

    private Handler mHandler;

    /**
     * Posted 1500 ms after showMsgView; each new message removes it first so the newest message
     * gets the full time.
     */
    private Runnable runnableRemoveMsgView = new Runnable() {
        @Override
        public void run() {
            hideMsgView();
        }
    };
    /**
     * Runs after the display time, or at once when a result is not to be shown; hideDataView both
     * hides the card and polls the queue, so this runnable is what moves the queue forward.
     */
    private Runnable runnableHideDataView = new Runnable() {
        @Override
        public void run() {
            hideDataView();
        }
    };

    /**
     * Builds the handler, the inflated view and all animations eagerly, so every field is ready
     * before any data arrives.
     */
    private GlassNewShowView(Context context) {
        mContext = context;
        initGlxssView();
    }

    private void singleFaceFindView(View view) {

    }

    /**
     * Must run before any data is shown, because the handler and the listener use these views
     * directly.
     */
    private void carFindView(RelativeLayout view) {
        mCarRootView = view.findViewById(R.id.car_result_root);
        mNumberLeftIv = view.findViewById(R.id.car_result_number_left);
        mNumberFrameTv = view.findViewById(R.id.car_result_number);
        mNumberRightIv = view.findViewById(R.id.car_result_number_right);

        mBrandLeftIv = view.findViewById(R.id.car_result_brand_left);
        mBrandFrameTv = view.findViewById(R.id.car_result_brand);
        mBrandRightIv = view.findViewById(R.id.car_result_brand_right);

        mWarningLeftIv = view.findViewById(R.id.car_result_warning_left);
        mWarningFrameTv = view.findViewById(R.id.car_result_warning);
        mWarningRightIv = view.findViewById(R.id.car_result_warning_right);

        mCarNumberTv = view.findViewById(R.id.car_result_number_text);
        mCarBrandTv = view.findViewById(R.id.car_result_brand_text);
        mCarWarningTv = view.findViewById(R.id.car_result_warning_text);
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the context from the
     * first call is kept, and later contexts are ignored until destroyView clears the field.
     */
    public static GlassNewShowView getInstance(@NonNull Context context) {
        if (sGlxssShowView == null) {
            synchronized (GlassNewShowView.class) {
                if (sGlxssShowView == null) {
                    sGlxssShowView = new GlassNewShowView(context);
                }
            }
        }
        return sGlxssShowView;
    }

    private void setSingleFaceData(GSFaceRecord faceRecord) {

    }


    /**
     * Returns a string resource id, not text: 0 maps to female, 1 to male, anything else to
     * unknown.
     */
    private int getSexString(int sex) {
        if (sex == 0) {
            return R.string.glass_female;
        } else if (sex == 1) {
            return R.string.glass_male;
        } else {
            return R.string.glass_unknow;
        }
    }

    /**
     * 隐藏车牌识别画面
     */
    private void hideDataView() {
        // The mode is reset before the guard, even when the card is already hidden, so that the
        // showDataView call at the end can poll the next item.
        viewMode = VIEW_HIDE;
        // Clearing animations and hiding every row's views means the next card starts its sequence
        // from hidden views.
        if (mCarRootView != null && mCarRootView.getVisibility() == View.VISIBLE) {
            mWarningLeftIv.clearAnimation();
            mWarningLeftIv.setVisibility(View.INVISIBLE);
            mWarningRightIv.clearAnimation();
            mWarningRightIv.setVisibility(View.INVISIBLE);
            mWarningFrameTv.clearAnimation();
            mWarningFrameTv.setVisibility(View.INVISIBLE);
            mBrandFrameTv.clearAnimation();
            mBrandFrameTv.setVisibility(View.INVISIBLE);
            mBrandRightIv.clearAnimation();
            mBrandRightIv.setVisibility(View.INVISIBLE);
            mBrandLeftIv.clearAnimation();
            mBrandLeftIv.setVisibility(View.INVISIBLE);
            mNumberLeftIv.clearAnimation();
            mNumberRightIv.clearAnimation();
            mNumberFrameTv.clearAnimation();
            mNumberFrameTv.setVisibility(View.INVISIBLE);
            mCarNumberTv.setVisibility(View.INVISIBLE);
            mCarBrandTv.setVisibility(View.INVISIBLE);
            mCarWarningTv.setVisibility(View.INVISIBLE);
            mCarRootView.setVisibility(View.INVISIBLE);
            // Drops pending row steps so that a delayed brand or warning message does not fire
            // after the card is gone.
            mHandler.removeMessages(HANDLE_CAR_BRAND_LEFT);
            mHandler.removeMessages(HANDLE_CAR_WARNING_LEFT);
        }
        // Shows the next queued item straight away; with an empty queue, the card stays hidden.
        showDataView();
    }

    private void hideMsgView() {
        // Can be called when no message is showing.
        if (mMsgTextView != null) {
            mMsgTextView.clearAnimation();
            mMsgTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void initGlxssView() {
        // Queue with capacity 40; what happens when it is full or a key repeats is decided by
        // GlxssControlQueue.
        mGlxssControlQueue = new GlxssControlQueue<>(40);
        // Bound to the main looper, so every view change posted here runs on the UI thread
        // whatever thread the caller is on.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                int id = msg.what;
                switch (id) {
                    // Second step: the brand bars animate, and the end of mCarLeftAnimation is
                    // routed by CAR_BRAND_TYPE to the brand frame.
                    case HANDLE_CAR_BRAND_LEFT:
                        mCarAnimationType = CAR_BRAND_TYPE;
                        mBrandRightIv.setVisibility(View.VISIBLE);
                        mBrandLeftIv.setVisibility(View.VISIBLE);
                        mBrandLeftIv.startAnimation(mCarLeftAnimation);
                        mBrandRightIv.startAnimation(mCarRightAnimation);
                        break;
                    case HANDLE_CAR_WARNING_LEFT:
                        mCarAnimationType = CAR_WARNING_TYPE;
                        // The tag set in startViewAnimation picks the variant. Tag 0 (not in
                        // library, or normal) replays bars, then frame, then text. Tag 1 (warning)
                        // skips the bars and shows the text and frame at once with the warning
                        // animation.
                        if (Integer.valueOf(mWarningFrameTv.getTag().toString()) == 0) {
                            mWarningRightIv.setVisibility(View.VISIBLE);
                            mWarningLeftIv.setVisibility(View.VISIBLE);
                            mWarningLeftIv.startAnimation(mCarLeftAnimation);
                            mWarningRightIv.startAnimation(mCarRightAnimation);
                        } else {
                            mCarWarningTv.setVisibility(View.VISIBLE);
                            mWarningFrameTv.setVisibility(View.VISIBLE);
                            mWarningFrameTv.startAnimation(mWaringTvAnimation);
                        }
                    default:
                        break;
                }

            }
        };
        // Inflated without a parent; callers get it through getGlxssView and attach it themselves.
        mGlxssView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.force_glass_view_new_plate, null);
        mGlxssView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        singleFaceFindView(mGlxssView);
        carFindView(mGlxssView);
        pauseFindView(mGlxssView);
        mWaringTvAnimation = AnimationUtils.loadAnimation(mContext, R.anim.force_glass_warning_tv);
        mLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.force_glass_left_view_bar_translation);
        mRightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.force_glass_right_view_bar_translation);
        mCardBgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.force_glass_card_bg);
        mMsgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.force_glass_msg_tv);
        mCarLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.force_glass_car_view_result_left);
        mCarRightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.force_glass_car_view_result_right);
        mCarFrameAnimation = AnimationUtils.loadAnimation(mContext, R.anim.force_glass_car_result_frame);
        // One listener is shared by four animations, but onAnimationEnd acts only on
        // mCarLeftAnimation and mCarFrameAnimation.
        MyAnimationListener myAnimationListener = new MyAnimationListener(this);
        mLeftAnimation.setAnimationListener(myAnimationListener);
        mCardBgAnimation.setAnimationListener(myAnimationListener);
        // The right bar animation has no listener, so only the end of the left bar moves the
        // sequence on.
        mCarLeftAnimation.setAnimationListener(myAnimationListener);
        mCarFrameAnimation.setAnimationListener(myAnimationListener);
    }

    /**
     * 暂停view
     */
    private void pauseFindView(RelativeLayout view) {
        // Pause panel, its text, the message line and the loading spinner all come from the same
        // layout.
        mRlPause = view.findViewById(R.id.rl_glass_display_pause);
        mPauseTextView = view.findViewById(R.id.glasses_display_pause_tv);
        mMsgTextView = view.findViewById(R.id.glasses_display_msg_tv);
        mLoadingSpinKitView = view.findViewById(R.id.glasses_display_loading_spinkitview);
    }

    private void showDataView() {
        // The unlocked check skips the lock while a card is showing; it is checked again inside
        // the lock because addData, forceAddData and hideDataView can all lead here.
        if (viewMode == VIEW_DATA) return;
        synchronized (this) {
            if (viewMode == VIEW_DATA) return;
            // poll gives null on an empty queue; mCurrentShowData then becomes null too, so
            // isHavePlateNo and the same-person check in addData treat nothing as shown.
            ShowData showData = mGlxssControlQueue.poll();
            mCurrentShowData = showData;
            if (showData != null && mGlxssView != null) {
                // Set before the animation starts, so further calls return early until
                // hideDataView resets the mode.
                viewMode = VIEW_DATA;
                startViewAnimation(showData);
            }
        }
    }

    private void startViewAnimation(ShowData showData) {
        CarPlateInfo carData;
        carData = showData.getCarPlateInfo();
        // Times outside 1000 to 5000 ms fall back to mShowLong: a showTime of 800 becomes 5000
        // under the default, while 3000 is kept.
        long time = showData.showTime;
        if (time < 1000 || time > 5000) {
            time = mShowLong;
        }

        mCarNumberTv.setText(carData.plateCode);
        // A null or empty model shows a placeholder string instead.
        if (!TextUtils.isEmpty(carData.carModel)) {
            mCarBrandTv.setText(carData.carModel);
        } else {
            mCarBrandTv.setText(mContext.getString(R.string.glass_vehicle_free_info));
        }

        // Three cases. In library and warning gives the caution branch. isInLib null or not 1
        // gives not found. In library without warning gives the normal branch; for example,
        // isInLib=1 and isWarning=0 takes the last branch with the normal sound.
        if (carData.isInLib != null && carData.isInLib.intValue() == 1
                && carData.isWarning != null && carData.isWarning.intValue() == 1) {
            mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
            mWarningFrameTv.setTag(1);
            mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
            // The warning branch does not consult getShowGlassResults, so warnings are always
            // shown and always sound.
            CarAudioHelper.getInstance().playWarning();
        } else if (carData.isInLib ==null || carData.isInLib.intValue()!=1){
            // When results are not to be shown, the hide runnable is posted instead. viewMode
            // stays VIEW_DATA until it runs; hideDataView then skips cleanup, because the root was
            // never made visible, and moves on to the next item.
            if (!CarAudioHelper.getInstance().getShowGlassResults()) {
                mHandler.post(runnableHideDataView);
                return;
            }
            mCarWarningTv.setText(mContext.getString(R.string.glass_attention_not_found));
            // Tag 0 makes the handler run the bar animation for the warning row later on.
            mWarningFrameTv.setTag(0);
            mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
            mWarningLeftIv.setVisibility(View.VISIBLE);
            mWarningRightIv.setVisibility(View.VISIBLE);
            CarAudioHelper.getInstance().playNotinLibrary();
        }else {
            if (!CarAudioHelper.getInstance().getShowGlassResults()) {
                mHandler.post(runnableHideDataView);
                return;
            }
            mCarWarningTv.setText(mContext.getString(R.string.glass_attention_status1));
            mWarningFrameTv.setTag(0);
            mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
            mWarningLeftIv.setVisibility(View.VISIBLE);
            mWarningRightIv.setVisibility(View.VISIBLE);
            CarAudioHelper.getInstance().playNormal();
        }
        // Starts step one with the number row bars; the listener then shows the frame and the
        // text, and posts HANDLE_CAR_BRAND_LEFT 100 ms later.
        mCarRootView.setVisibility(View.VISIBLE);
        mCarAnimationType = CAR_NUMBER_TYPE;
        mNumberLeftIv.startAnimation(mCarLeftAnimation);
        mNumberRightIv.startAnimation(mCarRightAnimation);
        // The hide timer counts from the start of the chain; any row whose step has not fired by
        // then is never shown, since hideDataView removes the pending messages.
        mHandler.postDelayed(runnableHideDataView, time);
    }

    /**
     * Type 0 takes the face-record path and any other type takes the plate path; returns whether
     * the queue accepted the item.
     */
    public boolean addData(ShowData showData) {
        boolean isAdd = false;
        int type = showData.getType();
        if (type == 0) {
            GSFaceRecord faceRecord = showData.getFaceRecord();
            // Face records with a null isInLib or isWarning are not queued, and isAdd stays false.
            if (faceRecord != null && faceRecord.isInLib != null && faceRecord.isWarning != null) {
                // Compares only the card on screen; repeats already waiting in the queue are left
                // to the queue's keying.
                if (mCurrentShowData != null && mCurrentShowData.getFaceRecord() != null
                        && mCurrentShowData.getFaceRecord().personId != null
                        && faceRecord.personId != null
                        && mCurrentShowData.getFaceRecord().personId.intValue() == faceRecord.personId.intValue()) {//正在显示相同人像
                    LogUtil.i(TAG, "正在显示相同人像");
                    isAdd = false;
                } else {
                    isAdd = mGlxssControlQueue.offer(String.valueOf(faceRecord.personId), showData);
                }
            }
        } else {
            if (showData.getCarPlateInfo() != null) {
                // Keyed by plate code; a null plate info is not queued.
                isAdd = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
            }
        }

        // Posted whether or not anything was added; it does nothing when a card is already showing
        // or the queue is empty.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDataView();
            }
        });
        return isAdd;
    }

    /**
     * 清除显示队列全部数据
     */
    public void clearShowData() {
        // The queue is cleared first so that the hideDataView call at the end finds nothing to
        // show.
        if (mGlxssControlQueue != null) {
            mGlxssControlQueue.clear();
        }
        // The hide timer is cancelled, and the hides below run in the caller rather than being
        // posted.
        mHandler.removeCallbacks(runnableHideDataView);
        hideMsgView();
        hideLoadingView();
        hideDataView();
    }

    /**
     * 销毁控件
     */
    public void destroyView() {
        // After this, getInstance builds a new instance with a freshly inflated view; the old view
        // returned by getGlxssView is no longer tracked.
        clearShowData();
        mHandler.removeCallbacksAndMessages(null);
        viewMode = VIEW_HIDE;
        sGlxssShowView = null;
        mGlxssView = null;
    }

    /**
     * 强制添加显示
     */
    public boolean forceAddData(ShowData showData) {
        boolean isAdd = false;
        int type = showData.getType();
        // Unlike addData, this skips the record checks and the same-person test.
        if (type == 0) {
            isAdd = mGlxssControlQueue.offer(String.valueOf(showData.getFaceRecord().personId), showData);
        } else {
            isAdd = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
        }
        // Cancels the current timer and posts hideDataView, which ends the current card at once
        // and shows whatever the queue yields next.
        mHandler.removeCallbacks(runnableHideDataView);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideDataView();
            }
        });
        return isAdd;
    }

    /**
     * 返回view
     */
    public RelativeLayout getGlxssView() {
        // Null after destroyView.
        return mGlxssView;
    }

    /**
     * 隐藏loading
     */
    public void hideLoadingView() {
        // The change is posted to UiHandler rather than applied in the caller.
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingSpinKitView != null) {
                    mLoadingSpinKitView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 暂停view 隐藏
     */
    public void hidePauseView() {
        // The pause text is kept, so showPauseView() without an argument shows the last text
        // again.
        if (mRlPause != null) {
            mRlPause.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否有车牌号
     */
    public boolean isHavePlateNo(String plateNo) {
        // Null or empty plates give false.
        if (StringUtil.isEmpty(plateNo)) {
            return false;
        }
        // Checks the card on screen first and then the queue, so a plate counts whether it is
        // being shown or waiting.
        if (mCurrentShowData != null && mCurrentShowData.getCarPlateInfo() != null
                && plateNo.equals(mCurrentShowData.getCarPlateInfo().plateCode)) {
            return true;
        }
        return mGlxssControlQueue.isContains(plateNo);
    }

    /**
     * 暂停显示内容
     */
    public void setPauseView(int stringId) {
        // Changes the text only; visibility is left as it is.
        if (mPauseTextView != null) {
            mPauseTextView.setText(stringId);
        }
    }

    /**
     * Fallback duration used when an item's showTime falls outside 1000 to 5000 ms; the value is
     * not range-checked here.
     */
    public void setmShowLong(int mShowLong) {
        this.mShowLong = mShowLong;
    }

    public void setmShowShort(int mShowShort) {
        this.mShowShort = mShowShort;
    }

    /**
     * 显示loading
     */
    public void showLoadingView() {
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingSpinKitView != null) {
                    mLoadingSpinKitView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 显示提示信息
     */
    public void showMsgView(String msg) {
        // Removing the pending hide restarts the 1500 ms timer for each new message.
        mHandler.removeCallbacks(runnableRemoveMsgView);
        mMsgTextView.setText(msg);
        mMsgTextView.setVisibility(View.VISIBLE);
        mMsgTextView.startAnimation(mMsgAnimation);
        mHandler.postDelayed(runnableRemoveMsgView, 1500);
    }

    /**
     * 暂停view 显示
     *
     * @param stringId 暂停后显示内容
     */
    public void showPauseView(int stringId) {
        // Both views are needed; if either is missing, neither the text nor the visibility
        // changes.
        if (mRlPause != null && mPauseTextView != null) {
            mPauseTextView.setText(stringId);
            mRlPause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 暂停view 显示
     */
    public void showPauseView() {
        if (mRlPause != null) {
            mRlPause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, holding a weak reference, so the animations that hold this listener do not keep the
     * instance reachable.
     */
    private static class MyAnimationListener implements Animation.AnimationListener {

        private WeakReference<GlassNewShowView> glxssViewManager;

        private MyAnimationListener(GlassNewShowView manager) {
            glxssViewManager = new WeakReference<>(manager);
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Returns quietly once the instance has been collected.
            if (glxssViewManager == null || glxssViewManager.get() == null) {
                return;
            }
            GlassNewShowView manager = glxssViewManager.get();
            // When the left bar ends, the frame of the row named by mCarAnimationType is shown and
            // animated, reusing the same frame animation for every row.
            if (animation == manager.mCarLeftAnimation) {
                if (manager.mCarAnimationType == CAR_NUMBER_TYPE) {
                    manager.mNumberFrameTv.setVisibility(View.VISIBLE);
                    manager.mNumberFrameTv.startAnimation(manager.mCarFrameAnimation);
                } else if (manager.mCarAnimationType == CAR_BRAND_TYPE){
                    manager.mBrandFrameTv.setVisibility(View.VISIBLE);
                    manager.mBrandFrameTv.startAnimation(manager.mCarFrameAnimation);
                } else if (manager.mCarAnimationType == CAR_WARNING_TYPE) {
                    manager.mWarningFrameTv.setVisibility(View.VISIBLE);
                    manager.mWarningFrameTv.startAnimation(manager.mCarFrameAnimation);
                }
            } else if (animation == manager.mCarFrameAnimation) {
                // When the frame ends, the row's text is shown. The number and brand rows schedule
                // the next row 100 ms later; for example, the number frame ends, the number text
                // appears, and after 100 ms HANDLE_CAR_BRAND_LEFT starts the brand bars.
                if (manager.mCarAnimationType == CAR_NUMBER_TYPE) {
                    manager.mCarNumberTv.setVisibility(View.VISIBLE);
                    manager.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_BRAND_LEFT, 100);
                } else if (manager.mCarAnimationType == CAR_BRAND_TYPE){
                    manager.mCarBrandTv.setVisibility(View.VISIBLE);
                    manager.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_WARNING_LEFT, 100);
                } else if (manager.mCarAnimationType == CAR_WARNING_TYPE) {
                    // The warning row ends the chain; it is reached only through the tag 0 path,
                    // since tag 1 uses the warning animation, which has no listener.
                    manager.mCarWarningTv.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
