/*
 * A process-wide singleton that lists device images from MediaStore, newest first, grouped by
 * folder name, and caches the list until a refresh or destroy. init must run before the first
 * getImageBuckets, since the query uses the stored context; destroy drops both the cache and the
 * context.
 */
package com.torrelix.takephoto.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torrelix.takephoto.entity.ImageBucket;
import com.torrelix.takephoto.entity.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 图片管理器：从 MediaStore 读出图片，按文件夹（bucket）分组，最新的在前
 */
public class ImageManager {
    private static ImageManager instance;
    private Context context;
    private List<ImageBucket> buckets;

    public static synchronized ImageManager getInstance() {
        if (instance == null) instance = new ImageManager();
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton holds on to no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * refresh reads MediaStore again; otherwise the last list is kept. Folders keep the order of
     * their newest image.
     */
    public List<ImageBucket> getImageBuckets(boolean refresh) {
        if (buckets != null && !refresh) return buckets;
        Map<String, ImageBucket> byName = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves the map empty, so an empty list is cached and returned.
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                // thumbnailPath is left null here.
                item.imagePath = cursor.getString(0);
                String name = cursor.getString(1);
                // Folders are keyed by display name alone, so two folders with the same name in
                // different places merge into one bucket; a null name forms a bucket of its own.
                ImageBucket bucket = byName.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<>();
                    byName.put(name, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
            }
        }
        buckets = new ArrayList<>(byName.values());
        return buckets;
    }

    public void destroy() {
        buckets = null;
        context = null;
    }
}
