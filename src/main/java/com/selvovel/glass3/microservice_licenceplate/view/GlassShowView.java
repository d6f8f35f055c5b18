/*
 * Shows face and licence plate results on one inflated overlay layout, one record at a time,
 * taking records from a keyed queue in first-in, first-out order. Callers add records through
 * addData or forceAddData, and each add posts showDataView to the main-looper handler.
 * showDataView polls the next record only while viewMode is VIEW_HIDE and passes it to
 * startViewAnimation, which fills the views, starts the entry animations and posts
 * runnableHideDataView. When that runs, hideDataView hides the visible group and calls
 * showDataView again, so the queue drains record after record. Animation end callbacks and two
 * delayed handler messages reveal the car rows one after another, and mCarAnimationType tells the
 * shared animations which row they belong to.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selvovel.glass3.microservice_licenceplate.R;
import com.selvovel.glass3.microservice_licenceplate.entity.CarPlateInfo;
import com.selvovel.glass3.microservice_licenceplate.entity.GSFaceRecord;
import com.selvovel.glass3.microservice_licenceplate.entity.ShowData;
import com.selvovel.glass3.microservice_licenceplate.handler.UiHandler;
import com.selvovel.glass3.microservice_licenceplate.utils.GlxssControlQueue;
import com.selvovel.glass3.microservice_licenceplate.utils.ImageLoaderUtils;
import com.selvovel.glass3.microservice_licenceplate.view.spinkit.GlxssLoadingView;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 协助管理人脸和车牌的展示流程和弹出动画。
 * 以队列显示模式，先进先出的模式显示到屏幕上。
 * 采用同步的方式实现。
 */
public class GlassShowView {

    private static final String TAG = "GlxssViewManager";

    /**
     * Single instance built by getInstance; destroyView sets it back to null so that the next
     * getInstance builds a new one.
     */
    private static GlassShowView sGlxssShowView;

    /**
     * Values of mCarAnimationType, naming the car row (number, brand, warning) that the shared
     * mCarLeftAnimation and mCarFrameAnimation are animating, so MyAnimationListener knows which
     * row to reveal next.
     */
    private static final int CAR_NUMBER_TYPE = 1;
    private static final int CAR_BRAND_TYPE = 2;
    private static final int CAR_WARNING_TYPE = 3;

    /**
     * Handler message codes that start the brand row and the warning row. Each is sent 100 ms
     * after the previous row's frame animation ends, and hideDataView removes both when the car
     * view is hidden.
     */
    private static final int HANDLE_CAR_BRAND_LEFT = 0x2001;
    private static final int HANDLE_CAR_WARNING_LEFT = 0x2002;

    public static final int FACE_ATTENTION_NORMAL = 0;

    public static final int FACE_ATTENTION_WARNING = 1;

    /**
     * viewMode values: VIEW_HIDE means no queued record is on screen and showDataView may poll;
     * VIEW_DATA means a record is showing until runnableHideDataView runs.
     */
    public static final int VIEW_HIDE = -1;

    public static final int VIEW_DATA = 0;
    /**
     * 默认显示时长
     */
    private int mShowLong = 5000;


    /**
     * 快速显示
     */

    private int mShowShort = 2000;
    private RelativeLayout mGlxssView;
    private Context mContext;
    private LinearLayout mGlxssFaceView;
    private FrameLayout mCarRootView;
    private TextView mMsgTextView;
    private TextView mPauseTextView;
    private ImageView mFaceLeftIv;
    private ImageView mFaceRightIv;
    private TextView mFaceWarningTv;
    private TextView mFaceNameTv;
    private TextView mFaceSexTv;
    private TextView mFaceIdTv;
    private RelativeLayout mCardBgRl;
    private ImageView mFaceWarningIv;
    private ImageView mFacePortraitIv;
    private Animation mWaringTvAnimation;
    private Animation mLeftAnimation;
    private Animation mRightAnimation;
    private Animation mCardBgAnimation;
    private Animation mMsgAnimation;
    private Animation mCarLeftAnimation;
    private Animation mCarRightAnimation;
    private Animation mCarFrameAnimation;
    /**
     * Set to CAR_NUMBER_TYPE in startViewAnimation, then to brand and warning by the handler
     * messages, each time before mCarLeftAnimation starts.
     */
    private int mCarAnimationType;
    private TextView mFacestatusTv;
    /**
     * Keyed by the personId as a string for faces and by the plate code for cars; isHavePlateNo
     * looks up plate codes by these keys. Built with 40 in initGlxssView.
     */
    private GlxssControlQueue<String, ShowData> mGlxssControlQueue;
    /**
     * Replaced on each poll in showDataView, and becomes null when the queue was empty. addData
     * reads it to skip the face already on screen, and isHavePlateNo reads it for the plate on
     * screen.
     */
    private ShowData mCurrentShowData;
    public int viewMode = VIEW_HIDE;
    /**
     * Bound to the main looper, so posted hides, row messages and showDataView calls run on the UI
     * thread whatever thread called in.
     */
    private Handler mHandler;

    /**
     * 车牌布局
     */
    private ImageView mCarimage;
    /**
     * The warning frame's tag holds 1 or 0 for the plate's warning state; startViewAnimation sets
     * it and HANDLE_CAR_WARNING_LEFT reads it.
     */
    private TextView mWarningFrameTv;
    private ImageView mWarningLeftIv;
    private ImageView mWarningRightIv;
    private TextView mNumberFrameTv;
    private ImageView mNumberLeftIv;
    private ImageView mNumberRightTv;
    private TextView mBrandFrameTv;
    private ImageView mBrandLeftIv;
    private ImageView mBrandRightIv;
    private TextView mCarNumberTv;
    private GlxssLoadingView mLoadingSpinKitView;
    private TextView mCarBrandTv;
    private TextView mCarWarningTv;

    /**
     * Private: views, queue, handler and animations are all built once here through initGlxssView.
     */
    private GlassShowView(Context context) {
        this.mContext = context;
        initGlxssView();
    }

    private void carFindView(RelativeLayout glxssView) {
        mCarRootView = glxssView.findViewById(R.id.car_result_root);
        mNumberLeftIv = glxssView.findViewById(R.id.car_result_number_left);
        mNumberFrameTv = glxssView.findViewById(R.id.car_result_number);
        mNumberRightTv = glxssView.findViewById(R.id.car_result_number_right);
        mBrandLeftIv = glxssView.findViewById(R.id.car_result_brand_left);
        mBrandFrameTv = glxssView.findViewById(R.id.car_result_brand);
        mBrandRightIv = glxssView.findViewById(R.id.car_result_brand_right);
        mWarningLeftIv = glxssView.findViewById(R.id.car_result_warning_left);
        mWarningFrameTv = glxssView.findViewById(R.id.car_result_warning);
        mWarningRightIv = glxssView.findViewById(R.id.car_result_warning_right);
        mCarNumberTv = glxssView.findViewById(R.id.car_result_number_text);
        mCarBrandTv = glxssView.findViewById(R.id.car_result_brand_text);
        mCarWarningTv = glxssView.findViewById(R.id.car_result_warning_text);
    }


    /**
     * 必须存在Context环境。
     */

    public static GlassShowView getInstance(@NonNull Context context) {
        // Only the first call's context is kept; later calls return the existing instance whatever
        // context they pass, until destroyView clears it.
        if (sGlxssShowView == null) {
            synchronized (GlassShowView.class) {
                if (sGlxssShowView == null) {
                    sGlxssShowView = new GlassShowView(context);
                }
            }
        }
        return sGlxssShowView;
    }

    /**
     * Maps 0 to the female string resource and 1 to the male one; any other code gives the unknown
     * string. Returns a resource id, not text.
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

    private void hideDataView() {
        // Reset first, because showDataView at the end returns without polling while the mode is
        // VIEW_DATA.
        viewMode = VIEW_HIDE;
        // Only the first visible group is hidden, checked in this order: not-found status text,
        // face card, car result. One record uses one group at a time.
        if (mFacestatusTv != null && mFacestatusTv.getVisibility() == View.VISIBLE) {
            mFacestatusTv.setVisibility(View.INVISIBLE);
            mFacestatusTv.clearAnimation();
        } else if (mGlxssFaceView != null && mGlxssFaceView.getVisibility() == View.VISIBLE) {
            mGlxssFaceView.setVisibility(View.INVISIBLE);
            mCardBgRl.clearAnimation();
            mCardBgRl.setVisibility(View.INVISIBLE);
            mFaceWarningIv.clearAnimation();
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
            mNumberRightTv.clearAnimation();
            mNumberFrameTv.clearAnimation();
            mNumberFrameTv.setVisibility(View.INVISIBLE);
            mCarNumberTv.setVisibility(View.INVISIBLE);
            mCarBrandTv.setVisibility(View.INVISIBLE);
            mCarWarningTv.setVisibility(View.INVISIBLE);
            mCarRootView.setVisibility(View.INVISIBLE);
            // Pending row messages are dropped so that a brand or warning row from this record
            // cannot appear after it is hidden or over the next car record.
            mHandler.removeMessages(HANDLE_CAR_BRAND_LEFT);
            mHandler.removeMessages(HANDLE_CAR_WARNING_LEFT);
        }
        // Runs even when nothing was visible; this is how clearShowData and forceAddData move on
        // to the next queued record.
        showDataView();
    }

    private void hideMsgView() {
        if (mMsgTextView != null) {
            mMsgTextView.clearAnimation();
            mMsgTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void initGlxssView() {
        mGlxssControlQueue = new GlxssControlQueue<>(40);
        // handleMessage drives the later car rows. Each case sets mCarAnimationType before
        // starting mCarLeftAnimation so that its end callback reveals the matching frame.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLE_CAR_BRAND_LEFT:
                        mCarAnimationType = CAR_BRAND_TYPE;
                        mBrandRightIv.setVisibility(View.VISIBLE);
                        mBrandLeftIv.setVisibility(View.VISIBLE);
                        mBrandLeftIv.startAnimation(mCarLeftAnimation);
                        mBrandRightIv.startAnimation(mCarRightAnimation);
                        break;
                    case HANDLE_CAR_WARNING_LEFT:
                        mCarAnimationType = CAR_WARNING_TYPE;
                        // Tag 0 (no warning) plays the side bars and then the frame through the
                        // listener chain. Tag 1 shows the warning text and frame at once with the
                        // blinking warning animation, skipping that chain.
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
        // Inflated without a parent, so layout params are set here; the caller attaches the root
        // it gets from getGlxssView.
        mGlxssView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.force_glass_view_single_plate, null);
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
        // One listener serves four animations and tells them apart by identity. The right-side,
        // message and warning animations get no listener, so the left animations alone advance the
        // chains while the right ones play alongside them.
        MyAnimationListener myAnimationListener = new MyAnimationListener(this);
        mLeftAnimation.setAnimationListener(myAnimationListener);
        mCardBgAnimation.setAnimationListener(myAnimationListener);
        mCarLeftAnimation.setAnimationListener(myAnimationListener);
        mCarFrameAnimation.setAnimationListener(myAnimationListener);
    }

    private void pauseFindView(RelativeLayout glxssView) {
        mPauseTextView = glxssView.findViewById(R.id.glasses_display_pause_tv);
        mMsgTextView = glxssView.findViewById(R.id.glasses_display_msg_tv);
        mLoadingSpinKitView = glxssView.findViewById(R.id.glasses_display_loading_spinkitview);
    }

    /**
     * Empty name or card number shows as blank text and a null sex shows as unknown. The portrait
     * is loaded from comparePic through ImageLoaderUtils, or set to the fail icon when comparePic
     * is empty. isWarning 1 selects the caution text and warning images; any other value selects
     * the normal set.
     */
    private void setSingleFaceData(GSFaceRecord faceRecord) {
        mFaceNameTv.setText(TextUtils.isEmpty(faceRecord.personName) ? "" : faceRecord.personName);
        mFaceIdTv.setText(TextUtils.isEmpty(faceRecord.personCard) ? "" : faceRecord.personCard);
        if (faceRecord.sex != null) {
            mFaceSexTv.setText(getSexString(faceRecord.sex.intValue()));
        } else {
            mFaceSexTv.setText(R.string.glass_unknow);
        }
        if (!TextUtils.isEmpty(faceRecord.comparePic)) {
            ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, faceRecord.comparePic);
        } else {
            mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
        }
        if (faceRecord.isWarning.intValue() == 1) {
            mFaceWarningTv.setText(R.string.glass_caution);
            mFaceLeftIv.setImageResource(R.mipmap.glass_left_bar);
            mFaceRightIv.setImageResource(R.mipmap.glass_right_bar);
            mCardBgRl.setBackgroundResource(R.mipmap.glass_warning_face_card);
            mFaceWarningIv.setBackgroundResource(R.mipmap.glass_warning_bg);
        } else {
            mFaceLeftIv.setImageResource(R.mipmap.glass_left_normal_face_border);
            mFaceRightIv.setImageResource(R.mipmap.glass_right_normal_face_border);
            mCardBgRl.setBackgroundResource(R.mipmap.glass_normal_face_card);
            mFaceWarningIv.setBackgroundResource(R.mipmap.glass_normal_bg);
            mFaceWarningTv.setText(R.string.glass_attention_status1);
        }
    }

    /**
     * Checks the mode before taking the lock and again inside it, so two posted calls cannot both
     * poll and start two records at once.
     */
    private void showDataView() {
        if (viewMode == VIEW_DATA) {
            return;
        }
        /*同步显示代码，防止角色抢占*/
        synchronized (this) {
            if (viewMode == VIEW_DATA) {
                return;
            }
            // If the queue is empty or the view was destroyed, viewMode stays VIEW_HIDE and the
            // next add will try again.
            mCurrentShowData = mGlxssControlQueue.poll();
            if (mCurrentShowData != null && mGlxssView != null) {
                viewMode = VIEW_DATA;
                startViewAnimation(mCurrentShowData);
            }
        }


    }

    /**
     * Also finds the status text that startViewAnimation uses for faces that are not in the
     * library.
     */
    private void singleFaceFindView(View glxssView) {
        mGlxssFaceView = glxssView.findViewById(R.id.face_result_Llayout);
        mFacePortraitIv = glxssView.findViewById(R.id.face_result_portrait_iv);
        mFaceLeftIv = glxssView.findViewById(R.id.face_result_left_iv);
        mFaceWarningIv = glxssView.findViewById(R.id.face_result_warning_bg_iv);
        mFaceRightIv = glxssView.findViewById(R.id.face_result_right_iv);
        mCardBgRl = glxssView.findViewById(R.id.face_result_bg_Rlayout);
        mFaceWarningTv = glxssView.findViewById(R.id.face_result_warning_info_tv);
        mFaceNameTv = glxssView.findViewById(R.id.face_result_name_tv);
        mFaceIdTv = glxssView.findViewById(R.id.face_result_id_tv);
        mFaceSexTv = glxssView.findViewById(R.id.face_result_sex_tv);
        mFacestatusTv = glxssView.findViewById(R.id.glasses_display_status_tv);
    }

    private void startViewAnimation(ShowData showData) {

        // Type 0 is a face record; any other type is handled as a car plate.
        if (showData.getType() == 0) {
            GSFaceRecord faceRecord = showData.getFaceRecord();
            long showLong = showData.showTime;
            // In-library faces get the card. A showTime from 1000 to 5000 ms is kept, so 3000
            // shows for 3000 ms. Anything else, such as 800 or 6000, falls back to mShowLong,
            // which defaults to 5000.
            if (faceRecord.isInLib.intValue() == 1) {
                if (showLong >= 1000 && showLong <= 5000) {

                } else {
                    showLong = mShowLong;
                }
                // Both branches run the same steps; the warning or normal look comes from
                // setSingleFaceData. The face card chain continues in MyAnimationListener after
                // mLeftAnimation ends.
                if (faceRecord.isWarning.intValue() == 1) {
                    setSingleFaceData(faceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    mHandler.postDelayed(runnableHideDataView, showLong);
                } else {
                    setSingleFaceData(faceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    mHandler.postDelayed(runnableHideDataView, showLong);
                }
            } else {
                if (showLong >= 1000 && showLong < 5000 || showLong == 5000) {

                } else {
                }
                // Faces not in the library show only the not-found status text, and for mShowShort
                // (default 2000 ms); showTime does not change this duration.
                mFacestatusTv.setText(R.string.glass_attention_not_found);
                mFacestatusTv.setVisibility(View.VISIBLE);
                mFacestatusTv.startAnimation(mMsgAnimation);
                mHandler.postDelayed(runnableHideDataView, mShowShort);
            }
        } else {
            CarPlateInfo carPlateInfo = showData.getCarPlateInfo();
            long showLong = showData.showTime;
            // Same range as for faces: 1000 to 5000 ms is kept, otherwise mShowLong is used.
            if (showLong >= 1000 && showLong <= 5000) {

            } else {
                showLong = mShowLong;
            }
            mCarNumberTv.setText(carPlateInfo.plateCode);
            // An empty carInfo shows the vehicle-free-info text instead of the brand.
            if (!TextUtils.isEmpty(carPlateInfo.carInfo)) {
                mCarBrandTv.setText(carPlateInfo.carInfo);
            } else {
                mCarBrandTv.setText(mContext.getString(R.string.glass_vehicle_free_info));
            }
            List<String> warningType = carPlateInfo.warningType;
            // Only the first entry of warningType is displayed. A null or empty list shows the
            // no-violation text.
            if (warningType != null
                    && warningType.size() > 0
                    && !TextUtils.isEmpty(String.valueOf(carPlateInfo.warningType.get(0)))) {
                mCarWarningTv.setText(String.valueOf(carPlateInfo.warningType.get(0)));
            } else {
                mCarWarningTv.setText(mContext.getString(R.string.glass_no_violation));
            }
            // A null isWarning counts as no warning. The tag must be set here, before the chain
            // reaches HANDLE_CAR_WARNING_LEFT, which parses it.
            if (carPlateInfo.isWarning != null && carPlateInfo.isWarning.intValue() == 1) {
                mWarningFrameTv.setTag(1);
                mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
            } else {
                mWarningFrameTv.setTag(0);
                mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_frame));
            }
            mCarRootView.setVisibility(View.VISIBLE);
            // Starts the car chain. The number bars end, then the number frame plays; the frame
            // ends, then the number text appears and the brand message follows 100 ms later; the
            // brand and warning rows repeat the pattern.
            mCarAnimationType = CAR_NUMBER_TYPE;
            mNumberLeftIv.startAnimation(mCarLeftAnimation);
            mNumberRightTv.startAnimation(mCarRightAnimation);
            // The hide timer starts now, independently of the chain. If showLong ends before the
            // chain finishes, hideDataView removes the pending row messages.
            mHandler.postDelayed(runnableHideDataView, showLong);
        }
    }

    /**
     * Kept as one instance so that showMsgView can cancel an earlier pending removal with
     * removeCallbacks.
     */
    private Runnable runnableRemoveMsgView = new Runnable() {
        @Override
        public void run() {
            hideMsgView();
        }
    };
    /**
     * Kept as one instance so that clearShowData and forceAddData can cancel the pending hide of
     * the current record.
     */
    private Runnable runnableHideDataView = new Runnable() {
        @Override
        public void run() {
            hideDataView();
        }
    };


    /**
     * 添加展示数据,
     *
     * @param showData 需要展示的数据
     * @return true 或者 false, 已经存在相同的数据就不会加入到队列中。
     */

    public boolean addData(ShowData showData) {
        boolean add = false;

        // A face record is queued only when isInLib and isWarning are set, because
        // startViewAnimation unboxes both. It is skipped while the same personId is on screen. Per
        // the doc comment above, offer returns false when the key is already queued.
        if (showData.getType() == 0) {
            GSFaceRecord faceRecord = showData.getFaceRecord();
            if (faceRecord != null && faceRecord.isInLib != null && faceRecord.isWarning != null) {
                if (mCurrentShowData != null
                        && mCurrentShowData.getFaceRecord() != null
                        && mCurrentShowData.getFaceRecord().personId != null
                        && faceRecord.personId != null
                        && (mCurrentShowData.getFaceRecord().personId.intValue() == faceRecord.personId.intValue())) {
                    LogUtil.i(TAG, "正在显示相同的人像");
                } else {
                    add = mGlxssControlQueue.offer(String.valueOf(faceRecord.personId), showData);
                }
            }
        } else {
            if (showData.getCarPlateInfo() != null) {
                add = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
            }
        }

        // Posted even when nothing was added, so a call from any thread makes the main thread try
        // to show the queue head.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDataView();
            }
        });

        return add;
    }

    /**
     * Empties the queue, hides the message and loading views and cancels the pending hide before
     * hiding the current record. The showDataView inside hideDataView then finds nothing and sets
     * mCurrentShowData to null.
     */
    public void clearShowData() {
        if (mGlxssControlQueue != null) {
            mGlxssControlQueue.clear();
        }
        hideMsgView();
        hideLoadingView();
        mHandler.removeCallbacks(runnableHideDataView);
        hideDataView();
    }

    /**
     * After clearing, removes every remaining handler callback and message, then drops the
     * singleton and the root view. With mGlxssView null, showDataView on this instance no longer
     * starts records.
     */
    public void destroyView() {
        clearShowData();
        mHandler.removeCallbacksAndMessages(null);
        viewMode = VIEW_HIDE;
        sGlxssShowView = null;
        mGlxssView = null;
    }

    /**
     * 强制添加，取消当前展示并立即开始显示队列中的下一条数据。
     *
     * @param showData 需要展示的数据
     */
    public boolean forceAddData(ShowData showData) {

        boolean add;
        // No null checks are made on the face record or plate info here, unlike addData. The
        // record is queued under the same keys addData uses.
        if (showData.getType() == 0) {
            add = mGlxssControlQueue.offer(String.valueOf(showData.getFaceRecord().personId), showData);
        } else {
            add = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
        }
        // Cancels the timed hide and posts an immediate one, so the current record ends now and
        // hideDataView shows the head of the queue.
        mHandler.removeCallbacks(runnableHideDataView);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideDataView();
            }
        });
        return add;
    }

    /**
     * Root of the overlay, for the caller to add to its window; null after destroyView.
     */
    public RelativeLayout getGlxssView() {
        return mGlxssView;
    }

    public void hideLoadingView() {
        // Visibility is changed through a task posted to UiHandler rather than mHandler; the null
        // check covers a layout without the loading view.
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingSpinKitView!= null) {
                    mLoadingSpinKitView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void hidePauseView() {
        if (mPauseTextView != null) {
            mPauseTextView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * True when the plate is on screen now or is a key in the queue; an empty or null plate gives
     * false without checking either.
     */
    public boolean isHavePlateNo(String plateNo) {
        if (StringUtil.isEmpty(plateNo)) {
            return false;
        } else {
            if (mCurrentShowData != null && mCurrentShowData.getCarPlateInfo() != null && plateNo.equals(mCurrentShowData.getCarPlateInfo().plateCode)) {
                return true;
            }
            return mGlxssControlQueue.isContains(plateNo);
        }
    }

    /**
     * Changes the pause text without changing its visibility.
     */
    public void setPauseView(int resId) {
        if (mPauseTextView != null) {
            mPauseTextView.setText(resId);
        }
    }

    /**
     * Affects only records started later; mShowLong is the fallback used when a record's showTime
     * is outside 1000 to 5000 ms.
     */
    public void setmShowLong(int mShowLong) {
        this.mShowLong = mShowLong;
    }

    /**
     * Affects only records started later; this is how long the not-found status text stays for
     * faces outside the library.
     */
    public void setmShowShort(int mShowShort) {
        this.mShowShort = mShowShort;
    }

    public void showLoadingView() {
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingSpinKitView!= null) {
                    mLoadingSpinKitView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The message view is independent of the record queue. Cancelling the earlier removal gives
     * each new message a full 1500 ms, even when messages arrive in quick succession.
     */
    public void showMsgView(String status) {
        mHandler.removeCallbacks(runnableRemoveMsgView);
        mMsgTextView.setText(status);
        mMsgTextView.setVisibility(View.VISIBLE);
        mMsgTextView.startAnimation(mMsgAnimation);
        mHandler.postDelayed(runnableRemoveMsgView, 1500);
    }

    /**
     * Sets the text and shows the view in one call; the overload below shows the view with the
     * text it already has.
     */
    public void showPauseView(int resId) {
        if (mPauseTextView != null) {
            mPauseTextView.setText(resId);
            mPauseTextView.setVisibility(View.VISIBLE);
        }
    }



    public void showPauseView() {
        if (mPauseTextView != null) {
            mPauseTextView.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Holds the manager through a WeakReference, so the listener set on the long-lived animations
     * does not by itself keep the manager reachable.
     */
    private static class MyAnimationListener implements Animation.AnimationListener {
        private WeakReference<GlassShowView> glxssViewManager;

        private MyAnimationListener(GlassShowView glxssShowView) {
            this.glxssViewManager = new WeakReference<>(glxssShowView);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Does nothing once the manager has been collected.
            if (glxssViewManager != null && glxssViewManager.get() != null) {
                GlassShowView glassShowView = glxssViewManager.get();
                // Face chain: when the left bar ends, the card background appears and plays its
                // animation; when that ends, the warning background starts the warning animation.
                if (animation == glassShowView.mCardBgAnimation) {
                    glassShowView.mFaceWarningIv.clearAnimation();
                    glassShowView.mFaceWarningIv.startAnimation(glassShowView.mWaringTvAnimation);
                } else if (animation == glassShowView.mLeftAnimation) {
                    glassShowView.mCardBgRl.setVisibility(View.VISIBLE);
                    glassShowView.mCardBgRl.startAnimation(glassShowView.mCardBgAnimation);
                } else if (animation == glassShowView.mCarLeftAnimation) {

                    // The left bar of the current car row has ended, so the frame of that same row
                    // becomes visible and plays the frame animation.
                    if (glassShowView.mCarAnimationType == CAR_NUMBER_TYPE) {
                        glassShowView.mNumberFrameTv.setVisibility(View.VISIBLE);
                        glassShowView.mNumberFrameTv.startAnimation(glassShowView.mCarFrameAnimation);
                    } else if (glassShowView.mCarAnimationType == CAR_BRAND_TYPE) {
                        glassShowView.mBrandFrameTv.setVisibility(View.VISIBLE);
                        glassShowView.mBrandFrameTv.startAnimation(glassShowView.mCarFrameAnimation);
                    } else if (glassShowView.mCarAnimationType == CAR_WARNING_TYPE) {
                        glassShowView.mWarningFrameTv.setVisibility(View.VISIBLE);
                        glassShowView.mWarningFrameTv.startAnimation(glassShowView.mCarFrameAnimation);
                    }

                } else if (animation == glassShowView.mCarFrameAnimation) {
                    // The frame has ended, so the row's text appears. The number row sends the
                    // brand message and the brand row sends the warning message, each 100 ms
                    // later; the warning row ends the chain.
                    if (glassShowView.mCarAnimationType == CAR_NUMBER_TYPE) {
                        glassShowView.mCarNumberTv.setVisibility(View.VISIBLE);
                        glassShowView.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_BRAND_LEFT, 100);
                    } else if (glassShowView.mCarAnimationType == CAR_BRAND_TYPE) {
                        glassShowView.mCarBrandTv.setVisibility(View.VISIBLE);
                        glassShowView.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_WARNING_LEFT, 100);
                    } else if (glassShowView.mCarAnimationType == CAR_WARNING_TYPE) {
                        glassShowView.mCarWarningTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }
}
