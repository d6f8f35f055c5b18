package com.selvovel.glass3.ai.qr.result;

import com.selvovel.glass3.ai.model.DetectResult;

import java.util.ArrayList;

/**
 * A QR scanner result: the codes found in the frame, and the frame itself when kept.
 */
public class QRDetectResult extends DetectResult {
    public ArrayList<QRScannerResult> list = new ArrayList<>();
    public int framePixelFormat;
    public byte[] frameBuffer;

    public void copyFrom(DetectResult source) {
        datas = source.datas;
        code = source.code;
        deviceId = source.deviceId;
        serviceId = source.serviceId;
    }
}
