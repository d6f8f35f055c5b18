/*
 * Holds one display mode given as one of three constants: synced, overlay or none. The constructor
 * stores the value as given.
 */
package com.selvovel.glass3.core.lcd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DisplayMode {

    public static final int DISPLAY_SYNC = 0;
    public static final int DISPLAY_OVERLAY = 1;
    public static final int DISPLAY_NONE = -1;

    private int mode;

    public DisplayMode(@DisplayModeDef int mode){
        this.mode = mode;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayModeDef {
    }
}
