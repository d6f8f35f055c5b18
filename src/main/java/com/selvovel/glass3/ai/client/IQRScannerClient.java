package com.selvovel.glass3.ai.client;

import com.selvovel.glxss.common.exception.BaseException;

/**
 * The QR scanner on the glasses: an AI client whose results carry the decoded codes
 * (QRDetectResult), which can be paused and resumed.
 */
public interface IQRScannerClient extends IAiClient {
    int pause() throws BaseException;

    int resume() throws BaseException;
}
