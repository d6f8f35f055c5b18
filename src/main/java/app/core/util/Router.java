package app.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Screen helpers of the photo screens. */
public class Router {
    /** What the view shows, drawn into a bitmap of its size. */
    public static Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
