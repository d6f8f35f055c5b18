/*
 * Holds drawing settings: an on/off flag, a shape code, a line width and three colour codes for
 * the detected, recognized and unrecognized states. writeToParcel writes one byte, then five ints
 * in field order, and the Parcel constructor reads them back in that same order, so both must
 * change together.
 */
package com.selvovel.glass3.ai.model.face;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PaintPara implements Parcelable {

  /**
   * Allowed values of PaintColor; only lint checks the colour fields against them, so any int can
   * still be stored and parcelled.
   */
  public static final int COLOR_WHITE = 255;
  public static final int COLOR_RED = 252;
  public static final int COLOR_BLUE = 249;
  public static final int COLOR_GREEN = 250;

  private boolean isDrawer;
  /**
   * No IntDef restricts the shape code, so any int is accepted.
   */
  private int drawingShape;
  private int guiLineWidth;
  @PaintColor
  private int detectColor;
  @PaintColor
  private int recognizedColor;
  @PaintColor
  private int unRecognizedColor;

  /**
   * Assigns all six fields directly; the PaintColor annotations on the colour arguments warn at
   * compile time but do nothing at runtime.
   */
  public PaintPara(boolean isDrawer, int drawingShape, int guiLineWidth, @PaintColor int detectColor, @PaintColor int recognizedColor, @PaintColor int unRecognizedColor) {
    this.isDrawer = isDrawer;
    this.drawingShape = drawingShape;
    this.guiLineWidth = guiLineWidth;
    this.detectColor = detectColor;
    this.recognizedColor = recognizedColor;
    this.unRecognizedColor = unRecognizedColor;
  }

  public int getDetectColor() {
    return detectColor;
  }

  public int getDrawingShape() {
    return drawingShape;
  }

  public int getGuiLineWidth() {
    return guiLineWidth;
  }

  public int getRecognizedColor() {
    return recognizedColor;
  }

  public int getUnRecognizedColor() {
    return unRecognizedColor;
  }

  public boolean isDrawer() {
    return isDrawer;
  }

  public void setDetectColor(@PaintColor int detectColor) {
    this.detectColor = detectColor;
  }

  public void setDrawer(boolean drawer) {
    isDrawer = drawer;
  }

  public void setDrawingShape(int drawingShape) {
    this.drawingShape = drawingShape;
  }

  public void setGuiLineWidth(int guiLineWidth) {
    this.guiLineWidth = guiLineWidth;
  }

  public void setRecognizedColor(@PaintColor int recognizedColor) {
    this.recognizedColor = recognizedColor;
  }

  public void setUnRecognizedColor(@PaintColor int unRecognizedColor) {
    this.unRecognizedColor = unRecognizedColor;
  }

  @Override
  public String toString() {
    return "PaintPara{" +
            "isDrawer=" + isDrawer +
            ", drawingShape=" + drawingShape +
            ", guiLineWidth=" + guiLineWidth +
            ", detectColor=" + detectColor +
            ", recognizedColor=" + recognizedColor +
            ", unRecognizedColor=" + unRecognizedColor +
            '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The boolean goes out first as one byte, 1 or 0, ahead of the five ints.
    dest.writeByte((byte) (this.isDrawer ? 1 : 0));
    dest.writeInt(this.drawingShape);
    dest.writeInt(this.guiLineWidth);
    dest.writeInt(this.detectColor);
    dest.writeInt(this.recognizedColor);
    dest.writeInt(this.unRecognizedColor);
  }

  protected PaintPara(Parcel in) {
    // Reads must mirror writeToParcel: the flag byte, where any nonzero value is true, then shape,
    // width and the three colours.
    this.isDrawer = in.readByte() != 0;
    this.drawingShape = in.readInt();
    this.guiLineWidth = in.readInt();
    this.detectColor = in.readInt();
    this.recognizedColor = in.readInt();
    this.unRecognizedColor = in.readInt();
  }

  /**
   * Parcel.readParcelable, as used by FaceParameter, rebuilds instances through this CREATOR and
   * the protected constructor.
   */
  public static final Creator<PaintPara> CREATOR = new Creator<PaintPara>() {
    @Override
    public PaintPara createFromParcel(Parcel source) {
      return new PaintPara(source);
    }

    @Override
    public PaintPara[] newArray(int size) {
      return new PaintPara[size];
    }
  };

  /**
   * CLASS retention makes this a compile-time lint constraint only; nothing enforces it when
   * values come from a Parcel.
   */
  @IntDef(value = {COLOR_WHITE, COLOR_RED, COLOR_BLUE, COLOR_GREEN})
  @Documented
  @Retention(RetentionPolicy.CLASS)
  public @interface PaintColor {
  }
}
