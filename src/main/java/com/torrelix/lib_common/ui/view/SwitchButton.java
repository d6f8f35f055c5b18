/*
 * Keeps a checked flag, shows it as the background colour and reports changes. A click reaches
 * performClick, which calls toggle, which calls setChecked. setChecked is the one place that
 * stores the state, repaints and notifies, and it returns early when the value does not change.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/** The on/off switch of the settings screens: a tap toggles it, and every change is told to the listener. */
public class SwitchButton extends View implements Checkable {
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets taps reach performClick even when the layout does not set clickable.
        setClickable(true);
        // Paints the unchecked colour at once, because checked starts false.
        refresh();
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick, so any OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value does nothing, with no repaint and no callback, so
        // setChecked(false) right after construction reports nothing.
        if (this.checked == checked) return;
        this.checked = checked;
        refresh();
        // Fires for changes made in code as well as for taps.
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        // The state is shown only through this background colour, one value for checked and
        // another for unchecked.
        setBackgroundColor(checked ? 0xFF0780ED : 0xFFD8D8D8);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
