/*
 * Base class for face callbacks. Subclasses must implement the result, success and error methods.
 * The temperature, model download, coordinate and collect hooks have empty bodies, so a subclass
 * overrides only the ones it needs.
 */
package com.selvovel.glass3.microservice.force.client.listener;

import androidx.annotation.Nullable;

import com.selvovel.glass3.ai.model.face.result.FaceCoordinate;
import com.selvovel.glass3.microservice.force.entity.GsFaceRecordEntity;

import java.util.List;

public abstract class IForceFaceListener {
    public abstract void onResult(GsFaceRecordEntity entity);

    public abstract void onFaceSuccess();

    public abstract void onFaceError(int code, String msg);

    public void onTemperatureValue(float temperatureValue, float targetTemperature) {

    }

    public void onDownLoadModelEnd() {

    }

    public void onDownLoadModelStart() {

    }

    /**
     * The coordinate list is marked nullable, so overrides must check it before iterating.
     */
    public void onCoordinates(int mode, @Nullable List<FaceCoordinate> coordinates) {

    }

    public void onCollect(@Nullable List<FaceCoordinate> coordinates) {

    }
}
