/*
 * Builds its view in code: a vertical column with the screenshot filling the free height and a
 * feedback button below it. The image path comes from the "path" argument, and the button reports
 * to an OnScreenShotListener set by the caller.
 */
package com.torrelix.lib_common.ui.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

/** Shows a screenshot just taken (argument "path") with a button that opens the feedback page. */
public class ScreenShotDialogFragment extends DialogFragment {
    public interface OnScreenShotListener {
        void onFeedback();
    }

    /**
     * Kept only in this instance and not saved with the fragment, so a fragment the system
     * recreates has no listener until one is set again.
     */
    private OnScreenShotListener listener;

    public void setOnScreenShotListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(requireContext());
        // Missing arguments or a missing "path" leave the image empty instead of failing.
        String path = getArguments() == null ? null : getArguments().getString("path");
        // decodeFile returns null for an unreadable file, which leaves the ImageView blank.
        if (path != null) image.setImageBitmap(BitmapFactory.decodeFile(path));
        // Height 0 with weight 1 lets the image take all the height the button leaves.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
        Button feedback = new Button(requireContext());
        feedback.setText("反馈");
        // Without a listener the tap does nothing, and the dialog stays open either way.
        feedback.setOnClickListener(v -> {
            if (listener != null) listener.onFeedback();
        });
        root.addView(feedback);
        return root;
    }
}
