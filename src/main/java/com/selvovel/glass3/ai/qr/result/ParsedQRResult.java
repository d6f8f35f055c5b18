package com.selvovel.glass3.ai.qr.result;

import java.util.ArrayList;

/**
 * A v2 QR net result: the code rects (left, top, right, bottom) and the encoded camera frame.
 */
public class ParsedQRResult {
    public ArrayList<int[]> rects = new ArrayList<>();
    public byte[] frameBuffer;
}
