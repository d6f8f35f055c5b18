/*
 * Abstract base for fragment factories: subclasses create a Fragment for each position and report
 * the count, and they get an initially empty SparseArray keyed by int.
 */
package com.torrelix.lib_common.ui.view;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

public abstract class BaseFragmentFactory {

    protected SparseArray<Fragment> fragSparseArray;

    public BaseFragmentFactory() {
        fragSparseArray = new SparseArray<>();
    }

    public abstract Fragment createFragment(int position);

    public abstract int getFragmentSize();
}
