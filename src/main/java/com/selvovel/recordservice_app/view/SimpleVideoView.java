/*
 * Wraps VideoView so callers pass a path string and a thumbnail, and read or set the playback
 * position in milliseconds.
 */
package com.selvovel.recordservice_app.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The record player: plays a video file with playback controls, keeping a 16:9 frame.
 */
public class SimpleVideoView extends VideoView {
    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMediaController(new MediaController(context));
    }

    /** Plays the video; imagePath (its thumbnail) is shown until playback starts. */
    public void setVideoUri(String videoPath, String imagePath) {
        if (imagePath != null) {
            // createFromPath gives null for an unreadable image, which leaves no background. The
            // prepared listener clears the thumbnail so it stops covering the video.
            setBackground(android.graphics.drawable.Drawable.createFromPath(imagePath));
            setOnPreparedListener(mp -> setBackground(null));
        }
        setVideoURI(Uri.parse(videoPath));
        start();
    }

    public int getVideoProgress() {
        return getCurrentPosition();
    }

    public void setVideoProgress(int positionMs) {
        // A negative position is clamped to 0, and playback resumes.
        seekTo(Math.max(0, positionMs));
        start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: a width of 1080 gives 1080*9/16 = 607.
        setMeasuredDimension(width, width * 9 / 16);
    }
}
