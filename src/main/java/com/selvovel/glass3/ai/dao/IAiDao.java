/*
 * Declares the data-layer contract for AI work: running detection that reports through a listener
 * with start, pause, resume and stop, one-shot detection from an image or stream path, model
 * loading and versioning, and sending extras or identification status.
 */
package com.selvovel.glass3.ai.dao;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.selvovel.glass3.ai.Laffe;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;
import com.selvovel.glxss.common.exception.BaseException;

import java.util.ArrayList;

/**
 * Ai层数据操作接口
 */
public interface IAiDao {
    int getCameraSizeMode();
    int start(@NonNull IOnDataAvailableListener listener);
    int stop();
    int pause();
    int resume();
    @NonNull
    DetectResult detectAiResult(int metaWidth, int metaHeight, String metaFormat, String imgPath) throws BaseException;
    @NonNull
    DetectResult detectAIResultFromStreamPath(@NonNull final String streamPath);
    void destroy();
    void setVersion(@Laffe.ParseModelVersion int version);
    int reDetect();
    int sendExtras(ArrayList<AbsAiCommandExtra> extras);
    /**
     * The version takes a Laffe.ParseModelVersion value, as setVersion does.
     */
    int loadModel(@NonNull Bundle params, @NonNull String modelPath, @Laffe.ParseModelVersion int version);
    int sendIdentificationStatus(int status);
    boolean isRunning();
    void pingpang();
}
