/*
 * A DialogFragment whose dialog is a GlxssPresentation attached to a given Display, so showing the
 * fragment puts its content on that display. setDisplay must run before the fragment is shown. It
 * builds the presentation with the fragment's theme and makes its window a non-focusable overlay
 * of the requested size. onCreateDialog then returns that presentation, or the normal dialog when
 * no display was set. onDestroy dismisses the presentation.
 */
package com.selvovel.glass3.core.lcd.client;

import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.app.Presentation;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public abstract class GlxssPresentationFragment extends DialogFragment {
    private static final String TAG = GlxssPresentationFragment.class.getSimpleName();

    private Display display;
    private GlxssPresentation presentation;

    public GlxssPresentationFragment(){
        display = null;
        presentation = null;
    }


    public void destoryPresentation(Presentation presentation){
        if (presentation != null) {
            Log.d(TAG, "Dismissing presentation because the current route no longer has a presentation display.");
            try
            {
                presentation.dismiss();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public Display getDisplay(){
        return display;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if( presentation == null)
            return super.onCreateDialog(savedInstanceState);
        return presentation;
    }

    @Override
    public void onDestroy() {
        if(presentation!=null)
        {
            destoryPresentation(presentation);
        }
        super.onDestroy();
    }

    public void setDisplay(Context context,Display display,int width, int height) {
        if (display == null) {
            presentation = null;
        } else {
            presentation = new GlxssPresentation(context, display, getTheme());
            // The overlay window type depends on the API level: TYPE_APPLICATION_OVERLAY from
            // Android O, TYPE_SYSTEM_ALERT before it. LCDClient checks the overlay permission
            // before handing out a display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            else {
                presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            WindowManager.LayoutParams params  = presentation.getWindow().getAttributes();
            params.width = width;
            params.height = height;
            // Assigning flags replaces every existing flag, leaving only FLAG_NOT_FOCUSABLE, so
            // the window never takes input focus.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            presentation.getWindow().setAttributes(params);
        }
        this.display = display;
    }
}
