/*
 * Builds and drives a glasses overlay that combines an infrared temperature surface with queued
 * face and vehicle recognition results. The constructor inflates the layout and wires the
 * temperature surface and its two text switchers, then finds the face, vehicle and pause views and
 * loads the animations, so every view field is set before anything is shown. Results enter through
 * addData or forceAddData into a keyed queue of capacity 40. showDataView polls one item while
 * viewMode is VIEW_HIDE, startViewAnimation renders it and posts runnableHideDataView, and
 * hideDataView resets the mode and polls again. Vehicle results play as chained stages driven by
 * MyAnimationListener and mHandler messages, while isStart gates the temperature feed.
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

/**
 * Most view work is posted to mHandler, which runs on the context's main looper, so the show/hide
 * chain and the vehicle stage messages all run on that one thread.
 */
public class GlassTempView {
    public static final String TAG = GlassTempView.class.getName();
    //Capacity of the display queue
    private static final int QUEUE_SIZE = 40;
    //Root view
    public RelativeLayout mRlRoot;
    //Pause views
    public RelativeLayout mRlPause;
    public TextView mPauseTextView;
    //Loading view
    public GlxssLoadingView mLoadingSpinKitView;
    //Message TextView
    public TextView mMsgTextView;
    /**
     * Bound to the context's main looper. It runs the queue-draining runnables, the per-item hide
     * timer and the two vehicle stage messages, so removing its callbacks cancels a pending hide.
     */
    public Handler mHandler;
    //Current stage of the vehicle result animation
    public int mCarAnimationType;
    //Temperature type
    public int tempType;
    //Temperature threshold
    public float threshold;
    /**
     * initView gives this surface a 533x400 layout with 360x270 bitmaps. Its value listener feeds
     * the two text switchers below.
     */
    public ForceTempSurfaceView mTempSurfaceView;
    /**
     * The last value reported with isOver false goes to mTsDiaplayNormal and with isOver true to
     * mTsDiaplayWarning. Each switcher builds its children from a factory in initView.
     */
    public TextSwitcher mTsDiaplayNormal;
    public TextSwitcher mTsDiaplayWarning;
    public TextView mTvDisplayNormalKey;
    public TextView mTvDisplayWarningKey;
    //Vehicle result views
    public FrameLayout mCarRootView;
    //Left container image
    public ImageView mNumberLeftIv;
    //Middle license plate border TextView
    public TextView mNumberFrameTv;
    //Right side container image
    public ImageView mNumberRightIv;
    //Left container image
    public ImageView mBrandLeftIv;
    //Middle border TextView
    public TextView mBrandFrameTv;
    //Right side container image
    public ImageView mBrandRightIv;
    //Left container image
    public ImageView mWarningLeftIv;
    //Middle border TextView
    public TextView mWarningFrameTv;
    //Right side container image
    public ImageView mWarningRightIv;
    public TextView mCarNumberTv;
    public TextView mCarBrandTv;
    public TextView mCarWarningTv;
    public ImageView mCarimage;
    //Whether the display is running
    public boolean isStart = true;
    //Long display time
    public int mShowLong = 3000;
    //Short display time
    public int mShowShort = 2000;
    //Vehicle result animations
    public Animation mCarLeftAnimation;
    public Animation mCarRightAnimation;
    /**
     * Shared by the number, brand and warning frames. The listener learns which stage ended only
     * from mCarAnimationType, so the stages must run one after another.
     */
    public Animation mCarFrameAnimation;
    //Face result animations
    public Animation mWaringTvAnimation;
    /**
     * Used for the transient message text and also for the one-line face status text.
     */
    public Animation mMsgAnimation;
    /**
     * Its end reveals the card background, glow and line. mRightAnimation has no listener, so only
     * the left bar drives the face sequence.
     */
    public Animation mLeftAnimation;
    public Animation mRightAnimation;
    /**
     * Its end starts the pulsing animation on mFaceWarningIv.
     */
    public Animation mCardBgAnimation;
    public Animation mWarningFaceBg;
    public Animation mCardBgOutAnimation;
    /**
     * viewMode is VIEW_DATA from the moment showDataView polls an item until hideDataView runs.
     * While it holds, new items wait in the queue.
     */
    public static final int VIEW_DATA = 0;
    public static final int VIEW_HIDE = -1;
    public int viewMode = VIEW_HIDE;
    public boolean isShowingFace = false;

    /**
     * Keyed by person id for faces and by plate code for vehicles. addData and forceAddData fill
     * it, showDataView polls it and clearShowData empties it.
     */
    public GlxssControlQueue<String, ShowData> mGlxssControlQueue;
    /**
     * Replaced on every poll, so it becomes null once showDataView finds the queue empty. addData
     * compares new library-mode faces against it.
     */
    public ShowData mCurrentShowData;

    public static GlassTempView mInstance;
    //Context
    public Context mContext;
    //Handler messages and stages of the vehicle result animation
    public static final int HANDLE_CAR_BRAND_LEFT = 8193;
    /**
     * HANDLE_* values are Message.what codes for the delayed brand and warning stages. CAR_*_TYPE
     * values record which stage mCarAnimationType is in, and MyAnimationListener reads that value.
     */
    public static final int CAR_NUMBER_TYPE = 1;
    public static final int CAR_BRAND_TYPE = 2;
    public static final int CAR_WARNING_TYPE = 3;
    public static final int HANDLE_CAR_WARNING_LEFT = 8194;

    /**
     * Compared against isWarning on face records, and stored as the tag on mWarningFrameTv. The
     * vehicle warning stage treats any tag other than FACE_ATTENTION_NORMAL as a warning.
     */
    public static final int FACE_ATTENTION_NORMAL = 0;
    public static final int FACE_ATTENTION_WARNING = 1;
    public static final int FACE_ATTENTION_VIP = 2;

    /**
     * Both flags must be true for faces to be shown as temperature cards. Otherwise faces go
     * through the library checks in addData and the library path in startViewAnimation.
     */
    public boolean isInfraredCanUse = false;
    public boolean isInfraredConnect = false;

    /**
     * initView must run before initFaceView, because initFaceView sets layout params on mRlRoot
     * and looks up views inside it.
     */
    public GlassTempView(Context context) {
        mContext = context;
        initView();
        initFaceView();
    }

    /**
     * Creates the queue and the main-looper handler, then finds the views and loads the
     * animations. One shared MyAnimationListener holds this object only weakly, so the animation
     * callbacks do not keep it reachable.
     */
    private void initFaceView() {
        mGlxssControlQueue = new GlxssControlQueue<>(QUEUE_SIZE);

        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Second vehicle stage, sent 100 ms after the number frame animation ends. The
                    // brand side images slide in, and the end of their left animation then shows
                    // the brand frame.
                    case HANDLE_CAR_BRAND_LEFT:
                        mCarAnimationType = CAR_BRAND_TYPE;
                        mBrandRightIv.setVisibility(View.VISIBLE);
                        mBrandLeftIv.setVisibility(View.VISIBLE);
                        mBrandLeftIv.startAnimation(mCarLeftAnimation);
                        mBrandRightIv.startAnimation(mCarRightAnimation);
                        break;
                    // Third vehicle stage, sent 100 ms after the brand frame animation ends.
                    case HANDLE_CAR_WARNING_LEFT:
                        mCarAnimationType = CAR_WARNING_TYPE;
                        // startViewAnimation stored the tag as an Integer, and toString followed
                        // by valueOf reads it back. A normal result replays the side slide-in and
                        // so gets the frame later. A warning skips the slide-in, showing its text
                        // at once while the frame pulses.
                        int type = Integer.valueOf(mWarningFrameTv.getTag().toString());
                        switch (type) {
                            case FACE_ATTENTION_NORMAL:
                                mWarningRightIv.setVisibility(View.VISIBLE);
                                mWarningLeftIv.setVisibility(View.VISIBLE);
                                mWarningLeftIv.startAnimation(mCarLeftAnimation);
                                mWarningRightIv.startAnimation(mCarRightAnimation);
                                break;
                            default:
                                mCarWarningTv.setVisibility(View.VISIBLE);
                                mWarningFrameTv.setVisibility(View.VISIBLE);
                                mWarningFrameTv.startAnimation(mWaringTvAnimation);
                                break;
                        }
                        break;
                }

            }
        };
        // The layout was inflated with no parent, so it has no params until this point.
        // MATCH_PARENT lets it fill whatever container the caller adds it to.
        mRlRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //Face result views
        singleFaceFindView(mRlRoot);
        //Vehicle result views
        carFindView(mRlRoot);
        //Find view for pause
        pauseFindView(mRlRoot);
        //Face result animations
        mWaringTvAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_warning_tv);
        mLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_left_view_bar_translation);
        mRightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_right_view_bar_translation);
        mCardBgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.face_background_entier);
        mMsgAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_msg_tv);
        mWarningFaceBg = AnimationUtils.loadAnimation(mContext, R.anim.glass_warning_bg);
        mCardBgOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.face_background_out);
        // Animation of the vehicle management module Left Animation
        mCarLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_view_result_left);
        //Vehicle Management Module Right Animation
        mCarRightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_view_result_right);
        //Vehicle management results show the animation of the borders and icons in the middle
        mCarFrameAnimation = AnimationUtils.loadAnimation(mContext, R.anim.glass_car_result_frame);
        // Only these six animations get the listener. mRightAnimation, mMsgAnimation,
        // mWaringTvAnimation and mCarRightAnimation end without triggering a further step.
        MyAnimationListener listener = new MyAnimationListener(this);
        mLeftAnimation.setAnimationListener(listener);
        mCardBgAnimation.setAnimationListener(listener);
        mCarLeftAnimation.setAnimationListener(listener);
        mCarFrameAnimation.setAnimationListener(listener);
        mWarningFaceBg.setAnimationListener(listener);
        mCardBgOutAnimation.setAnimationListener(listener);
    }

    private void pauseFindView(RelativeLayout rootLayout) {
        mRlPause = rootLayout.findViewById(R.id.rl_glass_display_pause);
        mPauseTextView = rootLayout.findViewById(R.id.glasses_display_pause_tv);
        mMsgTextView = rootLayout.findViewById(R.id.glasses_display_msg_tv);
        mLoadingSpinKitView = rootLayout.findViewById(R.id.glasses_display_loading_spinkitview);
    }

    /**
     * Takes a string resource id, and does nothing when the pause text view was not found in the
     * layout.
     */
    public void setPauseView(int id) {
        if (mPauseTextView != null)
            mPauseTextView.setText(id);
    }

    public void showPauseView() {
        if (mRlPause != null)
            mRlPause.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the text before showing the layout. It shows nothing when either view is missing,
     * whereas the no-argument form needs only mRlPause.
     */
    public void showPauseView(int pause_text) {
        if (mRlPause != null) {
            if(mPauseTextView!=null){
                mPauseTextView.setText(pause_text);
                mRlPause.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the pause layout keeps its space in the RelativeLayout.
     */
    public void hidePauseView() {
        if (mRlPause != null)
            mRlPause.setVisibility(View.INVISIBLE);
    }

    public void showLoadingView() {
        if (mLoadingSpinKitView != null)
            mLoadingSpinKitView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        if (mLoadingSpinKitView != null)
            mLoadingSpinKitView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows msg for 1500 ms. Removing the pending hide first restarts the timer, so a second
     * message within that time stays its full 1500 ms instead of being cut off by the earlier
     * timer. It touches views directly, so it must be called on the main thread.
     */
    public void showMsgView(String msg) {
        mHandler.removeCallbacks(runnableRemoveMsgView);
        mMsgTextView.setText(msg);
        mMsgTextView.setVisibility(View.VISIBLE);
        mMsgTextView.startAnimation(mMsgAnimation);
        mHandler.postDelayed(runnableRemoveMsgView, 1500);
    }

    /**
     * Called by the 1500 ms message timer and by clearShowData. The animation is cleared before
     * the view is hidden.
     */
    private void hideMsgView() {
        if (mMsgTextView != null) {
            mMsgTextView.clearAnimation();
            mMsgTextView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Inflates the overlay and configures the temperature surface with fixed values: temperature
     * text size 24, rectangle height 30 and bitmap size 360x270. It then installs the value
     * listener and the switcher factories.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRlRoot = (RelativeLayout) inflater.inflate(R.layout.force_glass_view_temp, null, false);
        mTempSurfaceView = mRlRoot.findViewById(R.id.sf_force_temp_result);
        mTsDiaplayNormal = mRlRoot.findViewById(R.id.ts_dispaly_normal_change);
        mTsDiaplayWarning = mRlRoot.findViewById(R.id.ts_dispaly_warning_change);
        mTvDisplayNormalKey = mRlRoot.findViewById(R.id.tv_dispaly_normal_key);
        mTvDisplayWarningKey = mRlRoot.findViewById(R.id.tv_dispaly_warning_key);
        mTempSurfaceView.setTempSize(24);
        mTempSurfaceView.setTempRectHeight(30);
        mTempSurfaceView.setBitmapSize(360, 270);
        mTempSurfaceView.setTemperatureValueListener(mTempValueListener);
        // Edits the existing params object in place. The view is not yet attached, so the 533x400
        // size applies at its first layout pass.
        ViewGroup.LayoutParams layoutParams = mTempSurfaceView.getLayoutParams();
        layoutParams.width = 533;
        layoutParams.height = 400;
        // A TextSwitcher needs a factory to create its two alternating children. Both switchers
        // use the same centred white text at 10 sp.
        mTsDiaplayNormal.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.force_glass_white));
                textView.setTextSize(10);
                return textView;
            }
        });
        mTsDiaplayWarning.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.force_glass_white));
                textView.setTextSize(10);
                return textView;
            }
        });
    }

    /**
     * Callers attach this layout to their own window. It is null after destroyView.
     */
    public RelativeLayout getGlxssView() {
        return mRlRoot;
    }

    /**
     * Frames that arrive while stopped are dropped, and a null bitmap is ignored.
     */
    public void setTemperatureData(Bitmap bitmap) {
        if (!isStart) return;
        if (bitmap != null && mTempSurfaceView != null) {
            mTempSurfaceView.addBitmap(bitmap);
        }
    }

    /**
     * True while any item, face or vehicle, is displayed. hideDataView sets it back to false.
     */
    public boolean isShowFace() {
        return isShowingFace;
    }

    /**
     * Passes rectangles through to the surface. Unlike setTemperatureData and addTempView, it is
     * not gated by isStart.
     */
    public void addRects(List<Rect> rectList) {
        if (mTempSurfaceView != null) {
            mTempSurfaceView.addRect(rectList);
        }
    }

    /**
     * Forwards one temperature reading and its over-threshold flag to the surface, but only while
     * started.
     */
    public void addTempView(TemperatureInfo temperatureInfo, boolean isOver) {
        if (!isStart) return;
        if (mTempSurfaceView != null) {
            mTempSurfaceView.addTempView(temperatureInfo, isOver);
        }
    }

    /**
     * The value is posted through UiHandler before the switchers are touched. isStart is checked
     * inside the post, so a stop() between the callback and the run still suppresses the update.
     */
    public IForceTempValueListener mTempValueListener = new IForceTempValueListener() {
        @Override
        public void onTemperatureValue(final boolean isOver, final float temperature) {
            UiHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (!isStart) return;
                    if (isOver) {
                        // String.valueOf on the float, so for example 37.2f is shown as "37.2".
                        mTsDiaplayWarning.setText(String.valueOf(temperature));
                    } else {
                        mTsDiaplayNormal.setText(String.valueOf(temperature));
                    }
                }
            });
        }
    };

    /**
     * This is the one timer posted for every displayed item, so removeCallbacks on it cancels the
     * current display's timeout. Running it also polls the next item through hideDataView.
     */
    public Runnable runnableHideDataView = new Runnable() {
        public void run() {
            isShowingFace = false;
            hideDataView();
        }
    };

    public Runnable runnableRemoveMsgView = new Runnable() {
        @Override
        public void run() {
            hideMsgView();
        }
    };

    /**
     * Queues an item and always posts showDataView, so an idle overlay starts showing it; if a
     * result is already on screen, the posted call returns at once and the item waits. Returns
     * false for a missing record, for a refusal by the queue, or in library mode for a face
     * lacking isInLib or isWarning, or matching the person on screen.
     */
    public boolean addData(ShowData showData) {
        int type = showData.getType(); // 0 represents face data, anything else vehicle data
        boolean isSuccess = false;
        if (type == 0) {
            GsFaceRecord faceRecord = showData.getFaceRecord();
            // Temperature mode skips the library checks and the same-person check.
            // setSingleTempData reads isInLib and isWarning only behind null checks.
            if (isInfraredConnect && isInfraredCanUse) {
                if (faceRecord != null) {
                    isSuccess = mGlxssControlQueue.offer(String.valueOf(faceRecord.personId), showData);
                }
            } else {
                if (faceRecord != null) {
                    // Both fields are required here, because the library path of
                    // startViewAnimation unboxes isWarning without a check.
                    if (faceRecord.isInLib != null && faceRecord.isWarning != null) {
                        GsFaceRecord currentShowDataFaceRecord = mCurrentShowData != null ? mCurrentShowData.getFaceRecord() : null;
                        // Skip the person that is currently being shown
                        if (currentShowDataFaceRecord != null
                                && currentShowDataFaceRecord.personId != null && faceRecord.personId != null
                                && currentShowDataFaceRecord.personId.intValue() == faceRecord.personId.intValue()) {
                            // The duplicate is logged and not queued, so isSuccess stays false.
                            LogUtil.i(TAG, "\u6b63\u5728\u663e\u793a\u76f8\u540c\u7684\u4eba\u50cf");
                        } else {
                            isSuccess = mGlxssControlQueue.offer(String.valueOf(faceRecord.personId), showData);
                        }
                    }
                }
            }
        } else {
            CarPlateInfo carInfo = showData.getCarPlateInfo();
            if (carInfo != null) {
                // Vehicles are keyed by plateCode exactly as received.
                isSuccess = mGlxssControlQueue.offer(carInfo.plateCode, showData);
            }
        }
        // Posted rather than called directly, so showDataView runs on mHandler's main looper even
        // when addData is called from another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDataView();
            }
        });
        return isSuccess;
    }

    /**
     * Queues an item and makes the overlay move on right away by hiding whatever is shown.
     * hideDataView then polls the queue for the next item to display.
     */
    public boolean forceAddData(final ShowData showData) {
        boolean isSuccess = false;
        int type = showData.getType();
        // Unlike addData, there are no null or library checks, and faces are accepted in either
        // mode.
        if (type == 0) {
            isSuccess = mGlxssControlQueue.offer(String.valueOf(showData.getFaceRecord().personId), showData);
        } else
            isSuccess = mGlxssControlQueue.offer(showData.getCarPlateInfo().plateCode, showData);

        // Removing the old timer first keeps it from firing after the next item appears, which
        // would hide that item early.
        mHandler.removeCallbacks(runnableHideDataView);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Hiding the current data view shows the next queued item
                hideDataView();
            }
        });
        return isSuccess;
    }


    /**
     * Double-checked: the unsynchronized read is a fast exit, and the re-check inside the lock
     * keeps two callers from polling two items at once. When the queue is empty, viewMode stays
     * VIEW_HIDE and nothing is shown.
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
            if (mCurrentShowData == null) {
                return;
            } else {
                if (mRlRoot != null) {
                    // viewMode is set before the animation starts, so any showDataView posted
                    // meanwhile returns without polling.
                    viewMode = VIEW_DATA;
                    isShowingFace = true;
                    startViewAnimation(mCurrentShowData);
                }
            }

        }
    }

    /**
     * Empties the queue at once, then on UiHandler hides the message, the loading view and the
     * current item. runnableHideDataView is run directly rather than posted, so the hide happens
     * inside that same run, after its pending timer has been removed.
     */
    public void clearShowData() {
        if (mGlxssControlQueue != null)
            mGlxssControlQueue.clear();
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
     * Resets the state, then hides whichever of the three result forms is visible, checked in this
     * order: status text, face card, vehicle view. Only one branch runs, matching
     * startViewAnimation's one form per item. Unless detection is continuous it asks ForceHelper
     * to detect again, and it ends by calling showDataView, so each hide chains into the next
     * show.
     */
    private void hideDataView() {
        viewMode = VIEW_HIDE;
        isShowingFace = false;

        if (mFacestatusTv != null && mFacestatusTv.getVisibility() == View.VISIBLE) {
            mFacestatusTv.setVisibility(View.INVISIBLE);
            mFacestatusTv.clearAnimation();
        } else if (mGlxssFaceView != null && mGlxssFaceView.getVisibility() == View.VISIBLE) {
            mGlxssFaceView.setVisibility(View.INVISIBLE);
            mCardBgRl.clearAnimation();
            mCardBgRl.setVisibility(View.INVISIBLE);

            mFaceWarningIv.clearAnimation();
            // Clears the portrait so the previous face's bitmap is not kept on the card.
            mFacePortraitIv.setImageBitmap(null);
        } else if (mCarRootView != null && mCarRootView.getVisibility() == View.VISIBLE) {
            // Every stage's views are reset, because the item may be hidden before the staged
            // animation has finished.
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
            // Removes pending stage messages, so a late HANDLE_ message cannot restart a stage on
            // the hidden vehicle view.
            mHandler.removeMessages(HANDLE_CAR_BRAND_LEFT);
            mHandler.removeMessages(HANDLE_CAR_WARNING_LEFT);

        }
        //Trigger a new detection unless detection is continuous
        if (!ForceHelper.getInstance().isContinuity()) {
            ForceHelper.getInstance().reDetect();
        }
        //Show the next queued item
        showDataView();

    }

    /**
     * Renders one polled item and schedules its hide. Faces take the temperature path when
     * infrared is connected and usable, and the library path otherwise; vehicles fill three text
     * rows and start the staged animation. Each path posts runnableHideDataView once, either after
     * the display time or immediately when nothing is to be shown.
     */
    private void startViewAnimation(ShowData showData) {
        int type = showData.getType();
        if (type == 0) { // Face Authentication Data
            GsFaceRecord gsFaceRecord = showData.getFaceRecord();
            long showTime = showData.showTime; //Display time given with the data
            if (isInfraredConnect && isInfraredCanUse) {
                // Temperature mode accepts 1000 to 3000 ms: 500 or 4000 falls back to mShowLong
                // (3000), while 2500 is kept.
                if (showTime < 1000 || showTime > 3000)
                    showTime = mShowLong;
                // A value of 1 plays the warning sound, any other the normal one. Both branches
                // draw the same card, and setSingleTempData picks its colours from this same flag.
                if (gsFaceRecord.isHighTemperature.intValue() == 1) {
                    setSingleTempData(gsFaceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);

                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    AudioHelper.getInstance().playWarning();
                    mHandler.postDelayed(runnableHideDataView, showTime);// delayed hiding
                } else {
                    setSingleTempData(gsFaceRecord);
                    mGlxssFaceView.setVisibility(View.VISIBLE);

                    mFaceLeftIv.startAnimation(mLeftAnimation);
                    mFaceRightIv.startAnimation(mRightAnimation);
                    mHandler.postDelayed(runnableHideDataView, showTime);// delayed hiding
                    AudioHelper.getInstance().playNormal();
                }
            } else {
                // Library mode accepts 1000..5000 ms, so 4000 stays 4000 while 6000 falls back.
                // In-library faces fall back to mShowLong (3000) and others to mShowShort (2000).
                // A null isInLib counts as not in the library. isWarning is non-null when the item
                // came through addData, which checks it.
                if (gsFaceRecord.isInLib != null && gsFaceRecord.isInLib.intValue() == 1) {
                    //Face is in the library
                    if (showTime < 1000 || showTime > 5000)
                        showTime = mShowLong;
                    if (gsFaceRecord.isWarning.intValue() == 1) {
                        // Warning
                        setSingleFaceData(gsFaceRecord);
                        mGlxssFaceView.setVisibility(View.VISIBLE);

                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);
                        mHandler.postDelayed(runnableHideDataView, showTime);// delayed hiding
                    } else {
                        // This setting decides whether a normal in-library match gets the full
                        // card or only a one-line status. The status form ignores showTime and
                        // lasts mShowShort (2000 ms).
                        if (AudioHelper.getInstance().getShowGlassResults()) {
                            // Show the full result
                            setSingleFaceData(gsFaceRecord);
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
                    // Face is not in the library
                    if (showTime < 1000 || showTime > 5000)
                        showTime = mShowShort;

                    // A warned face outside the library still gets the full card, using the
                    // clamped showTime.
                    if (gsFaceRecord.isWarning.intValue() == 1) {
                        setSingleFaceData(gsFaceRecord);
                        mGlxssFaceView.setVisibility(View.VISIBLE);

                        mFaceLeftIv.startAnimation(mLeftAnimation);
                        mFaceRightIv.startAnimation(mRightAnimation);
                        mHandler.postDelayed(runnableHideDataView, showTime);
                    } else {
                        // Unknown, unwarned faces only flash the status text for 2000 ms.
                        mFacestatusTv.setText(R.string.glass_attention_not_found);
                        mFacestatusTv.setVisibility(View.VISIBLE);
                        mFacestatusTv.startAnimation(mMsgAnimation);
                        mHandler.postDelayed(runnableHideDataView, mShowShort);
                    }
                }
            }
        } else {
            // Vehicle data
            CarPlateInfo carPlateInfo = showData.getCarPlateInfo();
            // Vehicles accept 1000 to 5000 ms, and fall back to mShowLong whatever their library
            // state: 0 becomes 3000, while 4500 is kept.
            long showTime = showData.showTime;
            if (showTime < 1000 || showTime > 5000) {
                showTime = mShowLong;
            }
            mCarNumberTv.setText(carPlateInfo.plateCode);
            // A null or empty model shows a fixed fallback string in the brand row.
            if (!TextUtils.isEmpty(carPlateInfo.carModel)) {
                mCarBrandTv.setText(carPlateInfo.carModel);
            } else {
                mCarBrandTv.setText(mContext.getString(R.string.glass_vehicle_free_info));
            }
            // The tag set on mWarningFrameTv below carries the result kind to the
            // HANDLE_CAR_WARNING_LEFT stage.
            if (carPlateInfo.isInLib != null && carPlateInfo.isInLib.intValue() == 1) {
                if (carPlateInfo.isWarning != null && carPlateInfo.isWarning.intValue() == 1) {
                    mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                    // Warning results leave the warning side images hidden; the third stage pulses
                    // the frame instead.
                    mWarningFrameTv.setTag(FACE_ATTENTION_WARNING);
                    mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                } else {
                    if (AudioHelper.getInstance().getShowGlassResults()) {
                        mCarWarningTv.setText(mContext.getString(R.string.glass_attention_status1));
                        mWarningFrameTv.setTag(FACE_ATTENTION_NORMAL);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                        // For a normal result the side images are made visible here and slide in
                        // again during the third stage.
                        mWarningLeftIv.setVisibility(View.VISIBLE);
                        mWarningRightIv.setVisibility(View.VISIBLE);
                    } else {
                        // With results hidden by this setting, an unwarned vehicle is skipped. The
                        // hide is posted with no delay, which moves straight to the next item
                        // without showing mCarRootView.
                        mHandler.post(runnableHideDataView);
                        return;
                    }
                }
            } else {
                if (carPlateInfo.isWarning != null && carPlateInfo.isWarning.intValue() == 1) {
                    mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                    mWarningFrameTv.setTag(FACE_ATTENTION_WARNING);
                    mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                } else {
                    if (AudioHelper.getInstance().getShowGlassResults()) {
                        //Vehicle is not in the library
                        mCarWarningTv.setText(mContext.getString(R.string.glass_attention_not_found));
                        mWarningFrameTv.setTag(FACE_ATTENTION_NORMAL);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                        mWarningLeftIv.setVisibility(View.VISIBLE);
                        mWarningRightIv.setVisibility(View.VISIBLE);
                    } else {
                        mHandler.post(runnableHideDataView);
                        return;
                    }
                }
            }

            // First stage: the number side images slide in with mCarAnimationType at
            // CAR_NUMBER_TYPE, and the listener then runs frame, text and the next stage after 100
            // ms. The hide timer starts counting here, so with a short showTime the later rows may
            // not appear before the view is hidden.
            mCarRootView.setVisibility(View.VISIBLE);
            mCarAnimationType = CAR_NUMBER_TYPE;
            mNumberLeftIv.startAnimation(mCarLeftAnimation);
            mNumberRightIv.startAnimation(mCarRightAnimation);
            mHandler.postDelayed(runnableHideDataView, showTime);// delayed hiding
        }
    }

    /**
     * Static, with a weak reference, so the animations holding this listener do not keep
     * GlassTempView reachable. It tells animations apart by identity against the view's fields, so
     * each Animation object must keep a single role.
     */
    public static class MyAnimationListener implements Animation.AnimationListener {
        public WeakReference<GlassTempView> glxssViewManager;

        private MyAnimationListener(GlassTempView glxssViewManager) {
            this.glxssViewManager = new WeakReference<>(glxssViewManager);
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (glxssViewManager == null) {
                return;
            }
            GlassTempView view = glxssViewManager.get();
            if (view == null) {
                return;
            }
            // Face sequence, second step: once the card background has entered, the warning
            // background starts pulsing.
            if (animation == view.mCardBgAnimation) {
                view.mFaceWarningIv.clearAnimation();
                view.mFaceWarningIv.startAnimation(view.mWaringTvAnimation);
            } else if (animation == view.mLeftAnimation) {
                view.mCardBgRl.setVisibility(View.VISIBLE);
                view.mCardBgRl.startAnimation(view.mCardBgAnimation);
                view.mFaceViewBg.setVisibility(View.VISIBLE);
                view.mFaceViewBg.startAnimation(view.mWarningFaceBg);
                view.mFaceViewLine.setVisibility(View.VISIBLE);
            } else if (animation == view.mCarLeftAnimation) {
                if (view.mCarAnimationType == CAR_NUMBER_TYPE) {
                    view.mNumberFrameTv.setVisibility(View.VISIBLE);
                    view.mNumberFrameTv.startAnimation(view.mCarFrameAnimation);
                } else if (view.mCarAnimationType == CAR_BRAND_TYPE) {
                    view.mBrandFrameTv.setVisibility(View.VISIBLE);
                    view.mBrandFrameTv.startAnimation(view.mCarFrameAnimation);
                } else if (view.mCarAnimationType == CAR_WARNING_TYPE) {
                    view.mWarningFrameTv.setVisibility(View.VISIBLE);
                    view.mWarningFrameTv.startAnimation(view.mCarFrameAnimation);
                }
            } else if (animation == view.mCarFrameAnimation) {
                if (view.mCarAnimationType == CAR_NUMBER_TYPE) {
                    view.mCarNumberTv.setVisibility(View.VISIBLE);
                    view.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_BRAND_LEFT, 100);
                } else if (view.mCarAnimationType == CAR_BRAND_TYPE) {
                    view.mCarBrandTv.setVisibility(View.VISIBLE);
                    view.mHandler.sendEmptyMessageDelayed(HANDLE_CAR_WARNING_LEFT, 100);
                } else if (view.mCarAnimationType == CAR_WARNING_TYPE) {
                    view.mCarWarningTv.setVisibility(View.VISIBLE);
                }
            }

        }


        @Override
        public void onAnimationRepeat(Animation animation) {

        }


    }

    /**
     * clearShowData posts its cleanup through UiHandler, then removeCallbacksAndMessages(null)
     * drops everything pending on mHandler, including the hide timer and the stage messages. With
     * mRlRoot nulled, getGlxssView returns null and showDataView no longer starts a display.
     */
    public void destroyView() {
        clearShowData();
        mHandler.removeCallbacksAndMessages(null);
        viewMode = VIEW_HIDE;
        mInstance = null;

        mRlRoot = null;
    }
    //Face recognition UI
    public RelativeLayout mGlxssFaceView;//Face result layout
    public ImageView mFacePortraitIv;//Portrait image
    public ImageView mFaceLeftIv;//The left side of the bars
    public RelativeLayout mCardBgRl;//Card background layout
    public ImageView mFaceWarningIv;//Warning background
    /**
     * One-line status shown instead of the card for unwarned results when the full card is not
     * used. hideDataView checks it first.
     */
    public TextView mFacestatusTv;

    public ImageView mFaceRightIv;//The right side of the bars
    public TextView mFaceNameTv;//Names
    public TextView mFaceIdTv;//ID
    public TextView mFaceSexTv;//Sex
    public TextView mFaceWarningTv;//Status or temperature

    public View mFaceViewBg;//Background
    public View mFaceViewLine;//Line

    private void singleFaceFindView(View rootLayout) {
        mGlxssFaceView = rootLayout.findViewById(R.id.face_result_Llayout);
        mFacePortraitIv = rootLayout.findViewById(R.id.face_result_portrait_iv);
        mFaceLeftIv = rootLayout.findViewById(R.id.face_result_left_iv);
        mFaceWarningIv = rootLayout.findViewById(R.id.face_result_warning_bg_iv);
        mFaceRightIv = rootLayout.findViewById(R.id.face_result_right_iv);
        mCardBgRl = rootLayout.findViewById(R.id.face_result_bg_Rlayout);

        mFaceWarningTv = rootLayout.findViewById(R.id.face_result_warning_info_tv);
        mFaceNameTv = rootLayout.findViewById(R.id.face_result_name_tv);
        mFaceIdTv = rootLayout.findViewById(R.id.face_result_id_tv);
        mFaceSexTv = rootLayout.findViewById(R.id.face_result_sex_tv);

        mFacestatusTv = rootLayout.findViewById(R.id.glasses_display_status_tv);
        mFaceViewBg = rootLayout.findViewById(R.id.view_face_result_warning_bg);
        mFaceViewLine = rootLayout.findViewById(R.id.view_face_result_warning_line);

    }

    /**
     * Each stage row has a left image, a framed TextView and a right image, plus a separate text
     * view that is revealed after the frame animation.
     */
    private void carFindView(RelativeLayout carView) {
        mCarRootView = carView.findViewById(R.id.car_result_root);

        mNumberLeftIv = carView.findViewById(R.id.car_result_number_left);
        mNumberFrameTv = carView.findViewById(R.id.car_result_number);
        mNumberRightIv = carView.findViewById(R.id.car_result_number_right);

        mBrandLeftIv = carView.findViewById(R.id.car_result_brand_left);
        mBrandFrameTv = carView.findViewById(R.id.car_result_brand);
        mBrandRightIv = carView.findViewById(R.id.car_result_brand_right);

        mWarningLeftIv = carView.findViewById(R.id.car_result_warning_left);
        mWarningFrameTv = carView.findViewById(R.id.car_result_warning);
        mWarningRightIv = carView.findViewById(R.id.car_result_warning_right);

        mCarNumberTv = carView.findViewById(R.id.car_result_number_text);
        mCarBrandTv = carView.findViewById(R.id.car_result_brand_text);
        mCarWarningTv = carView.findViewById(R.id.car_result_warning_text);
    }

    /**
     * Fills the card for temperature mode. A temperatureType of 1 shows the temperature field,
     * while any other value or null shows temperatureDegree. Colours follow isHighTemperature: 1
     * selects the warning bars and backgrounds, and any other value selects the normal set with
     * the glow and line backgrounds cleared.
     */
    private void setSingleTempData(GsFaceRecord gsFaceRecord) {
        mFaceNameTv.setText(TextUtils.isEmpty(gsFaceRecord.personName) ? "" : gsFaceRecord.personName);
        if (gsFaceRecord.temperatureType != null && gsFaceRecord.temperatureType.intValue() == 1) {
            mFaceWarningTv.setText(gsFaceRecord.temperature.toString());
        } else {
            mFaceWarningTv.setText(gsFaceRecord.temperatureDegree.toString());
        }

        // The ID row shows similarity only for an in-library face with a non-empty similarity, or
        // the VIP string when isWarning is 2. Every other face gets a fixed unknown string.
        if (gsFaceRecord.isInLib != null && gsFaceRecord.isInLib.intValue() == 1 && gsFaceRecord.similarity != null && !TextUtils.isEmpty(gsFaceRecord.similarity.toString())) {
            if (gsFaceRecord.isWarning != null && gsFaceRecord.isWarning.intValue() == FACE_ATTENTION_VIP) {
                mFaceIdTv.setText(mContext.getString(R.string.glass_vip));
            } else {
                mFaceIdTv.setText(gsFaceRecord.similarity.toString());
            }

        } else {
            mFaceIdTv.setText(mContext.getString(R.string.unknown));
        }

        if (gsFaceRecord.sex != null) {
            mFaceSexTv.setText(getSexString(gsFaceRecord.sex.intValue()));
        } else {
            mFaceSexTv.setText(R.string.glass_unknow);
        }

        LogUtil.i(TAG, gsFaceRecord.pic);
        if (!TextUtils.isEmpty(gsFaceRecord.pic)) {
            // A non-empty pic is handed to ImageLoaderUtils for the portrait, while an empty or
            // null one shows a fixed failure icon.
            ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, gsFaceRecord.pic);
        } else {
            mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
        }
        if (gsFaceRecord.isHighTemperature.intValue() == 1) {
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
     * Fills the card for library mode, with personCard in the ID row. An isWarning of 1 gives
     * caution text and warning colours, 2 gives VIP text with normal colours, and any other value
     * gives attention text with normal colours.
     */
    private void setSingleFaceData(GsFaceRecord showData) {
        mFaceNameTv.setText(TextUtils.isEmpty(showData.personName) ? "" : showData.personName);
        mFaceIdTv.setText(!TextUtils.isEmpty(showData.personCard) ? showData.personCard : "");

        if (showData.sex != null) {
            mFaceSexTv.setText(getSexString(showData.sex.intValue()));
        } else {
            mFaceSexTv.setText(R.string.glass_unknow);
        }

        LogUtil.i(TAG, showData.pic);
        if (!TextUtils.isEmpty(showData.pic)) {
            ImageLoaderUtils.loadNetImage(mContext, mFacePortraitIv, showData.pic);
        } else {
            mFacePortraitIv.setImageResource(R.mipmap.glass_icon_fail);
        }
        if (showData.isWarning.intValue() == FACE_ATTENTION_WARNING) {
            mFaceWarningTv.setText(R.string.glass_caution);
            mFaceLeftIv.setImageResource(R.mipmap.force_new_glass_left_bar);
            mFaceRightIv.setImageResource(R.mipmap.force_new_glass_right_bar);
            mCardBgRl.setBackgroundResource(R.mipmap.force_new_glass_warning_face_card);
            mFaceWarningIv.setBackgroundResource(R.mipmap.force_new_glass_warning_bg);
            mFaceViewBg.setBackgroundResource(R.mipmap.force_new_glass_warning_face_background);
            mFaceViewLine.setBackgroundResource(R.mipmap.force_new_glass_warning_face_line);
        } else if (showData.isWarning.intValue() == FACE_ATTENTION_VIP) {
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
     * Returns a string resource id rather than text: 0 and 1 map to the two fixed sex strings, and
     * any other value maps to unknown.
     */
    private int getSexString(int sex) {
        if (sex == 0) {
            return R.string.glass_female;
        } else if (sex == 1) {
            return R.string.glass_male;
        } else
            return R.string.glass_unknow;
    }

    /**
     * Shows the root again and lets frames, temperature readings and value callbacks through.
     * stop() hides the root with GONE and makes those three inputs ignored, while queued results
     * keep being processed in both states.
     */
    public void start() {
        isStart = true;
        if (mRlRoot != null)
            mRlRoot.setVisibility(View.VISIBLE);
    }

    public void stop() {
        isStart = false;
        if (mRlRoot != null)
            mRlRoot.setVisibility(View.GONE);
    }

    public void setInfraredConnect(boolean isInfraredConnect) {
        this.isInfraredConnect = isInfraredConnect;
    }

    /**
     * Stores both values and forwards them to the temperature surface when it exists.
     */
    public void setInfraredConfig(float threshold, int tempType) {
        this.threshold = threshold;
        this.tempType = tempType;
        if (mTempSurfaceView != null) {
            mTempSurfaceView.setInfraredConfig(threshold, tempType);
        }
    }

    public void setInfraredCanUse(boolean isInfraredCanUse) {
        this.isInfraredCanUse = isInfraredCanUse;
    }

}
