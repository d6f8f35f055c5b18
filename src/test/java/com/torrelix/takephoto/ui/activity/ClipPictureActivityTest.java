package com.torrelix.takephoto.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torrelix.device.DeviceWait;
import com.torrelix.takephoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ClipPictureActivityTest {
    @Test
    public void choosingCropsTheImageToAPng() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
        Bitmap source = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<ClipPictureActivity> controller = Robolectric.buildActivity(ClipPictureActivity.class,
                new Intent().putExtra("filePath", photo.getPath())).setup().visible();
        ClipPictureActivity activity = controller.get();
        activity.onWindowFocusChanged(true);

        activity.findViewById(R.id.tv_clip_select).performClick();
        DeviceWait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String clipped = (String) shadowOf(activity).getResultIntent().getSerializableExtra("filePath");
        assertTrue(clipped.endsWith(".png"));
        Bitmap result = BitmapFactory.decodeFile(clipped);
        assertEquals(result.getWidth(), result.getHeight());
    }
}
