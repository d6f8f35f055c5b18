/*
 * STAND-IN for the face feature engine of the face server and the glasses' face net (not to be
 * had): the "feature" of a face picture is its 16x16 grey thumbnail, centred and scaled to unit
 * length, as 256 little-endian floats. The same picture always gives the same feature, and
 * unlike pictures give distant ones.
 */
package com.selvovel.stub.msp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

public final class FaceEngine {
    public static final int LENGTH = 256;

    private FaceEngine() {
    }

    public static byte[] feature(byte[] picture) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(picture));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        float[] values = new float[LENGTH];
        double sum = 0;
        for (int i = 0; i < LENGTH; i++) {
            int x = (i % 16) * image.getWidth() / 16;
            int y = (i / 16) * image.getHeight() / 16;
            int rgb = image.getRGB(x, y);
            values[i] = ((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000f;
            sum += values[i];
        }
        float mean = (float) (sum / LENGTH);
        double norm = 0;
        for (int i = 0; i < LENGTH; i++) {
            values[i] -= mean;
            norm += values[i] * values[i];
        }
        ByteBuffer out = ByteBuffer.allocate(LENGTH * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (float v : values) {
            out.putFloat(norm == 0 ? 0 : (float) (v / Math.sqrt(norm)));
        }
        return out.array();
    }
}
