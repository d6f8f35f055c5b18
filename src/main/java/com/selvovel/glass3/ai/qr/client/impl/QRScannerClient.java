package com.selvovel.glass3.ai.qr.client.impl;

import android.os.Bundle;

import com.selvovel.glass3.ai.IAiAIDL;
import com.selvovel.glass3.ai.IOnLaffeResultAvailableListener;
import com.selvovel.glass3.ai.client.IQRScannerClient;
import com.selvovel.glass3.ai.client.impl.AiClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.ai.model.extras.ExtraPause;
import com.selvovel.glass3.ai.model.extras.ExtraResume;
import com.selvovel.glass3.ai.qr.QRScannerInvocationHandler;
import com.selvovel.glxss.common.exception.BaseException;

import java.lang.reflect.Proxy;

/**
 * The QR scanner client (AiClientFactory builds it by name for service 251): the glasses' net
 * finds the code rects, and each result reaches the app's listener through
 * QRScannerInvocationHandler, which decodes the codes into a QRDetectResult.
 */
public class QRScannerClient extends AiClient implements IQRScannerClient {

    public QRScannerClient(int deviceId, int serviceId, IAiAIDL iAiAIDL, Bundle dataBundle, IAiPoolDelegate aiPoolDelegate) {
        super(deviceId, serviceId, iAiAIDL, dataBundle, aiPoolDelegate);
    }

    @Override
    public void setOnDetectResultListener(IOnLaffeResultAvailableListener listener) {
        super.setOnDetectResultListener(listener == null ? null : (IOnLaffeResultAvailableListener) Proxy.newProxyInstance(
                IOnLaffeResultAvailableListener.class.getClassLoader(),
                new Class[]{IOnLaffeResultAvailableListener.class},
                new QRScannerInvocationHandler(this, listener)));
    }

    @Override
    public int pause() throws BaseException {
        return sendExtras(new ExtraPause());
    }

    @Override
    public int resume() throws BaseException {
        return sendExtras(new ExtraResume());
    }
}
