/*
 * Both frame fields start at 0, so until resize or a subclass sets them, the view measures just
 * like a plain SurfaceView.
 */
package com.selvovel.recordservice_app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface for the glasses camera's stream: resize gives it the stream's frame size, and the view
 * then keeps that aspect inside the space its parent gives it.
 */
public class ResizeAbleSurfaceView extends SurfaceView {
    protected int mFrameWidth;
    protected int mFrameHeight;

    public ResizeAbleSurfaceView(Context context) {
        super(context);
    }

    public ResizeAbleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeAbleSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resize(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
        // The buffer gets the frame's size, and the system scales it to whatever size the view is
        // measured to.
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // This also keeps the divisions below from dividing by zero.
        if (mFrameWidth <= 0 || mFrameHeight <= 0 || width == 0 || height == 0) {
            return;
        }
        // Shrinks whichever side is too long for the frame aspect. For example, a 1080x1920 space
        // with a 1280x720 frame compares 777600 with 2457600, so height becomes 1080*720/1280 =
        // 607.
        if (width * mFrameHeight > height * mFrameWidth) {
            width = height * mFrameWidth / mFrameHeight;
        } else {
            height = width * mFrameHeight / mFrameWidth;
        }
        setMeasuredDimension(width, height);
    }
}
