/*
 * Supplies the shared EGL context that video renderers are initialised with, and binds video
 * tracks to render views. A lazily created singleton owns one EglBase; getBaseContext hands out
 * its context and rebuilds it if release has cleared it. The two render methods first report the
 * binding. Then, through the engine's proxy, they mark the view as local or remote and initialise
 * it with the shared context. Its callbacks forward first-frame and EGL failure events to
 * RongRTCEngine, and finally MediaResourceManager attaches the view to the track.
 */
package cn.rongcloud.rtc.engine.view;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.stream.MediaResourceManager;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

public class RongRTCVideoViewManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile RongRTCVideoViewManager manager;

    public String TAG = "RongRTCVideoViewManager";
    /**
     * Default overwritten in the constructor by RongRTCEngine's local user id.
     */
    public String localUserId = "local_id";
    public EglBase eglBase;

    public EglBase.Context baseContext;




    /**
     * The unlocked first check skips the lock once the instance exists; the second check under the
     * class lock stops two threads from both constructing it.
     */
    public static RongRTCVideoViewManager getInstance() {
        if (manager == null) {
            synchronized (RongRTCVideoViewManager.class) {
                if (manager == null) {
                    manager = new RongRTCVideoViewManager();
                }
            }
        }
        return manager;
    }


    /**
     * Needs RongRTCEngine's instance to answer getLocalUserId; each construction also creates its
     * own EglBase.
     */
    public RongRTCVideoViewManager() {
        eglBase = EglBase.create();
        baseContext = eglBase.getEglBaseContext();
        FinLog.v(TAG,"init RongRTCVideoViewManager: " + RongRTCVideoViewManager.class);
        localUserId = RongRTCEngine.getInstance().getLocalUserId();
    }

    /**
     * Synchronized so concurrent callers after release create only one replacement EglBase.
     */
    public synchronized EglBase.Context getBaseContext() {
        if (baseContext == null) {
            eglBase = EglBase.create();
            baseContext = eglBase.getEglBaseContext();
        }
        return baseContext;
    }


    /**
     * Detaches and releases the EGL objects and nulls both fields, so the next getBaseContext
     * builds a fresh EglBase; a second call finds null and does nothing.
     */
    public void release() {
        if (eglBase != null) {
            eglBase.detachCurrent();
            eglBase.release();
            baseContext = null;
            eglBase = null;
        }
    }

    /**
     * The report runs on the calling thread, only when track and renderer are both non-null, with
     * the track id and the renderer's hashCode as its view identity. Setup happens later through
     * the engine proxy, so the view may not be ready when this returns.
     */
    public void renderLocalVideoView(final VideoTrack videoTrack, final RCRTCVideoView renderer, final String userId, final String tag) {

        if (videoTrack != null && renderer != null) {
            ReportUtil.appStatus(ReportUtil.TAG.setLocalRenderView, "trackId|viewIdentity", videoTrack.id(),
                    renderer.hashCode());
        }
        RongRTCEngine.getInstance().getProxy().post(new Runnable() {
            @Override
            public void run() {
                if (videoTrack != null && renderer != null) {
                    renderer.setIsLocal(true);
                    // The renderer receives the shared EGL context before attachRenderer links it
                    // to the track. First-frame and EGL failure events reach the engine with
                    // userId and tag, while resolution changes are only logged.
                    renderer.init(getBaseContext(), new RendererCommon.RendererEvents() {
                        @Override
                        public void onFirstFrameRendered() {
                            FinLog.i(TAG, "renderLocalVideoView onFirstFrameRendered userId = " + userId);
                            RongRTCEngine.getInstance().onFirstFrameRendered(userId, tag);
                        }

                        @Override
                        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                            FinLog.d(TAG, "onFrameResolutionChanged() videoWidth: " + videoWidth + " videoHeight: " + videoHeight + " rotation: " + rotation);
                        }

                        @Override
                        public void onCreateEglFailed(Exception e) {
                            RongRTCEngine.getInstance().onEglCreateFailed(userId, tag, e);
                        }
                    }, userId);
                } else {
                    return;
                }
                if (videoTrack == null || renderer == null )
                    return;
                MediaResourceManager.getInstance().attachRenderer(videoTrack,renderer);
            }
        });
    }

    /**
     * Same flow as renderLocalVideoView, except the view is marked remote and the report uses the
     * remote render tag.
     */
    public void renderRemoteVideoView(final VideoTrack videoTrack, final RCRTCVideoView renderer, final String userId, final String tag) {
        if (videoTrack != null && renderer != null) {
            ReportUtil.appStatus(ReportUtil.TAG.setRemoteRenderView, "trackId|viewIdentity", videoTrack.id(),
                    renderer.hashCode());
        }
        RongRTCEngine.getInstance().getProxy().post(new Runnable() {
            @Override
            public void run() {
                FinLog.v(TAG,"renderRemoteVideoView videoTrack: " + videoTrack + " renderer: " + renderer);
                if (videoTrack != null && renderer != null) {
                    renderer.setIsLocal(false);
                    renderer.init(getBaseContext(), new RendererCommon.RendererEvents() {
                        @Override
                        public void onFirstFrameRendered() {
                            FinLog.i(TAG, "renderRemoteVideoView onFirstFrameRendered userId = " + userId + " ,tag = " + tag);
                            RongRTCEngine.getInstance().onFirstFrameRendered(userId, tag);
                        }

                        @Override
                        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                            FinLog.i(TAG, "renderRemoteVideoView onFrameResolutionChanged() videoWidth: " + videoWidth + " videoHeight: " + videoHeight + " rotation: " + rotation);
                        }

                        @Override
                        public void onCreateEglFailed(Exception e) {
                            RongRTCEngine.getInstance().onEglCreateFailed(userId, tag, e);
                        }
                    }, userId);
                } else {
                    return;
                }
                if (videoTrack == null || renderer == null)
                    return;
                MediaResourceManager.getInstance().attachRenderer(videoTrack, renderer);

            }
        });
    }

}
