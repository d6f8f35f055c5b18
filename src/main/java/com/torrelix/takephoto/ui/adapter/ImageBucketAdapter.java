/*
 * Binds image folders to rows of a list, each showing the folder name, its count in parentheses
 * and a preview. The preview is the first image's thumbnail, or the image itself when there is no
 * thumbnail. It falls back to a default drawable when that file is missing.
 */
package com.torrelix.takephoto.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.imgmanager.loader.ImageLoader;
import com.torrelix.takephoto.R;
import com.torrelix.takephoto.entity.ImageBucket;

import java.io.File;

/**
 * @Description 图片文件夹列表适配器
 */

public class ImageBucketAdapter extends BaseQuickAdapter<ImageBucket, BaseViewHolder> {
    private Context context;

    public ImageBucketAdapter(Context context) {
        super(R.layout.n_item_img_bucket);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBucket item) {
        helper.setText(R.id.name, item.bucketName)
                .setText(R.id.count, "(" + item.count + ")");

        String thumbnailPath = item.imageList.get(0).thumbnailPath;
        String imagePath = item.imageList.get(0).imagePath;
        // An empty or null thumbnail path falls back to the full image path before the existence
        // check.
        if (TextUtils.isEmpty(thumbnailPath)) {
            thumbnailPath = imagePath;
        }
        // The file is checked on disk so that a path to a deleted file shows the default icon
        // instead of going to the loader.
        if (!TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists()) {
            ImageLoader.display(context, R.drawable.icon_image_defualt, thumbnailPath, helper.getView(R.id.image));
        } else {
            helper.setImageResource(R.id.image, R.drawable.icon_image_defualt);
        }
    }
}
