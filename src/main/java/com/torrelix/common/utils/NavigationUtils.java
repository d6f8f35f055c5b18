/*
 * Builds explicit intents through intentOf and starts them from a context, an activity or a
 * fragment, with or without a result. The fragment variants take their context from
 * requireContext, so the fragment must be attached when they are called.
 */
package com.torrelix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Starts a screen with a bundle of extras, from an activity, a context or a fragment. */
public class NavigationUtils {
    /**
     * Copies the extras into the intent (null means none) and returns it unstarted, so callers can
     * add flags first.
     */
    public static Intent intentOf(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        return intent;
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = intentOf(context, cls, bundle);
        // Non-activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Fragment fragment, Class<?> cls, Bundle bundle) {
        // Starts through the fragment itself; requireContext throws IllegalStateException when the
        // fragment is not attached.
        fragment.startActivity(intentOf(fragment.requireContext(), cls, bundle));
    }

    /**
     * The result returns to this activity's onActivityResult with the same requestCode.
     */
    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        activity.startActivityForResult(intentOf(activity, cls, bundle), requestCode);
    }

    public static void startActivityForResult(Fragment fragment, Class<?> cls, Bundle bundle, int requestCode) {
        // Started through the fragment, so the result is delivered to that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intentOf(fragment.requireContext(), cls, bundle), requestCode);
    }
}
