/*
 * Robolectric tests of ClipPictureActivity, which loads the image named by the "filePath" extra
 * for cropping. One test clicks the select action and expects the path of a square PNG back as the
 * result. The other pinches the image with hand-built MotionEvents and reads the scale from the
 * ImageView's matrix. Both call onWindowFocusChanged(true) by hand after the activity is visible,
 * so whatever the activity sets up on window focus has run before the test acts.
 */
package com.torrelix.takephoto.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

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
        // A 600 × 400 source is not square, so equal width and height in the output show the image
        // was cropped to a square.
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
        // The path comes back as a serializable extra under the same "filePath" key the input
        // used.
        String clipped = (String) shadowOf(activity).getResultIntent().getSerializableExtra("filePath");
        assertTrue(clipped.endsWith(".png"));
        Bitmap result = BitmapFactory.decodeFile(clipped);
        assertEquals(result.getWidth(), result.getHeight());
    }

    /** Spreading two fingers to twice their first gap zooms the image twice, not four times. */
    @Test
    public void pinchingToTwiceTheGapZoomsTwice() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pinch.png");
        Bitmap source = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ClipPictureActivity activity = Robolectric.buildActivity(ClipPictureActivity.class,
                new Intent().putExtra("filePath", photo.getPath())).setup().visible().get();
        activity.onWindowFocusChanged(true);
        ImageView image = activity.findViewById(R.id.iv_clip_image);
        // The scale before the gesture is recorded so the test checks a ratio, not an absolute
        // value that depends on how the image was first fitted.
        float before = scaleOf(image);

        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // The second finger goes down as pointer index 1, encoded in the action's index bits, 100
        // pixels from the first, so the starting gap is 200 − 100 = 100.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
        // Both fingers move apart to 50 and 250, a gap of 200, twice the first; a zoom of 2 means
        // the scale follows that ratio once and is not applied again on top of itself.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200, 250, 200));

        assertEquals(2f, scaleOf(image) / before, 0.01f);
    }

    private static float scaleOf(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MSCALE_X of the image matrix; only the x scale is read.
        return values[Matrix.MSCALE_X];
    }

    /** A touch event with one pointer per x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // Each pointer takes two numbers, so the count is half the array length.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their indexes, 0 to count − 1, as the pointer index bits in the
            // action expect.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, there is no meta or button state, precision is 1 on both
        // axes, and device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
