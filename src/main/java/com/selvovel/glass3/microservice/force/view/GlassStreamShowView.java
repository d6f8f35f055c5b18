/*
 * Queues face and license-plate recognition results and shows them one at a time on an inflated
 * glasses layout. addData and forceAddData offer items to a bounded queue (capacity 40) keyed by
 * person id or plate code, and showDataView polls one item only while viewMode is VIEW_HIDE.
 * startViewAnimation fills either the face card, a short status line or the car card, then
 * schedules runnableHideDataView, which hides the result and pulls the next item. Multi-step
 * reveals are chained: the shared MyAnimationListener reacts to animation ends, and mHandler
 * messages start each later car row. View work runs through mHandler on the context's main looper.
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

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.microservice.force.client.handler.UiHandler;
import com.selvovel.glass3.microservice.force.client.helper.AudioHelper;
import com.selvovel.glass3.microservice.force.client.helper.ForceHelper;
import com.selvovel.glass3.microservice.force.entity.CarPlateInfo;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecord;
import com.selvovel.glass3.microservice.force.entity.ShowData;
import com.selvovel.glass3.microservice.force.utils.GlxssControlQueue;
import com.selvovel.glass3.microservice.force.utils.ImageLoaderUtils;
import com.selvovel.glass3.microservice.force.utils.Utils;
import com.selvovel.glass3.microservice.force.view.spinkit.GlxssLoadingView;
import com.selvovel.glxss3.microservice.force.R;

import java.lang.ref.WeakReference;

/**
 * 类描述：
 * 眼镜显示View的管理类
 */
public class GlassStreamShowView {

    /**
     * Log tag used by setSingleFaceData and addData.
     */
    public static final String TAG = "GlxssViewManager";

    /**
     * 当前界面的显示状态
     * 闲置状态
     */
    public static final int VIEW_HIDE = -1;

    /**
     * 当前界面的显示状态
     * 显示数据
     */
    public static final int VIEW_DATA = 0;

    /**
     * 人像正常状态
     */
    public static final int FACE_ATTENTION_NORMAL = 0;

    /**
     * 人像警戒状态
     */
    public static final int FACE_ATTENTION_WARNING = 1;

    /**
     * 底库人像状态
     */
    public static final int FACE_ATTENTION_VIP = 2;

    /**
     * Message codes sent by the listener 100 ms after a car row's frame animation ends, to start
     * the brand row and then the warning row. hideDataView removes both, so a pending step cannot
     * reveal rows after the card is hidden.
     */
    public static final int HANDLE_CAR_BRAND_LEFT = 0x2001;

    public static final int HANDLE_CAR_WARNING_LEFT = 0x2002;

    /**
     * Stored in mCarAnimationType. All three car rows share mCarLeftAnimation and
     * mCarFrameAnimation, so the listener reads this value to know which row's animation just
     * ended.
     */
    public static final int CAR_NUMBER_TYPE = 1;

    public static final int CAR_BRAND_TYPE = 2;

    public static final int CAR_WARNING_TYPE = 3;

    /**
     * 当前GlxssView的实例
     */
    public static GlassStreamShowView sGlxssShowView;

    /**
     * 显示人的名字、id
     */
    public TextView mFaceNameTv;
    public TextView mFaceIdTv;
    public TextView mFaceSexTv;

    /**
     * Shows the caution, library or normal label chosen by setSingleFaceData from isWarning.
     */
    public TextView mFaceWarningTv;

    /**
     * One-line status shown instead of the full face card for a face that is not displayed in
     * full. hideDataView checks it before the face card and the car card.
     */
    public TextView mFacestatusTv;
    public TextView mCarNumberTv;
    public TextView mCarBrandTv;
    public TextView mCarWarningTv;

    /**
     * 人像显示View的combox
     */
    public RelativeLayout mGlxssFaceView;
    public ImageView mFacePortraitIv;
    public ImageView mFaceLeftIv;
    public ImageView mFaceWarningIv;
    public View mFaceViewBg;
    public View mFaceViewLine;
    public ImageView mFaceRightIv;
    /**
     * Card background behind the face details. The listener makes it visible only after
     * mLeftAnimation ends, and hideDataView hides it again.
     */
    public RelativeLayout mCardBgRl;
    public ImageView mCarimage;

    /**
     * Pause overlay, shown and hidden by the pause methods independently of the result queue.
     */
    public RelativeLayout mRlPause;


    /**
     * Car result container with three rows: number, brand and warning. Each row has a left bar, a
     * frame, a right bar and a text view, revealed in that order.
     */
    public FrameLayout mCarRootView;
    public ImageView mNumberLeftIv;
    public TextView mNumberFrameTv;
    public ImageView mNumberRightIv;
    public ImageView mBrandLeftIv;
    public TextView mBrandFrameTv;
    public ImageView mBrandRightIv;
    public ImageView mWarningLeftIv;
    public TextView mWarningFrameTv;
    public ImageView mWarningRightIv;

    /**
     * View所在的底View
     */
    public RelativeLayout mGlxssView;

    /**
     * Loading indicator, toggled only by showLoadingView and hideLoadingView.
     */
    public GlxssLoadingView mLoadingSpinKitView;

    /**
     * 数据的结果显示队列
     */
    public GlxssControlQueue<String, ShowData> mGlxssControlQueue;

    /**
     * Created in initGlxssView on the context's main looper. It runs the car-row step messages,
     * the timed hide runnables and the showDataView posts, so view changes happen on the UI
     * thread.
     */
    public Handler mHandler;

    /**
     * View 的动画
     */
    public Animation mMsgAnimation;
    /**
     * Used twice: on the face warning background after the card background animation ends, and on
     * the car warning frame when the item is a warning.
     */
    public Animation mWaringTvAnimation;
    public Animation mLeftAnimation;
    public Animation mRightAnimation;
    public Animation mCardBgAnimation;
    public Animation mCardBgOutAnimation;
    /**
     * Face background animation started alongside the card background once the left bar animation
     * finishes.
     */
    public Animation mWarningFaceBg;
    public Animation mCarLeftAnimation;
    public Animation mCarRightAnimation;
    public Animation mCarFrameAnimation;
    /**
     * Transient message line. showMsgView shows it and runnableRemoveMsgView hides it 1500 ms
     * later.
     */
    public TextView mMsgTextView;

    public TextView mPauseTextView;

    /**
     * 显示的数据
     */
    public ShowData mCurrentShowData;

    /**
     * 持续展示
     */
    public int mShowLong = 3000;

    /**
     * 频闪展示
     */
    public int mShowShort = 2000;

    /**
     * 当前View大的显示模式
     */
    public int viewMode = VIEW_HIDE;

    public Context mContext;

    public boolean isGlassResult = true;

    /**
     * Set true for every item that showDataView starts, face or car, and cleared by
     * runnableHideDataView. isShowFace reads it.
     */
    public boolean isShowingFace = false;

    /**
     * 构造器
     *
     * @param context context
     */
    public GlassStreamShowView(Context context) {
        // Must be set before initGlxssView, which needs the context for the main looper, the
        // inflater and the animations.
        mContext = context;

        initGlxssView();
    }

    /**
     * Binds the car rows from the inflated layout. All car fields are used without null checks
     * afterwards.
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
     * 获取GLXssView
     *
     * @return RelativeLayout
     */
    public RelativeLayout getGlxssView() {
        return mGlxssView;
    }

    /**
     * Maps 0 to female, 1 to male and any other value to unknown. It returns a string resource id
     * for setText(int).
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
     * 隐藏数据界面，目前只有一轮的显示，持续显示、频闪显示
     */
    private void hideDataView() {
        // 改变当前界面显示的状态
        viewMode = VIEW_HIDE;
        // viewMode is reset first, so the showDataView call at the end passes its idle check. Each
        // item displays only one of the status line, the face card or the car card, so the first
        // visible one found is hidden.
        if (mFacestatusTv != null && mFacestatusTv.getVisibility() == View.VISIBLE) {
            mFacestatusTv.setVisibility(View.INVISIBLE);
            mFacestatusTv.clearAnimation();
        } else if (mGlxssFaceView != null && mGlxssFaceView.getVisibility() == View.VISIBLE) {
            mGlxssFaceView.setVisibility(View.INVISIBLE);
            mCardBgRl.clearAnimation();
            mCardBgRl.setVisibility(View.INVISIBLE);
            mFaceWarningIv.clearAnimation();
            // Clears the portrait so the previous face's image is not left in the reused view.
            mFacePortraitIv.setImageBitmap(null);
        } else if (mCarRootView != null && mCarRootView.getVisibility() == View.VISIBLE) {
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
            // Drops pending brand and warning steps so they cannot reveal rows of a card that is
            // already hidden.
            mHandler.removeMessages(HANDLE_CAR_BRAND_LEFT);
            mHandler.removeMessages(HANDLE_CAR_WARNING_LEFT);
        }
        // 显示下一条
        if (!ForceHelper.getInstance().isContinuity()) {
            // Outside continuity mode, detection is restarted before the next queued item is
            // shown.
            ForceHelper.getInstance().reDetect();
        }
        showDataView();
    }

    /**
     * Null-checked because it also runs from clearShowData and the delayed message removal.
     */
    private void hideMsgView() {
        if (mMsgTextView != null) {
            mMsgTextView.clearAnimation();
            mMsgTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void initGlxssView() {
        // 初始化队列
        mGlxssControlQueue = new GlxssControlQueue<>(40);

        // Executes the delayed car-row steps queued by the listener. Each step sets
        // mCarAnimationType before starting a shared animation, so the listener's end callback
        // advances the correct row.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLE_CAR_BRAND_LEFT: {
                        mCarAnimationType = CAR_BRAND_TYPE;
                        mBrandRightIv.setVisibility(View.VISIBLE);
                        mBrandLeftIv.setVisibility(View.VISIBLE);
                        mBrandLeftIv.startAnimation(mCarLeftAnimation);
                        mBrandRightIv.startAnimation(mCarRightAnimation);
                    }
                    break;
                    case HANDLE_CAR_WARNING_LEFT: {
                        mCarAnimationType = CAR_WARNING_TYPE;
                        // The tag is the Integer FACE_ATTENTION_NORMAL or FACE_ATTENTION_WARNING
                        // set in startViewAnimation. For a normal item, the bars animate like the
                        // other rows and the listener later shows the frame and text. For a
                        // warning, the bars are skipped and the text and frame are shown at once
                        // with the blinking warning animation.
                        if (Integer.valueOf(mWarningFrameTv.getTag().toString()) == FACE_ATTENTION_NORMAL) {
                            mWarningRightIv.setVisibility(View.VISIBLE);
                            mWarningLeftIv.setVisibility(View.VISIBLE);
                            mWarningLeftIv.startAnimation(mCarLeftAnimation);
                            mWarningRightIv.startAnimation(mCarRightAnimation);
                        } else {
                            mCarWarningTv.setVisibility(View.VISIBLE);
                            mWarningFrameTv.setVisibility(View.VISIBLE);
                            mWarningFrameTv.startAnimation(mWaringTvAnimation);
                        }
                    }
                    default:
                        break;
                }
            }
        };

        // Inflated with no parent, so the layout params are set here. The caller is expected to
        // attach getGlxssView() to its own container.
        mGlxssView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.glass_view_single_face, null);
        mGlxssView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        singleFaceFindView(mGlxssView);
        carFindView(mGlxssView);
        pauseFindView(mGlxssView);

        //加载动画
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
        // 添加监听事件
        MyAnimationListener listener = new MyAnimationListener(GlassStreamShowView.this);
        mLeftAnimation.setAnimationListener(listener);
        mCardBgAnimation.setAnimationListener(listener);
        mCarLeftAnimation.setAnimationListener(listener);
        mCarFrameAnimation.setAnimationListener(listener);
        mWarningFaceBg.setAnimationListener(listener);
        mCardBgOutAnimation.setAnimationListener(listener);
    }

    private void pauseFindView(RelativeLayout view) {
        mRlPause = view.findViewById(R.id.rl_glass_display_pause);
        mPauseTextView = view.findViewById(R.id.glasses_display_pause_tv);
        mMsgTextView = view.findViewById(R.id.glasses_display_msg_tv);
        mLoadingSpinKitView = view.findViewById(R.id.glasses_display_loading_spinkitview);
    }

    /**
     * 设置人像识别的数据
     *
     * @param faceRecord GsFaceRecord
     */
    private void setSingleFaceData(GsFaceRecord faceRecord) {
        // A null or empty name or card number shows as an empty string.
        mFaceNameTv.setText(TextUtils.isEmpty(faceRecord.personName) ? "" : faceRecord.personName);
        mFaceIdTv.setText(TextUtils.isEmpty(faceRecord.personCard) ? "" : faceRecord.personCard);
        // A null sex shows the unknown label rather than being unboxed.
        if (faceRecord.sex != null) {
            mFaceSexTv.setText(getSexString(faceRecord.sex.intValue()));
        } else {
            mFaceSexTv.setText(R.string.glass_unknow);
        }
        LogUtil.i(TAG, faceRecord.pic);
        if (!TextUtils.isEmpty(faceRecord.pic)) {
            // 加载图片
            ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, faceRecord.pic);
        } else {
            mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
        }
        // 预警显示
        if (faceRecord.isWarning.intValue() == 1) {
            mFaceWarningTv.setText(R.string.glass_caution);
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_bar);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_bar);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_warning_face_card);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_warning_bg);
            mFaceViewBg.setBackgroundResource(R.mipmap.force_new_glass_warning_face_background);
            mFaceViewLine.setBackgroundResource(R.mipmap.force_new_glass_warning_face_line);

        } else if (faceRecord.isWarning.intValue() == 2) {
            // 底库数据
            mFaceWarningTv.setText(R.string.glass_vip);
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_normal_face_border);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_normal_face_border);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_normal_bg);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_normal_face_card);
            // The views are reused between items, so the warning background and line are removed
            // for non-warning faces. Otherwise a previous warning's styling would remain.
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
     * 开始展示数据
     * 1、首先判断当前View是否在 Stage
     * 2、判断当前view是否处于闲置状态
     * 3、如果以上条件通过，则开始显示数据
     */
    private void showDataView() {
        // Cheap check outside the lock, repeated inside it. This way only one caller polls and
        // starts an item while the view is idle.
        if (viewMode == VIEW_DATA) {
            return;
        }
        synchronized (this) {
            // 显示已有的识别数据
            if (viewMode == VIEW_DATA) {
                return;
            }
            // poll returns null when the queue is empty. viewMode then stays VIEW_HIDE, and the
            // next addData post tries again.
            mCurrentShowData = mGlxssControlQueue.poll();
            // mGlxssView is null after destroyView, so no new item is started once the view is
            // destroyed.
            if (mCurrentShowData != null && mGlxssView != null) {
                viewMode = VIEW_DATA;
                isShowingFace = true;
                startViewAnimation(mCurrentShowData);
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

        // 单独设置ID的字体样式，否则可能显示为紧挨在一起
        mFaceIdTv.setTypeface(Utils.getTextTypeface(mContext));
    }

    private void startViewAnimation(ShowData showData) {
        // Type 0 is a face result. Any other type is handled as a car plate.
        if (showData.getType() == 0) {
            GsFaceRecord faceRecord = showData.getFaceRecord();
            long faceShowSpeed = showData.showTime;
            // A null isInLib counts as not in the library. isWarning is unboxed here, and addData
            // queues a face only when both are non-null.
            if (faceRecord.isInLib != null && faceRecord.isInLib.intValue() == 1) {
                long showSpeed = mShowLong;
                // A showTime outside 1000–5000 ms falls back to mShowLong for library faces. For
                // example, 800 becomes 3000, while 4000 is kept. The normal-face status-line path
                // below then overrides the time with mShowShort.
                if (faceShowSpeed < 1000 || faceShowSpeed > 5000) {
                    faceShowSpeed = showSpeed;
                }
                // Warning (1) and library (2) faces always show the full card. Normal faces do so
                // only when AudioHelper's show-results flag is on.
                if (faceRecord.isWarning.intValue() == 1 || faceRecord.isWarning.intValue() == 2) {
                    // 警戒数据和底库数据，无论什么模式，都进行显示
                    setSingleFaceData(faceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    // Starting the left bar begins the face chain: when it ends, the listener
                    // shows the card and face backgrounds, and when the card animation ends, the
                    // warning background starts blinking.
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                } else {
                    // 判断是否需要展示正常人像
                    if (AudioHelper.getInstance().getShowGlassResults()) {
                        setSingleFaceData(faceRecord);
                        mGlxssFaceView.setVisibility(View.VISIBLE);
                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);
                    } else {
                        // With results turned off, only the normal-status line is shown, and for
                        // the shorter time.
                        mFacestatusTv.setText(R.string.glass_attention_status1);
                        mFacestatusTv.setVisibility(View.VISIBLE);
                        mFacestatusTv.startAnimation(mMsgAnimation);
                        // 减少显示时间
                        faceShowSpeed = mShowShort;
                    }
                }
                // 定时去掉结果
                mHandler.postDelayed(runnableHideDataView, faceShowSpeed);
            } else {
                // Faces not in the library fall back to mShowShort. For example, a showTime of
                // 6000 becomes 2000.
                long showSpeed = mShowShort;
                if (faceShowSpeed < 1000 || faceShowSpeed > 5000) {
                    faceShowSpeed = showSpeed;
                }
                // Outside the library, only a warning face gets the full card. Every other face
                // gets the not-found status line.
                if (faceRecord.isWarning.intValue() == 1) {
                    // 警戒数据就要进行展示
                    setSingleFaceData(faceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                } else {
                    mFacestatusTv.setText(R.string.glass_attention_not_found);
                    mFacestatusTv.setVisibility(View.VISIBLE);
                    mFacestatusTv.startAnimation(mMsgAnimation);
                    // 减少显示时间
                    faceShowSpeed = mShowShort;
                }
                // 定时去掉结果
                mHandler.postDelayed(runnableHideDataView, faceShowSpeed);
            }
        } else {
            CarPlateInfo carPlateInfo = showData.getCarPlateInfo();
            long showSpeed = showData.showTime;
            // Car items use mShowLong as the fallback whether or not the plate is in the library.
            if (showSpeed < 1000 || showSpeed > 5000) {
                showSpeed = mShowLong;
            }
            // The brand row shows the car model, or a fixed no-info string when the model is
            // empty.
            mCarNumberTv.setText(carPlateInfo.plateCode);
            if (!TextUtils.isEmpty(carPlateInfo.carModel)) {
                mCarBrandTv.setText(carPlateInfo.carModel);
            } else {
                mCarBrandTv.setText(mContext.getString(R.string.glass_vehicle_free_info));
            }

            // In-library plates show caution when isWarning is 1, and the normal label otherwise.
            // Plates outside the library show caution or not-found. In both cases, a non-warning
            // plate is shown only when AudioHelper's flag is on.
            if (carPlateInfo.isInLib != null && carPlateInfo.isInLib.intValue() == 1) {
                if (carPlateInfo.isWarning != null && carPlateInfo.isWarning.intValue() == 1) {
                    mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                    // This Integer tag is read back by the HANDLE_CAR_WARNING_LEFT step to choose
                    // between the bars and the blinking frame.
                    mWarningFrameTv.setTag(FACE_ATTENTION_WARNING);
                    mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                } else {
                    if (AudioHelper.getInstance().getShowGlassResults()) {
                        mCarWarningTv.setText(mContext.getString(R.string.glass_attention_status1));
                        mWarningFrameTv.setTag(FACE_ATTENTION_NORMAL);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                        // For normal items, the warning bars are made visible here, before the
                        // row's own step starts their animations.
                        mWarningLeftIv.setVisibility(View.VISIBLE);
                        mWarningRightIv.setVisibility(View.VISIBLE);
                    } else {
                        // 不显示时结束本轮，继续显示下一条
                        mHandler.post(runnableHideDataView);
                        // The item is ended through the posted hide runnable, and this return
                        // skips the delayed hide, so only one hide runs for this item. viewMode is
                        // already VIEW_DATA, so the next item waits for that runnable.
                        return;
                    }
                }
            } else {
                if (carPlateInfo.isWarning != null && carPlateInfo.isWarning.intValue() == 1) {
                    // 警戒数据就要进行展示
                    mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                    mWarningFrameTv.setTag(FACE_ATTENTION_WARNING);
                    mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                } else {
                    if (AudioHelper.getInstance().getShowGlassResults()) {
                        mCarWarningTv.setText(mContext.getString(R.string.glass_attention_not_found));
                        mWarningFrameTv.setTag(FACE_ATTENTION_NORMAL);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                        mWarningLeftIv.setVisibility(View.VISIBLE);
                        mWarningRightIv.setVisibility(View.VISIBLE);
                    } else {
                        // 不显示时结束本轮，继续显示下一条
                        mHandler.post(runnableHideDataView);
                        return;
                    }
                }
            }

            mCarRootView.setVisibility(View.VISIBLE);
            // The number row comes first. The left bar ends and shows the number frame; the frame
            // ends and shows the number text; 100 ms later the brand row runs the same steps, then
            // the warning row.
            mCarAnimationType = CAR_NUMBER_TYPE;
            mNumberLeftIv.startAnimation(mCarLeftAnimation);
            mNumberRightIv.startAnimation(mCarRightAnimation);
            // 定时去掉结果
            mHandler.postDelayed(runnableHideDataView, showSpeed);
        }
    }

    /**
     * 添加需要显示的数据
     *
     * @param showData ShowData
     * @return boolean
     */
    public boolean addData(ShowData showData) {
        // Faces are queued only when the record, isInLib and isWarning are all present, because
        // startViewAnimation unboxes them. A face with the same personId as mCurrentShowData is
        // skipped and logged.
        boolean offerSuccess = false;
        if (showData.getType() == 0) {
            GsFaceRecord faceRecord = showData.getFaceRecord();
            if (faceRecord != null && faceRecord.isInLib != null && faceRecord.isWarning != null) {
                // 防止相同的下一张替换本张
                if (mCurrentShowData != null && mCurrentShowData.getFaceRecord() != null &&
                        mCurrentShowData.getFaceRecord().personId != null &&
                        faceRecord.personId != null &&
                        mCurrentShowData.getFaceRecord().personId.intValue() == faceRecord.personId.intValue()) {
                    LogUtil.i(TAG, "正在显示相同的人像");
                } else {
                    // The key is the personId as a string. A null personId gives the key "null".
                    offerSuccess = mGlxssControlQueue.offer(String.valueOf(faceRecord.personId), showData);
                }
            }
        } else {
            // Car items are keyed by plate code.
            if (showData.getCarPlateInfo() != null) {
                offerSuccess = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
            }
        }

        // 添加完成后，立即做处理
        mHandler.post(new Runnable() {

            // Posted even when nothing was queued. showDataView then runs on the main looper and
            // returns at once if an item is already showing.
            @Override
            public void run() {
                showDataView();
            }
        });
        return offerSuccess;
    }

    /**
     * 清空当前显示的数据列表
     */
    public void clearShowData() {
        // Empties the queue first, so the hide runnable run below finds nothing to show next.
        if (mGlxssControlQueue != null) {
            mGlxssControlQueue.clear();
        }
        // Runs on UiHandler, not mHandler. It cancels the pending timed hide, then runs the hide
        // at once: this clears isShowingFace, hides the current result and calls showDataView,
        // which starts nothing unless an item was added meanwhile.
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
     * 暂停当前界面，释放资源
     */
    public void destroyView() {
        // clearShowData's view work is posted to UiHandler, so clearing mHandler here does not
        // cancel it. Setting mGlxssView to null makes showDataView start nothing afterwards.
        clearShowData();
        mHandler.removeCallbacksAndMessages(null);
        viewMode = VIEW_HIDE;
        sGlxssShowView = null;
        mGlxssView = null;
    }

    /**
     * 添加需要显示的数据,真正的强制添加，如果当前数据没有结束，立即示示
     *
     * @param showData ShowData
     */
    public boolean forceAddData(ShowData showData) {
        // Unlike addData, this skips the same-person check. It then cancels the timed hide and
        // posts hideDataView, ending the current item at once so the queue advances to the next
        // one.
        boolean result;
        if (showData.getType() == 0) {
            result = mGlxssControlQueue.offer(String.valueOf(showData.getFaceRecord().personId), showData);
        } else {
            result = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
        }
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
     * Current car row (CAR_NUMBER_TYPE, CAR_BRAND_TYPE or CAR_WARNING_TYPE) read by the listener
     * when a shared car animation ends.
     */
    public int mCarAnimationType;

    /**
     * 隐藏加载动画
     */
    public void hideLoadingView() {
        if (mLoadingSpinKitView != null) {
            mLoadingSpinKitView.setVisibility(View.INVISIBLE);
        }
    }

    public void hidePauseView() {
        if (mRlPause != null) {
            mRlPause.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True from the moment an item starts until its hide runnable runs, whether the item is a face
     * or a car.
     */
    public boolean isShowFace() {
        return isShowingFace;
    }

    public void setGlassShowResults(boolean glassShowResults) {
        isGlassResult = glassShowResults;
    }

    public void setPauseView(int resId) {
        if (mPauseTextView != null) {
            mPauseTextView.setText(resId);
        }
    }

    /**
     * Durations are read when an item starts, so a change applies only to later items. For
     * example, after setmShowLong(4000), a library face with showTime 0 shows for 4000 ms.
     */
    public void setmShowLong(int mShowLong) {
        this.mShowLong = mShowLong;
    }

    /**
     * Also the fixed time for status-line-only faces, whatever their showTime.
     */
    public void setmShowShort(int mShowShort) {
        this.mShowShort = mShowShort;
    }

    public void showLoadingView() {
        if (mLoadingSpinKitView!=null) {
            mLoadingSpinKitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示消息内容
     * @param msg String
     */
    public void showMsgView(String msg) {
        // Cancelling the earlier removal gives each new message its full 1500 ms. The method
        // touches views directly, so it must be called on the main thread.
        mHandler.removeCallbacks(runnableRemoveMsgView);
        mMsgTextView.setText(msg);
        mMsgTextView.setVisibility(View.VISIBLE);
        mMsgTextView.startAnimation(mMsgAnimation);
        mHandler.postDelayed(runnableRemoveMsgView, 1500);
    }

    /**
     * Sets the text and shows the overlay only when both pause views were found.
     */
    public void showPauseView(int resId) {
        if (mRlPause != null && mPauseTextView != null) {
            mPauseTextView.setText(resId);
            mRlPause.setVisibility(View.VISIBLE);
        }
    }

    public void showPauseView() {
        if (mRlPause != null) {
            mRlPause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 动画监听
     */
    public static class MyAnimationListener implements Animation.AnimationListener {
        /**
         * Weak, so the animation objects do not keep this object alive. Every callback returns
         * early once the reference is cleared.
         */
        public WeakReference<GlassStreamShowView> glxssViewManager;

        private MyAnimationListener(GlassStreamShowView glxssViewManager) {
            this.glxssViewManager = new WeakReference<GlassStreamShowView>(glxssViewManager);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (glxssViewManager == null || glxssViewManager.get() == null) {
                return;
            }
            GlassStreamShowView glassStreamShowView = this.glxssViewManager.get();
            // The card background animation ending starts the blinking warning background. The
            // left bar animation ending reveals the card, the face background with its animation,
            // and the divider line.
            if (animation == glassStreamShowView.mCardBgAnimation) {
                glassStreamShowView.mFaceWarningIv.clearAnimation();
                glassStreamShowView.mFaceWarningIv.startAnimation(glassStreamShowView.mWaringTvAnimation);
            } else if (animation == glassStreamShowView.mLeftAnimation) {
                glassStreamShowView.mCardBgRl.setVisibility(View.VISIBLE);
                glassStreamShowView.mCardBgRl.startAnimation(glassStreamShowView.mCardBgAnimation);
                glassStreamShowView.mFaceViewBg.setVisibility(View.VISIBLE);
                glassStreamShowView.mFaceViewBg.startAnimation(glassStreamShowView.mWarningFaceBg);
                glassStreamShowView.mFaceViewLine.setVisibility(View.VISIBLE);
            } else if (animation == glassStreamShowView.mCarLeftAnimation) {
                // The car left bar animation ending shows the frame of the current row and starts
                // the frame animation.
                if (glassStreamShowView.mCarAnimationType == CAR_NUMBER_TYPE) {
                    glassStreamShowView.mNumberFrameTv.setVisibility(View.VISIBLE);
                    glassStreamShowView.mNumberFrameTv.startAnimation(glassStreamShowView.mCarFrameAnimation);
                } else if (glassStreamShowView.mCarAnimationType == CAR_BRAND_TYPE) {
                    glassStreamShowView.mBrandFrameTv.setVisibility(View.VISIBLE);
                    glassStreamShowView.mBrandFrameTv.startAnimation(glassStreamShowView.mCarFrameAnimation);
                } else if (glassStreamShowView.mCarAnimationType == CAR_WARNING_TYPE) {
                    glassStreamShowView.mWarningFrameTv.setVisibility(View.VISIBLE);
                    glassStreamShowView.mWarningFrameTv.startAnimation(glassStreamShowView.mCarFrameAnimation);
                }
            } else if (animation == glassStreamShowView.mCarFrameAnimation) {
                // The frame animation ending shows the row's text, then schedules the next row 100
                // ms later. The warning row schedules nothing further, which ends the car chain.
                if (glassStreamShowView.mCarAnimationType == CAR_NUMBER_TYPE) {
                    glassStreamShowView.mCarNumberTv.setVisibility(View.VISIBLE);
                    glassStreamShowView.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_BRAND_LEFT, 100);
                } else if (glassStreamShowView.mCarAnimationType == CAR_BRAND_TYPE) {
                    glassStreamShowView.mCarBrandTv.setVisibility(View.VISIBLE);
                    glassStreamShowView.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_WARNING_LEFT, 100);
                } else if (glassStreamShowView.mCarAnimationType == CAR_WARNING_TYPE) {
                    glassStreamShowView.mCarWarningTv.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    /**
     * Posted 1500 ms after showMsgView, and cancelled when a newer message replaces it.
     */
    public Runnable runnableRemoveMsgView = new Runnable() {

        @Override
        public void run() {
            hideMsgView();
        }
    };

    /**
     * This is the timed end of an item, also run by clearShowData. It clears the showing flag,
     * hides the result and shows the next queued item.
     */
    public Runnable runnableHideDataView = new Runnable() {

        @Override
        public void run() {
            isShowingFace = false;
            hideDataView();
        }
    };

}
