package com.selvovel.glass3.ai.qr.model;

/**
 * Detection rates of the QR scanner net.
 */
public enum Fps {
    ONE(1);

    private final int fps;

    Fps(int fps) {
        this.fps = fps;
    }

    public int getFps() {
        return fps;
    }
}
