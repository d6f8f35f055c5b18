/*
 * Inflates the layout given by getLayoutId and keeps its root in mView. Keeps the host context
 * from onAttach. Drives the subclass hooks from the framework's onViewCreated, so the hooks run
 * only after the view exists.
 */
package com.selvovel.android.library.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment made from its layout: onViewLoad finds the views, onDataLoad fills them, and
 * onViewCreated runs last.
 */
public abstract class AbsFragment extends Fragment {
    public View mView;
    public Context context;

    public abstract int getLayoutId();

    public abstract void onViewLoad();

    public abstract void onDataLoad(Bundle bundle);

    public abstract void onViewCreated();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view itself. Passing
        // the container still lets the root's layout params from the layout apply.
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewLoad();
        // getArguments returns null when no arguments were set, so onDataLoad must accept a null
        // bundle.
        onDataLoad(getArguments());
        onViewCreated();
    }
}
