package com.selvovel.stub.glass;

import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.SyncLCDInfoListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native display library: the StandInGlasses keep the last frame sent to their
 * 640x400 display and its switch, and answer the display state from them.
 */
@Implements(LCD.class)
public class ShadowLCD {

    @Implementation
    protected static long nativeCreate(int deviceKey) {
        StandInGlasses g = StandInGlasses.current;
        return g != null && g.opened ? deviceKey | 1L << 33 : 0;
    }

    @Implementation
    protected static int nativeTransferScreen(long ptr, int format, int width, int height, ByteBuffer frame, int frames) {
        ByteBuffer copy = frame.duplicate();
        copy.rewind();
        byte[] pixels = new byte[Math.min(copy.remaining(), width * height * 4)];
        copy.get(pixels);
        StandInGlasses.current.showFrame(width, height, pixels);
        return 0;
    }

    @Implementation
    protected static int nativeSetSwitch(long ptr, boolean on) {
        StandInGlasses.current.displayOn = on;
        return 0;
    }

    @Implementation
    protected static int nativeGetLCDInfo(long ptr, SyncLCDInfoListener listener) {
        listener.getLCDInfo(new LCDInfo(StandInGlasses.current.displayOn, 0, 0));
        return 0;
    }
}
