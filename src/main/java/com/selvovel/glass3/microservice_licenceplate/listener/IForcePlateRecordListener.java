/*
 * A callback that delivers the plate record list entity on success, or an error code and message
 * on failure.
 */
package com.selvovel.glass3.microservice_licenceplate.listener;

import com.selvovel.glass3.microservice_licenceplate.entity.GSLicensePlateDataEntity;

/**
 * @Description: 车牌列表回调
 */
public interface IForcePlateRecordListener {

    void onSuccess(GSLicensePlateDataEntity resultInfo);

    void onFail(int code, String message);

}
