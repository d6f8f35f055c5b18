/*
 * Shows face and vehicle-plate recognition results one at a time, plus a centre message, a pause
 * panel, a loading spinner and a rectangle overlay, all held in one inflated layout. Callers hand
 * ShowData to addData or forceAddData, which offer it to a keyed queue of capacity 40 and then
 * post work to a handler on the main looper. showDataView polls one entry, sets viewMode to
 * VIEW_DATA, and startViewAnimation fills and animates the matching panel, then posts
 * runnableHideDataView after a show time. Hiding resets viewMode, asks ForceHelper to detect again
 * unless it is in continuous mode, and polls again, so the queue drains one entry per cycle.
 * Animation chains run through MyAnimationListener and the handler's two message codes, and the
 * infrared flags switch face entries to a temperature layout.
 */
package com.selvovel.glass3.microservice.force.view;

import android.content.Context;
import android.graphics.Rect;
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
import com.selvovel.infrared.temperature.GlxssViewOverlay;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 显示View
 */
public class GlassCameraShowView {

    public static final String TAG = "GlxssViewManager";
    /**
     * Set to null by destroyView.
     */
    public static GlassCameraShowView sGlxssShowView;
    public Context mContext;
    /**
     * While viewMode is VIEW_DATA an entry is on screen and showDataView will not poll. VIEW_HIDE
     * lets the next poll start a new entry.
     */
    public static final int VIEW_DATA = 0;
    public static final int VIEW_HIDE = -1;

    /**
     * Show time in milliseconds, used when an entry's own showTime falls outside the range
     * accepted for its case.
     */
    public int mShowLong = 3000;

    /**
     * Milliseconds for the small status text. It is also the fallback show time for faces that are
     * not in the library.
     */
    public int mShowShort = 2000;

    public int viewMode = VIEW_HIDE;
    /**
     * Set true when any entry starts, whether face or car, and false only when
     * runnableHideDataView runs. isShowFace reports it.
     */
    public boolean isShowingFace = false;

    /**
     * Keys are the person id as a string for faces and the plate code for cars. What offer does
     * with a repeated key or a full queue is up to GlxssControlQueue, and its boolean result is
     * passed back to callers.
     */
    public GlxssControlQueue<String, ShowData> mGlxssControlQueue;
    public GlxssViewOverlay mForceRectView;

    //view布局
    public RelativeLayout mGlxssView;
    public FrameLayout mCarRootView;//根布局

    /**
     * The car number, brand and warning rows share mCarLeftAnimation and mCarFrameAnimation. The
     * listener reads this field when an animation ends to know which row to advance, so it must be
     * set before the row's animation starts.
     */
    public int mCarAnimationType;//当前车牌动画类型
    public static final int CAR_NUMBER_TYPE = 1;//车牌类型
    public static final int CAR_BRAND_TYPE = 2;//品牌
    public static final int CAR_WARNING_TYPE = 3;//告警类型

    public ImageView mNumberLeftIv, mBrandLeftIv, mWarningLeftIv;//左右动画
    public ImageView mNumberRightIv, mBrandRightIv, mWarningRightIv;

    public TextView mNumberFrameTv, mBrandFrameTv, mWarningFrameTv;//框框动画

    public TextView mCarBrandTv, mCarNumberTv, mCarWarningTv;//车牌信息
    public ImageView mCarimage;//车牌图片
    // 人脸识别结果UI
    public RelativeLayout mGlxssFaceView;
    public ImageView mFacePortraitIv;//头像
    public ImageView mFaceLeftIv;//左侧图片
    public ImageView mFaceWarningIv;//人脸状态图标（例如风险标识）
    public ImageView mFaceRightIv;//右侧图片
    public RelativeLayout mCardBgRl;//人脸背景
    public TextView mFaceNameTv, mFaceIdTv, mFaceSexTv, mFaceWarningTv, mFacestatusTv;//人脸信息
    public TextView mMsgTextView;//中间提示框

    public TextView mPauseTextView;//暂停页面

    public GlxssLoadingView mLoadingSpinKitView;//加载页面
    public RelativeLayout mRlPause;
    /**
     * 边框颜色与告警底色
     */
    public View mFaceViewBg;
    public View mFaceViewLine;

    /**
     * Each animation is loaded once in initGlxssView and reused for every entry. Only the six
     * given a listener there drive later steps.
     */
    public Animation mWaringTvAnimation, mLeftAnimation, mRightAnimation, mCardBgAnimation, mMsgAnimation;//人脸动画
    public Animation mWarningFaceBg, mCardBgOutAnimation;//背景
    public Animation mCarLeftAnimation, mCarRightAnimation, mCarFrameAnimation;//车牌动画

    /**
     * Bound to the main looper. Queue polling, the hide timeout and the car-row messages all run
     * through it, so that view changes happen on the UI thread.
     */
    public Handler mHandler;
    /**
     * Sent by MyAnimationListener 100 ms after a car row's frame animation ends, to start the
     * brand row and then the warning row.
     */
    public static final int HANDLE_CAR_BRAND_LEFT = 0x2001;
    public static final int HANDLE_CAR_WARNING_LEFT = 0x2002;

    //是否连接红外
    public boolean isInfraredConnect = false;
    // 红外当前是否可用
    public boolean isInfraredCanUse = false;

    /**
     * The entry polled last. A poll on an empty queue sets it to null. addData compares against it
     * to skip a face that is already on screen.
     */
    public ShowData mCurrentShowData;

    /**
     * Values of GsFaceRecord.isWarning that the face branches compare against.
     */
    public final static int FACE_ATTENTION_NORMAL = 0;
    public final static int FACE_ATTENTION_WARNING = 1;
    public final static int FACE_ATTENTION_VIP = 2;

    /**
     * 中间底部提示框消息移除
     */
    public Runnable runnableRemoveMsgView = new Runnable() {
        @Override
        public void run() {
            hideMsgView();
        }
    };

    /**
     * 隐藏数据ico面板后再检测显示队列中的消息
     */
    public Runnable runnableHideDataView = new Runnable() {
        @Override
        public void run() {
            isShowingFace = false;
            hideDataView();
        }
    };

    /**
     * Builds the layout, queue, handler and animations straight away, so getGlxssView returns a
     * usable view right after construction.
     */
    public GlassCameraShowView(Context context) {
        mContext = context;
        initGlxssView();
    }

    /**
     * Affects only entries started after the call, because the fallback is read when an entry
     * begins.
     */
    public void setmShowLong(int mShowLong) {
        this.mShowLong = mShowLong;
    }

    public void setmShowShort(int mShowShort) {
        this.mShowShort = mShowShort;
    }


    /**
     * 初始化View
     */
    private void initGlxssView() {
        //初始化队列
        mGlxssControlQueue = new GlxssControlQueue<>(40);

        // Carries out the later car rows. The listener sends these messages, and hideDataView
        // removes any that are still pending when a car panel closes.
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
                        // The tag was set in startViewAnimation. 0 means a normal frame that gets
                        // side bars. 1 means the warning background, where the side bars are
                        // skipped and the frame and text blink with mWaringTvAnimation, which has
                        // no listener, so the chain ends there.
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

        // 布局UI初始化
        mGlxssView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.glass_view_single_camera, null);
        mGlxssView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        singleFaceFindView(mGlxssView);
        carFindView(mGlxssView);
        pauseFindView(mGlxssView);
        mForceRectView = mGlxssView.findViewById(R.id.force_glass_rect_view);
        // 16 / 9.0 is floating-point division, giving about 1.778. Writing 16 / 9 would give the
        // integer 1.
        mForceRectView.setAspectRatio(16 / 9.0);
        mForceRectView.setStrokeWidth(3.0f);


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

        // Holds this object only through a WeakReference. Only the left-side animations get the
        // listener, so each chain moves on when its left animation ends and the right-side ones
        // run alongside.
        MyAnimationListener listener = new MyAnimationListener(this);
        mLeftAnimation.setAnimationListener(listener);
        mCardBgAnimation.setAnimationListener(listener);
        mCarLeftAnimation.setAnimationListener(listener);
        mCarFrameAnimation.setAnimationListener(listener);
        mWarningFaceBg.setAnimationListener(listener);
        mCardBgOutAnimation.setAnimationListener(listener);
    }

    /**
     * 添加检测到的数据类型
     *
     * @param data
     * @return
     */
    public boolean addData(final ShowData data) {
        boolean result = true;

        int type = data.getType();

        if (type == 0) {
            GsFaceRecord faceRecord = data.getFaceRecord();
            if (isInfraredConnect && isInfraredCanUse) {//连接红外
                if (faceRecord != null) {
                    result = mGlxssControlQueue.offer(String.valueOf(faceRecord.personId), data);
                } else {
                    result = false;
                }
            } else {
                //检测结果为空,不允许认为添加
                if (faceRecord == null || faceRecord.isInLib == null || faceRecord.isWarning == null) {
                    result = false;
                } else {
                    if (mCurrentShowData != null
                            && mCurrentShowData.getFaceRecord() != null
                            && mCurrentShowData.getFaceRecord().personId != null
                            && faceRecord.personId != null
                            && mCurrentShowData.getFaceRecord().personId.intValue() == faceRecord.personId.intValue()) {
                        result = false;
                        LogUtil.i(TAG, "正在显示相同的人像");
                    } else {
                        result = mGlxssControlQueue.offer(String.valueOf(faceRecord.personId), data);
                    }
                }
            }
        } else {
            if (data.getCarPlateInfo() != null) {
                result = mGlxssControlQueue.offer(data.getCarPlateInfo().plateCode, data);
            } else {
                result = false;
            }
        }
        // Posted whether or not the offer succeeded, so an idle view picks up whatever is queued.
        // Posting also moves the UI work onto the main looper when callers add data from another
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GlassCameraShowView.this.showDataView();
            }
        });

        return result;
    }

    /**
     * 无论什么时候添加数据都立即处理
     *
     * @param data
     * @return
     */
    public boolean forceAddData(ShowData data) {
        boolean result = true;
        String showKey = null;
        if (data.getType() == 0) {
            showKey = String.valueOf(data.getFaceRecord().personId);
            result = mGlxssControlQueue.offer(showKey, data);
        } else {
            showKey = data.getCarPlateInfo().plateCode;
            result = mGlxssControlQueue.offer(showKey, data);
        }
        //强制停止原动画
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
     * 隐藏掉展示内容
     */
    private void hideDataView() {
        viewMode = VIEW_HIDE;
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
            mNumberRightIv.clearAnimation();
            mNumberFrameTv.clearAnimation();
            mNumberFrameTv.setVisibility(View.INVISIBLE);
            mCarNumberTv.setVisibility(View.INVISIBLE);
            mCarBrandTv.setVisibility(View.INVISIBLE);
            mCarWarningTv.setVisibility(View.INVISIBLE);
            mCarRootView.setVisibility(View.INVISIBLE);
            mHandler.removeMessages(HANDLE_CAR_BRAND_LEFT);
            mHandler.removeMessages(HANDLE_CAR_WARNING_LEFT);
        }
        //如果不是连续模式，则在移除数据后触发detect操作
        if (!ForceHelper.getInstance().isContinuity()) {
            ForceHelper.getInstance().reDetect();
        }
        // Polling here keeps the queue moving: each hide starts the next entry if one is waiting.
        showDataView();
    }

    /**
     * 显示队列中的下一条数据
     */
    private void showDataView() {
        if (viewMode == VIEW_DATA) {
            return;
        }
        synchronized (this) {
            if (viewMode == VIEW_DATA) {
                return;
            }
            ShowData result = mGlxssControlQueue.poll();
            // Assigned even when the poll returns null, which clears the duplicate guard in
            // addData once the queue runs dry. After destroyView, with mGlxssView null, a polled
            // entry is discarded without being shown.
            mCurrentShowData = result;
            if (result != null && mGlxssView != null) {
                viewMode = VIEW_DATA;
                isShowingFace = true;
                startViewAnimation(result);
            }
        }
    }

    /**
     * 获取result View
     *
     * @return
     */
    public RelativeLayout getGlxssView() {
        return mGlxssView;
    }

    /**
     * Every path that returns normally posts runnableHideDataView, which is the only thing that
     * sets viewMode back to VIEW_HIDE. Show times are clamped per case. With infrared, anything
     * outside 1000 to 3000 becomes mShowLong, so 4000 becomes 3000 at the default. Otherwise,
     * in-library faces and cars accept 1000 to 5000 and fall back to mShowLong, while faces not in
     * the library fall back to mShowShort.
     */
    private void startViewAnimation(final ShowData showData) {
        int type = showData.getType();
        if (type == 0) {
            final GsFaceRecord faceRecord = showData.getFaceRecord();
            long showTime = showData.showTime;
            if (isInfraredConnect && isInfraredCanUse) {
                if (showTime < 1000 || showTime > 3000) {
                    showTime = mShowLong;
                }
                // A high-temperature face plays the warning sound and any other plays the normal
                // sound. Both use the temperature layout from setSingleTempData.
                if (faceRecord.isHighTemperature == 1) {
                    setSingleTempData(faceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    AudioHelper.getInstance().playWarning();
                    //显示结果时间
                    mHandler.postDelayed(runnableHideDataView, showTime);
                } else {
                    setSingleTempData(faceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    //显示结果时间
                    mHandler.postDelayed(runnableHideDataView, showTime);
                    AudioHelper.getInstance().playNormal();
                }
            } else {
                // A null isInLib counts as not in the library. isWarning is unboxed here, and
                // addData only queues non-infrared faces when both are non-null.
                if (faceRecord.isInLib != null && faceRecord.isInLib == 1) {
                    if (showTime < 1000 || showTime > 5000) {
                        showTime = mShowLong;
                    }
                    // Warning and VIP faces in the library always get the full card. A normal face
                    // in the library gets the card only when AudioHelper says results are shown,
                    // and otherwise gets the small status text for mShowShort.
                    if (faceRecord.isWarning == FACE_ATTENTION_WARNING || faceRecord.isWarning == FACE_ATTENTION_VIP) {//告警或高级用户
                        setSingleFaceData(faceRecord);
                        mGlxssFaceView.setVisibility(View.VISIBLE);
                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);
                        //显示结果时间
                        mHandler.postDelayed(runnableHideDataView, showTime);
                    } else {
                        if (AudioHelper.getInstance().getShowGlassResults()) {
                            setSingleFaceData(faceRecord);
                            mGlxssFaceView.setVisibility(View.VISIBLE);
                            mFaceLeftIv.startAnimation(mLeftAnimation);
                            mFaceRightIv.startAnimation(mRightAnimation);

                            //显示结果时间
                            mHandler.postDelayed(runnableHideDataView, showTime);
                        } else {//小图标
                            mFacestatusTv.setText(R.string.glass_attention_status1);
                            mFacestatusTv.setVisibility(View.VISIBLE);
                            mFacestatusTv.startAnimation(mMsgAnimation);
                            mHandler.postDelayed(runnableHideDataView, mShowShort);
                        }
                    }
                } else {
                    if (showTime < 1000 || showTime > 5000) {
                        showTime = mShowShort;
                    }
                    // Outside the library only a warning face gets the full card. A VIP or normal
                    // face falls through to the not-found status text.
                    if (faceRecord.isWarning == FACE_ATTENTION_WARNING) {
                        setSingleFaceData(faceRecord);
                        mGlxssFaceView.setVisibility(View.VISIBLE);
                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);
                        //显示结果时间
                        mHandler.postDelayed(runnableHideDataView, showTime);
                    } else {
                        //不在库中
                        mFacestatusTv.setText(R.string.glass_attention_not_found);
                        mFacestatusTv.setVisibility(View.VISIBLE);
                        mFacestatusTv.startAnimation(mMsgAnimation);
                        mHandler.postDelayed(runnableHideDataView, mShowShort);
                    }
                }
            }
        } else {//车辆
            // The plate and model texts are filled first, while still invisible. The listener
            // chain reveals them row by row.
            final CarPlateInfo carPlateInfo = showData.getCarPlateInfo();
            long showTime = showData.showTime;

            if (showTime < 1000 || showTime > 5000) {
                showTime = mShowLong;
            }

            mCarNumberTv.setText(carPlateInfo.plateCode);

            if (!TextUtils.isEmpty(carPlateInfo.carModel)) {
                mCarBrandTv.setText(carPlateInfo.carModel);
            } else {
                mCarBrandTv.setText(mContext.getString(R.string.glass_vehicle_free_info));
            }
            //车牌是否在库的弹框设置
            if (null != carPlateInfo.isInLib && 1 == carPlateInfo.isInLib) {
                if (null != carPlateInfo.isWarning && 1 == carPlateInfo.isWarning) {
                    mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                    mWarningFrameTv.setTag(1);
                    mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                } else {
                    if (AudioHelper.getInstance().getShowGlassResults()) {
                        mCarWarningTv.setText(mContext.getString(R.string.glass_attention_status1));
                        mWarningFrameTv.setTag(0);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                        mWarningLeftIv.setVisibility(View.VISIBLE);
                        mWarningRightIv.setVisibility(View.VISIBLE);
                    } else {
                        //不显示时释放显示状态，继续处理队列
                        mHandler.post(runnableHideDataView);
                        return;
                    }
                }
            } else {
                if (null != carPlateInfo.isWarning && 1 == carPlateInfo.isWarning) {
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
                        //不显示时释放显示状态，继续处理队列
                        mHandler.post(runnableHideDataView);
                        return;
                    }
                }
            }

            // Starts only the number row. MyAnimationListener and the handler go on to the brand
            // and warning rows, each about 100 ms after the previous row's text appears.
            mCarRootView.setVisibility(View.VISIBLE);
            mCarAnimationType = CAR_NUMBER_TYPE;
            mNumberLeftIv.startAnimation(mCarLeftAnimation);
            mNumberRightIv.startAnimation(mCarRightAnimation);
            //显示结果时间
            mHandler.postDelayed(runnableHideDataView, showTime);
        }
    }

    /**
     * Returns a string resource id, not text: 0 gives female, 1 gives male, and any other value
     * gives unknown.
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
     * 设置人脸识别结果数据（UI相关）
     * 单摄像头
     *
     * @param faceRecord faceRecord
     */
    private void setSingleFaceData(GsFaceRecord faceRecord) {

        mFaceNameTv.setText(TextUtils.isEmpty(faceRecord.personName) ? "" : faceRecord.personName);//人员姓名

        mFaceIdTv.setText(TextUtils.isEmpty(faceRecord.personCard) ? "" : faceRecord.personCard);

        if (faceRecord.sex != null) {
            mFaceSexTv.setText(getSexString(faceRecord.sex));
        } else {
            mFaceSexTv.setText(R.string.glass_unknow);
        }

        /* 头像 */
        LogUtil.i(TAG, faceRecord.pic);
        if (!TextUtils.isEmpty(faceRecord.pic)) {
            ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, faceRecord.pic);
        } else {
            mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
        }

        if (faceRecord.isWarning == FACE_ATTENTION_WARNING) {//告警
            mFaceWarningTv.setText(R.string.glass_caution);
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_bar);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_bar);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_warning_face_card);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_warning_bg);
            mFaceViewBg.setBackgroundResource(R.mipmap.force_new_glass_warning_face_background);
            mFaceViewLine.setBackgroundResource(R.mipmap.force_new_glass_warning_face_line);

        } else if (faceRecord.isWarning == FACE_ATTENTION_VIP) {//高级用户
            mFaceWarningTv.setText(R.string.glass_vip);
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_normal_face_border);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_normal_face_border);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_normal_bg);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_normal_face_card);
            mFaceViewBg.setBackground(null);
            mFaceViewLine.setBackground(null);
        } else {//正常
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
     * 设置人脸识别结果数据（UI相关）
     * 单摄像头(温度)
     *
     * @param faceRecord faceRecord
     */
    private void setSingleTempData(GsFaceRecord faceRecord) {

        mFaceNameTv.setText(TextUtils.isEmpty(faceRecord.personName) ? "" : faceRecord.personName);//人员姓名

        if (faceRecord.temperatureType != null && faceRecord.temperatureType == 1) {
            mFaceWarningTv.setText(faceRecord.temperature.toString());
        } else {
            mFaceWarningTv.setText(faceRecord.temperatureDegree.toString());
        }

        if (faceRecord.isInLib != null && faceRecord.isInLib == 1 && faceRecord.similarity != null && !TextUtils.isEmpty(faceRecord.similarity.toString())) {
            if (faceRecord.isWarning != null && faceRecord.isWarning == 2) {
                mFaceIdTv.setText(mContext.getString(R.string.glass_vip));
            } else {
                mFaceIdTv.setText(faceRecord.similarity.toString());
            }
        } else {
            mFaceIdTv.setText(mContext.getString(R.string.unknown));
        }

        if (faceRecord.sex != null) {
            mFaceSexTv.setText(getSexString(faceRecord.sex));
        } else {
            mFaceSexTv.setText(R.string.glass_unknow);
        }

        /* 头像 */
        LogUtil.i(TAG, faceRecord.pic);
        if (!TextUtils.isEmpty(faceRecord.pic)) {
            ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, faceRecord.pic);
        } else {
            mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
        }

        if (faceRecord.isHighTemperature == 1) {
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
     * 去除消息动画框
     */
    private void hideMsgView() {
        if (mMsgTextView != null) {
            mMsgTextView.clearAnimation();
            mMsgTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Changes the text only. Visibility of the pause panel is left to showPauseView and
     * hidePauseView.
     */
    public void setPauseView(int stringId) {
        if (mPauseTextView != null) {
            mPauseTextView.setText(stringId);
        }
    }

    /**
     * 加载事件
     */
    public void showLoadingView() {
        if (mLoadingSpinKitView != null) {
            mLoadingSpinKitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消加载事件
     */
    public void hideLoadingView() {
        if (mLoadingSpinKitView != null) {
            mLoadingSpinKitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The remaining overlay helpers pass straight through to GlxssViewOverlay, and do nothing if
     * the overlay view was not found.
     */
    public void setVideoForm(int width, int height) {
        if (mForceRectView != null) {
            mForceRectView.setVideoForm(width, height);
        }
    }

    public void addRects(List<Rect> rects, boolean isNew) {
        if (mForceRectView != null) {
            mForceRectView.addRects(rects, isNew);
        }
    }

    /**
     * Removing the pending removal first gives each message a full 1500 ms. A second message sent
     * 1000 ms after the first stays until 2500 ms rather than vanishing at 1500. It touches views
     * directly, so call it on the main thread.
     */
    public void showMsgView(String msg) {
        mHandler.removeCallbacks(runnableRemoveMsgView);
        mMsgTextView.setText(msg);
        mMsgTextView.setVisibility(View.VISIBLE);
        mMsgTextView.startAnimation(mMsgAnimation);
        mHandler.postDelayed(runnableRemoveMsgView, 1500);
    }

    public void setInfraredConnect(boolean isConnect) {
        this.isInfraredConnect = isConnect;
    }

    /**
     * 设置红外当前状态是否可用
     *
     * @param use 是否可用
     */
    public void setInfraredCanUse(boolean use) {
        this.isInfraredCanUse = use;
    }

    public boolean isShowFace() {
        return isShowingFace;
    }

    /**
     * The queue is emptied at once, while the view reset is posted to UiHandler. Running
     * runnableHideDataView directly there clears isShowingFace and hides the current panel. The
     * poll that follows normally finds the queue empty, but anything added before the posted work
     * runs will still be shown.
     */
    public void clearShowData() {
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
     * removeCallbacksAndMessages clears mHandler only. The reset posted to UiHandler by
     * clearShowData still runs later, and its poll shows nothing because mGlxssView is null by
     * then.
     */
    public void destroyView() {
        clearShowData();
        mHandler.removeCallbacksAndMessages(null);
        viewMode = VIEW_HIDE;
        sGlxssShowView = null;
        mGlxssView = null;
    }

    /**
     * The id text gets the typeface from Utils.getTextTypeface. The other face texts keep the
     * layout's font.
     */
    private void singleFaceFindView(View v) {
        mGlxssFaceView = v.findViewById(R.id.face_result_Llayout);
        mFacePortraitIv = v.findViewById(R.id.face_result_portrait_iv);
        mFaceLeftIv = v.findViewById(R.id.face_result_left_iv);
        mFaceWarningIv = v.findViewById(R.id.face_result_warning_bg_iv);
        mFaceRightIv = v.findViewById(R.id.face_result_right_iv);
        mCardBgRl = v.findViewById(R.id.face_result_bg_Rlayout);
        mFaceWarningTv = v.findViewById(R.id.face_result_warning_info_tv);
        mFaceNameTv = v.findViewById(R.id.face_result_name_tv);
        mFaceIdTv = v.findViewById(R.id.face_result_id_tv);
        mFaceSexTv = v.findViewById(R.id.face_result_sex_tv);
        mFacestatusTv = v.findViewById(R.id.glasses_display_status_tv);
        mFaceViewBg = v.findViewById(R.id.view_face_result_warning_bg);
        mFaceViewLine = v.findViewById(R.id.view_face_result_warning_line);
        mFaceIdTv.setTypeface(Utils.getTextTypeface(mContext));
    }

    private void carFindView(RelativeLayout v) {
        mCarRootView = v.findViewById(R.id.car_result_root);
        mNumberLeftIv = v.findViewById(R.id.car_result_number_left);
        mNumberFrameTv = v.findViewById(R.id.car_result_number);
        mNumberRightIv = v.findViewById(R.id.car_result_number_right);

        mBrandLeftIv = v.findViewById(R.id.car_result_brand_left);
        mBrandFrameTv = v.findViewById(R.id.car_result_brand);
        mBrandRightIv = v.findViewById(R.id.car_result_brand_right);

        mWarningLeftIv = v.findViewById(R.id.car_result_warning_left);
        mWarningFrameTv = v.findViewById(R.id.car_result_warning);
        mWarningRightIv = v.findViewById(R.id.car_result_warning_right);

        mCarNumberTv = v.findViewById(R.id.car_result_number_text);
        mCarBrandTv = v.findViewById(R.id.car_result_brand_text);
        mCarWarningTv = v.findViewById(R.id.car_result_warning_text);

    }

    private void pauseFindView(RelativeLayout v) {
        mRlPause = v.findViewById(R.id.rl_glass_display_pause);
        mPauseTextView = v.findViewById(R.id.glasses_display_pause_tv);
        mMsgTextView = v.findViewById(R.id.glasses_display_msg_tv);
        mLoadingSpinKitView = v.findViewById(R.id.glasses_display_loading_spinkitview);
    }

    public void showPauseView(int stringId) {
        if (mRlPause != null && mPauseTextView != null) {
            mPauseTextView.setText(stringId);
            mRlPause.setVisibility(View.VISIBLE);
        }
    }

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

    /**
     * 动画监听类
     */
    public static class MyAnimationListener implements Animation.AnimationListener {

        public WeakReference<GlassCameraShowView> glxssViewManager;

        private MyAnimationListener(GlassCameraShowView manager) {
            glxssViewManager = new WeakReference<>(manager);
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * Face chain: when the left bar ends, the card background and warning background appear,
         * and when the card background ends, the warning icon starts blinking. Car chain: when a
         * row's left bars end, that row's frame starts. When the frame ends, that row's text
         * appears and, 100 ms later, a handler message starts the next row: number, then brand,
         * then warning. mCarAnimationType tells which row the shared animation belonged to.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            if (glxssViewManager != null && glxssViewManager.get() != null) {
                GlassCameraShowView manager = glxssViewManager.get();
                if (animation == manager.mCardBgAnimation) {
                    manager.mFaceWarningIv.clearAnimation();
                    manager.mFaceWarningIv.startAnimation(manager.mWaringTvAnimation);
                } else if (animation == manager.mLeftAnimation) {
                    manager.mCardBgRl.setVisibility(View.VISIBLE);
                    //背景出现
                    manager.mCardBgRl.startAnimation(manager.mCardBgAnimation);
                    //告警背景出现
                    manager.mFaceViewBg.setVisibility(View.VISIBLE);
                    manager.mFaceViewBg.startAnimation(manager.mWarningFaceBg);
                    manager.mFaceViewLine.setVisibility(View.VISIBLE);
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
                    if (manager.mCarAnimationType == CAR_NUMBER_TYPE) {//显示车牌
                        manager.mCarNumberTv.setVisibility(View.VISIBLE);
                        manager.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_BRAND_LEFT, 100);
                    } else if (manager.mCarAnimationType == CAR_BRAND_TYPE) {//显示品牌
                        manager.mCarBrandTv.setVisibility(View.VISIBLE);
                        manager.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_WARNING_LEFT, 100);
                    } else if (manager.mCarAnimationType == CAR_WARNING_TYPE) {//告警
                        manager.mCarWarningTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
