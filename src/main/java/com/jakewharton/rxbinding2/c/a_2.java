/*
 * Static factories tied to one TextView: two return consumers that write each received value into
 * the view's text color or text, and the third returns a b_2 observable of the view's text. Each
 * first hands the view to the same internal check as the other factories.
 */
package com.jakewharton.rxbinding2.c;

import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import e.a.n.c_2;

public final class a_2 {
    @CheckResult
    @NonNull
    public static c_2<? super Integer> a(@NonNull final TextView view) {
        com.jakewharton.rxbinding2.internal.a_2.a(view, "view == null");
        return new c_2<Integer>() {
            @Override
            public void accept(Integer textColor) throws Exception {
                // The Integer is unboxed into setTextColor's int color argument, so null throws
                // NullPointerException.
                view.setTextColor(textColor);
            }
        };
    }

    @CheckResult
    @NonNull
    public static c_2<? super CharSequence> b(@NonNull final TextView view) {
        com.jakewharton.rxbinding2.internal.a_2.a(view, "view == null");
        return new c_2<CharSequence>() {
            @Override
            public void accept(CharSequence text) {
                view.setText(text);
            }
        };
    }
    @CheckResult
    @NonNull
    public static com.jakewharton.rxbinding2.a_2<CharSequence> c(@NonNull TextView view) {
        com.jakewharton.rxbinding2.internal.a_2.a(view, "view == null");
        // A new b_2 is made per call; it reads the view's text through h and adds a watcher in c
        // for each observer.
        return new b_2(view);
    }
}
