package com.selvovel.glxsslivesdk.model;

/** An image laid over the live picture (the watermark of LiveParameters). */
public class SelvoVelImage {
    public int x;
    public int y;
    public String path;
}
