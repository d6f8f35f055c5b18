/*
 * Builds two 500 ms rotations about the view's center that flip a view in half turns: UpAnim goes
 * from 0° to -180° and downAnim from -180° to -360°, and each holds its end angle.
 */
package com.selvovel.android.library.ui;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

//旋转动画
public class AnimationUtil {
	public static  RotateAnimation UpAnim(){
		RotateAnimation Uprotate = new RotateAnimation(0f,-180f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		Uprotate.setFillAfter(true);
		Uprotate.setDuration(500);
		return Uprotate;
	}

	public static  RotateAnimation downAnim(){
		RotateAnimation downRotate = new RotateAnimation(-180f,-360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		downRotate.setFillAfter(true);
		downRotate.setDuration(500);
		return downRotate;
	}
}
