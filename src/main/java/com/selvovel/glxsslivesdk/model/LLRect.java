package com.selvovel.glxsslivesdk.model;

/** A mark drawn on the live picture, in picture pixels. */
public class LLRect {
    public int x;
    public int y;
    public int width;
    public int height;
}
