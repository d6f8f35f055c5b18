/*
 * Robolectric test of AllSelectImgActivity, an image picker grouped by folder. It inserts three
 * images into the media store across two relative paths, opens the folder list and checks each
 * row's count. It then picks the Pictures folder and its only image, and expects that image's file
 * path back as the "path" extra with RESULT_OK.
 */
package com.torrelix.takephoto.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.takephoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class AllSelectImgActivityTest {
    @Test
    public void anImagePickedFromAFolderIsReturned() {
        // Two images sit in DCIM and one in Pictures, so the folder rows should read (2) and (1).
        String[][] images = {{"a.jpg", "DCIM/"}, {"s.png", "Pictures/"}, {"b.jpg", "DCIM/"}};
        String screenshot = null;
        for (String[] image : images) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, image[0]);
            values.put(MediaStore.Images.Media.MIME_TYPE, image[0].endsWith("png") ? "image/png" : "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, image[1]);
            Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The provider gives each inserted image a file path in its DATA column; the path for
            // s.png is kept as the one the activity must return.
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                if (image[0].equals("s.png")) screenshot = c.getString(0);
            }
        }
        AllSelectImgActivity activity = Robolectric.buildActivity(AllSelectImgActivity.class).setup().visible().get();
        TextView selector = activity.findViewById(R.id.wtv_select_bucket);

        selector.performClick();
        RecyclerView buckets = activity.findViewById(R.id.rv_all_image_bucket);
        // The RecyclerView creates its row views only once it is measured and laid out, so it is
        // sized 700 × 1000 here before its children are read.
        buckets.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        buckets.layout(0, 0, 700, 1000);
        View pictures = null;
        for (int i = 0; i < buckets.getChildCount(); i++) {
            View row = buckets.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
            assertEquals(name.equals("DCIM") ? "(2)" : "(1)", ((TextView) row.findViewById(R.id.count)).getText().toString());
            if (name.equals("Pictures")) pictures = row;
        }
        pictures.performClick();
        assertEquals("Pictures", selector.getText().toString());

        GridView grid = activity.findViewById(R.id.record_gv_all_image);
        // Pictures holds only s.png, so grid position 0 is that image; getView builds its row so
        // the image can be clicked.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        // Runs the work the click posted to the main looper, so the result is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(screenshot, shadowOf(activity).getResultIntent().getStringExtra("path"));
    }
}
