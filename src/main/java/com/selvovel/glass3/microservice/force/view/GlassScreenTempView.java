/*
 * Drives a heads-up result screen. It inflates one layout that holds a thermal preview surface,
 * two temperature readouts, a face result card, a three-row vehicle plate panel, and pause,
 * loading and message overlays. Callers push ShowData items through addData or forceAddData into a
 * keyed GlxssControlQueue. showDataView takes one item at a time, startViewAnimation fills and
 * animates the matching panel and schedules runnableHideDataView, and hideDataView hides that
 * panel and pulls the next item, so items play back to back. viewMode is the shared flag that
 * keeps two items from showing at once. isInfraredConnect and isInfraredCanUse together choose
 * between temperature cards and library-match cards.
 */
package com.selvovel.glass3.microservice.force.view;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.microservice.force.client.handler.UiHandler;
import com.selvovel.glass3.microservice.force.client.helper.AudioHelper;
import com.selvovel.glass3.microservice.force.client.helper.ForceHelper;
import com.selvovel.glass3.microservice.force.entity.CarPlateInfo;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecord;
import com.selvovel.glass3.microservice.force.entity.ShowData;
import com.selvovel.glass3.microservice.force.utils.GlxssControlQueue;
import com.selvovel.glass3.microservice.force.utils.ImageLoaderUtils;
import com.selvovel.glass3.microservice.force.view.spinkit.GlxssLoadingView;
import com.selvovel.glass3.sdk.unify.temperature.beans.TemperatureInfo;
import com.selvovel.glxss3.microservice.force.R;
import com.selvovel.infrared.temperature.ForceTempSurfaceView;
import com.selvovel.infrared.temperature.listener.IForceTempValueListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class GlassScreenTempView {
    
    public static final String TAG = GlassScreenTempView.class.getCanonicalName();
    
    //几秒后消失时间 毫秒
    public boolean isStart = true;
    /**
     * Display time in milliseconds, used when an item's own showTime falls outside its allowed
     * window. It covers temperature faces, library-matched faces and vehicles.
     */
    public int mShowLong = 3000;
    /**
     * Display time for one-line status results, and the fallback for unmatched faces whose
     * showTime is out of range.
     */
    public int mShowShort = 2000;

    //加载View
    public RelativeLayout mRlRoot;
    public RelativeLayout mRlPause;
    public TextView mPauseTextView;
    /**
     * Shown by showMsgView and hidden again 1500 ms later.
     */
    public TextView mMsgTextView;

    public Context mContext;

    public static GlassScreenTempView mInstance;
    //人像底层状态
    public static final int VIEW_DATA = 0;

    /**
     * VIEW_DATA means an item is on screen and showDataView must not poll another. VIEW_HIDE lets
     * the next poll happen.
     */
    public static final int VIEW_HIDE = -1;
    /**
     * Starts hidden, so the first addData can display at once.
     */
    public int viewMode = VIEW_HIDE;//VIDEVIEW显示状态

    /**
     * Set when any item starts, whether face or vehicle, and cleared by runnableHideDataView.
     * Callers read it through isShowFace.
     */
    public boolean isShowingFace = false;
    /**
     * Keyed by the person id string or the plate code. addData and forceAddData fill it,
     * showDataView drains it one item per display, and clearShowData empties it.
     */
    public GlxssControlQueue<String, ShowData> mGlxssControlQueue;

    //单个人脸
    public TextView mFacestatusTv;
    //单个人脸
    public ImageView mFacePortraitIv;
    public ImageView mFaceLeftIv;
    public ImageView mFaceWarningIv;
    public ImageView mFaceRightIv;
    public RelativeLayout mCardBgRl;
    public RelativeLayout mGlxssFaceView;
    public TextView mFaceWarningTv;
    public TextView mFaceNameTv;
    public TextView mFaceIdTv;
    public TextView mFaceSexTv;
    public GlxssLoadingView mLoadingSpinKitView;
    public View mFaceViewBg;
    public View mFaceViewLine;

    /**
     * The item most recently polled by showDataView. It becomes null once the queue runs dry, and
     * addData compares person ids against it to skip repeats.
     */
    public ShowData mCurrentShowData;
    /**
     * Readouts fed by mTempValueListener: one for warning readings, one for normal ones.
     */
    public TextSwitcher mTsDiaplayNormal,mTsDiaplayWarning;
    public TextView mTvDisplayNormalKey,mTvDisplayWarningKey;
    public ForceTempSurfaceView mTempSurfaceView;

    /**
     * Message codes posted 100 ms after a vehicle row finishes, to start the next row: number,
     * then brand, then warning.
     */
    public static final int HANDLE_CAR_BRAND_LEFT = 0x2001;
    public static final int HANDLE_CAR_WARNING_LEFT = 0x2002;
    /**
     * Values of mCarAnimationType, naming the row that the shared car animations currently act on.
     */
    public static final int CAR_NUMBER_TYPE = 1;
    public static final int CAR_BRAND_TYPE = 2;
    public static final int CAR_WARNING_TYPE = 3;
    /**
     * Set to the number row when each vehicle item starts, and advanced by the handler messages.
     * MyAnimationListener reads it to know which frame and text to reveal, so it must be set
     * before a row's animations start.
     */
    public int mCarAnimationType;

    /**
     * Compared with a face record's isWarning. 1 gets warning art and the caution label, 2 gets
     * the VIP label, and any other value gets normal styling.
     */
    public static final int FACE_ATTENTION_NORMAL = 0;
    public static final int FACE_ATTENTION_WARNING = 1;
    public static final int FACE_ATTENTION_VIP = 2;
    
    public GlassScreenTempView(Context context) {
        mContext = context;
        /**
         * 人像
         */
        initView();
        // Runs after initView because it works on the mRlRoot that initView inflated. It also
        // creates mHandler, which addData and every display step post to.
        initFaceView();
    }

    /**
     * 控制动画动过过程，在动画的start和end执行操作
     */
    public static class MyAnimationListener implements Animation.AnimationListener {

        /**
         * Held weakly. Once the screen object is collected, onAnimationEnd does nothing.
         */
        public WeakReference<GlassScreenTempView> glxssViewManager;

        /**
         * Only initFaceView creates one, and that single instance is shared by six animations.
         */
        private MyAnimationListener(GlassScreenTempView glxssViewManager) {
            this.glxssViewManager = new WeakReference<>(glxssViewManager);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (glxssViewManager == null || glxssViewManager.get() == null) return;
            GlassScreenTempView manager = glxssViewManager.get();

            // Face chain. When the left bracket animation ends, the card, its background and the
            // line appear. When the card animation ends, mWaringTvAnimation starts on the warning
            // image. mRightAnimation has no listener, so the left animation alone paces this
            // chain.
            if (animation == manager.mCardBgAnimation) {
                manager.mFaceWarningIv.clearAnimation();
                manager.mFaceWarningIv.startAnimation(manager.mWaringTvAnimation);
            } else if (animation == manager.mLeftAnimation) {
                manager.mCardBgRl.setVisibility(View.VISIBLE);
                manager.mCardBgRl.startAnimation(manager.mCardBgAnimation);
                manager.mFaceViewBg.setVisibility(View.VISIBLE);
                manager.mFaceViewBg.startAnimation(manager.mWarningFaceBg);
                manager.mFaceViewLine.setVisibility(View.VISIBLE);
            } else if (animation==manager.mCarLeftAnimation){
                if(manager.mCarAnimationType == CAR_NUMBER_TYPE){
                    manager.mNumberFrameTv.setVisibility(View.VISIBLE);
                    manager.mNumberFrameTv.startAnimation(manager.mCarFrameAnimation);
                } else if(manager.mCarAnimationType == CAR_BRAND_TYPE){
                    manager.mBrandFrameTv.setVisibility(View.VISIBLE);
                    manager.mBrandFrameTv.startAnimation(manager.mCarFrameAnimation);
                } else if(manager.mCarAnimationType == CAR_WARNING_TYPE){
                    manager.mWarningFrameTv.setVisibility(View.VISIBLE);
                    manager.mWarningFrameTv.startAnimation(manager.mCarFrameAnimation);
                }
            } else if (animation==manager.mCarFrameAnimation) {
                if(manager.mCarAnimationType == CAR_NUMBER_TYPE){
                    manager.mCarNumberTv.setVisibility(View.VISIBLE);
                    manager.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_BRAND_LEFT, 100);
                } else if(manager.mCarAnimationType == CAR_BRAND_TYPE){
                    manager.mCarBrandTv.setVisibility(View.VISIBLE);
                    manager.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_WARNING_LEFT, 100);
                } else if(manager.mCarAnimationType == CAR_WARNING_TYPE){
                    manager.mCarWarningTv.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    private void initView(){
        // Inflated with no parent, so the root's own layout attributes are not applied.
        // initFaceView gives it MATCH_PARENT params instead.
        mRlRoot = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.force_glass_view_temp_screen, null);
        mTempSurfaceView = mRlRoot.findViewById(R.id.sf_force_temp_result);
        mTsDiaplayNormal = mRlRoot.findViewById(R.id.ts_dispaly_normal_change);
        mTsDiaplayWarning = mRlRoot.findViewById(R.id.ts_dispaly_warning_change);
        mTvDisplayNormalKey = mRlRoot.findViewById(R.id.tv_dispaly_normal_key);
        mTvDisplayWarningKey = mRlRoot.findViewById(R.id.tv_dispaly_warning_key);
        // Sizes are handed to the surface view before any bitmap arrives through
        // setTemperatureData.
        mTempSurfaceView.setTempSize(24);
        mTempSurfaceView.setTempRectHeight(30);
        mTempSurfaceView.setBitmapSize(360, 270);
        mTempSurfaceView.setTemperatureValueListener(mTempValueListener);
        // TextSwitcher asks the factory for its two children, so both are centered white 10 sp
        // text. Each setText swaps to the other child.
        mTsDiaplayNormal.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.force_glass_white));
                textView.setTextSize(10);
                return textView;
            }
        });
        mTsDiaplayWarning.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.force_glass_white));
                textView.setTextSize(10);
                return textView;
            }
        });
    }

    /**
     * Readings are not applied inside the callback; each update is posted through UiHandler.
     * isStart is checked when the post runs, so a reading that was queued before stop() is
     * dropped.
     */
    public IForceTempValueListener mTempValueListener = new IForceTempValueListener() {
        @Override
        public void onTemperatureValue(final boolean isWarning, final float tempValue) {
            UiHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if(!isStart){
                        return;
                    }
                    // A warning reading goes only to the warning readout and any other reading
                    // only to the normal one, formatted with String.valueOf (37.3f becomes
                    // "37.3"). Each readout keeps its last value until another reading of its own
                    // kind arrives.
                    if(isWarning){
                        mTsDiaplayWarning.setText(String.valueOf(tempValue));
                    } else {
                        mTsDiaplayNormal.setText(String.valueOf(tempValue));
                    }
                }
            });
        }
    };

    /**
     * 初始化人像界面
     */
    private void initFaceView(){
        mGlxssControlQueue = new GlxssControlQueue<>(40);
        // Bound to the context's main looper. Display timeouts, posted display steps and vehicle
        // row messages all run here, and destroyView clears it.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Switches the type first, so the listener reveals the brand frame and text
                    // when these bracket animations end.
                    case HANDLE_CAR_BRAND_LEFT: {
                        mCarAnimationType = CAR_BRAND_TYPE;
                            mBrandRightIv.setVisibility(View.VISIBLE);
                            mBrandLeftIv.setVisibility(View.VISIBLE);
                            mBrandLeftIv.startAnimation(mCarLeftAnimation);
                            mBrandRightIv.startAnimation(mCarRightAnimation);

                        break;
                    }
                    case HANDLE_CAR_WARNING_LEFT: {
                        mCarAnimationType = CAR_WARNING_TYPE;
                        // Reads the tag that startViewAnimation put on mWarningFrameTv (Integer 1
                        // becomes "1", then 1). A tag of 0 animates the brackets like the other
                        // rows. Any other value (1, for a caution) skips the brackets and shows
                        // the text and frame at once with the warning animation.
                        int type = Integer.valueOf(mWarningFrameTv.getTag().toString());
                        if(type==0){
                            mWarningRightIv.setVisibility(View.VISIBLE);
                            mWarningLeftIv.setVisibility(View.VISIBLE);
                            mWarningLeftIv.startAnimation(mCarLeftAnimation);
                            mWarningRightIv.startAnimation(mCarRightAnimation);
                        }else {
                            mCarWarningTv.setVisibility(View.VISIBLE);
                            mWarningFrameTv.setVisibility(View.VISIBLE);
                            mWarningFrameTv.startAnimation(mWaringTvAnimation);
                        }
                        break;
                    }
                }
            }
        };

        // Makes the root fill whatever host it is added to, since inflation gave it no params.
        mRlRoot.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Views are looked up after mHandler exists and before any item can be shown. The listener
        // and handler read these fields.
        singleFaceFindView(mRlRoot);
        carFindView(mRlRoot);
        pauseFindView(mRlRoot);
        // Each animation is loaded once here and reused for every item.
        mWaringTvAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_warning_tv);
        mLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_left_view_bar_translation);
        mRightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_right_view_bar_translation);
        mCardBgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.face_background_entier);
        mMsgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_msg_tv);
        mWarningFaceBg = AnimationUtils.loadAnimation(mContext, R.anim.glass_warning_bg);
        mCardBgOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.face_background_out);
        mCarLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_view_result_left);
        mCarRightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_view_result_right);
        mCarFrameAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_result_frame);

        // A single listener tells the animations apart by identity, so these fields must keep
        // pointing at the same objects. Ends of mWarningFaceBg and mCardBgOutAnimation match no
        // branch and do nothing.
        MyAnimationListener listener = new MyAnimationListener(this);
        mLeftAnimation.setAnimationListener(listener);
        mCardBgAnimation.setAnimationListener(listener);
        mCarLeftAnimation.setAnimationListener(listener);
        mCarFrameAnimation.setAnimationListener(listener);
        mWarningFaceBg.setAnimationListener(listener);
        mCardBgOutAnimation.setAnimationListener(listener);
    }

    /**
     * 暂停界面
     * @param layout
     */
    private void pauseFindView(RelativeLayout layout) {
        // Any of these may be null if the layout lacks the id; the show and hide methods below
        // check for that.
        mRlPause = layout.findViewById(R.id.rl_glass_display_pause);
        mPauseTextView = layout.findViewById(R.id.glasses_display_pause_tv);
        mMsgTextView = layout.findViewById(R.id.glasses_display_msg_tv);
        mLoadingSpinKitView = layout.findViewById(R.id.glasses_display_loading_spinkitview);
    }

    /**
     * 单人脸界面查找VIEW
     * @param view
     */
    private void singleFaceFindView(View view) {
        // Finds the full face card, plus mFacestatusTv, the one-line status used instead of the
        // card for some results.
        mGlxssFaceView = view.findViewById(R.id.face_result_Llayout);

        mFacePortraitIv = view.findViewById(R.id.face_result_portrait_iv);
        mFaceLeftIv = view.findViewById(R.id.face_result_left_iv);
        mFaceWarningIv = view.findViewById(R.id.face_result_warning_bg_iv);
        mFaceRightIv = view.findViewById(R.id.face_result_right_iv);

        mCardBgRl = view.findViewById(R.id.face_result_bg_Rlayout);
        mFaceWarningTv = view.findViewById(R.id.face_result_warning_info_tv);
        mFaceNameTv = view.findViewById(R.id.face_result_name_tv);
        mFaceIdTv = view.findViewById(R.id.face_result_id_tv);
        mFaceSexTv = view.findViewById(R.id.face_result_sex_tv);

        mFacestatusTv = view.findViewById(R.id.glasses_display_status_tv);

        mFaceViewBg = view.findViewById(R.id.view_face_result_warning_bg);
        mFaceViewLine = view.findViewById(R.id.view_face_result_warning_line);
    }


    private void carFindView(RelativeLayout view) {
        // Each vehicle row (number, brand, warning) has left and right bracket images, a frame and
        // a text.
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

    public void destroyView() {
        clearShowData();
        // clearShowData only posts its view work to UiHandler. This call then drops everything
        // still pending on mHandler: timeouts, vehicle row messages and posted display steps.
        mHandler.removeCallbacksAndMessages(null);
        viewMode = VIEW_HIDE;
        mInstance = null;
        // With mRlRoot null, later showDataView calls poll items and drop them without display,
        // and getGlxssView returns null.
        mRlRoot = null;
    }

    public boolean addData(ShowData showData) {
        boolean result = false;
        // Type 0 is a face; any other type is treated as a vehicle.
        if (showData.getType() == 0) {
            // 人脸显示
            GsFaceRecord glxssFaceRecord = showData.getFaceRecord();
            // Temperature mode queues every face that has a record, including repeats of the one
            // on screen.
            if(isInfraredConnect && isInfraredCanUse){
                if(glxssFaceRecord != null){
                    // Key is String.valueOf of the Integer id: 42 becomes "42", and a null id
                    // becomes "null".
                    result = mGlxssControlQueue.offer(String.valueOf(glxssFaceRecord.personId), showData);
                }
            } else {
                // Library mode drops records lacking isInLib or isWarning, and result stays false.
                if (glxssFaceRecord != null && glxssFaceRecord.isInLib != null && glxssFaceRecord.isWarning != null) {
                    //比对算法使用中，在比对到相同人脸时不进行重复播报
                    if (mCurrentShowData != null && mCurrentShowData.getFaceRecord() != null
                            && mCurrentShowData.getFaceRecord().personId != null
                            && glxssFaceRecord.personId != null
                            && mCurrentShowData.getFaceRecord().personId.intValue() == glxssFaceRecord.personId.intValue()) {
                        // The repeat check only covers the item on screen. showDataView nulls
                        // mCurrentShowData when the queue is empty, so the same person can be
                        // queued again once the screen is idle.
                        LogUtil.i(TAG, "正在显示相同的人像");
                    } else {
                        result = mGlxssControlQueue.offer(String.valueOf(glxssFaceRecord.personId), showData);
                    }
                }
            }

        } else {
            // 车牌显示
            if (showData.getCarPlateInfo() != null) {
                // Vehicles are keyed by plate code; items without plate info are dropped.
                result = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
            }
        }

        // Posted even when nothing was queued. showDataView returns at once while an item is
        // displayed, so this only starts playback from idle. The return value reports only the
        // queue offer.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDataView();
            }
        });
        return result;
    }

    public boolean forceAddData(ShowData showData) {

        boolean result = false;
        // Skips addData's repeat check and mode rules and queues the item without condition.
        if (showData.getType() == 0) {
            // 人脸显示
            result = mGlxssControlQueue.offer(String.valueOf(showData.getFaceRecord().personId), showData);
        } else {
            // 车牌显示
            result = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);

        }

        // Cancels the current item's timeout so it cannot fire during the next item, then hides
        // the current panel at once. hideDataView ends by calling showDataView, which takes the
        // next queued item.
        mHandler.removeCallbacks(runnableHideDataView);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideDataView();
            }
        });
        return result;
    }

    /**
     * Posted with each item's display time. Because the same instance is used every time,
     * removeCallbacks can cancel it.
     */
    public Runnable runnableHideDataView = new Runnable() {
        @Override
        public void run() {
            // Cleared by the timed hide and by clearShowData. A hide from forceAddData leaves it as
            // it was, and showDataView sets it again when it starts an item.
            isShowingFace = false;
            hideDataView();
        }
    };

    private void hideDataView() {
        // Reset first, so the showDataView call at the end is allowed to poll.
        viewMode = VIEW_HIDE;

        // Only the first visible panel is hidden, checked in the order status line, face card,
        // vehicle panel. Each item shows a single panel, so one branch is enough.
        if (mFacestatusTv != null && mFacestatusTv.getVisibility() == View.VISIBLE) {
            // 隐藏
            mFacestatusTv.setVisibility(View.INVISIBLE);
            mFacestatusTv.clearAnimation();
        } else if (mGlxssFaceView != null && mGlxssFaceView.getVisibility() == View.VISIBLE) {

            mGlxssFaceView.setVisibility(View.INVISIBLE);
            mCardBgRl.clearAnimation();
            mCardBgRl.setVisibility(View.INVISIBLE);

            mFaceWarningIv.clearAnimation();
            // Clears the portrait so the old picture is not left in the view for the next card.
            mFacePortraitIv.setImageBitmap(null);
        } else if (mCarRootView != null && mCarRootView.getVisibility() == View.VISIBLE) {

            // Every vehicle row piece is reset to invisible. The number brackets only have their
            // animations cleared.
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
            // Pending row messages are removed so this item's 100 ms chain cannot start rows on a
            // later item's panel.
            mHandler.removeMessages(HANDLE_CAR_BRAND_LEFT);
            mHandler.removeMessages(HANDLE_CAR_WARNING_LEFT);
        }

        // Asks ForceHelper to detect again unless it is in continuous mode.
        if (!ForceHelper.getInstance().isContinuity()) {
            ForceHelper.getInstance().reDetect();
        }

        // Chains to the next queued item. With an empty queue, the screen stays hidden and
        // mCurrentShowData becomes null.
        showDataView();

    }

    public boolean isShowFace(){
        return isShowingFace;
    }

    /**
     * 动画的转化过程中，主要修改变量字段viewMode字段，在queue为空时判断viewMode是否为显示状态
     * 避免动画之间的断层
     */
    private void showDataView() {
        // The unlocked check is a quick exit. The recheck inside the lock keeps two callers from
        // both polling.
        if (viewMode == VIEW_DATA) {
            return;
        }

        synchronized (this) {
            if (viewMode == VIEW_DATA) {
                return;
            }

            // mCurrentShowData takes the poll result even when it is null.
            ShowData showData = mGlxssControlQueue.poll();
            mCurrentShowData = showData;
            if (showData != null) {
                // After destroyView, mRlRoot is null: the item is consumed, nothing is shown and
                // viewMode stays hidden.
                if (mRlRoot != null) {
                    viewMode = VIEW_DATA;
                    isShowingFace = true;
                    startViewAnimation(showData);
                }
            }
        }
    }

    /**
     * Fills the panel for one item, starts its first animation and schedules runnableHideDataView.
     * Every path must post that runnable, because it resets viewMode and moves playback on.
     */
    private void startViewAnimation(ShowData showData) {
        long showTimeScope;
        int type = showData.getType();
        if (type == 0) {
            // 人脸显示
            GsFaceRecord glxssFaceRecord = showData.getFaceRecord();
            showTimeScope = showData.showTime;
            // The mode is read again here at display time, so it can differ from the mode that
            // admitted the item in addData.
            if(isInfraredConnect && isInfraredCanUse){
                // Temperature faces allow 1000 to 3000 ms. For example, showTime 5000 falls back
                // to mShowLong (3000), while 1500 is kept.
                if (showTimeScope < 1000 || showTimeScope > 3000) {
                    showTimeScope = mShowLong;
                }
                // A high reading gets the same card but the warning sound; other readings play the
                // normal sound.
                if(glxssFaceRecord.isHighTemperature.intValue() == 1){
                    setSingleTempData(glxssFaceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    AudioHelper.getInstance().playWarning();
                    mHandler.postDelayed(runnableHideDataView, showTimeScope);
                } else {
                    setSingleTempData(glxssFaceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    mHandler.postDelayed(runnableHideDataView, showTimeScope);
                    AudioHelper.getInstance().playNormal();
                }
            } else {
                // Library-matched faces allow 1000 to 5000 ms; for example, 800 falls back to
                // 3000.
                if (glxssFaceRecord.isInLib != null && glxssFaceRecord.isInLib.intValue() == 1) {
                    if (showTimeScope < 1000 || showTimeScope > 5000) {
                        showTimeScope = mShowLong;
                    }

                    if (glxssFaceRecord.isWarning.intValue() == 1) {
                        setSingleFaceData(glxssFaceRecord);
                        mGlxssFaceView.setVisibility(View.VISIBLE);
                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);
                        mHandler.postDelayed(runnableHideDataView, showTimeScope);
                    } else {
                        // A matched face without a warning gets the full card only when
                        // getShowGlassResults is true. Otherwise it gets a one-line status for
                        // mShowShort.
                        if (AudioHelper.getInstance().getShowGlassResults()) {
                            setSingleFaceData(glxssFaceRecord);
                            mGlxssFaceView.setVisibility(View.VISIBLE);
                            mFaceLeftIv.startAnimation(mLeftAnimation);
                            mFaceRightIv.startAnimation(mRightAnimation);
                            mHandler.postDelayed(runnableHideDataView, showTimeScope);
                        } else {
                            mFacestatusTv.setText(R.string.glass_attention_status1);
                            mFacestatusTv.setVisibility(View.VISIBLE);
                            mFacestatusTv.startAnimation(mMsgAnimation);
                            mHandler.postDelayed(runnableHideDataView, mShowShort);
                        }
                    }
                } else {
                    // Unmatched faces fall back to mShowShort, so showTime 0 becomes 2000. Without
                    // a warning they get only the not-found status line.
                    if (showTimeScope < 1000 || showTimeScope > 5000) {
                        showTimeScope = mShowShort;
                    }

                    if (glxssFaceRecord.isWarning.intValue() == 1) {
                        setSingleFaceData(glxssFaceRecord);
                        mGlxssFaceView.setVisibility(View.VISIBLE);
                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);
                        mHandler.postDelayed(runnableHideDataView, showTimeScope);
                    } else {
                        mFacestatusTv.setText(R.string.glass_attention_not_found);
                        mFacestatusTv.setVisibility(View.VISIBLE);
                        mFacestatusTv.startAnimation(mMsgAnimation);
                        mHandler.postDelayed(runnableHideDataView, mShowShort);
                    }
                }
            }
        } else {
            // 车牌显示
            CarPlateInfo carPlateInfo = showData.getCarPlateInfo();
            showTimeScope = showData.showTime;
            // Vehicles allow 1000 to 5000 ms, with mShowLong as the fallback.
            if (showTimeScope < 1000 || showTimeScope > 5000) {
                showTimeScope = mShowLong;
            }

            mCarNumberTv.setText(carPlateInfo.plateCode);

            // An empty model shows a placeholder string instead.
            if (!TextUtils.isEmpty(carPlateInfo.carModel)) {
                mCarBrandTv.setText(carPlateInfo.carModel);
            } else {
                mCarBrandTv.setText(mContext.getString(R.string.glass_vehicle_free_info));
            }

            if (carPlateInfo.isInLib != null && carPlateInfo.isInLib.intValue() == 1) {
                if (carPlateInfo.isWarning != null && carPlateInfo.isWarning.intValue() == 1) {
                    mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                    // The tag is read later by HANDLE_CAR_WARNING_LEFT. 1 marks a caution row,
                    // which skips the bracket animation.
                    mWarningFrameTv.setTag(1);
                    mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                } else {
                    if (AudioHelper.getInstance().getShowGlassResults()) {
                        mCarWarningTv.setText(mContext.getString(R.string.glass_attention_status1));
                        mWarningFrameTv.setTag(0);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                        // Brackets are made visible now for non-caution rows; the handler animates
                        // them when the warning row starts.
                        mWarningLeftIv.setVisibility(View.VISIBLE);
                        mWarningRightIv.setVisibility(View.VISIBLE);
                    } else {
                        // A non-caution vehicle is not shown when results are off. The hide is
                        // posted at once, viewMode stays VIEW_DATA until it runs, and then the
                        // next item plays.
                        mHandler.post(runnableHideDataView);
                        return;
                    }
                }
            } else {
                if (carPlateInfo.isWarning != null && carPlateInfo.isWarning.intValue() == 1) {
                    mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                    mWarningFrameTv.setTag(1);
                    mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                } else {
                    if (AudioHelper.getInstance().getShowGlassResults()) {
                        mCarWarningTv.setText(mContext.getString(R.string.glass_attention_not_found));
                        mWarningFrameTv.setTag(0);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                        mWarningLeftIv.setVisibility(View.VISIBLE);
                        mWarningRightIv.setVisibility(View.VISIBLE);
                    } else {

                        mHandler.post(runnableHideDataView);
                        return;
                    }
                }
            }

            mCarRootView.setVisibility(View.VISIBLE);
            // The number row starts the chain, and the listener and handler carry it through brand
            // and warning.
            mCarAnimationType = CAR_NUMBER_TYPE;
            mNumberLeftIv.startAnimation(mCarLeftAnimation);
            mNumberRightIv.startAnimation(mCarRightAnimation);
            // The timeout counts from the first row. Rows still appearing when it fires are cut
            // short by hideDataView.
            mHandler.postDelayed(runnableHideDataView, showTimeScope);

        }

    }

    /**
     * Returns a string resource id: 0 gives female, 1 gives male, and any other value gives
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
     * Loaded once in initFaceView and shared by all items. Only one item animates at a time, so
     * sharing is enough.
     */
    public Animation mCardBgAnimation;
    public Animation mCardBgOutAnimation;

    public Animation mMsgAnimation;
    public Animation mWaringTvAnimation;
    public Animation mLeftAnimation;
    public Animation mCarLeftAnimation;
    public Animation mRightAnimation;
    public Animation mCarRightAnimation;
    public Animation mCarFrameAnimation;
    public Animation mWarningFaceBg;

    public ImageView mCarimage;
    public FrameLayout mCarRootView;
    public ImageView mNumberLeftIv, mNumberRightIv;
    public TextView mNumberFrameTv;
    public ImageView mBrandLeftIv, mBrandRightIv;
    public TextView mBrandFrameTv;
    public ImageView mWarningLeftIv, mWarningRightIv;
    public TextView mWarningFrameTv;
    public TextView mCarNumberTv, mCarBrandTv, mCarWarningTv;

    public Handler mHandler;

    /**
     * Fills the face card in temperature mode: the reading takes the place of the caution label,
     * and the art follows isHighTemperature.
     */
    private void setSingleTempData(GsFaceRecord bean){
        mFaceNameTv.setText(TextUtils.isEmpty(bean.personName) ? "" : bean.personName);
        // temperatureType 1 shows bean.temperature; any other value, or null, shows
        // temperatureDegree.
        if(bean.temperatureType != null && bean.temperatureType.intValue() == 1){
            mFaceWarningTv.setText(bean.temperature.toString());
        } else {
            mFaceWarningTv.setText(bean.temperatureDegree.toString());
        }

        // Similarity is shown only for library matches that carry one. A VIP (isWarning 2) gets
        // the VIP label instead. Everyone else reads as unknown.
        if(bean.isInLib != null && bean.isInLib.intValue() == 1 && bean.similarity != null && !TextUtils.isEmpty(bean.similarity.toString())){
            if ((bean.isWarning != null && bean.isWarning.intValue() == FACE_ATTENTION_VIP)){
                mFaceIdTv.setText(mContext.getString(R.string.glass_vip));
            }else {
                mFaceIdTv.setText(bean.similarity.toString());
            }
        } else {
            mFaceIdTv.setText(mContext.getString(R.string.unknown));
        }
        // A missing sex code shows unknown.
        if(bean.sex != null){
            mFaceSexTv.setText(getSexString(bean.sex.intValue()));
        } else {
            mFaceSexTv.setText(R.string.glass_unknow);
        }

        LogUtil.i(TAG, bean.pic);
        // An empty picture path shows the fail icon instead of loading an image.
        if (!TextUtils.isEmpty(bean.pic)) {
            ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, bean.pic);
        } else {
            mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
        }
        // A value of 1 selects the warning art. Otherwise the normal art is used, and the
        // background and line drawables are cleared.
        if(bean.isHighTemperature.intValue() == 1){
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_bar);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_bar);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_warning_face_card);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_warning_bg);
            mFaceViewBg.setBackgroundResource(R.mipmap.force_new_glass_warning_face_background);
            mFaceViewLine.setBackgroundResource(R.mipmap.force_new_glass_warning_face_line);
        } else {
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_normal_face_border);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_normal_face_border);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_normal_bg);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_normal_face_card);
            mFaceViewBg.setBackground(null);
            mFaceViewLine.setBackground(null);
        }
    }

    /**
     * 更新单个人脸信息
     * @param bean
     */
    private void setSingleFaceData(GsFaceRecord bean) {
        // Fills the card in library mode. A missing name shows empty text, and the id field shows
        // personCard.
        mFaceNameTv.setText(TextUtils.isEmpty(bean.personName) ? "" : bean.personName);
        mFaceIdTv.setText(!TextUtils.isEmpty(bean.personCard) ? bean.personCard : "");
        if(bean.sex != null){
            mFaceSexTv.setText(getSexString(bean.sex.intValue()));
        } else {
            mFaceSexTv.setText(R.string.glass_unknow);
        }

        LogUtil.i(TAG, bean.pic);
        if (!TextUtils.isEmpty(bean.pic)) {
            ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, bean.pic);
        } else {
            mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
        }

        // isWarning chooses both the label and the art. Only the warning case sets the background
        // and line drawables.
        if (bean.isWarning.intValue() == FACE_ATTENTION_WARNING) {
            mFaceWarningTv.setText(R.string.glass_caution);

            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_bar);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_bar);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_warning_face_card);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_warning_bg);
            mFaceViewBg.setBackgroundResource(R.mipmap.force_new_glass_warning_face_background);
            mFaceViewLine.setBackgroundResource(R.mipmap.force_new_glass_warning_face_line);
        } else if (bean.isWarning.intValue() == FACE_ATTENTION_VIP) {
            mFaceWarningTv.setText(R.string.glass_vip);

            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_normal_face_border);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_normal_face_border);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_normal_bg);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_normal_face_card);
            mFaceViewBg.setBackground(null);
            mFaceViewLine.setBackground(null);
        } else {
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_normal_face_border);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_normal_face_border);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_normal_bg);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_normal_face_card);
            mFaceWarningTv.setText(R.string.glass_attention_status1);
            mFaceViewBg.setBackground(null);
            mFaceViewLine.setBackground(null);
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoadingView(){
        if(mLoadingSpinKitView!=null){
            mLoadingSpinKitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示loading
     */
    public void showLoadingView(){
        if(mLoadingSpinKitView!=null){
            mLoadingSpinKitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏暂停view
     */
    public void hidePauseView(){
        if(mRlPause!=null){
            mRlPause.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示暂停view
     */
    public void showPauseView(){
        if(mRlPause!=null){
            mRlPause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示暂停view
     * @param error_info
     */
    public void showPauseView(int error_info){
        // error_info is a string resource id. Nothing happens unless both views were found.
        if(mRlPause!=null && mPauseTextView!=null){
            mPauseTextView.setText(error_info);
            mRlPause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes the pause text without touching visibility.
     */
    public void setPauseView(int error_info){
        if(mPauseTextView!=null){
            mPauseTextView.setText(error_info);
        }
    }

    public void showMsgView(String str) {
        // The old removal is cancelled first, so each message gets a full 1500 ms. For example,
        // messages at t=0 and t=1000 are hidden at t=2500.
        mHandler.removeCallbacks(runnableRemoveMsgView);
        mMsgTextView.setText(str);
        mMsgTextView.setVisibility(View.VISIBLE);
        mMsgTextView.startAnimation(mMsgAnimation);
        mHandler.postDelayed(runnableRemoveMsgView, 1500);
    }

    public Runnable runnableRemoveMsgView = new Runnable() {
        @Override
        public void run() {
            hideMsgView();
        }
    };

    private void hideMsgView() {
        if (mMsgTextView != null) {
            mMsgTextView.clearAnimation();
            mMsgTextView.setVisibility(View.INVISIBLE);
        }
    }

    public RelativeLayout getGlxssView(){
        return mRlRoot;
    }

    public int tempType;
    public float threshold;
    /**
     * Values are stored even when there is no surface view to forward them to.
     */
    public void setInfraredConfig(float threshold,int tempType) {
        this.threshold = threshold;
        this.tempType = tempType;
        if (mTempSurfaceView != null) {
            mTempSurfaceView.setInfraredConfig(threshold, tempType);
        }
    }

    /**
     * 添加温度矩阵数据
     * @param temperatureInfo
     * @param isWarning
     */
    public void addTempView(TemperatureInfo temperatureInfo,boolean isWarning){
        // Not gated by isStart, unlike setTemperatureData.
        if (mTempSurfaceView != null) {
            mTempSurfaceView.addTempView(temperatureInfo,isWarning);
        }
    }

    public void setTemperatureData(Bitmap bitmap){
        // Bitmaps are dropped while stopped.
        if(!isStart){
            return;
        }
        if (bitmap != null && mTempSurfaceView != null) {
            mTempSurfaceView.addBitmap(bitmap);
        }
    }

    /**
     * Temperature mode needs both this flag and isInfraredConnect to be true.
     */
    public boolean isInfraredCanUse = false;
    public void setInfraredCanUse(boolean isCanUse) {
        this.isInfraredCanUse = isCanUse;
    }

    public boolean isInfraredConnect = false;
    public void setInfraredConnect(boolean isConnect) {
        this.isInfraredConnect = isConnect;
    }

    public void addRects(List<Rect> rects){
        if (mTempSurfaceView != null) {
            // Forwards the rectangles as given; not gated by isStart.
            mTempSurfaceView.addRect(rects);
        }
    }

    public void clearShowData(){
        // The queue is emptied at once on the caller's thread. The view work below is posted.
        if (mGlxssControlQueue != null) {
            mGlxssControlQueue.clear();
        }
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                hideMsgView();
                hideLoadingView();
                // The timeout is cancelled and then run directly, so the panel hides now and
                // isShowingFace clears. hideDataView then finds the queue empty and leaves the
                // screen hidden.
                mHandler.removeCallbacks(runnableHideDataView);
                runnableHideDataView.run();
            }
        });
    }

    public void stop(){
        // Gates only the temperature readouts and bitmap feed. Queued items keep cycling inside
        // the gone root.
        isStart = false;
        if (mRlRoot != null) {
            mRlRoot.setVisibility(View.GONE);
        }
    }

    public void start(){
        // Reopens the temperature feed and shows the root again.
        isStart = true;
        if (mRlRoot != null) {
            mRlRoot.setVisibility(View.VISIBLE);
        }
    }

}
