/*
 * A callback for plate recognition. It reports the recognised plate string, the resulting
 * CarPlateInfo, loading shown and hidden, and failures with a code and message.
 */
package com.selvovel.glass3.microservice_licenceplate.listener;

import com.selvovel.glass3.microservice_licenceplate.entity.CarPlateInfo;

/**
 * @Description: 车牌识别回调
 */
public interface IForcePlateRecognizeListener {

    void onPlateSuccess();

    void recognizePlateSuccess(String plate);

    void onResult(CarPlateInfo data);

    void showLoading();

    void hidLoading();

    void onFail(int code, String message);

}
