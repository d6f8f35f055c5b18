/*
 * Robolectric test of SweepResultActivity. It shows the text passed as "result", shows the jdk
 * view when "mine" is true, copies the text to the system clipboard on the copy button, and
 * finishes on ok.
 */
package com.torrelix.sweep.qrview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrelix.sweep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SweepResultActivityTest {
    @Test
    public void scannedTextIsShownAndCopied() {
        Intent intent = new Intent().putExtra("result", "https://example.com/asset/9").putExtra("mine", true);
        SweepResultActivity activity = Robolectric.buildActivity(SweepResultActivity.class, intent).setup().get();
        assertEquals("https://example.com/asset/9", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        // The view named jdk is visible here because "mine" is set to true.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jdk).getVisibility());

        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the shown text into the clipboard's primary clip as its first item.
        assertEquals("https://example.com/asset/9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
