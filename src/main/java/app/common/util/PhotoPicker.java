/*
 * Opens the album picker for the given activity, or for the one last passed to init when it is
 * null. It asks for at least one photo, so a count of 0 becomes 1.
 */
package app.common.util;

import android.app.Activity;

import com.torrelix.lib_common.utils.EasyPhotosHelper;

/** The album picker: init(activity) then selectPhotos(activity, count, requestCode). */
public class PhotoPicker {
    private static Activity current;

    public static void init(Activity activity) {
        current = activity;
    }

    public static void selectPhotos(Activity activity, int count, int requestCode) {
        EasyPhotosHelper.startPhotoPicker(activity != null ? activity : current, Math.max(count, 1), requestCode);
    }
}
