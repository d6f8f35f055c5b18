package com.torrelix.lib_common.ui.eneity;

/** A position on the screen, for the falling-notice animation. */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
