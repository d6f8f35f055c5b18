package com.selvovel.glass3.ai.qr.result;

import android.graphics.Rect;

import com.google.zxing.Result;

/**
 * One code found in a frame: where it is, and what it says once decoded.
 */
public class QRScannerResult {
    public Rect rect;
    public Result result;
}
