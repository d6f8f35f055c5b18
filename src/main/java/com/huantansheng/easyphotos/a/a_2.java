/*
 * Builds the single current picker request, writes its options into the static fields of Setting,
 * and then launches EasyPhotosActivity. A public static a(...) factory stores the image engine in
 * Setting.z, wipes earlier state through a(), and creates the instance kept in f. Chained instance
 * setters write Setting fields directly. b(int) applies the select mode to Setting and then starts
 * the activity from the first host reference that is still alive. All options live in static
 * Setting fields, so they must be set between a factory call and b(int).
 */
package com.huantansheng.easyphotos.a;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.models.ad.AdListener;
import com.huantansheng.easyphotos.setting.Setting;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.lang.ref.WeakReference;

public class a_2 {
    /**
     * Held weakly so that keeping the singleton does not keep its host alive.
     */
    private WeakReference<Activity> a_5;
    private WeakReference<Fragment> b;
    private WeakReference<android.app.Fragment> c;

    private b_2 d;
    /**
     * The current request; each factory call replaces it, and a() clears it.
     */
    private static a_2 f = null;

    private WeakReference<AdListener> e = null;

    /**
     * Read only by b() to decide Setting.p; the public factories pick ALBUM or ALBUM_CAMERA
     * depending on useCamara.
     */
    private enum b_2 {
        CAMERA,
        ALBUM,
        ALBUM_CAMERA,
    }

    private a_2(Activity activity, b_2 selectMode) {
        this.a_5 = new WeakReference<>(activity);
        this.d = selectMode;
    }

    private a_2(FragmentActivity activity, b_2 selectMode) {
        this.a_5 = new WeakReference<>(activity);
        this.d = selectMode;
    }

    private static a_2 a(Activity activity, b_2 selectMode) {
        // Reset first so that Setting values and any listener from an earlier request do not carry
        // over into this one.
        a();
        f = new a_2(activity, selectMode);
        return f;
    }

    private static a_2 a(FragmentActivity activity, b_2 selectMode) {
        a();
        f = new a_2(activity, selectMode);
        return f;
    }

    public static a_2 a(Activity activity, boolean useCamara, @NonNull com.huantansheng.easyphotos.c.a_2 imageEngine) {
        // The engine is stored globally and is only reassigned when a different instance is
        // passed.
        if (Setting.z != imageEngine) {
            Setting.z = imageEngine;
        }

        if (useCamara) {
            return a(activity, b_2.ALBUM_CAMERA);
        }
        return a(activity, b_2.ALBUM);
    }

    public static a_2 a(FragmentActivity activity, boolean useCamara, @NonNull com.huantansheng.easyphotos.c.a_2 imageEngine) {
        if (Setting.z != imageEngine) {
            Setting.z = imageEngine;
        }
        if (useCamara) {
            return a(activity, b_2.ALBUM_CAMERA);
        }
        return a(activity, b_2.ALBUM);
    }

    public static void a(AdListener adListener) {
        // Ignored when no request has been built yet or the request is in CAMERA mode; otherwise
        // the listener is held weakly on the current request.
        if (f == null) return;

        if (f.d == b_2.CAMERA) return;
        f.e = new WeakReference<>(adListener);
    }

    public a_2 a(String fileProviderAuthority) {
        Setting.o = fileProviderAuthority;
        return this;
    }

    public a_2 a(int count) {
        // While Setting.A is true the count stays as it is, and the chain continues.
        if (Setting.A) {
            return this;
        }
        Setting.d = count;
        return this;
    }

    public a_2 a(boolean isShowCleanItem) {
        Setting.i = isShowCleanItem;
        return this;
    }

    // Applies the select mode and media types to Setting
    private void b() {
        // ALBUM sets Setting.p false and ALBUM_CAMERA sets it true; CAMERA also sets Setting.r.
        switch (d) {
            case CAMERA:
                Setting.r = true;
                Setting.p = true;
                break;
            case ALBUM:
                Setting.p = false;
                break;
            case ALBUM_CAMERA:
                Setting.p = true;
                break;
            default:
                break;
        }
        // Only checked when Setting.t is non-empty; each matching Setting.a check turns on
        // Setting.u or Setting.v.
        if (!Setting.t.isEmpty()) {
            if (Setting.a("gif")) {
                Setting.u = true;
            }
            if (Setting.a("video")) {
                Setting.v = true;
            }
        }
        // Runs last so that, when Setting.e() is true, it overrides whatever the mode and type
        // checks above set.
        if (Setting.e()) {
            Setting.p = false;
            Setting.s = false;
            Setting.u = false;
            Setting.v = true;
        }
    }

    public void b(int requestCode) {
        // Setting must be final before the activity reads it, which is why b() comes before c().
        b();

        c(requestCode);
    }

    private void c(int requestCode) {
        // Tries the Activity first, then the platform Fragment, then the AndroidX Fragment; if
        // none is alive, nothing is launched.
        if (a_5 != null && a_5.get() != null) {
            EasyPhotosActivity.start(a_5.get(), requestCode);
        } else if (c != null && c.get() != null) {
            EasyPhotosActivity.start(c.get(), requestCode);
        } else if (b != null && b.get() != null) {
            EasyPhotosActivity.start(b.get(), requestCode);
        }
    }

    /**
     * Clears the state of the other class, resets Setting, and drops the current request, in that
     * order.
     */
    private static void a() {
        com.huantansheng.easyphotos.d.a_2.a();
        Setting.a();
        f = null;
    }
}
