/*
 * STAND-IN for EasyPhotos' album screen (the library is not served by a registry): the user picks images with the
 * system's picker, and the screen answers as EasyPhotos does, with the picked images as Photo objects under
 * "keyOfEasyPhotosResult" (each copied into the app's files, so that Photo.path names a readable file).
 */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyPhotosActivity extends Activity {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static void start(Activity activity, int count, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class).putExtra("count", count), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("count", 1) > 1);
            startActivityForResult(pick, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
        ArrayList<Photo> photos = new ArrayList<>();
        File dir = new File(getFilesDir(), "easyPhotos");
        dir.mkdirs();
        for (Uri uri : uris.subList(0, Math.min(uris.size(), getIntent().getIntExtra("count", 1)))) {
            File copy = new File(dir, System.nanoTime() + "_" + uri.getLastPathSegment());
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                in.transferTo(out);
                photos.add(new Photo(copy.getName(), uri, copy.getPath()));
            } catch (Exception e) {
                copy.delete();
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_PHOTOS, photos));
        finish();
    }
}
