/*
 * Queues face and vehicle recognition results and shows them one at a time on a single inflated
 * overlay layout, playing sounds through AudioHelper. addData or forceAddData offers a ShowData to
 * GlxssControlQueue under a string key and then posts work to a main-looper Handler. showDataView
 * polls one entry, but only while viewMode is VIEW_HIDE, and hands it to startViewAnimation, which
 * fills a face card, a status line or the three-row car panel and posts runnableHideDataView after
 * a display time. hideDataView ends whichever of those is visible, may ask ForceHelper to
 * re-detect, and polls again, either directly or once the card's exit animation ends, so the queue
 * drains one entry per display. The card and the car panel are built step by step by animation end
 * callbacks, dispatched in MyAnimationListener, and by delayed handler messages, while viewMode,
 * mCurrentShowData and isShowingFace carry the state these paths share.
 */
package com.selvovel.glass3.microservice.force.view;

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

import com.selvovel.glass3.microservice.force.client.handler.UiHandler;
import com.selvovel.glass3.microservice.force.client.helper.AudioHelper;
import com.selvovel.glass3.microservice.force.client.helper.ForceHelper;
import com.selvovel.glass3.microservice.force.client.helper.GlassDeviceHelper;
import com.selvovel.glass3.microservice.force.entity.CarPlateInfo;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecord;
import com.selvovel.glass3.microservice.force.entity.ShowData;
import com.selvovel.glass3.microservice.force.utils.GlxssControlQueue;
import com.selvovel.glass3.microservice.force.utils.ImageLoaderUtils;
import com.selvovel.glass3.microservice.force.utils.Utils;
import com.selvovel.glass3.microservice.force.utils.log.FaceLog;
import com.selvovel.glass3.microservice.force.view.spinkit.GlxssLoadingView;
import com.selvovel.glxss.common.utils.StringUtil;
import com.selvovel.glxss3.microservice.force.R;

import java.lang.ref.WeakReference;

/**
 * 功能 :
 * 1. 接收识别结果,维护一个有序队列
 * 2. 控制共显视图的展示逻辑
 */

public class GlassShowView {
    /**
     * Log tag passed to FaceLog when a result for the person already on screen is dropped.
     */
    public static final String TAG = "GlxssViewManager";
    /**
     * 车辆识别类型
     */
    public static final int CAR_NUMBER_TYPE = 1;
    /**
     * Together with CAR_NUMBER_TYPE these name the three stages of the car panel chain;
     * mCarAnimationType holds the current stage and MyAnimationListener uses it to pick which
     * row's frame and text to reveal next.
     */
    public static final int CAR_BRAND_TYPE = 2;
    public static final int CAR_WARNING_TYPE = 3;

    /**
     * 正常、报警、VIP
     */
    public static final int FACE_ATTENTION_NORMAL = 0;
    /**
     * These values are compared directly with the record's isWarning number in startViewAnimation;
     * FACE_ATTENTION_WARNING is also stored in mCarAnimationType, where its value 1 matches
     * CAR_NUMBER_TYPE.
     */
    public static final int FACE_ATTENTION_WARNING = 1;
    public static final int FACE_ATTENTION_VIP = 2;

    /**
     * 显示识别对象（人脸、车辆）
     */
    public final static int VIEW_DATA = 0;

    /**
     * viewMode is VIEW_DATA from the poll in showDataView until hideDataView starts, or for a face
     * card until its exit animation ends. While it is VIEW_DATA, showDataView does nothing.
     */
    public final static int VIEW_HIDE = -1;

    public static GlassShowView sGlxssShowView;

    /**
     * 视图当前的模式  VIEW_DATA：有数据显示模式  VIEW_HIDE：无数据模式
     */
    public int viewMode = VIEW_HIDE;
    /**
     * Root of the three-row car panel; its visibility is how hideDataView recognises that a car
     * result is on screen.
     */
    public FrameLayout mCarRootView;
    /**
     * Main-looper handler that runs the car stage messages, the delayed hide and message-removal
     * runnables, and the showDataView posts from addData, so all of that view work lands on the UI
     * thread.
     */
    public Handler mHandler;
    /**
     * Message codes that start the brand stage and the warning stage of the car chain; hideCarRoot
     * removes both so a pending stage cannot reveal rows after the panel is hidden.
     */
    public final static int HANDLE_CAR_BRAND_LEFT = 8193;
    public final static int HANDLE_CAR_WARNING_LEFT = 8194;
    public ImageView mNumberLeftIv;
    public ImageView mBrandLeftIv;
    public ImageView mWarningLeftIv;
    public TextView mNumberFrameTv;
    public TextView mBrandFrameTv;
    public TextView mWarningFrameTv;
    public TextView mCarNumberTv;
    public TextView mCarBrandTv;
    public TextView mCarWarningTv;
    public ImageView mNumberRightIv;
    public ImageView mBrandRightIv;
    public ImageView mWarningRightIv;
    /**
     * 控制队列
     */
    public GlxssControlQueue<String, ShowData> mGlxssControlQueue;
    public Context mContext;
    /**
     * 是否在显示人脸
     */
    public boolean isShowingFace = false;
    /**
     * Both infrared flags must be true for the temperature path: addData then queues any non-null
     * face record, and startViewAnimation fills the card with setSingleTempData instead of
     * setSingleFaceData.
     */
    public boolean isInfraredCanUse = false;
    public boolean isInfraredConnect = false;

    /**
     * 车辆的识别类型：1-车牌，2品牌，3违章
     */
    public int mCarAnimationType;

    /**
     * 人脸的结果类型：正常、告警、VIP。目前只有正常、告警用到
     */
    public int mFaceAnimationType;

    /**
     * Inflated overlay returned by getGlxssView; showDataView starts nothing while it is null,
     * which is the state destroyView leaves behind.
     */
    public RelativeLayout mGlxssView;
    /**
     * Face card container; while it is visible, hideDataView ends the display through the animated
     * exit branch.
     */
    public RelativeLayout mGlxssFaceView;

    public ImageView mFacePortraitIv;
    public ImageView mFaceWarningIv;
    public TextView mFaceWarningTv;
    public TextView mFaceNameTv;
    public TextView mFaceIdTv;
    public TextView mFaceSexTv;
    public ImageView mFaceLeftIv;
    public ImageView mFaceRightIv;
    /**
     * Card background that carries both the entry and the exit animation; the end of the exit
     * animation is where a face display really finishes.
     */
    public RelativeLayout mCardBgRl;
    public ImageView mCarimage;
    /**
     * MyAnimationListener compares animations by identity, so each of these fields must stay the
     * same object that initGlxssView registered.
     */
    public Animation mCardBgAnimation;
    public Animation mCardBgOutAnimation;
    public Animation mLeftAnimation;
    public Animation mRightAnimation;
    public Animation mWaringTvAnimation;
    public Animation mCarLeftAnimation;
    public Animation mCarRightAnimation;
    public Animation mCarFrameAnimation;
    public Animation mTextAlphAnimation;
    public Animation mRectExternalAnimation;
    public Animation mMsgAnimation;
    public Animation mWarningFaceBg;

    /**
     * Extra warning overlays, animated only on new glass devices; the fill methods clear their
     * backgrounds for normal cards because the views are reused between entries.
     */
    public View mFaceViewBg;
    public View mFaceViewLine;
    public View mFaceRectExternal;

    /**
     * Single status line used for a normal in-library face when card results are turned off and
     * for a face not in the library; hideDataView checks it before the card and the car panel.
     */
    public TextView mFacestatusTv;
    //状态提示文字
    public TextView mMsgTextView;
    public GlxssLoadingView mLoadingSpinKitView;
    /**
     * Pause overlay and its text; the show and hide methods null-check both.
     */
    public RelativeLayout mRlPause;
    public TextView mPauseTextView;

    /**
     * Inflates the layout and wires every view, animation and the handler at once, so the context
     * must supply a main looper.
     */
    public GlassShowView(Context context) {
        mContext = context;
        initGlxssView();
    }

    /**
     * Each of the number, brand and warning rows has a left bar, a right bar, a frame and a text;
     * the chain reveals them in that order per row.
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
     * Maps the record's sex code to a string resource id: 0 gives female, 1 gives male and any
     * other value gives unknown; callers pass the id straight to setText.
     */
    private int getSexString(int sex) {
        if (sex == 0) {
            return R.string.glass_female;
        } else if (sex == 1) {
            return R.string.glass_male;
        }

        return R.string.glass_unknow;
    }

    /**
     * 人脸流程
     * 1. 界面可见的时候，检测到人脸：启动动画，延迟3s
     * 2. 结束面部动画，延迟2秒
     * 3. 查询队列中是否有人脸在等待显示。
     * 4. 如果有则取出，并启动动画。没有则结束
     */

    private void hideCarRoot() {
        // Runs when a car display ends, and also directly from startViewAnimation when a car
        // result is suppressed; in that case the trailing showDataView pulls the next entry, so
        // consecutive suppressed cars are skipped through nested calls.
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

        // The number-row side bars only have their animation cleared here; their visibility is
        // left as it is.
        mNumberLeftIv.clearAnimation();
        mNumberRightIv.clearAnimation();
        mNumberFrameTv.clearAnimation();
        mNumberFrameTv.setVisibility(View.INVISIBLE);

        mCarNumberTv.setVisibility(View.INVISIBLE);
        mCarBrandTv.setVisibility(View.INVISIBLE);
        mCarWarningTv.setVisibility(View.INVISIBLE);
        mCarRootView.setVisibility(View.INVISIBLE);
        // Removing the pending stage messages keeps a brand or warning stage scheduled 100 ms
        // earlier from showing rows on the hidden panel.
        mHandler.removeMessages(HANDLE_CAR_BRAND_LEFT);
        mHandler.removeMessages(HANDLE_CAR_WARNING_LEFT);

        // 2：重新进行识别
        if (!ForceHelper.getInstance().isContinuity()) {
            ForceHelper.getInstance().reDetect();
        }

        //3：此时队列中可能还有数据，需要处理一下
        showDataView();
    }

    /**
     * Kept as a single instance so showMsgView can cancel the previous removal before it schedules
     * a new one.
     */
    public Runnable runnableRemoveMsgView = new RunnableRemoveMsgView();

    /**
     * Null-checked because clearShowData calls it from a posted runnable whether or not the
     * message view was bound.
     */
    private void hideMsgView() {
        if (null != mMsgTextView) {
            mMsgTextView.clearAnimation();
            mMsgTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A single shared instance is what lets forceAddData and clearShowData cancel a scheduled hide
     * with removeCallbacks before they end the display themselves.
     */
    public Runnable runnableHideDataView = new RunnableHideDataView();

    private void hideDataView() {
        // The mode is reset before the branches so the showDataView call at the end of each exit
        // path is not ignored; the face branch keeps it set until its exit animation ends. If none
        // of the three views is visible, nothing else runs here, and the queue is only drained by
        // the next addData.
        viewMode = VIEW_HIDE;

        // The first visible view among the status line, the card and the car panel decides the
        // exit path.
        if (mFacestatusTv != null && mFacestatusTv.getVisibility() == View.VISIBLE) {
            mFacestatusTv.setVisibility(View.INVISIBLE);
            mFacestatusTv.clearAnimation();

            // 2：重新进行识别
            if (!ForceHelper.getInstance().isContinuity()) {
                ForceHelper.getInstance().reDetect();
            }
            //3：此时队列中可能还有数据，需要处理一下
            showDataView();
        } else if (mGlxssFaceView != null && mGlxssFaceView.getVisibility() == View.VISIBLE) {
            viewMode = VIEW_DATA;
            mCardBgRl.clearAnimation();
            // The exit completes in MyAnimationListener when mCardBgOutAnimation ends; there the
            // card is hidden, viewMode returns to VIEW_HIDE and the next entry is polled.
            mCardBgRl.startAnimation(mCardBgOutAnimation);
        } else if (mCarRootView != null && mCarRootView.getVisibility() == View.VISIBLE) {
            hideCarRoot();
        }
    }

    private void initGlxssView() {
        // Entries are offered with a string key: the person id for faces and the plate code for
        // cars.
        mGlxssControlQueue = new GlxssControlQueue<>(40);
        // Bound to the context's main looper, so the car stage messages run on the UI thread no
        // matter which thread sends them.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The brand stage arrives 100 ms after the number text appears; switching the
                    // stage first makes the next end of mCarLeftAnimation reveal the brand frame.
                    case HANDLE_CAR_BRAND_LEFT:
                        mCarAnimationType = CAR_BRAND_TYPE;
                        mBrandRightIv.setVisibility(View.VISIBLE);
                        mBrandLeftIv.setVisibility(View.VISIBLE);
                        mBrandLeftIv.startAnimation(mCarLeftAnimation);
                        mBrandRightIv.startAnimation(mCarRightAnimation);
                        break;
                    // In the warning stage, tag 0 (normal or not-found frame) repeats the bar,
                    // frame and text sequence. A non-zero tag, which is CAR_NUMBER_TYPE for
                    // cautions, shows the frame and text at once with mWaringTvAnimation; that
                    // animation has no listener, so the chain ends there.
                    case HANDLE_CAR_WARNING_LEFT:
                        mCarAnimationType = CAR_WARNING_TYPE;
                        // The tag is an Integer that startViewAnimation sets before the chain
                        // starts; it is read back here through its string form.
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
                        break;
                }
            }
        };
        // Inflated without a parent, so the root element's layout parameters are not applied and
        // are set explicitly on the next line.
        mGlxssView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.glass_view_single_face, null);
        mGlxssView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        singleFaceFindView(mGlxssView);
        carFindView(mGlxssView);
        pauseFindView(mGlxssView);

        mWaringTvAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_warning_tv);
        mLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_left_view_bar_translation);
        mRightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_right_view_bar_translation);
        mCardBgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.face_background_entier);
        mMsgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_msg_tv);
        mWarningFaceBg = AnimationUtils.loadAnimation(mContext, R.anim.glass_warning_bg);

        mCardBgOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.face_background_out);
        mRectExternalAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_face_rect_external);
        mTextAlphAnimation = AnimationUtils.loadAnimation(mContext, R.anim.face_warning_text_alph);
        mCarLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_view_result_left);
        mCarRightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_view_result_right);
        mCarFrameAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_result_frame);

        // One listener serves every registered animation and tells them apart by identity.
        // mRightAnimation, mCarRightAnimation, mMsgAnimation and mWaringTvAnimation get no
        // listener, so the right-hand bars add no callbacks of their own and the chain advances
        // only on the left-hand ones.
        MyAnimationListener myAnimationListener = new MyAnimationListener(this);
        mLeftAnimation.setAnimationListener(myAnimationListener);
        mCardBgAnimation.setAnimationListener(myAnimationListener);
        mCarLeftAnimation.setAnimationListener(myAnimationListener);
        mCarFrameAnimation.setAnimationListener(myAnimationListener);
        mWarningFaceBg.setAnimationListener(myAnimationListener);
        mCardBgOutAnimation.setAnimationListener(myAnimationListener);
        mRectExternalAnimation.setAnimationListener(myAnimationListener);
        mTextAlphAnimation.setAnimationListener(myAnimationListener);
    }

    /**
     * Binds the pause overlay, the transient message text and the loading spinner.
     */
    private void pauseFindView(RelativeLayout view) {
        mRlPause = view.findViewById(R.id.rl_glass_display_pause);
        mPauseTextView = view.findViewById(R.id.glasses_display_pause_tv);
        mMsgTextView = view.findViewById(R.id.glasses_display_msg_tv);
        mLoadingSpinKitView = view.findViewById(R.id.glasses_display_loading_spinkitview);
    }

    /**
     * Fills the card for the non-infrared path and reads isWarning by unboxing it, which addData's
     * non-infrared filter requires to be non-null. For example, isWarning 2 shows the VIP text
     * with the normal artwork, while startViewAnimation still plays the warning sound and uses the
     * warning animation type for it.
     */
    private void setSingleFaceData(GsFaceRecord faceResult) {
        mFaceNameTv.setText(TextUtils.isEmpty(faceResult.personName) ? "" : faceResult.personName);
        mFaceIdTv.setText(TextUtils.isEmpty(faceResult.personCard) ? "" : faceResult.personCard);

        Number sexInt = faceResult.sex;
        if (sexInt != null) {
            mFaceSexTv.setText(getSexString(sexInt.intValue()));
        } else {
            mFaceSexTv.setText(R.string.glass_unknow);
        }

        // A missing picture URL shows the failure icon so the card does not keep the previous
        // portrait; the exit path also clears the bitmap.
        if (!TextUtils.isEmpty(faceResult.pic)) {
            ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, faceResult.pic);
        } else {
            mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
        }
        // Any isWarning value other than 1 or 2 falls to the normal styling with the first
        // attention status string.
        if (faceResult.isWarning.intValue() == 1) {
            mFaceWarningTv.setText(R.string.glass_caution);
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_bar);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_bar);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_warning_face_card);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_warning_bg);
            mFaceRectExternal.setBackgroundResource(R.mipmap.force_new_glass_warning_face_rect_external);
            mFaceViewBg.setBackgroundResource(R.mipmap.force_new_glass_warning_face_background);
            mFaceViewLine.setBackgroundResource(R.mipmap.force_new_glass_warning_face_line);
        } else if (faceResult.isWarning.intValue() == 2) {
            mFaceWarningTv.setText(R.string.glass_vip);
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_normal_face_border);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_normal_face_border);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_normal_bg);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_normal_face_card);
            mFaceRectExternal.setBackgroundResource(R.mipmap.force_new_glass_normal_face_rect_external);
            // Clearing these backgrounds keeps the overlay left by an earlier warning card out of
            // a normal card.
            mFaceViewBg.setBackground(null);
            mFaceViewLine.setBackground(null);
        } else {
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_normal_face_border);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_normal_face_border);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_normal_bg);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_normal_face_card);
            mFaceWarningTv.setText(R.string.glass_attention_status1);
            mFaceRectExternal.setBackgroundResource(R.mipmap.force_new_glass_normal_face_rect_external);
            mFaceViewBg.setBackground(null);
            mFaceViewLine.setBackground(null);
        }
    }

    /**
     * Fills the card for the infrared temperature path. The temperature text comes from
     * temperature when temperatureType is 1 and from temperatureDegree otherwise. The id line
     * shows the similarity (or the VIP text for isWarning 2) only for an in-library record with a
     * non-empty similarity; any other record shows the unknown string.
     */
    private void setSingleTempData(GsFaceRecord faceResult) {
        mFaceNameTv.setText(TextUtils.isEmpty(faceResult.personName) ? "" : faceResult.personName);

        //温度
        if (faceResult.temperatureType != null && faceResult.temperatureType.intValue() == 1) {
            mFaceWarningTv.setText(faceResult.temperature.toString());
        } else {
            mFaceWarningTv.setText(faceResult.temperatureDegree.toString());
        }

        //提示
        if (faceResult.isInLib != null && faceResult.isInLib.intValue() == 1 &&
                faceResult.similarity != null && !TextUtils.isEmpty(faceResult.similarity.toString())) {
            if (faceResult.isWarning != null && faceResult.isWarning.intValue() == 2) {
                mFaceIdTv.setText(mContext.getString(R.string.glass_vip));
            } else {
                mFaceIdTv.setText(faceResult.similarity.toString());
            }
        } else {
            mFaceIdTv.setText(mContext.getString(R.string.unknown));
        }

        Number sexInt = faceResult.sex;
        if (sexInt != null) {
            mFaceSexTv.setText(getSexString(sexInt.intValue()));
        } else {
            mFaceSexTv.setText(R.string.glass_unknow);
        }

        if (!TextUtils.isEmpty(faceResult.pic)) {
            ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, faceResult.pic);
        } else {
            mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
        }

        // 高温
        if (faceResult.isHighTemperature.intValue() == 1) {
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_bar);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_bar);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_warning_face_card);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_warning_bg);
            mFaceRectExternal.setBackgroundResource(R.mipmap.force_new_glass_warning_face_rect_external);
            mFaceViewBg.setBackgroundResource(R.mipmap.force_new_glass_warning_face_background);
            mFaceViewLine.setBackgroundResource(R.mipmap.force_new_glass_warning_face_line);
        } else {
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_normal_face_border);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_normal_face_border);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_normal_bg);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_normal_face_card);
            mFaceRectExternal.setBackgroundResource(R.mipmap.force_new_glass_normal_face_rect_external);
            mFaceViewBg.setBackground(null);
            mFaceViewLine.setBackground(null);
        }
    }

    /**
     * Pulls one queued entry and starts it unless an entry is already showing. It is reached from
     * the post in addData, from hideCarRoot, from the status-line exit in hideDataView and from
     * the end of the card exit animation, so each finished display pulls the next.
     */
    private void showDataView() {
        if (viewMode == VIEW_DATA) { //防止在第一个runnable未执行完毕时新的addData已进来,忽略它
            return;
        }
        // The check is repeated under the lock because the first test runs unsynchronised; only
        // one caller at a time can switch viewMode to VIEW_DATA.
        synchronized (GlassShowView.this) {
            if (viewMode == VIEW_DATA) { //防止在第一个runnable未执行完毕时新的addData已进来,忽略它
                return;
            }
            ShowData data = mGlxssControlQueue.poll();
            // Assigned even when the poll returns null, so once the queue runs dry the last shown
            // entry no longer counts as current for addData's duplicate check or for
            // isHavePlateNo.
            mCurrentShowData = data;
            // When mGlxssView is null, as after destroyView, the polled entry is dropped and
            // viewMode stays VIEW_HIDE.
            if (data != null && mGlxssView != null) {
                viewMode = VIEW_DATA;
                isShowingFace = true;
                startViewAnimation(data);
            }
        }
    }

    private void singleFaceFindView(View view) {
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
        mFaceRectExternal = view.findViewById(R.id.view_face_result_rect_external);

        // Only the id line gets this typeface; on the temperature path that line carries the
        // similarity.
        mFaceIdTv.setTypeface(Utils.getTextTypeface(mContext));
    }

    public ShowData mCurrentShowData;

    /**
     * Chooses the view, sound and display time for one entry. Type 0 is treated as a face and any
     * other type as a car. Each shown branch ends by posting runnableHideDataView, while the two
     * suppressed car branches reset the mode and call hideCarRoot at once.
     */
    private void startViewAnimation(final ShowData showData) {
        if (showData.getType() == 0) { //人脸组件的数据类型，判断流程
            final GsFaceRecord faceResult = showData.getFaceRecord();
            long showTime = showData.showTime;
            if (isInfraredConnect && isInfraredCanUse){
                //重置显示时间
                if (showTime < 1000 || showTime > 3000) {
                    showTime = mShowLong;
                }
                //温度
                if (faceResult.isHighTemperature.intValue() == 1) {
                    mFaceAnimationType = FACE_ATTENTION_WARNING;
                    setSingleTempData(faceResult);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    AudioHelper.getInstance().playWarning();
                    // The delayed hide is what ends a card; the card itself is built by the chain
                    // that starts when mLeftAnimation ends.
                    mHandler.postDelayed(runnableHideDataView, showTime);
                } else {
                    mFaceAnimationType = FACE_ATTENTION_NORMAL;
                    setSingleTempData(faceResult);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    mHandler.postDelayed(runnableHideDataView, showTime);
                    AudioHelper.getInstance().playNormal();
                }
            } else {
                // 在库中
                if (faceResult.isInLib != null && faceResult.isInLib.intValue() == 1) {
                    //重置显示时间
                    if (showTime < 1000 || showTime > 3000) {
                        showTime = mShowLong;
                    }
                    // alert: warning or vip
                    if (faceResult.isWarning.intValue() == FACE_ATTENTION_WARNING || faceResult.isWarning.intValue() == FACE_ATTENTION_VIP) { //预警、VIP样式
                        mFaceAnimationType = FACE_ATTENTION_WARNING; //人脸告警
                        setSingleFaceData(faceResult);
                        mGlxssFaceView.setVisibility(View.VISIBLE);
                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);
                        AudioHelper.getInstance().playWarning();
                        mHandler.postDelayed(runnableHideDataView, showTime);

                        // normal
                    } else { //正常样式
                        mFaceAnimationType = FACE_ATTENTION_NORMAL; //人脸正常
                        // When card results are turned off, a normal in-library face shows only
                        // the status line for mShowShort, ignoring showTime, and the normal sound
                        // still plays.
                        if (AudioHelper.getInstance().getShowGlassResults()) {
                            setSingleFaceData(faceResult);
                            mGlxssFaceView.setVisibility(View.VISIBLE);
                            mFaceLeftIv.startAnimation(mLeftAnimation);
                            mFaceRightIv.startAnimation(mRightAnimation);
                            mHandler.postDelayed(runnableHideDataView, showTime);
                        } else {
                            mFacestatusTv.setText(R.string.glass_attention_status1);
                            mFacestatusTv.setVisibility(View.VISIBLE);
                            mFacestatusTv.startAnimation(mMsgAnimation);
                            mHandler.postDelayed(runnableHideDataView, mShowShort);
                        }
                        AudioHelper.getInstance().playNormal();
                    }

                } else {
                    //重置显示时间
                    if (showTime < 1000 || showTime > 3000) {
                        showTime = mShowShort;
                    }
                    // 普通样式 alert warning
                    if (faceResult.isWarning.intValue() == FACE_ATTENTION_WARNING) {
                        mFaceAnimationType = FACE_ATTENTION_WARNING; //人脸告警
                        setSingleFaceData(faceResult);
                        mGlxssFaceView.setVisibility(View.VISIBLE);
                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);
                        AudioHelper.getInstance().playWarning();
                        mHandler.postDelayed(runnableHideDataView, showTime);
                        // not in lib
                    } else {
                        mFaceAnimationType = FACE_ATTENTION_NORMAL; //不在库
                        mFacestatusTv.setText(R.string.glass_attention_not_found);
                        mFacestatusTv.setVisibility(View.VISIBLE);
                        mFacestatusTv.startAnimation(mMsgAnimation);
                        AudioHelper.getInstance().playNotinLibrary();
                        mHandler.postDelayed(runnableHideDataView, mShowShort);
                    }
                }
            }
        } else {
            // Car entries fill all three row texts up front; the animation chain then reveals them
            // row by row.
            final CarPlateInfo carPlateInfo = showData.getCarPlateInfo();
            //重置显示时间
            long showTime = showData.showTime;
            if (showTime < 1000 || showTime > 3000) {
                showTime = mShowLong;
            }

            //显示车牌信息
            mCarNumberTv.setText(carPlateInfo.plateCode);
            if (!TextUtils.isEmpty(carPlateInfo.carModel)) {
                mCarBrandTv.setText(carPlateInfo.carModel);
            } else {
                mCarBrandTv.setText(mContext.getString(R.string.glass_vehicle_free_info));
            }
            // A caution is shown when the warning flag is 1, both for an in-library car and for
            // one outside the library; otherwise the result appears only while getShowGlassResults
            // is true.
            if (carPlateInfo.isInLib != null && carPlateInfo.isInLib.intValue() == 1
                    && carPlateInfo.isWarning != null && carPlateInfo.isWarning.intValue() == 1) {
                mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                // Tag 1 makes the warning stage skip its bars and frame animation; the non-caution
                // branches set tag 0 to keep the full sequence.
                mWarningFrameTv.setTag(CAR_NUMBER_TYPE);
                mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                AudioHelper.getInstance().playWarning();
                mCarRootView.setVisibility(View.VISIBLE);
                // FACE_ATTENTION_WARNING has the value 1, the same as CAR_NUMBER_TYPE, so the end
                // of mCarLeftAnimation starts the number-row frame first.
                mCarAnimationType = FACE_ATTENTION_WARNING;
                // The number-row bars start the chain: bars, frame, text, then 100 ms later the
                // brand row, then the warning row.
                mNumberLeftIv.startAnimation(mCarLeftAnimation);
                mNumberRightIv.startAnimation(mCarRightAnimation);
                mHandler.postDelayed(runnableHideDataView, showTime);
            } else {
                if (carPlateInfo.isInLib != null && carPlateInfo.isInLib.intValue() == 1) {

                    if (AudioHelper.getInstance().getShowGlassResults()) {
                        mCarWarningTv.setText(mContext.getString(R.string.glass_attention_status1));
                        mWarningFrameTv.setTag(0);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                        AudioHelper.getInstance().playNormal();
                        mCarRootView.setVisibility(View.VISIBLE);
                        mCarAnimationType = FACE_ATTENTION_WARNING;
                        mNumberLeftIv.startAnimation(mCarLeftAnimation);
                        mNumberRightIv.startAnimation(mCarRightAnimation);
                        mHandler.postDelayed(runnableHideDataView, showTime);
                    }else {
                        // For a suppressed result the mode is reset first, so the showDataView
                        // inside hideCarRoot can pull the next entry straight away.
                        isShowingFace = false;
                        viewMode = VIEW_HIDE;
                        hideCarRoot();
                    }

                } else {
                    if (carPlateInfo.isWarning != null && carPlateInfo.isWarning.intValue() == 1) {
                        mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                        mWarningFrameTv.setTag(CAR_NUMBER_TYPE);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                        AudioHelper.getInstance().playWarning();
                        mCarRootView.setVisibility(View.VISIBLE);
                        mCarAnimationType = FACE_ATTENTION_WARNING;
                        mNumberLeftIv.startAnimation(mCarLeftAnimation);
                        mNumberRightIv.startAnimation(mCarRightAnimation);
                        mHandler.postDelayed(runnableHideDataView, showTime);
                    } else {
                        if (AudioHelper.getInstance().getShowGlassResults()) {
                            mCarWarningTv.setText(mContext.getString(R.string.glass_attention_not_found));
                            mWarningFrameTv.setTag(0);
                            mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                            AudioHelper.getInstance().playNotinLibrary();
                            mCarRootView.setVisibility(View.VISIBLE);
                            mCarAnimationType = FACE_ATTENTION_WARNING;
                            mNumberLeftIv.startAnimation(mCarLeftAnimation);
                            mNumberRightIv.startAnimation(mCarRightAnimation);
                            mHandler.postDelayed(runnableHideDataView, showTime);
                        } else {
                            isShowingFace = false;
                            viewMode = VIEW_HIDE;
                            hideCarRoot();
                        }
                    }
                }
            }

        }
    }

    /**
     * Queues a result and asks for a display on the main thread. It returns the queue's offer
     * result, or false when the entry is filtered out; the post happens either way, so entries
     * already queued are not left waiting.
     */
    public boolean addData(ShowData showData) {
        boolean addSuccess = false;
        if (showData.getType() == 0) {
            GsFaceRecord faceResult = showData.getFaceRecord();
            // In infrared mode only a non-null record is required; otherwise isInLib and isWarning
            // must also be present, because startViewAnimation and setSingleFaceData unbox them.
            if (isInfraredConnect && isInfraredCanUse) {
                if (faceResult != null) {
                    addSuccess = mGlxssControlQueue.offer(String.valueOf(faceResult.personId), showData);
                }
            } else {
                if (faceResult != null && faceResult.isInLib != null && faceResult.isWarning != null) {
                    // An entry with the same personId value as the one on screen is dropped
                    // without queueing; mCurrentShowData stays set until the next poll, so this
                    // holds until the current display's exit path runs.
                    if (mCurrentShowData != null && mCurrentShowData.getFaceRecord() != null && mCurrentShowData.getFaceRecord().personId != null && faceResult.personId != null
                            && mCurrentShowData.getFaceRecord().personId.intValue() == faceResult.personId.intValue()) {
                        //正在显示当前人脸，丢弃
                        FaceLog.i(TAG, "正在显示相同的人像");
                    } else {
                        addSuccess = mGlxssControlQueue.offer(String.valueOf(faceResult.personId), showData);
                    }
                }
            }
        } else {
            if (showData.getCarPlateInfo() != null) {
                // Car entries use the plate code as their key, which isHavePlateNo later looks up.
                addSuccess = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
            }
        }

        //尝试显示队列中的数据
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDataView();
            }
        });
        return addSuccess;
    }

    /**
     * Queues without addData's null and duplicate filters and ends the current display early: the
     * scheduled hide is cancelled and hideDataView runs on the main thread, and its exit path then
     * polls the queue. For example, with a face card on screen, the card's exit animation starts
     * at once instead of after its display time.
     */
    public boolean forceAddData(ShowData showData) {
        boolean addSuccess = false;
        if (showData.getType() == 0) {
            GsFaceRecord faceResult = showData.getFaceRecord();
            // The face record, or for cars the plate info, must be non-null, since it is read
            // without a check.
            addSuccess = mGlxssControlQueue.offer(String.valueOf(faceResult.personId), showData);
        } else {
            addSuccess = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
        }

        mHandler.removeCallbacks(runnableHideDataView);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideDataView();
            }
        });
        return addSuccess;
    }

    /**
     * 清空队列
     */
    public void clearShowData() {
        // The queue is cleared on the calling thread and the view teardown is posted. Running the
        // hide runnable directly after removing it ends the current display now rather than at its
        // scheduled time, and its exit path then polls the empty queue.
        if (mGlxssControlQueue != null) {
            mGlxssControlQueue.clear();
        }
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                hideMsgView();
                hideLoadingView();
                mHandler.removeCallbacks(runnableHideDataView);
                runnableHideDataView.run();
            }
        });
    }

    /**
     * 销毁视图
     */
    public void destroyView() {
        // The teardown in clearShowData is posted, so it can run after the fields below are reset;
        // with mGlxssView null, its final showDataView starts nothing.
        clearShowData();
        // Drops pending car stage messages, scheduled hides and message removals posted to
        // mHandler.
        mHandler.removeCallbacksAndMessages(null);
        viewMode = VIEW_HIDE;
        sGlxssShowView = null;
        mGlxssView = null;
    }

    /**
     * The infrared flags are read when addData filters an entry and again when startViewAnimation
     * shows it, so an entry queued under one mode may be shown under the other.
     */
    public void setInfraredConnect(boolean infraredConnect) {
        isInfraredConnect = infraredConnect;
    }

    public void setInfraredCanUse(boolean infraredCanUse) {
        isInfraredCanUse = infraredCanUse;
    }

    public RelativeLayout getGlxssView() {
        return mGlxssView;
    }

    /**
     * 当前显示或队列中是否存在对应plateNo的元素
     */
    public boolean isHavePlateNo(String plateNo) {
        if (StringUtil.isEmpty(plateNo)) {
            return false;
        }

        if (mCurrentShowData != null && mCurrentShowData.getCarPlateInfo() != null &&
                plateNo.equals(mCurrentShowData.getCarPlateInfo().plateCode)) {
            return true;
        }
        return mGlxssControlQueue.isContains(plateNo);
    }


    /**
     * 是否在显示人脸
     */
    public boolean isShowFace() {
        // isShowingFace is set whenever showDataView starts an entry, car or face, and cleared by
        // runnableHideDataView or when a car result is suppressed.
        return isShowingFace;
    }

    /**
     * Default display times in milliseconds: mShowLong replaces out-of-range times for cars and
     * most faces, and mShowShort serves status-line results and out-of-range times for faces not
     * in the library.
     */
    public int mShowLong = 3000;
    public int mShowShort = 2000;

    /**
     * The values are stored as given, without the 1000–3000 check that is applied to showTime.
     */
    public void setmShowLong(int mShowLong) {
        this.mShowLong = mShowLong;
    }

    public void setmShowShort(int mShowShort) {
        this.mShowShort = mShowShort;
    }

    /**
     * 动画结束的回调
     */
    public static class MyAnimationListener implements Animation.AnimationListener {
        /**
         * Held weakly so the listener does not keep the view reachable; once the view has been
         * collected, every callback returns at once.
         */
        public WeakReference<GlassShowView> glxssViewManager;

        private MyAnimationListener(GlassShowView glxssViewManager) {
            this.glxssViewManager = new WeakReference<GlassShowView>(glxssViewManager);
        }


        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (glxssViewManager == null || glxssViewManager.get() == null) {
                return;
            }
            GlassShowView manager = glxssViewManager.get();
            // Card entry finished: the warning background animates only for the warning type,
            // while the warning text always starts its fade.
            if (animation == manager.mCardBgAnimation) { //人信息卡片出现动画结束
                if (manager.mFaceAnimationType == FACE_ATTENTION_WARNING) {
                    manager.mFaceWarningIv.clearAnimation();
                    manager.mFaceWarningIv.startAnimation(manager.mWaringTvAnimation);
                }
                manager.mFaceWarningTv.clearAnimation();
                manager.mFaceWarningTv.startAnimation(manager.mTextAlphAnimation);
            } else if (animation == manager.mCardBgOutAnimation) {
                manager.mGlxssFaceView.setVisibility(View.INVISIBLE);
                manager.mCardBgRl.clearAnimation();
                manager.mCardBgRl.setVisibility(View.INVISIBLE);
                manager.mFaceWarningIv.clearAnimation();
                manager.mFacePortraitIv.setImageBitmap(null);
                // 2：重新进行识别
                if (!ForceHelper.getInstance().isContinuity()) {
                    ForceHelper.getInstance().reDetect();
                }

                //3：此时队列中可能还有数据，需要处理一下
                manager.viewMode = VIEW_HIDE;
                manager.showDataView();
            } else if (animation == manager.mLeftAnimation) {
                manager.mCardBgRl.setVisibility(View.VISIBLE);
                manager.mCardBgRl.startAnimation(manager.mCardBgAnimation);
                if (GlassDeviceHelper.getInstance().isNewGlassDevice()) {
                    manager.mFaceViewBg.setVisibility(View.VISIBLE);
                    manager.mFaceViewBg.startAnimation(manager.mWarningFaceBg);
                    manager.mFaceViewLine.setVisibility(View.VISIBLE);
                    manager.mFaceRectExternal.setVisibility(View.VISIBLE);
                    manager.mFaceRectExternal.startAnimation(manager.mRectExternalAnimation);
                }

            } else if (animation == manager.mRectExternalAnimation) {
                manager.mFaceRectExternal.setVisibility(View.INVISIBLE);
            } else if (animation == manager.mCarLeftAnimation) {
                if (manager.mCarAnimationType == CAR_NUMBER_TYPE) {
                    manager.mNumberFrameTv.setVisibility(View.VISIBLE);
                    manager.mNumberFrameTv.startAnimation(manager.mCarFrameAnimation);
                } else if (manager.mCarAnimationType == CAR_BRAND_TYPE) {
                    manager.mBrandFrameTv.setVisibility(View.VISIBLE);
                    manager.mBrandFrameTv.startAnimation(manager.mCarFrameAnimation);
                } else if (manager.mCarAnimationType == CAR_WARNING_TYPE) {
                    manager.mWarningFrameTv.setVisibility(View.VISIBLE);
                    manager.mWarningFrameTv.startAnimation(manager.mCarFrameAnimation);
                }
            } else if (animation == manager.mCarFrameAnimation) {
                if (manager.mCarAnimationType == CAR_NUMBER_TYPE) {
                    manager.mCarNumberTv.setVisibility(View.VISIBLE);
                    manager.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_BRAND_LEFT, 100);
                } else if (manager.mCarAnimationType == CAR_BRAND_TYPE) {
                    manager.mCarBrandTv.setVisibility(View.VISIBLE);
                    manager.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_WARNING_LEFT, 100);
                } else if (manager.mCarAnimationType == CAR_WARNING_TYPE) {
                    manager.mCarWarningTv.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Scheduled end of a display; it clears isShowingFace before the exit path starts.
     */
    private class RunnableHideDataView implements Runnable {

        @Override
        public void run() {
            isShowingFace = false;

            hideDataView();
        }
    }

    /**
     * Posted by showMsgView to hide the message after its display time.
     */
    private class RunnableRemoveMsgView implements Runnable {
        @Override
        public void run() {
            hideMsgView();
        }
    }

    /**
     * Each call cancels the pending removal, so the latest message stays up for 1500 ms from its
     * own call.
     */
    public void showMsgView(String msg) {
        mHandler.removeCallbacks(runnableRemoveMsgView);
        mMsgTextView.setText(msg);
        mMsgTextView.setVisibility(View.VISIBLE);
        mMsgTextView.startAnimation(mMsgAnimation);
        mHandler.postDelayed(runnableRemoveMsgView, 1500);
    }

    /**
     * No-ops when the spinner was not bound; clearShowData hides it again.
     */
    public void showLoadingView() {
        if (mLoadingSpinKitView != null) {
            mLoadingSpinKitView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (mLoadingSpinKitView != null) {
            mLoadingSpinKitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Changes the pause text without touching visibility.
     */
    public void setPauseView(int resId) {
        if (mPauseTextView != null)
            mPauseTextView.setText(resId);
    }

    /**
     * Shows the overlay only when the text view also exists, so the overlay does not appear
     * without the new text.
     */
    public void showPauseView(int resId) {
        if (mRlPause != null) {
            if (mPauseTextView != null) {
                mPauseTextView.setText(resId);
                mRlPause.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the overlay with whatever text it last had.
     */
    public void showPauseView() {
        if (mRlPause != null) {
            mRlPause.setVisibility(View.VISIBLE);
        }
    }

    public void hidePauseView() {
        if (mRlPause != null) {
            mRlPause.setVisibility(View.INVISIBLE);
        }
    }
}
