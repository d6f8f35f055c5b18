/*
 * Declares the contract of the face-recognition client for the glasses, in three groups marked by
 * banner comments: connection and device setup, face database and record operations, and control
 * of a running recognition session. Calls that fetch or change data take a listener and return
 * either nothing or an int, so their results arrive through callbacks. Several session controls,
 * such as pause, resume, reDetect and stop, return an int status directly instead. init takes a
 * Context for shared state and destroy tears that state down.
 */
package com.selvovel.glass3.microservice.force.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.selvovel.glass3.microservice.force.client.listener.IFaceAddListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceCustomResultListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceDatabaseListListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceOpenGlassListener;
import com.selvovel.glass3.microservice.force.client.listener.IFacePortraitDetailListener;
import com.selvovel.glass3.microservice.force.client.listener.IFacePortraitListListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceRecordInfoListener;
import com.selvovel.glass3.microservice.force.client.listener.IFaceRecordListListener;
import com.selvovel.glass3.microservice.force.client.listener.IForceFaceListener;
import com.selvovel.glass3.microservice.force.client.listener.IForceInitListener;
import com.selvovel.glass3.microservice.force.client.listener.IForceSizeListener;
import com.selvovel.glass3.microservice.force.client.parameter.FaceDatabase;
import com.selvovel.glass3.microservice.force.client.parameter.FaceParameter;
import com.selvovel.glass3.microservice.force.client.parameter.ForceParameter;
import com.selvovel.glass3.microservice.force.entity.GlassDeviceInfo;
import com.selvovel.glass3.microservice.force.entity.MySize;
import com.selvovel.glass3.microservice.force.entity.ShowData;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;

public interface IForceClient {

    // 初始化单例相关变量
    void init(Context context);

    // 全局销毁
    void destroy();

    /***********************************************************************************************
     *****************************************ForceParam****************************************
     **********************************************************************************************/
    ForceParameter getForceParameter();

    /**
     * Both arguments are annotated non-null, and the outcome is delivered to the init listener
     * rather than returned.
     */
    void connect(@NonNull ForceParameter forceParam, @NonNull IForceInitListener listener);

    String getVersionName();

    void getSupportSizeList(@NonNull IForceSizeListener listener);

    /**
     * Opening takes one MySize and reports through its own listener, just as getSupportSizeList
     * above delivers its sizes asynchronously.
     */
    void openGlass(MySize size, @NonNull IFaceOpenGlassListener listener);

    /**
     * Both coordinates are passed as strings, latitude before longitude.
     */
    void setLocationItude(String latitude,String longitude);

    //设置红外摄像头是否可用
    void setInfraredCanUse(Context context,boolean isInfraredCanUse);

    //连接摄像头和人脸识别
    void setInfraredConnect(boolean infraredConnect);

    //设置当前摄像头的温度数据
    void setTemperatureData(Bitmap bitmapinfrared);

    //获取当前连接的眼镜型号
    GlassDeviceInfo getGlassProduct();

    //打开眼镜的LCD屏幕
    int openLcd(Context context, IGlass3Device glass3Device, boolean button, View view);

    //关闭眼镜的LCD屏幕
    int closeLcd();

    //设置眼镜的信息
    void setGlassHintVoice(boolean flag);

    /**
     * Takes one on/off flag like setGlassHintVoice above; setGlassShowResults and setNeedBigPic
     * follow the same single-flag pattern.
     */
    void setGlassHintShock(boolean flag);

    void setGlassShowResults(boolean flag);

    void setNeedBigPic(boolean flag);

    /***********************************************************************************************
     *********************************************Face*********************************************
     **********************************************************************************************/
    FaceParameter getFaceParameter();

    /**
     * Pages by page index and page size, and the list arrives through the listener.
     */
    void getFaceDatabaseList(int page, int pageSize, IFaceDatabaseListListener listener);

    /**
     * Same paging as getFaceDatabaseList, scoped to one database by its ID.
     */
    void getFacePortraitList(String databaseID, int page, int pageSize, IFacePortraitListListener listener);

    void getFacePortraitDetail(String portraitID, IFacePortraitDetailListener listener);

    /**
     * The two flags choose descending order by time and by similarity.
     */
    void getFaceRecordList(@NonNull int page, @NonNull int pageSize, boolean isSortTimeDesc, boolean isSortSimilarityDesc, @NonNull IFaceRecordListListener listener);

    void getFaceRecordInfo(@NonNull String recordID, @NonNull String syncImage, @NonNull IFaceRecordInfoListener listener);

    /**
     * Three overloads update a FaceDatabase's status from a numeric status, a description, or
     * both; the first two also pass an extension string, and all reply through
     * IFaceCustomResultListener.
     */
    void doFaceDatabaseStatus(FaceDatabase faceDatabase, int status, String extension, IFaceCustomResultListener listener);

    void doFaceDatabaseStatus(FaceDatabase faceDatabase, String statusDescription, int status, String extension, IFaceCustomResultListener listener);

    void doFaceDatabaseStatus(FaceDatabase faceDatabase, String statusDescription, IFaceCustomResultListener listener);

    /**
     * Returns an int at once while the outcome also reaches the add listener.
     */
    int addFace(String databaseID, String name, String mark, boolean whetherVerify, String extension, IFaceAddListener listener);

    void uploadFeedbackInfo(String path, String description, IFaceCustomResultListener listener);

    void deleteFacePortrait(String portraitID, IFaceCustomResultListener listener);

    /***********************************************************************************************
     *****************************************AiClientParam****************************************
     **********************************************************************************************/
    void start(@NonNull IForceFaceListener iForceFaceListener);

    /**
     * pause, resume, reDetect and stop each report an int status code.
     */
    int pause();

    int resume();

    /**
     * The range annotations are lint checks only: mScale 1.0 to 3.0 and mTopK 1 to 10, with no
     * runtime enforcement from the annotation itself.
     */
    int setmScale(@FloatRange(from = 1.0, to = 3.0) float mScale);

    int setmTopK(@IntRange(from = 1, to = 10) int mTopK);

    int reDetect();

    int showGlassResult(@NonNull ShowData showData);

    /**
     * Showing and hiding the pause view return nothing, unlike pause and resume.
     */
    void showPauseView();

    void hidePauseView();

    int stop();

    /**
     * The mode is a plain int, read back by getFaceMode.
     */
    void setFaceMode(int mode);

    int getFaceMode();

    @WorkerThread
    Bitmap getBitmap(@NonNull String bitmapImage);

    /**
     * Hands out the CameraSession itself, giving callers direct access to the camera.
     */
    CameraSession getCameraSession();


    void setContinuity(boolean isContinuity);
}
