/*
 * Emits a TextView's text as it changes. For each observer, c makes a new watcher that holds the
 * view and the observer, passes it to onSubscribe, and then adds it to the view. On each
 * onTextChanged the watcher forwards the text with onNext unless a() returns true. Its b() removes
 * the watcher from the view, and h returns the view's current text.
 */
package com.jakewharton.rxbinding2.c;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import e.a.i;

final class b_2 extends com.jakewharton.rxbinding2.a_2<CharSequence> {
    private final TextView a;

    b_2(TextView view) {
        this.a = view;
    }

    @Override
    protected void c(i<? super CharSequence> observer) {
        a_2 listener = new a_2(a, observer);
        // The observer gets the listener before it is added to the view, so no text event can
        // reach the observer ahead of onSubscribe.
        observer.onSubscribe(listener);
        a.addTextChangedListener(listener);
    }

    @Override
    protected CharSequence h() {
        return a.getText();
    }

    static final class a_2 extends io.reactivex.android.a_2 implements TextWatcher {

        private final TextView b;
        private final i<? super CharSequence> c;

        a_2(TextView view, i<? super CharSequence> observer) {
            this.b = view;
            this.c = observer;
        }

        @Override
        protected void b() {
            // Works because the watcher keeps its own view reference in b; after removal the view
            // no longer calls it.
            b.removeTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!a()) {
                // Emits the sequence the view hands in as is; start, before and count are dropped.
                c.onNext(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
