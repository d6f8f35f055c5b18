/*
 * Shows recognition results and temperature readings as an overlay for a glasses video screen.
 * Callers hand face or car-plate ShowData to addduiData or forceAddData, which offer it to a keyed
 * queue. showDataView runs on the main-looper handler and polls one entry whenever viewMode is
 * VIEW_HIDE. startViewAnimation draws that entry and schedules runnableHideDataView, and
 * hideDataView resets the views and polls the next. Entrance effects are chained through
 * MyAnimationListener and delayed handler messages, while live readings from ForceTempSurfaceView
 * reach two TextSwitchers only while isStart is true. The constructor must run initView before
 * initFaceView, because initFaceView uses mRlRoot.
 */
package com.selvovel.glass3.microservice.force.view;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Bitmap;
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

/**
 * Holds the inflated layout, the main-looper handler and the display queue, which the face, car
 * and temperature paths below all share.
 */
public class GlassVideoTempView {
    public static final String TAG = GlassVideoTempView.class.getName();

    /**
     * Values of GsFaceRecord.isWarning: 1 shows the warning card and 2 the VIP label; the car path
     * also reuses 0 and 1 as the tag of mWarningFrameTv.
     */
    public static final int FACE_ATTENTION_NORMAL = 0;
    public static final int FACE_ATTENTION_WARNING = 1;
    public static final int FACE_ATTENTION_VIP = 2;
    /**
     * viewMode values: VIEW_DATA while an entry is on screen, VIEW_HIDE when showDataView may poll
     * the next one.
     */
    public static final int VIEW_DATA = 0;
    public static final int VIEW_HIDE = -1;
    /**
     * Stage of the car entrance, held in mCarAnimationType; the listener uses it to tell which row
     * a shared car animation belongs to.
     */
    public static final int CAR_NUMBER_TYPE = 1;
    public static final int CAR_BRAND_TYPE = 2;
    public static final int CAR_WARNING_TYPE = 3;
    /**
     * Handler message codes that start the brand row and the warning row of the car entrance, each
     * sent 100 ms after the previous row's value text appears.
     */
    public static final int HANDLE_CAR_BRAND_LEFT = 0x2001;
    public static final int HANDLE_CAR_WARNING_LEFT = 0x2002;

    /**
     * Static slot that destroyView clears.
     */
    public static GlassVideoTempView mInstance;
    public Context mContext;

    public RelativeLayout mRlRoot;
    public RelativeLayout mRlContainer;

    public RelativeLayout mGlxssFaceView;
    public RelativeLayout mCardBgRl;
    public ImageView mFacePortraitIv;//显示人像
    public ImageView mFaceLeftIv;//左边框
    public ImageView mFaceRightIv;//右边框
    public ImageView mFaceWarningIv;//人员在架底部的警示图标
    public TextView mFaceWarningTv;//显示警告的文字（如：注意/人员在架）
    public TextView mFaceNameTv;
    public TextView mFaceIdTv;
    public TextView mFaceSexTv;
    public View mFaceViewBg;
    public View mFaceViewLine;

    public FrameLayout mCarRootView;
    public ImageView mNumberLeftIv;
    public ImageView mNumberRightIv;
    public ImageView mBrandLeftIv;
    public ImageView mBrandRightIv;
    public ImageView mWarningLeftIv;
    public ImageView mWarningRightIv;

    public TextView mNumberFrameTv;
    public TextView mBrandFrameTv;
    public TextView mWarningFrameTv;

    public TextView mCarNumberTv;
    public TextView mCarBrandTv;
    public TextView mCarWarningTv;

    public TextView mMsgTextView;
    public TextView mPauseTextView;
    public GlxssLoadingView mLoadingSpinKitView;
    public RelativeLayout mRlPause;//暂停
    public ImageView mCarimage;

    public Animation mLeftAnimation;
    public Animation mRightAnimation;
    public Animation mCardBgAnimation;
    public Animation mMsgAnimation;
    public Animation mWarningFaceBg;//人像红色背景的动画
    public Animation mCardBgOutAnimation;

    public Animation mCarLeftAnimation;
    public Animation mCarRightAnimation;
    public Animation mCarFrameAnimation;
    /**
     * Current car row as a CAR_*_TYPE value; it is needed because the number, brand and warning
     * rows reuse the same mCarLeftAnimation and mCarFrameAnimation objects.
     */
    public int mCarAnimationType;
    public Animation mWaringTvAnimation;//人员在架的文字滚动动画
    public TextView mFacestatusTv;

    /**
     * Cleared by stop and set by start; while it is false, temperature readings, boxes and bitmaps
     * are dropped.
     */
    public boolean isStart = true;

    /**
     * Display times in ms: results whose showTime falls outside the allowed window fall back to
     * one of these, and status-only texts always use mShowShort.
     */
    public int mShowLong = 3000;//默认显示时间
    public int mShowShort = 2000;//较短的显示时间
    /**
     * Built on the context's main looper in initFaceView, so its runnables and messages run on the
     * UI thread.
     */
    public Handler mHandler;
    /**
     * Pending results, keyed by the personId string for faces and by the plate code for cars;
     * showDataView polls them one at a time.
     */
    public GlxssControlQueue<String, ShowData> mGlxssControlQueue;

    public int viewMode = VIEW_HIDE;
    /**
     * The entry last polled, replaced on each poll in showDataView; addduiData compares personIds
     * against it to drop repeats.
     */
    public ShowData mCurrentShowData;

    /**
     * Read through isShowFace. Set when showDataView starts an entry and cleared by
     * runnableHideDataView or clearShowData, not by hideDataView itself.
     */
    public boolean isShowingFace = false;
    //测温
    public TextSwitcher mTsDiaplayNormal;
    public TextSwitcher mTsDiaplayWarning;
    public TextView mTvDisplayNormalKey;
    public TextView mTvDisplayWarningKey;
    /**
     * Stored by setInfraredConfig and forwarded to mTempSurfaceView.
     */
    public float threshold;
    public int tempType;
    /**
     * Temperature mode is on only when both flags are true; it changes which face records
     * addduiData accepts and how startViewAnimation draws them.
     */
    public boolean isInfraredCanUse = false;
    public boolean isInfraredConnect = false;

    public ForceTempSurfaceView mTempSurfaceView;


    /**
     * initView inflates mRlRoot first, and initFaceView then sets its layout params and binds the
     * remaining views from it, so this order matters.
     */
    public GlassVideoTempView(Context context) {
        mContext = context;
        initView();
        initFaceView();
    }

    private void singleFaceFindView(View view) {
        mGlxssFaceView = view
                .findViewById(R.id.face_result_Llayout);
        mFacePortraitIv = view
                .findViewById(R.id.face_result_portrait_iv);
        mFaceLeftIv = view.findViewById(R.id.face_result_left_iv);
        mFaceWarningIv = view
                .findViewById(R.id.face_result_warning_bg_iv);
        mFaceRightIv = view.findViewById(R.id.face_result_right_iv);
        mCardBgRl = view
                .findViewById(R.id.face_result_bg_Rlayout);
        mFaceWarningTv = view
                .findViewById(R.id.face_result_warning_info_tv);
        mFaceNameTv = view.findViewById(R.id.face_result_name_tv);
        mFaceIdTv = view.findViewById(R.id.face_result_id_tv);
        mFaceSexTv = view.findViewById(R.id.face_result_sex_tv);
        mFacestatusTv = view.findViewById(R.id.glasses_display_status_tv);
        mFaceViewBg = view.findViewById(R.id.view_face_result_warning_bg);
        mFaceViewLine = view.findViewById(R.id.view_face_result_warning_line);
    }

    private void carFindView(RelativeLayout viewVideo) {
        mCarRootView = viewVideo.findViewById(R.id.car_result_root);
        mNumberLeftIv = viewVideo.findViewById(R.id.car_result_number_left);
        mNumberFrameTv = viewVideo.findViewById(R.id.car_result_number);
        mNumberRightIv = viewVideo.findViewById(R.id.car_result_number_right);

        mBrandLeftIv = viewVideo.findViewById(R.id.car_result_brand_left);
        mBrandFrameTv = viewVideo.findViewById(R.id.car_result_brand);
        mBrandRightIv = viewVideo.findViewById(R.id.car_result_brand_right);

        mWarningLeftIv = viewVideo.findViewById(R.id.car_result_warning_left);
        mWarningFrameTv = viewVideo.findViewById(R.id.car_result_warning);
        mWarningRightIv = viewVideo.findViewById(R.id.car_result_warning_right);

        mCarNumberTv = viewVideo.findViewById(R.id.car_result_number_text);
        mCarBrandTv = viewVideo.findViewById(R.id.car_result_brand_text);
        mCarWarningTv = viewVideo.findViewById(R.id.car_result_warning_text);
    }

    private void pauseFindView(RelativeLayout viewVideo) {
        mRlPause = viewVideo.findViewById(R.id.rl_glass_display_pause);
        mPauseTextView = viewVideo.findViewById(R.id.glasses_display_pause_tv);
        mMsgTextView = viewVideo.findViewById(R.id.glasses_display_msg_tv);
        mLoadingSpinKitView = viewVideo.findViewById(R.id.glasses_display_loading_spinkitview);
    }

    private void initFaceView() {
        // Keys are the personId string for faces and the plate code for cars; 40 is passed to the
        // queue's constructor.
        mGlxssControlQueue = new GlxssControlQueue<String, ShowData>(40);
        // Runs the brand and warning stages of the car entrance, which the listener sends with a
        // 100 ms delay.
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
                        // The tag was set in startViewAnimation. A value of 0
                        // (FACE_ATTENTION_NORMAL) animates the brackets first, so the listener
                        // later shows the frame and then the text. Any other value shows the text
                        // and frame at once with mWaringTvAnimation, which has no listener, so the
                        // chain ends here.
                        int tag = Integer.valueOf(mWarningFrameTv.getTag().toString()).intValue();
                        if (tag == 0) {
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

        // The layout was inflated without a parent, so it gets match-parent params here.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRlRoot.setLayoutParams(lp);
        singleFaceFindView(mRlRoot);
        carFindView(mRlRoot);
        pauseFindView(mRlRoot);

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

        // One shared listener tells the animations apart by identity. Only these six get it, and
        // only four of them match a branch in onAnimationEnd; the right-side animations,
        // mMsgAnimation and mWaringTvAnimation never advance a chain.
        MyAnimationListener listener = new MyAnimationListener(this);
        mLeftAnimation.setAnimationListener(listener);
        mCardBgAnimation.setAnimationListener(listener);
        mCarLeftAnimation.setAnimationListener(listener);
        mCarFrameAnimation.setAnimationListener(listener);
        mWarningFaceBg.setAnimationListener(listener);
        mCardBgOutAnimation.setAnimationListener(listener);
    }

    /**
     * Advances the face and car entrances when one stage ends. It holds the view weakly, so a
     * collected instance ends the chain silently.
     */
    public static class MyAnimationListener implements Animation.AnimationListener {

        public WeakReference<GlassVideoTempView> glxssViewManager;

        private MyAnimationListener(GlassVideoTempView glxssViewManager) {
            this.glxssViewManager = new WeakReference<GlassVideoTempView>(glxssViewManager);
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (glxssViewManager == null || glxssViewManager.get() == null) {
                return;
            }
            GlassVideoTempView glxssViewManager = this.glxssViewManager.get();
            // Face chain: when the left bar ends, the card, red background and line appear; when
            // the card ends, the warning icon starts mWaringTvAnimation.
            if (animation == glxssViewManager.mCardBgAnimation) {
                glxssViewManager.mFaceWarningIv.clearAnimation();
                glxssViewManager.mFaceWarningIv.startAnimation(glxssViewManager.mWaringTvAnimation);
            } else if (animation == glxssViewManager.mLeftAnimation) {
                glxssViewManager.mCardBgRl.setVisibility(View.VISIBLE);
                glxssViewManager.mCardBgRl.startAnimation(glxssViewManager.mCardBgAnimation);
                glxssViewManager.mFaceViewBg.setVisibility(View.VISIBLE);
                glxssViewManager.mFaceViewBg.startAnimation(glxssViewManager.mWarningFaceBg);
                glxssViewManager.mFaceViewLine.setVisibility(View.VISIBLE);
            } else if (animation == glxssViewManager.mCarLeftAnimation) {
                if (glxssViewManager.mCarAnimationType == CAR_NUMBER_TYPE) {
                    glxssViewManager.mNumberFrameTv.setVisibility(View.VISIBLE);
                    glxssViewManager.mNumberFrameTv.startAnimation(glxssViewManager.mCarFrameAnimation);
                } else if (glxssViewManager.mCarAnimationType == CAR_BRAND_TYPE) {
                    glxssViewManager.mBrandFrameTv.setVisibility(View.VISIBLE);
                    glxssViewManager.mBrandFrameTv.startAnimation(glxssViewManager.mCarFrameAnimation);
                } else if (glxssViewManager.mCarAnimationType == CAR_WARNING_TYPE) {
                    glxssViewManager.mWarningFrameTv.setVisibility(View.VISIBLE);
                    glxssViewManager.mWarningFrameTv.startAnimation(glxssViewManager.mCarFrameAnimation);
                }
            } else if (animation == glxssViewManager.mCarFrameAnimation) {
                if (glxssViewManager.mCarAnimationType == CAR_NUMBER_TYPE) {
                    glxssViewManager.mCarNumberTv.setVisibility(View.VISIBLE);
                    glxssViewManager.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_BRAND_LEFT, 100);
                } else if (glxssViewManager.mCarAnimationType == CAR_BRAND_TYPE) {
                    glxssViewManager.mCarBrandTv.setVisibility(View.VISIBLE);
                    glxssViewManager.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_WARNING_LEFT, 100);
                } else if (glxssViewManager.mCarAnimationType == CAR_WARNING_TYPE) {
                    glxssViewManager.mCarWarningTv.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Kept as fields so that removeCallbacks can cancel the exact pending instance.
     */
    public Runnable runnableRemoveMsgView = new Runnable() {
        @Override
        public void run() {
            hideMsgView();
        }
    };

    /**
     * Ends an entry's timer: it clears isShowingFace, then hideDataView resets the views and
     * starts the next entry.
     */
    public Runnable runnableHideDataView = new Runnable() {
        @Override
        public void run() {
            isShowingFace = false;
            hideDataView();
        }
    };

    private void initView() {
        // Inflated with a null parent; getGlxssView hands out the inner container, not this root.
        mRlRoot = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.force_glass_view_temp_video, null);

        mRlContainer = mRlRoot.findViewById(R.id.rl_glass_temp_video_container);
        mTempSurfaceView = mRlRoot.findViewById(R.id.sf_force_temp_result);//显示测温数据

        mTsDiaplayNormal = mRlRoot.findViewById(R.id.ts_dispaly_normal_change);//显示正常温度
        mTsDiaplayWarning = mRlRoot.findViewById(R.id.ts_dispaly_warning_change);//显示温度报警

        mTvDisplayNormalKey = mRlRoot.findViewById(R.id.tv_dispaly_normal_key);
        mTvDisplayWarningKey = mRlRoot.findViewById(R.id.tv_dispaly_warning_key);

        // The fixed drawing sizes and the value listener are set before any data arrives through
        // addTempView or setTemperatureData.
        mTempSurfaceView.setTempSize(24);
        mTempSurfaceView.setTempRectHeight(30);
        mTempSurfaceView.setBitmapSize(360, 270);
        mTempSurfaceView.setTemperatureValueListener(mTempValueListener);
        // The factory builds the child views each TextSwitcher swaps between; both switchers use
        // the same centred, white, 10 sp style.
        mTsDiaplayNormal.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.force_glass_white));
                tv.setTextSize(10);
                return tv;
            }
        });
        mTsDiaplayWarning.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.force_glass_white));
                tv.setTextSize(10);
                return tv;
            }
        });

    }

    /**
     * Returns the inner container, which start and stop show and hide.
     */
    public RelativeLayout getGlxssView() {
        return mRlContainer;
    }

    /**
     * mRlRoot is set to null so that a later showDataView polls but starts nothing.
     */
    public void destroyView() {
        clearShowData();
        mHandler.removeCallbacksAndMessages(null);
        viewMode = VIEW_HIDE;
        mInstance = null;
        mRlRoot = null;
    }

    public void clearShowData() {
        if (mGlxssControlQueue != null) {
            mGlxssControlQueue.clear();
        }
        // The view reset runs on UiHandler. Removing runnableHideDataView stops a pending timer
        // from hiding again, and hideDataView then polls the cleared queue.
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                hideMsgView();
                hideLoadingView();
                mHandler.removeCallbacks(runnableHideDataView);
                isShowingFace = false;
                hideDataView();
            }
        });
    }

    public void setInfraredCanUse(boolean infraredCanUse) {
        isInfraredCanUse = infraredCanUse;
    }

    public void setInfraredConnect(boolean infraredConnect) {
        isInfraredConnect = infraredConnect;
    }

    public void setInfraredConfig(float threshold, int tempType) {
        this.threshold = threshold;
        this.tempType = tempType;
        if (mTempSurfaceView != null) {
            mTempSurfaceView.setInfraredConfig(threshold, tempType);
        }
    }

    /**
     * Returns the queue's offer result, or false when the record is rejected before offering. A
     * display attempt is posted even when nothing was offered; showDataView returns at once if a
     * result is already up.
     */
    public boolean addduiData(final ShowData showData) {
        boolean inOrder = false;
        int type = showData.getType();
        // 0: face record, otherwise car plate
        if (type == 0) {
            GsFaceRecord bean = showData.getFaceRecord();
            // Temperature mode accepts any non-null face record, repeats included.
            if (isInfraredConnect && isInfraredCanUse) {
                if (bean != null) {
                    inOrder = mGlxssControlQueue.offer(String.valueOf(bean.personId), showData);
                }
            } else {
                // Outside temperature mode, isInLib and isWarning must be set, and the person on
                // screen is not queued again. Example: personId 7 is showing and another 7
                // arrives, so it is logged and dropped; once the next poll replaces
                // mCurrentShowData, 7 can be queued again.
                if (bean != null && bean.isInLib != null && bean.isWarning != null) {
                    if (mCurrentShowData != null
                            && mCurrentShowData.getFaceRecord() != null
                            && mCurrentShowData.getFaceRecord().personId != null
                            && bean.personId != null
                            && mCurrentShowData.getFaceRecord().personId.intValue() == bean.personId.intValue()) {
                        LogUtil.i(TAG, "正在显示相同的人像");
                    } else {
                        inOrder = mGlxssControlQueue.offer(String.valueOf(bean.personId), showData);
                    }
                }
            }
        } else {
            // Car results are keyed by plate code; a missing CarPlateInfo is ignored.
            if (showData.getCarPlateInfo() != null) {
                inOrder = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDataView();
            }
        });
        return inOrder;
    }

    /**
     * Queues without the checks of addduiData and cuts the current result short: the pending hide
     * timer is removed and hideDataView runs now, which then polls the next entry. The record
     * matching the type, face or car plate, must be non-null.
     */
    public boolean forceAddData(final ShowData showData) {
        boolean inOrder = false;
        if (showData.getType() == 0) {
            inOrder = mGlxssControlQueue.offer(String.valueOf(showData.getFaceRecord().personId), showData);
        } else {
            inOrder = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);
        }
        mHandler.removeCallbacks(runnableHideDataView);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideDataView();
            }
        });
        return inOrder;
    }

    /**
     * The unlocked check is a fast exit, and the second check under the lock keeps two callers
     * from both polling. viewMode becomes VIEW_DATA only if an entry was polled and mRlRoot still
     * exists, so an empty queue leaves the view ready for the next add.
     */
    private void showDataView() {
        if (viewMode == VIEW_DATA) {
            return;
        }
        synchronized (this) {
            if (viewMode == VIEW_DATA) {
                return;
            }
            mCurrentShowData = mGlxssControlQueue.poll();
            if (mCurrentShowData != null && mRlRoot != null) {
                viewMode = VIEW_DATA;
                isShowingFace = true;
                startViewAnimation(mCurrentShowData);
            }
        }
    }

    /**
     * Only one branch runs: a status text is hidden first, else the face card, else the car rows
     * with their pending stage messages. Detection then restarts unless ForceHelper reports
     * continuity, and the next entry is polled.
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
            // Removes the pending stage messages so an old car entrance cannot reveal the brand or
            // warning row of the next one.
            mHandler.removeMessages(HANDLE_CAR_BRAND_LEFT);
            mHandler.removeMessages(HANDLE_CAR_WARNING_LEFT);
        }
        if (!ForceHelper.getInstance().isContinuity()) {
            ForceHelper.getInstance().reDetect();
        }
        showDataView();
    }

    public boolean isShowFace() {
        return isShowingFace;
    }

    /**
     * Draws one entry and always schedules its hide, either by postDelayed of runnableHideDataView
     * or, when nothing is drawn, by an immediate post.
     */
    private void startViewAnimation(ShowData showData) {
        int type = showData.getType();
        if (type == 0) {
            GsFaceRecord faceRecord = showData.getFaceRecord();
            long showTime = showData.showTime;
            if (isInfraredConnect && isInfraredCanUse) {
                // Temperature mode allows 1000 to 3000 ms. Example: a showTime of 500 or 4000
                // becomes mShowLong (3000), while 2500 stays.
                if (showTime < 1000 || showTime > 3000) {
                    showTime = mShowLong;
                }
                // Both branches draw the same temperature card and differ only in the sound: the
                // warning sound for isHighTemperature 1, the normal sound otherwise.
                if (faceRecord.isHighTemperature == 1) {
                    setSingleTempData(faceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    AudioHelper.getInstance().playWarning();
                    mHandler.postDelayed(runnableHideDataView, showTime);
                } else {
                    setSingleTempData(faceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);
                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    mHandler.postDelayed(runnableHideDataView, showTime);
                    AudioHelper.getInstance().playNormal();
                }
            } else {
                // A null isInLib counts as not in the library. isWarning is unboxed here, and
                // addduiData checks it only outside temperature mode.
                if (faceRecord.isInLib != null && faceRecord.isInLib == 1) {
                    // The in-library window is 1000 to 5000 ms with mShowLong as the fallback:
                    // 6000 becomes 3000, while 4000 stays.
                    if (showTime < 1000 || showTime > 5000) {
                        showTime = mShowLong;
                    }
                    if (faceRecord.isWarning == FACE_ATTENTION_WARNING || faceRecord.isWarning == FACE_ATTENTION_VIP) {
                        setSingleFaceData(faceRecord);
                        mGlxssFaceView.setVisibility(View.VISIBLE);
                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);
                        mHandler.postDelayed(runnableHideDataView, showTime);
                    } else {
                        // Plain in-library results show the full card only when showGlassResults
                        // is on; otherwise a short status text shows for mShowShort ms.
                        boolean showGlassResults = AudioHelper.getInstance().getShowGlassResults();
                        if (showGlassResults) {
                            setSingleFaceData(faceRecord);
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
                    }
                } else {
                    // Unknown faces fall back to mShowShort, so 800 becomes 2000. Only
                    // FACE_ATTENTION_WARNING gets the card; other unknown faces get the not-found
                    // text.
                    if (showTime < 1000 || showTime > 5000) {
                        showTime = mShowShort;
                    }
                    if (faceRecord.isWarning == FACE_ATTENTION_WARNING) {
                        setSingleFaceData(faceRecord);
                        mGlxssFaceView.setVisibility(View.VISIBLE);
                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);
                        mHandler.postDelayed(runnableHideDataView, showTime);
                    } else {
                        mFacestatusTv.setText(R.string.glass_attention_not_found);
                        mFacestatusTv.setVisibility(View.VISIBLE);
                        mFacestatusTv.startAnimation(mMsgAnimation);
                        mHandler.postDelayed(runnableHideDataView, mShowShort);
                    }
                }
            }
        } else {
            CarPlateInfo info = showData.getCarPlateInfo();
            long showTime = showData.showTime;
            // Cars use 1000 to 5000 ms with mShowLong as the fallback, so a showTime of 0 gives
            // 3000.
            if (showTime < 1000 || showTime > 5000) {
                showTime = mShowLong;
            }
            mCarNumberTv.setText(info.plateCode);
            // An empty carModel shows the no-info text in the brand row.
            if (!TextUtils.isEmpty(info.carModel)) {
                mCarBrandTv.setText(info.carModel);
            } else {
                mCarBrandTv.setText(mContext.getString(R.string.glass_vehicle_free_info));
            }
            if (info.isInLib != null && info.isInLib == 1) {
                if (info.isWarning != null && info.isWarning == 1) {
                    mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                    // The tag steers the warning row: FACE_ATTENTION_WARNING makes the handler
                    // skip the brackets, and FACE_ATTENTION_NORMAL with visible brackets animates
                    // them first.
                    mWarningFrameTv.setTag(FACE_ATTENTION_WARNING);
                    mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                } else {
                    boolean showGlassResults = AudioHelper.getInstance().getShowGlassResults();
                    if (showGlassResults) {
                        mCarWarningTv.setText(mContext.getString(R.string.glass_attention_status1));
                        mWarningFrameTv.setTag(FACE_ATTENTION_NORMAL);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                        mWarningLeftIv.setVisibility(View.VISIBLE);
                        mWarningRightIv.setVisibility(View.VISIBLE);
                    } else {
                        // nothing is shown, release the view for the next entry
                        mHandler.post(runnableHideDataView);
                        return;
                    }
                }
            } else {
                if (info.isWarning != null && info.isWarning == 1) {
                    mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                    mWarningFrameTv.setTag(FACE_ATTENTION_WARNING);
                    mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                } else {
                    boolean showGlassResults = AudioHelper.getInstance().getShowGlassResults();
                    if (showGlassResults) {
                        mCarWarningTv.setText(mContext.getString(R.string.glass_attention_not_found));
                        mWarningFrameTv.setTag(FACE_ATTENTION_NORMAL);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                        mWarningLeftIv.setVisibility(View.VISIBLE);
                        mWarningRightIv.setVisibility(View.VISIBLE);
                    } else {
                        // nothing is shown, release the view for the next entry
                        mHandler.post(runnableHideDataView);
                        return;
                    }
                }
            }
            // Starts the number row; the listener and handler then run the brand and warning rows
            // in turn, while the hide timer counts from here.
            mCarRootView.setVisibility(View.VISIBLE);
            mCarAnimationType = CAR_NUMBER_TYPE;

            mNumberLeftIv.startAnimation(mCarLeftAnimation);
            mNumberRightIv.startAnimation(mCarRightAnimation);
            mHandler.postDelayed(runnableHideDataView, showTime);
        }
    }

    /**
     * Empty name or card fields show blank, a null sex shows unknown, and an empty pic shows the
     * fail icon instead of a network load.
     */
    private void setSingleFaceData(GsFaceRecord peopleBean) {
        if (mFaceNameTv != null) {
            mFaceNameTv.setText(TextUtils.isEmpty(peopleBean.personName) ? "" : peopleBean.personName);
        }
        if (mFaceIdTv != null) {
            mFaceIdTv.setText(TextUtils.isEmpty(peopleBean.personCard) ? "" : peopleBean.personCard);
        }
        if (mFaceSexTv != null) {
            if (peopleBean.sex != null) {
                mFaceSexTv.setText(getSexString((peopleBean.sex.intValue())));
            } else {
                mFaceSexTv.setText(R.string.glass_unknow);
            }
        }
        if (mFacePortraitIv != null) {
            LogUtil.i(TAG, peopleBean.pic);
            if (!TextUtils.isEmpty(peopleBean.pic)) {
                ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, peopleBean.pic);
            } else {
                mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
            }
        }
        if (mFaceWarningTv != null && mFaceLeftIv != null && mFaceRightIv != null &&
                mCardBgRl != null && mFaceWarningIv != null && mFaceViewBg != null && mFaceViewLine != null) {
            // The style follows isWarning: 1 gives the red bars, card and background with the
            // caution text, 2 the normal style with the VIP label, and any other value the normal
            // style with the status text.
            if (peopleBean.isWarning == FACE_ATTENTION_WARNING) {
                mFaceWarningTv.setText(R.string.glass_caution);
                mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_bar);
                mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_bar);
                mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_warning_face_card);
                mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_warning_bg);
                mFaceViewBg.setBackgroundResource(R.mipmap.force_new_glass_warning_face_background);
                mFaceViewLine.setBackgroundResource(R.mipmap.force_new_glass_warning_face_line);
            } else if (peopleBean.isWarning == FACE_ATTENTION_VIP) {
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
    }

    /**
     * Fills the same card as setSingleFaceData, but the warning line shows the temperature and the
     * red style follows isHighTemperature instead of isWarning.
     */
    private void setSingleTempData(GsFaceRecord peopleBean) {
        if (mFaceNameTv != null) {
            mFaceNameTv.setText(TextUtils.isEmpty(peopleBean.personName) ? "" : peopleBean.personName);
        }
        if (mFaceWarningTv != null) {
            // A temperatureType of 1 selects the temperature field, and any other or null value
            // selects temperatureDegree; the chosen field must be non-null.
            if (peopleBean.temperatureType != null && peopleBean.temperatureType == 1) {
                mFaceWarningTv.setText(peopleBean.temperature.toString());
            } else {
                mFaceWarningTv.setText(peopleBean.temperatureDegree.toString());
            }
        }
        if (mFaceIdTv != null) {
            // The id line shows similarity only for in-library records that carry one. An
            // isWarning of 2 (FACE_ATTENTION_VIP) shows the VIP label instead, and other records
            // show unknown.
            if (peopleBean.isInLib != null && peopleBean.isInLib == 1 && peopleBean.similarity != null && !TextUtils.isEmpty(peopleBean.similarity.toString())) {
                if (peopleBean.isWarning != null && peopleBean.isWarning == 2) {
                    mFaceIdTv.setText(mContext.getString(R.string.glass_vip));
                } else {
                    mFaceIdTv.setText(peopleBean.similarity.toString());
                }
            } else {
                mFaceIdTv.setText(mContext.getString(R.string.unknown));
            }
        }
        if (mFaceSexTv != null) {
            if (peopleBean.sex != null) {
                mFaceSexTv.setText(getSexString((peopleBean.sex.intValue())));
            } else {
                mFaceSexTv.setText(R.string.glass_unknow);
            }
        }
        if (mFacePortraitIv != null) {
            LogUtil.i(TAG, peopleBean.pic);
            if (!TextUtils.isEmpty(peopleBean.pic)) {
                ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, peopleBean.pic);
            } else {
                mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
            }
        }
        if (mFaceWarningTv != null && mFaceLeftIv != null && mFaceRightIv != null &&
                mCardBgRl != null && mFaceWarningIv != null && mFaceViewBg != null && mFaceViewLine != null) {
            if (peopleBean.isHighTemperature == 1) {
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
    }

    /**
     * Maps to a string resource: 0 is female, 1 is male, and any other value, such as 2, is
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
     * id is a string resource id, not text.
     */
    public void showPauseView(int id) {
        if (mRlPause != null && mPauseTextView != null) {
            mPauseTextView.setText(id);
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
     * Shows the container and re-enables temperature updates; stop hides it with GONE, so it takes
     * no layout space.
     */
    public synchronized void start() {
        isStart = true;
        if (mRlContainer != null) {
            mRlContainer.setVisibility(View.VISIBLE);
        }
    }

    public void stop() {
        isStart = false;
        if (mRlContainer != null) {
            mRlContainer.setVisibility(View.GONE);
        }
    }

    public void setPauseView(int id) {
        if (mPauseTextView != null) {
            mPauseTextView.setText(id);
        }
    }

    /**
     * Re-arms the 1500 ms hide on each call. Example: message A arrives at 0 ms and B at 1000 ms,
     * so A's hide is removed and B disappears at 2500 ms.
     */
    public void showMsgView(String msg) {
        mHandler.removeCallbacks(runnableRemoveMsgView);
        mMsgTextView.setText(msg);
        mMsgTextView.setVisibility(View.VISIBLE);
        mMsgTextView.startAnimation(mMsgAnimation);
        mHandler.postDelayed(runnableRemoveMsgView, 1500);
    }

    private void hideMsgView() {
        if (mMsgTextView != null) {
            mMsgTextView.clearAnimation();
            mMsgTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each reading is posted to UiHandler and checked against isStart when it runs, so readings
     * queued before stop are still dropped. Warning readings update the warning switcher, and all
     * others update the normal one.
     */
    public IForceTempValueListener mTempValueListener = new IForceTempValueListener() {
        @Override
        public void onTemperatureValue(final boolean isWarning, final float temperature) {
            UiHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (!isStart) {
                        return;
                    }
                    if (isWarning) {
                        mTsDiaplayWarning.setText(String.valueOf(temperature));
                    } else {
                        mTsDiaplayNormal.setText(String.valueOf(temperature));
                    }
                }
            });
        }
    };

    /**
     * Ignored while stopped or when the surface view is absent.
     */
    public void addTempView(TemperatureInfo temperatureInfo, boolean isHighTemp) {
        if (!isStart) {
            return;
        }
        if (mTempSurfaceView != null) {
            mTempSurfaceView.addTempView(temperatureInfo, isHighTemp);
        }
    }

    /**
     * Null bitmaps and frames that arrive while stopped are dropped.
     */
    public void setTemperatureData(Bitmap bitmap) {
        if (!isStart) {
            return;
        }
        if (bitmap != null) {
            if (mTempSurfaceView != null) {
                mTempSurfaceView.addBitmap(bitmap);
            }
        }
    }
}
