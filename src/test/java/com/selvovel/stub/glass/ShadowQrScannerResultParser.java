package com.selvovel.stub.glass;

import com.selvovel.glass3.ai.qr.QrScannerResultParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Stand-in for the native QR net result parser (libselvovel_qr_scanner): reads the rects the
 * glasses' code finder (ShadowAi) sends: a count, then left, top, right, bottom per rect.
 */
@Implements(QrScannerResultParser.class)
public class ShadowQrScannerResultParser {

    @Implementation
    protected static long nativeCreate(int value) {
        return 1;
    }

    @Implementation
    protected static void nativeQrScannerNet(long handle, byte[] data, int length, int width, int height, ArrayList<int[]> rects) {
        ByteBuffer in = ByteBuffer.wrap(data, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        for (int n = in.getInt(); n > 0; n--) {
            rects.add(new int[]{in.getInt(), in.getInt(), in.getInt(), in.getInt()});
        }
    }
}
