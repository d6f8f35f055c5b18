/*
 * Distinct bit flags, 1, 2 and 4, naming the wake-up, recognition and synthesis engines.
 */
package com.selvovel.android.library.common.glass.speech;

public class SpeechEngineType {
    public static final int WAKE_UP = 1;
    public static final int RECONGNIZED = 1 << 1;
    public static final int SYNTHESIZER = 1 << 2;

}
