package com.selvovel.glass3.core.lcd.client;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

/**
 * Presentation whose onStart and onStop hooks do nothing. Used as the dialog of
 * GlxssPresentationFragment on the glass display.
 */
public class GlxssPresentation extends Presentation {

    /**
     * Creates a new presentation that is attached to the specified display using
     * the default theme.
     *
     * @param context The context of the application that is showing the presentation.
     *                The presentation will create a new context that is tied to the display
     *                and the theme specified by <var>theme</var>.
     * @param display The display to which the presentation should be attached.
     *                <p>
     *                The presentation will automatically dismiss itself when the display is
     *                removed.
     *                </p>
     */
    public GlxssPresentation(Context context, Display display) {
        super(context, display);

    }

    /**
     * Creates a new presentation that is attached to the specified display
     * using the specified theme.
     *
     * @param context The context of the application that is showing the presentation.
     *                The presentation will create a new context that is tied to the display
     *                and the theme specified by <var>theme</var>.
     * @param display The display to which the presentation should be attached.
     *                <p>
     *                The presentation will automatically dismiss itself when the display is
     *                removed.
     *                </p>
     * @param theme   A style resource describing the theme to use for the window, or
     *                {@link android.R.style#Theme_Panel Theme_Panel} if this parameter is {@code 0}.
     */
    public GlxssPresentation(Context context, Display display, int theme) {
        super(context, display, theme);
    }

    /**
     * Left empty so starting the presentation adds no behaviour.
     */
    @Override
    public void onStart() {
    }

    /**
     * Left empty so stopping the presentation adds no behaviour.
     */
    @Override
    public void onStop() {
    }
}
