/*
 * Drives the result overlay of one video screen. Face and vehicle recognition results are queued,
 * then shown one at a time as a staged animation, held for a clamped display time and hidden,
 * after which the next queued result is pulled. addData and forceAddData feed a keyed queue, and
 * showDataView polls it only while viewMode is not VIEW_DATA. startViewAnimation fills the face or
 * car widgets and schedules runnableHideDataView, whose hideDataView resets viewMode and calls
 * showDataView again, which keeps the queue draining. Animation stages are chained through
 * MyAnimationListener and the main-thread handler, with mCarAnimationType telling which car row a
 * shared animation belongs to; the pause panel, message line, spinner and rectangle overlay are
 * driven separately.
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
 * 全局展示view
 */

public class GlassVideoShowView {

    /**
     * Log tag used by the duplicate-face log in addData and the picture logs in the data setters.
     */
    public static final String TAG = "GlxssViewManager";

    //////////////////////////////////////// static

    //---------------------- 显示状态-----------------------------
    public final static int VIEW_DATA = 0, VIEW_HIDE = -1;

    //---------------------- 人像关注状态-----------------------------
    /**
     * 正常
     */
    public final static int FACE_ATTENTION_NORMAL = 0;
    /**
     * 关注
     */
    public final static int FACE_ATTENTION_WARNING = 1;
    /**
     * Vip
     */
    public final static int FACE_ATTENTION_VIP = 2;


    //------------------ 车辆结果方位 ------------------------------
    /**
     * 车牌号
     */
    public final static int CAR_NUMBER_TYPE = 1;
    /**
     * 车辆品牌
     */
    public final static int CAR_BRAND_TYPE = 2;
    /**
     * 车辆关注
     */
    public final static int CAR_WARNING_TYPE = 3;


    //------------------------ handler ------------------------
    /**
     * 车辆品牌逐条显示
     */
    public final static int HANDLE_CAR_BRAND_LEFT = 8193;
    /**
     * 车辆关注逐条显示
     */
    public final static int HANDLE_CAR_WARNING_LEFT = 8194;

    /**
     * Static slot for a shared instance; destroyView resets it to null.
     */
    public static GlassVideoShowView sGlxssShowView = null;

    /**
     * Chains the staged animations: when a listened-to animation ends, the next widget of the same
     * result is revealed and animated. One instance is registered on six animations in
     * initGlxssView; mWarningFaceBg and mCardBgOutAnimation match none of the branches below, so
     * their ends change nothing.
     */
    public static class MyAnimationListener implements Animation.AnimationListener {

        /**
         * Weak reference to the owning view; once it is gone, every callback returns without
         * touching widgets.
         */
        public WeakReference<GlassVideoShowView> glxssViewManager;

        @Override
        public void onAnimationEnd(Animation animation) {
            if (glxssViewManager != null && glxssViewManager.get() != null) {
                GlassVideoShowView view = glxssViewManager.get();
                // Face sequence: when the side bars' mLeftAnimation ends, the card, background and
                // line appear. When the card's mCardBgAnimation then ends, the warning image
                // starts mWaringTvAnimation, the last face stage, after any animation still
                // attached is cleared.
                if (animation == view.mCardBgAnimation) {
                    view.mFaceWarningIv.clearAnimation();
                    view.mFaceWarningIv.startAnimation(view.mWaringTvAnimation);
                } else if (animation == view.mLeftAnimation) {//比对文字图片卡片，左右边界图片依次动画结束
                    view.mCardBgRl.setVisibility(View.VISIBLE);
                    view.mCardBgRl.startAnimation(view.mCardBgAnimation);
                    view.mFaceViewBg.setVisibility(View.VISIBLE);
                    view.mFaceViewBg.startAnimation(view.mWarningFaceBg);
                    view.mFaceViewLine.setVisibility(View.VISIBLE);
                } else if (animation == view.mCarLeftAnimation) {
                    // mCarLeftAnimation is shared by the number, brand and warning rows, so
                    // mCarAnimationType, set before each row starts, decides which row's frame
                    // this end reveals.
                    if (view.mCarAnimationType == CAR_NUMBER_TYPE) {//车牌号结果
                        view.mNumberFrameTv.setVisibility(View.VISIBLE);
                        view.mNumberFrameTv.startAnimation(view.mCarFrameAnimation);
                    } else if (view.mCarAnimationType == CAR_BRAND_TYPE) {//品牌结果
                        view.mBrandFrameTv.setVisibility(View.VISIBLE);
                        view.mBrandFrameTv.startAnimation(view.mCarFrameAnimation);
                    } else if (view.mCarAnimationType == CAR_WARNING_TYPE){
                        view.mWarningFrameTv.setVisibility(View.VISIBLE);
                        view.mWarningFrameTv.startAnimation(view.mCarFrameAnimation);
                    }
                } else if (animation == view.mCarFrameAnimation) {
                    // After a row's frame animation ends, its text is shown, and 100 ms later a
                    // handler message starts the next row: number leads to brand, brand leads to
                    // warning, and the warning row ends the chain. Example: number bars, number
                    // frame, number text, +100 ms brand bars, brand frame, brand text, +100 ms
                    // warning row.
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
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        /**
         * Private, so only this class creates the listener, once in initGlxssView.
         */
        private MyAnimationListener(GlassVideoShowView manager) {
            glxssViewManager = new WeakReference<>(manager);
        }
    }

    /**
     * 1： 车牌号
     * 2： 车辆品牌
     * 3： 车辆关注
     */
    public int mCarAnimationType;
    /**
     * 显示时间--较长
     */
    public int mShowLong = 3000;
    /**
     * 显示时间--单字段相对较短（人脸未找到、非库相似度等）
     */
    public int mShowShort = 2000;
    /**
     * Context used to inflate the layout, load animations, strings and drawables, and supply the
     * main looper for mHandler.
     */
    public Context mContext;
    public RelativeLayout mGlxssView;
    /**
     * 全局结果管理队列
     */
    public GlxssControlQueue<String, ShowData> mGlxssControlQueue;
    /**
     * Overlay that draws detection rectangles; addRects and setVideoForm forward to it.
     */
    public GlxssViewOverlay mForceRectView;
    /**
     * Main-looper handler built in initGlxssView. It runs the posted show and hide runnables, the
     * message timeout and the two car-row messages, so its widget changes happen on the UI thread.
     */
    public Handler mHandler;

    public FrameLayout mCarRootView;
    public RelativeLayout mGlxssFaceView;
    public ImageView mNumberLeftIv;
    public TextView mNumberFrameTv;
    public ImageView mNumberRightIv;
    public ImageView mBrandLeftIv;
    public TextView mBrandFrameTv;
    public ImageView mBrandRightIv;
    public ImageView mWarningLeftIv;
    public TextView mWarningFrameTv;
    public ImageView mWarningRightIv;
    public TextView mCarNumberTv;
    public TextView mCarBrandTv;
    public TextView mCarWarningTv;
    public RelativeLayout mCardBgRl;

    public ImageView mCarimage; // 车辆图片
    public ImageView mFacePortraitIv;
    public ImageView mFaceWarningIv;
    public ImageView mFaceLeftIv;
    public ImageView mFaceRightIv;
    public TextView mFaceWarningTv;
    public TextView mFacestatusTv;

    public TextView mFaceNameTv;
    public TextView mFaceIdTv;
    public TextView mFaceSexTv;

    public TextView mMsgTextView;

    /**
     * 人像结果背景框
     */
    public View mFaceViewBg;
    public View mFaceViewLine;

    public Animation mLeftAnimation;
    public Animation mRightAnimation;
    public Animation mCardBgAnimation;
    public Animation mWaringTvAnimation;
    public Animation mMsgAnimation;
    public Animation mWarningFaceBg;
    public Animation mCardBgOutAnimation;

    public Animation mCarLeftAnimation;
    public Animation mCarRightAnimation;
    public Animation mCarFrameAnimation;
    public RelativeLayout mRlInfraredContainer;

    public RelativeLayout mRlPause;
    public TextView mPauseTextView;

    //红外温度检测设备状态
    public boolean isInfraredCanUse = false;
    public boolean isInfraredConnect = false;

    /**
     * 判断结果页上层动画是否在展示
     */
    public int viewMode = -1;
    /**
     * 正在显示人像
     */
    public boolean isShowingFace = false;

    /**
     * 当前展示的数据
     */
    public ShowData mCurrentShowData;
    public GlxssLoadingView mLoadingSpinKitView;

    //---------------------------------------------- public ------------------------------------------------------
    
    public GlassVideoShowView( Context context ) {
        // The context must be stored before initGlxssView, which uses it for the looper, inflation
        // and animations.
        mContext = context;
        initGlxssView();
    }
    

    /**
     * 加入全局视图结果显示队列
     *
     * @param showData 显示数据
     * @return true:添加成功
     */
    public boolean addData( ShowData showData ) {
        // Type 0 is a face result. Any other type is treated as a vehicle result and is queued
        // only when it carries plate info, keyed by plate code.
        final int type = showData.getType();
        boolean result = false;

        if( type == 0 ) {
            final GsFaceRecord faceRecord = showData.getFaceRecord();
            // With the temperature device both connected and usable, any non-null face record is
            // queued, since setSingleTempData checks isInLib and isWarning for null itself.
            // Otherwise records lacking either flag are dropped, which the non-temperature display
            // relies on when it compares isWarning.
            if( isInfraredConnect && isInfraredCanUse ) {//如果温度检测设备可用，则加入温度检测标签

                if( faceRecord != null ) {
                    result = mGlxssControlQueue.offer( String.valueOf( faceRecord.personId ), showData );
                }

            } else {
                if( faceRecord == null || faceRecord.isInLib == null || faceRecord.isWarning == null ) {//如果为空或者此人临时重点人员标致为空则丢弃
                } else {
                    // Skips a record whose personId equals the one on screen, compared by int
                    // value so two distinct Integer objects with the same id match; a null id on
                    // either side never counts as a match.
                    if( mCurrentShowData != null && mCurrentShowData.getFaceRecord() != null
                            && mCurrentShowData.getFaceRecord().personId != null
                            && faceRecord.personId != null
                            && mCurrentShowData.getFaceRecord().personId.intValue() == faceRecord.personId.intValue() ) {//如果当前正在显示该用户则丢弃
                        LogUtil.i( TAG, "正在显示相同的人像" );
                    } else {
                        result = mGlxssControlQueue.offer( String.valueOf( faceRecord.personId ), showData );
                    }
                }
            }
        } else if( showData.getCarPlateInfo() != null ) {//车辆信息存在则添加到队列
            result = mGlxssControlQueue.offer( showData.getCarPlateInfo().plateCode, showData );
        }

        // Posted whether or not the offer succeeded, so a result already waiting still gets a
        // chance to show; showDataView returns at once while a result is on screen.
        mHandler.post( new Runnable() {
            @Override
            public void run() {
                showDataView();
            }
        } );
        return result;

    }

    /**
     * 强制加入显示队列，并立即隐藏当前结果以显示下一条
     *
     * @param showData 显示数据
     * @return true:添加成功
     */
    public boolean forceAddData( ShowData showData ) {
        // Uses the same keys as addData but none of its filters, so a record addData would drop is
        // still queued. Instead of waiting out the display time, the pending hide is cancelled and
        // hideDataView is posted, ending the current result now; its closing showDataView call
        // then polls the queue.
        boolean result;
        if( showData.getType() == 0 ) {
            result = mGlxssControlQueue.offer( String.valueOf( showData.getFaceRecord().personId ), showData );
        } else {
            result = mGlxssControlQueue.offer( showData.getCarPlateInfo().plateCode, showData );
        }
        mHandler.removeCallbacks( runnableHideDataView );
        mHandler.post( new Runnable() {
            @Override
            public void run() {
                hideDataView();
            }
        } );
        return result;
    }

    /**
     * 添加矩形数据
     *
     * @param rects  矩形数据
     * @param single 是否单数据更新，否则为批量更新
     */
    public void addRects( List<Rect> rects, boolean single ) {
        // No-op until initGlxssView has looked up the overlay.
        if( mForceRectView != null ) {
            mForceRectView.addRects( rects, single );
        }

    }

    /**
     * 返回界面布局
     *
     * @return RelativeLayout
     */
    public RelativeLayout getGlxssView() {
        // Layout root for the caller to attach; destroyView sets it to null, so it returns null
        // afterwards.
        return this.mGlxssView;
    }
    /**
     * Container for temperature-device content inside the same inflated layout.
     */
    public RelativeLayout getInfraredView() {
        return this.mRlInfraredContainer;
    }

    /**
     * 设置温度检测器状态
     *
     * @param infraredConnect 是否连接
     */
    public void setInfraredConnect( boolean infraredConnect ) {
        // Together with isInfraredCanUse, selects the temperature layout; both must be true. The
        // flags are read in addData and again in startViewAnimation, so changing them in between
        // can route one record differently at each step.
        isInfraredConnect = infraredConnect;
    }

    /**
     * 设置温度检测器状态
     *
     * @param infraredCanUse 是否可以使用
     */
    public void setInfraredCanUse( boolean infraredCanUse ) {
        isInfraredCanUse = infraredCanUse;
    }

    /**
     * 清空人像/车辆等待显示队列并隐藏界面
     */
    public void clearShowData() {
        // The queue is created in initGlxssView.
        if( mGlxssControlQueue != null ) {
            mGlxssControlQueue.clear();
        }
        // The widget work runs later through UiHandler, so the queue is already empty when the
        // hide below calls showDataView.
        UiHandler.getInstance().post( new Runnable() {
            @Override
            public void run() {
                hideMsgView();
                hideLoadingView();
                // Cancels the scheduled timeout and runs it at once, which also clears
                // isShowingFace; without the removal the old timer would still fire later and hide
                // whatever was shown next.
                mHandler.removeCallbacks( runnableHideDataView );
                runnableHideDataView.run();
            }
        } );
    }

    /**
     * mGlxssView being null afterwards makes any later showDataView return without starting a
     * display.
     */
    public void destroyView() {
        clearShowData();
        // Drops every pending runnable and message on mHandler: display timeouts, message removal,
        // posted show calls and car-row steps.
        mHandler.removeCallbacksAndMessages( null );//清除所有队列
        viewMode = VIEW_HIDE;
        sGlxssShowView = null;
        mGlxssView = null;
    }

    public void hidePauseView() {
        if( mRlPause != null ) {
            mRlPause.setVisibility( View.INVISIBLE );
        }
    }

    /**
     * 替换文字
     *
     * @param resId res id
     */
    public void setPauseView( int resId ) {
        if( mPauseTextView != null ) {
            mPauseTextView.setText( resId );
        }
    }

    /**
     * Forwards the video's target width and height to the rectangle overlay.
     */
    public void setVideoForm( int videoTargetWidth, int videoTargetHeight ) {
        mForceRectView.setVideoForm( videoTargetWidth, videoTargetHeight );
    }

    /**
     * 设置较长显示时间
     *
     * @param showLong 较长显示时间
     */
    public void setmShowLong( int showLong ) {
        mShowLong = showLong;
    }

    /**
     * 设置较短显示时间
     *
     * @param showShort 较短显示时间
     */
    public void setmShowShort( int showShort ) {
        mShowShort = showShort;
    }

    /**
     * 显示暂停view
     */
    public void showPauseView( int resId ) {
        if( mRlPause != null && mPauseTextView != null ) {
            mPauseTextView.setText( resId );
            mRlPause.setVisibility( View.VISIBLE );
        }
    }

    public void showPauseView() {
        if( mRlPause != null ) {
            mRlPause.setVisibility( View.VISIBLE );
        }
    }

    public boolean isShowFace() {
        return isShowingFace;
    }

    /**
     * Cancels any pending removal first, so each new message gets its full 1500 ms: a message at 0
     * ms followed by another at 1000 ms stays until 2500 ms, not 1500 ms.
     */
    public void showMsgView( String msg ) {
        mHandler.removeCallbacks( runnableRemoveMsgView );
        mMsgTextView.setText( msg );
        mMsgTextView.setVisibility( View.VISIBLE );
        mMsgTextView.startAnimation( mMsgAnimation );
        mHandler.postDelayed( runnableRemoveMsgView, 1500 );
    }

    /**
     * 显示加载中view
     */
    public void showLoadingView() {
        if( mLoadingSpinKitView != null ) {
            mLoadingSpinKitView.setVisibility( View.VISIBLE );
        }
    }
    /**
     * 隐藏加载中view
     */
    public void hideLoadingView() {
        if( mLoadingSpinKitView != null ) {
            mLoadingSpinKitView.setVisibility( View.INVISIBLE );
        }
    }

    //---------------------------------------------- private ------------------------------------------------------

    public Runnable runnableRemoveMsgView = new Runnable() {
        // Posted by showMsgView 1500 ms after a message appears.
        @Override
        public void run() {
            hideMsgView();
        }
    };

    /**
     * Called by the message timeout and by clearShowData; does nothing if the text view was not
     * found.
     */
    private void hideMsgView() {
        if( mMsgTextView != null ) {
            mMsgTextView.clearAnimation();
            mMsgTextView.setVisibility( View.INVISIBLE );
        }
    }

    /**
     * Marks the display free first, then hides only the first visible layer in this order: status
     * text, face card, vehicle rows. The face portrait is also set to no image.
     */
    private void hideDataView() {
        viewMode = VIEW_HIDE;
        // One result shows either the status text or the face card, never both, since they come
        // from different branches of startViewAnimation.
        if( mFacestatusTv != null && mFacestatusTv.getVisibility() == View.VISIBLE ) {
            mFacestatusTv.setVisibility( View.INVISIBLE );
            mFacestatusTv.clearAnimation();
        } else {
            if( mGlxssFaceView != null && mGlxssFaceView.getVisibility() == View.VISIBLE ) {
                mGlxssFaceView.setVisibility( View.INVISIBLE );//人像隐藏
                mCardBgRl.clearAnimation();
                mCardBgRl.setVisibility( View.INVISIBLE );

                mFaceWarningIv.clearAnimation();
                mFacePortraitIv.setImageBitmap( null );
            } else {
                // Resets the car rows and removes pending row-step messages, so a chain still in
                // progress cannot reveal the brand or warning row of a hidden result.
                if( mCarRootView != null && mCarRootView.getVisibility() == View.VISIBLE ) {
                    mWarningLeftIv.clearAnimation();
                    mWarningLeftIv.setVisibility( View.INVISIBLE );
                    mWarningRightIv.clearAnimation();
                    mWarningRightIv.setVisibility( View.INVISIBLE );
                    mWarningFrameTv.clearAnimation();
                    mWarningFrameTv.setVisibility( View.INVISIBLE );
                    mBrandFrameTv.clearAnimation();
                    mBrandFrameTv.setVisibility( View.INVISIBLE );
                    mBrandRightIv.clearAnimation();
                    mBrandRightIv.setVisibility( View.INVISIBLE );
                    mBrandLeftIv.clearAnimation();
                    mBrandLeftIv.setVisibility( View.INVISIBLE );

                    mNumberLeftIv.clearAnimation();
                    mNumberRightIv.clearAnimation();
                    mNumberFrameTv.clearAnimation();
                    mNumberFrameTv.setVisibility( View.INVISIBLE );

                    mCarNumberTv.setVisibility( View.INVISIBLE );
                    mCarBrandTv.setVisibility( View.INVISIBLE );
                    mCarWarningTv.setVisibility( View.INVISIBLE );
                    mCarRootView.setVisibility( View.INVISIBLE );
                    mHandler.removeMessages( HANDLE_CAR_BRAND_LEFT );
                    mHandler.removeMessages( HANDLE_CAR_WARNING_LEFT );
                }                   //车辆隐藏
            }
        }

        // In non-continuous mode, a new detection round is requested each time a result is hidden,
        // including a car result that was skipped without being shown.
        if (!ForceHelper.getInstance().isContinuity()){ //如果是无连续检测模式 则隐藏结果框后 发起下一轮检测
            ForceHelper.getInstance().reDetect();
        }

        // Pulls the next queued result; this call is what moves the queue on after each display.
        showDataView();
    }

    /**
     * 显示结果界面
     */
    private void showDataView() {
        // An unsynchronized check handles the common case of a result already on screen. It is
        // repeated under the lock, so two callers cannot both poll and start an animation.
        if( viewMode == VIEW_DATA ) return;//结果已显示返回
        synchronized( this ) {
            if( viewMode == VIEW_DATA ) return;//结果已显示返回
            // poll removes the item. If mGlxssView is null after destroyView, the polled item is
            // dropped and viewMode is left unchanged.
            mCurrentShowData = mGlxssControlQueue.poll();
            if( mCurrentShowData == null || mGlxssView == null ) {
                return;//当前没有数据，返回
            }
            // Set before the animation starts, so addData calls made during a display only queue
            // their data. isShowingFace is set for vehicle results too and is cleared by
            // runnableHideDataView.
            viewMode = VIEW_DATA;//状态显示为展示动画
            isShowingFace = true;//状态为显示人像
            startViewAnimation( mCurrentShowData );
        }
    }

    /**
     * 初始化界面
     */
    private void initGlxssView() {
        // Queue capacity is 40; what an offer beyond that does is decided by GlxssControlQueue.
        mGlxssControlQueue = new GlxssControlQueue<>( 40 );//初始化显示队列
        // Bound to the main looper, so messages and posted runnables touch views on the UI thread
        // whichever thread calls addData.
        mHandler = new Handler( mContext.getMainLooper() ) {
            @Override
            public void handleMessage( Message msg ) {
                switch( msg.what ) {
                    // Second car row; mCarAnimationType must change before mCarLeftAnimation
                    // starts so the shared listener routes its end to the brand frame.
                    case HANDLE_CAR_BRAND_LEFT:
                        mCarAnimationType = CAR_BRAND_TYPE;
                        mBrandRightIv.setVisibility( View.VISIBLE );
                        mBrandLeftIv.setVisibility( View.VISIBLE );
                        mBrandLeftIv.startAnimation( mCarLeftAnimation );
                        mBrandRightIv.startAnimation( mCarRightAnimation );
                        break;
                    // Third car row, styled by the tag set in startViewAnimation.
                    // FACE_ATTENTION_NORMAL animates side bars then frame like the other rows. A
                    // warning shows text and frame at once with mWaringTvAnimation, which has no
                    // listener, so the chain stops there.
                    case HANDLE_CAR_WARNING_LEFT:
                        mCarAnimationType = CAR_WARNING_TYPE;
                        // The tag holds a boxed 0 or 1 set by startViewAnimation before the chain
                        // starts; it is read through toString and Integer.valueOf.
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
                    default:
                        break;
                }
            }
        };
        // Inflated without a parent, so match-parent layout params are set by hand; the caller
        // attaches it through getGlxssView.
        mGlxssView = ( RelativeLayout ) LayoutInflater.from( mContext ).inflate( R.layout.glass_view_single_video, null );
        mGlxssView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
        singleFaceFindView( mGlxssView );
        carFindView( mGlxssView );
        pauseFindView( mGlxssView );

        mForceRectView = mGlxssView.findViewById( R.id.force_glass_rect_view );
        // 16 / 9d divides as double, giving about 1.778; with two int literals the ratio would be
        // 1.
        mForceRectView.setAspectRatio( 16 / 9d );
        mForceRectView.setStrokeWidth( 3 );
        mRlInfraredContainer = mGlxssView.findViewById( R.id.rl_force_infrared_container );

        //单屏人像动画
        mWaringTvAnimation = AnimationUtils.loadAnimation( mContext, R.anim.glass_warning_tv );
        mLeftAnimation = AnimationUtils.loadAnimation( mContext, R.anim.glass_left_view_bar_translation );
        mRightAnimation = AnimationUtils.loadAnimation( mContext, R.anim.glass_right_view_bar_translation );
        mCardBgAnimation = AnimationUtils.loadAnimation( mContext, R.anim.face_background_entier );
        mMsgAnimation = AnimationUtils.loadAnimation( mContext, R.anim.glass_msg_tv );
        mWarningFaceBg = AnimationUtils.loadAnimation( mContext, R.anim.glass_warning_bg );
        mCardBgOutAnimation = AnimationUtils.loadAnimation( mContext, R.anim.face_background_out );

        //车辆动画
        mCarLeftAnimation = AnimationUtils.loadAnimation( mContext, R.anim.glass_car_view_result_left );
        mCarRightAnimation = AnimationUtils.loadAnimation( mContext, R.anim.glass_car_view_result_right );
        mCarFrameAnimation = AnimationUtils.loadAnimation( mContext, R.anim.glass_car_result_frame );

        // One listener serves every listened-to animation and tells them apart by identity.
        // mRightAnimation, mCarRightAnimation, mMsgAnimation and mWaringTvAnimation get none, so
        // only the left-side animation drives each chain.
        MyAnimationListener listener = new MyAnimationListener( this );
        mLeftAnimation.setAnimationListener( listener );
        mCardBgAnimation.setAnimationListener( listener );
        mCarLeftAnimation.setAnimationListener( listener );
        mCarFrameAnimation.setAnimationListener( listener );
        mWarningFaceBg.setAnimationListener( listener );
        mCardBgOutAnimation.setAnimationListener( listener );
    }
    
    /**
     * Face card widgets plus the status text used for results shown without a card; the ID field
     * gets its typeface from Utils.
     */
    private void singleFaceFindView( View view ) {
        mGlxssFaceView = view.findViewById( R.id.face_result_Llayout );
        mFacePortraitIv = view.findViewById( R.id.face_result_portrait_iv );
        mFaceLeftIv = view.findViewById( R.id.face_result_left_iv );
        mFaceWarningIv = view.findViewById( R.id.face_result_warning_bg_iv );
        mFaceRightIv = view.findViewById( R.id.face_result_right_iv );
        mCardBgRl = view.findViewById( R.id.face_result_bg_Rlayout );
        mFaceWarningTv = view.findViewById( R.id.face_result_warning_info_tv );
        mFaceNameTv = view.findViewById( R.id.face_result_name_tv );
        mFaceIdTv = view.findViewById( R.id.face_result_id_tv );
        mFaceSexTv = view.findViewById( R.id.face_result_sex_tv );
        mFacestatusTv = view.findViewById( R.id.glasses_display_status_tv );  //未检测到人像状态
        mFaceViewBg = view.findViewById( R.id.view_face_result_warning_bg );
        mFaceViewLine = view.findViewById( R.id.view_face_result_warning_line );
        //手动设置人像显示字体
        mFaceIdTv.setTypeface( Utils.getTextTypeface( mContext ) );

    }
    
    /**
     * Each car row has a left bar, a frame and a right bar, plus a separate text view.
     */
    private void carFindView( RelativeLayout resultLl ) {
        mCarRootView = resultLl.findViewById( R.id.car_result_root );
        mNumberLeftIv = resultLl.findViewById( R.id.car_result_number_left );
        mNumberFrameTv = resultLl.findViewById( R.id.car_result_number );
        mNumberRightIv = resultLl.findViewById( R.id.car_result_number_right );
        mBrandLeftIv = resultLl.findViewById( R.id.car_result_brand_left );
        mBrandFrameTv = resultLl.findViewById( R.id.car_result_brand );
        mBrandRightIv = resultLl.findViewById( R.id.car_result_brand_right );
        mWarningLeftIv = resultLl.findViewById( R.id.car_result_warning_left );
        mWarningFrameTv = resultLl.findViewById( R.id.car_result_warning );
        mWarningRightIv = resultLl.findViewById( R.id.car_result_warning_right );
        mCarNumberTv = resultLl.findViewById( R.id.car_result_number_text );
        mCarBrandTv = resultLl.findViewById( R.id.car_result_brand_text );
        mCarWarningTv = resultLl.findViewById( R.id.car_result_warning_text);
    }

    /**
     * 查找暂停、提示及加载控件
     *
     * @param masterFl 界面显示
     */
    private void pauseFindView( RelativeLayout masterFl ) {
        // Pause panel, its text, the transient message line and the loading spinner, all found in
        // the same inflated layout.
        mRlPause = masterFl.findViewById( R.id.rl_glass_display_pause );
        mPauseTextView = masterFl.findViewById( R.id.glasses_display_pause_tv );
        mMsgTextView = masterFl.findViewById( R.id.glasses_display_msg_tv );
        mLoadingSpinKitView = masterFl.findViewById( R.id.glasses_display_loading_spinkitview );
    }

    /**
     * 人像/车辆结果动画
     *
     * @param showData 结果数据
     */
    private void startViewAnimation( final ShowData showData ) {

        // Picks one layout from the result type, the temperature-device state, library membership
        // and the attention flag. It sets the display time and schedules runnableHideDataView; the
        // remaining stages run through MyAnimationListener.
        long showTime;
        if( showData.getType() == 0 ) {
            final GsFaceRecord faceRecord = showData.getFaceRecord();
            showTime = showData.showTime;
            // Temperature layout: every face gets the card, and the display time is clamped to
            // 1000 to 3000 ms, otherwise mShowLong is used. Example: with the default mShowLong, a
            // showTime of 0 or 4000 becomes 3000, while 2500 stays.
            if( isInfraredConnect && isInfraredCanUse ) {//有红外摄像头

                if( showTime < 1000 || showTime > 3000 ) showTime = mShowLong;

                // A high temperature plays the warning sound, otherwise the normal sound is
                // played; setSingleTempData has already chosen the warning or normal artwork from
                // the same flag.
                if( faceRecord.isHighTemperature == 1 ) {//温度异常，展示体温和红色

                    setSingleTempData( faceRecord );
                    mGlxssFaceView.setVisibility( View.VISIBLE );//单人像显示

                    mFaceLeftIv.startAnimation( mLeftAnimation );
                    mFaceRightIv.startAnimation( mRightAnimation );

                    //语音提示
                    AudioHelper.getInstance().playWarning();

                    mHandler.postDelayed( runnableHideDataView, showTime );
                } else {//正常色值

                    setSingleTempData( faceRecord );
                    mGlxssFaceView.setVisibility( View.VISIBLE );//单人像显示
                    mFaceLeftIv.startAnimation( mLeftAnimation );
                    mFaceRightIv.startAnimation( mRightAnimation );

                    mHandler.postDelayed( runnableHideDataView, showTime );
                    AudioHelper.getInstance().playNormal();

                }

            } else {//无红外摄像头

                // Library faces accept 1000 to 5000 ms and fall back to mShowLong. isWarning 1 or
                // 2 always gets the card; any other value gets it only when the results setting is
                // on, and otherwise gets the short status line.
                if( faceRecord.isInLib != null && faceRecord.isInLib == 1 ) {//特定库
                    if( showTime < 1000 || showTime > 5000 ) showTime = mShowLong;

                    // 区分关注人像 非关注人像 VIP
                    if( faceRecord.isWarning == 1 || faceRecord.isWarning == 2 ) {//显示特定库关注界面
                        setSingleFaceData( faceRecord );
                        mGlxssFaceView.setVisibility( View.VISIBLE );//单人像显示
                        mFaceLeftIv.startAnimation( mLeftAnimation );
                        mFaceRightIv.startAnimation( mRightAnimation );

                        mHandler.postDelayed( runnableHideDataView, showTime );

                    } else {//显示“非关注人员”
                        // With the setting off, only the glass_attention_status1 status text is
                        // shown, for mShowShort regardless of showTime.
                        if( AudioHelper.getInstance().getShowGlassResults() ) {//是否显示相似度

                            setSingleFaceData( faceRecord );
                            mGlxssFaceView.setVisibility( View.VISIBLE );//单人像显示
                            mFaceLeftIv.startAnimation( mLeftAnimation );
                            mFaceRightIv.startAnimation( mRightAnimation );

                            mHandler.postDelayed( runnableHideDataView, showTime );

                        } else {
                            mFacestatusTv.setText( R.string.glass_attention_status1 );
                            mFacestatusTv.setVisibility( View.VISIBLE );
                            mFacestatusTv.startAnimation( mMsgAnimation );
                            mHandler.postDelayed( runnableHideDataView, mShowShort );
                        }

                    }
                } else {//非特定人员
                    // Non-library faces fall back to mShowShort: a showTime of 8000 becomes 2000
                    // ms by default. Only isWarning 1 gets the card; every other value, VIP
                    // included, shows the not-found status line.
                    if( showTime < 1000 || showTime > 5000 ) showTime = mShowShort;
                    if( faceRecord.isWarning == 1 ) {//为临时重点时 进行显示
                        setSingleFaceData( faceRecord );
                        mGlxssFaceView.setVisibility( View.VISIBLE );//单人像显示
                        mFaceLeftIv.startAnimation( mLeftAnimation );
                        mFaceRightIv.startAnimation( mRightAnimation );
                        mHandler.postDelayed( runnableHideDataView, showTime );
                    } else {
                        mFacestatusTv.setText( R.string.glass_attention_not_found );
                        mFacestatusTv.setVisibility( View.VISIBLE );
                        mFacestatusTv.startAnimation( mMsgAnimation );
                        mHandler.postDelayed( runnableHideDataView, mShowShort );
                    }
                }
            }
        } else {//车辆信息
            // Vehicle: fill the plate and model text, pick the warning-row style, then start the
            // number row; the brand and warning rows follow through the listener and handler.
            final CarPlateInfo carPlateInfo = showData.getCarPlateInfo();
            showTime = showData.showTime;
            // Clamped to 1000 to 5000 ms, otherwise mShowLong, the same as library faces.
            if( showTime < 1000 || showTime > 5000 ) showTime = mShowLong;
            mCarNumberTv.setText( carPlateInfo.plateCode );

            // An empty or null model shows the fallback string instead.
            if( !TextUtils.isEmpty( carPlateInfo.carModel ) ) {
                mCarBrandTv.setText( carPlateInfo.carModel );
            } else {
                mCarBrandTv.setText( mContext.getString( R.string.glass_vehicle_free_info ) );   //share中不显示车辆信息时的文案
            }
            // In and out of the library, isWarning 1 gives the caution style. Otherwise the row
            // shows only with the results setting on, using glass_attention_status1 for library
            // plates and glass_attention_not_found for the rest.
            if (carPlateInfo.isInLib != null && carPlateInfo.isInLib == 1) { //存在于库中
                if (carPlateInfo.isWarning != null && carPlateInfo.isWarning == 1) { //需要关注
                    mCarWarningTv.setText(mContext.getString(R.string.glass_caution));
                    // The HANDLE_CAR_WARNING_LEFT handler reads this tag to choose the warning
                    // row's animation.
                    mWarningFrameTv.setTag(FACE_ATTENTION_WARNING);
                    mWarningFrameTv.setBackground(mContext.getDrawable(R.drawable.force_glass_car_glass_result_warning));
                } else {
                    if (AudioHelper.getInstance().getShowGlassResults()) { //设置中设置显示非关注人员
                        mCarWarningTv.setText(mContext.getString(R.string.glass_attention_status1));            //share中，关注不显示时文案
                        mWarningFrameTv.setTag(FACE_ATTENTION_NORMAL);
                        mWarningFrameTv.setBackground(mContext.getDrawable(R.mipmap.force_car_glass_result_frame));
                        mWarningLeftIv.setVisibility(View.VISIBLE);
                        mWarningRightIv.setVisibility(View.VISIBLE);
                    } else {//不显示车辆信息
                        // With the setting off nothing is shown: hideDataView resets viewMode and,
                        // through its showDataView call, moves on to the next queued result.
                        mHandler.post(runnableHideDataView);
                        return;
                    }
                }
            } else {
                if (carPlateInfo.isWarning != null && carPlateInfo.isWarning == 1) { //需要关注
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
                        mHandler.post(runnableHideDataView);
                        return;
                    }
                }
            }
            // The root becomes visible before the bars animate; frames and texts stay hidden until
            // their listener stages reveal them.
            mCarRootView.setVisibility( View.VISIBLE );
            // Must be set before mCarLeftAnimation starts so its end is routed to the number
            // frame.
            mCarAnimationType = CAR_NUMBER_TYPE;
            mNumberLeftIv.startAnimation( mCarLeftAnimation );
            mNumberRightIv.startAnimation( mCarRightAnimation );
            // The timeout runs from the first row's start. If it fires mid-chain, hideDataView
            // hides the rows and removes the pending row messages.
            mHandler.postDelayed( runnableHideDataView, showTime );

        }

    }

    /**
     * 隐藏人像的Runnable
     */
    public Runnable runnableHideDataView = new Runnable() {
        @Override
        public void run() {
            // Serves as the display timeout for shown results and is also run directly by
            // clearShowData.
            isShowingFace = false;
            hideDataView();//数据view
        }
    };

    /**
     * 单人设置信息
     *
     * @param record 人像数据
     */

    private void setSingleFaceData( GsFaceRecord record ) {
        //姓名
        mFaceNameTv.setText( (TextUtils.isEmpty(record.personName)) ? "" : record.personName );
        //身份证
        mFaceIdTv.setText( !TextUtils.isEmpty( record.personCard ) ? record.personCard : "" );

        //性别
        if( record.sex != null ) {
            // Sex 0 and 1 map to their labels; any other value, like null, shows unknown.
            mFaceSexTv.setText( getSexString( record.sex ) );
        } else {
            mFaceSexTv.setText( R.string.glass_unknow );
        }

        LogUtil.i( TAG, record.pic );
        //人像
        if( !TextUtils.isEmpty( record.pic ) ) {
            // The portrait is loaded from record.pic through ImageLoaderUtils; an empty or null
            // value falls back to the failure icon.
            ImageLoaderUtils.loadNetImage( mContext, mFacePortraitIv, record.pic );
        } else {
            mFacePortraitIv.setImageResource( R.mipmap.glass_icon_fail );
        }

        //关注否
        if( record.isWarning == 1 ) {//关注人员
            // isWarning 1 selects the warning artwork and caution label, 2 the normal artwork with
            // the VIP label, and any other value the normal artwork with the non-attention label.
            // Only the warning style sets the face background and line; the others clear them, so
            // artwork from an earlier result does not remain.
            mFaceWarningTv.setText( R.string.glass_caution );
            mFaceLeftIv.setImageResource( R.mipmap.force_new_glass_left_bar );
            mFaceRightIv.setImageResource( R.mipmap.force_new_glass_right_bar );
            mCardBgRl.setBackgroundResource( R.mipmap.force_new_glass_warning_face_card );
            mFaceWarningIv.setBackgroundResource( R.mipmap.force_new_glass_warning_bg );
            mFaceViewBg.setBackgroundResource( R.mipmap.force_new_glass_warning_face_background );
            mFaceViewLine.setBackgroundResource( R.mipmap.force_new_glass_warning_face_line );
        } else if( record.isWarning == 2 ) {//VIP状态
            mFaceWarningTv.setText( R.string.glass_vip );
            mFaceLeftIv.setImageResource( R.mipmap.force_new_glass_left_normal_face_border );
            mFaceRightIv.setImageResource( R.mipmap.force_new_glass_right_normal_face_border );
            mCardBgRl.setBackgroundResource( R.mipmap.force_new_glass_normal_bg );
            mFaceWarningIv.setBackgroundResource( R.mipmap.force_new_glass_normal_face_card );
            mFaceViewBg.setBackground( null );
            mFaceViewLine.setBackground( null );
        } else {//非关注人员
            mFaceLeftIv.setImageResource( R.mipmap.force_new_glass_left_normal_face_border );
            mFaceRightIv.setImageResource( R.mipmap.force_new_glass_right_normal_face_border );
            mCardBgRl.setBackgroundResource( R.mipmap.force_new_glass_normal_bg );
            mFaceWarningIv.setBackgroundResource( R.mipmap.force_new_glass_normal_face_card );
            mFaceWarningTv.setText( R.string.glass_attention_status1 );
            mFaceViewBg.setBackground( null );
            mFaceViewLine.setBackground( null );
        }
    }

    /**
     * 单人设置识别前筛选的数据
     *
     * @param record 人像数据
     */

    private void setSingleTempData( GsFaceRecord record ) {
        //姓名(未知人员)
        mFaceNameTv.setText( (TextUtils.isEmpty(record.personName)) ? "" : record.personName );
        //温度
        if( record.temperatureType != null && record.temperatureType == 1 ) {
            // temperatureType 1 shows temperature, and any other or null value shows
            // temperatureDegree; in this layout the warning label carries the reading.
            mFaceWarningTv.setText( record.temperature.toString() );
        } else {
            mFaceWarningTv.setText( record.temperatureDegree.toString() );
        }

        //区分是否在库 & VIP字样
        if( record.isInLib != null && record.isInLib == 1 && record.similarity != null && !TextUtils.isEmpty( record.similarity.toString() ) ) {
            // Needs isInLib 1 and a non-empty similarity, otherwise the ID field shows unknown.
            // When the condition holds, it shows the VIP string for isWarning 2 and the similarity
            // for anything else.
            if( record.isWarning != null && record.isWarning == 2 ) {
                mFaceIdTv.setText( mContext.getString( R.string.glass_vip ) );
            } else {
                //当显示VIP字样时，则不显示相似度
                mFaceIdTv.setText( record.similarity.toString() );
            }
        } else {
            mFaceIdTv.setText( mContext.getString( R.string.unknown ) );
        }

        //性别
        if( record.sex != null ) {
            mFaceSexTv.setText( getSexString( record.sex ) );
        } else {
            mFaceSexTv.setText( R.string.glass_unknow );
        }

        LogUtil.i( TAG, record.pic );
        //人像
        if( !TextUtils.isEmpty( record.pic ) ) {
            ImageLoaderUtils.loadNetImage( mContext, mFacePortraitIv, record.pic );
        } else {
            mFacePortraitIv.setImageResource( R.mipmap.glass_icon_fail );
        }

        //温度正常否
        if( record.isHighTemperature == 1 ) {//温度异常
            // Same artwork choice as setSingleFaceData, but driven by isHighTemperature instead of
            // isWarning.
            mFaceLeftIv.setImageResource( R.mipmap.force_new_glass_left_bar );
            mFaceRightIv.setImageResource( R.mipmap.force_new_glass_right_bar );
            mCardBgRl.setBackgroundResource( R.mipmap.force_new_glass_warning_face_card );
            mFaceWarningIv.setBackgroundResource( R.mipmap.force_new_glass_warning_bg );
            mFaceViewBg.setBackgroundResource( R.mipmap.force_new_glass_warning_face_background );
            mFaceViewLine.setBackgroundResource( R.mipmap.force_new_glass_warning_face_line );
        } else {//温度正常
            mFaceLeftIv.setImageResource( R.mipmap.force_new_glass_left_normal_face_border );
            mFaceRightIv.setImageResource( R.mipmap.force_new_glass_right_normal_face_border );
            mCardBgRl.setBackgroundResource( R.mipmap.force_new_glass_normal_bg );
            mFaceWarningIv.setBackgroundResource( R.mipmap.force_new_glass_normal_face_card );
            mFaceViewBg.setBackground( null );
            mFaceViewLine.setBackground( null );
        }
    }

    /**
     * 获取性别
     *
     * @param sex 性别
     * @return 性别id
     */
    private int getSexString( int sex ) {
        int resId;
        // Returns a string resource id, not text: 0 gives female, 1 male, and anything else
        // unknown.
        if( sex == 0 ) {
            resId = R.string.glass_female;
        } else if( sex == 1 ) {
            resId = R.string.glass_male;
        } else {
            resId = R.string.glass_unknow;
        }
        return resId;
    }

}
