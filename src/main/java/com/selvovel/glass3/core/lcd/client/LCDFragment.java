/*
 * Wraps another Fragment for display as a presentation. setFragment stores the child before the
 * view exists, and onCreateView returns an empty FrameLayout with a freshly generated id.
 * onViewCreated then puts the stored fragment into that frame through the child fragment manager;
 * with no fragment set, the frame stays empty.
 */
package com.selvovel.glass3.core.lcd.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shows an app's Fragment on the glasses' display: the fragment is added into this presentation's content.
 */
public class LCDFragment extends GlxssPresentationFragment {

    private Fragment fragment;

    public LCDFragment setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        // The generated id is the container that the replace transaction in onViewCreated targets.
        content.setId(View.generateViewId());
        return content;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fragment != null) {
            // commitAllowingStateLoss lets the commit go through even after state was saved,
            // instead of throwing.
            getChildFragmentManager().beginTransaction().replace(view.getId(), fragment).commitAllowingStateLoss();
        }
    }
}
