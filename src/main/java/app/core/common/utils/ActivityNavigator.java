package app.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

/** Starts screens by class, with extras, from an activity or for a result from a fragment. */
public class ActivityNavigator {
    public static void startActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    public static void startActivityForResult(Fragment fragment, Class<?> target, Bundle extras, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), target);
        if (extras != null) intent.putExtras(extras);
        fragment.startActivityForResult(intent, requestCode);
    }
}
