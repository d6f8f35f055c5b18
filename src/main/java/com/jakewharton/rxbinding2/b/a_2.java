/*
 * Builds a consumer that sets the given view's enabled state from each Boolean it receives, after
 * handing the view to an internal check with the message "view == null".
 */
package com.jakewharton.rxbinding2.b;

import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import e.a.n.c_2;

public final class a_2 {
    @CheckResult
    @NonNull
    public static c_2<? super Boolean> a(@NonNull final View view) {
        com.jakewharton.rxbinding2.internal.a_2.a(view, "view == null");
        return new c_2<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                // A null Boolean is auto-unboxed here, so it throws NullPointerException.
                view.setEnabled(aBoolean);
            }
        };
    }
}
