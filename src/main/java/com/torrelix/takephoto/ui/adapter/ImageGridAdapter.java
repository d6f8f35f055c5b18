package com.torrelix.takephoto.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrelix.imgmanager.loader.ImageLoader;
import com.torrelix.takephoto.R;
import com.torrelix.takephoto.entity.ImageItem;

import java.util.List;

/**
 * @Description 图片网格适配器：selectType 99 点一张即返回其路径；否则勾选，最多 maxNum 张
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    public final List<String> selectedImages;
    private List<ImageItem> images;
    private int selectType = 99;
    private int maxNum;
    private OnSingleImageSelectListener singleListener;
    private OnImageCountChangeListener countListener;

    public ImageGridAdapter(Context context, List<String> selectedImages, List<ImageItem> images) {
        this.context = context;
        this.selectedImages = selectedImages;
        this.images = images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setOnSingleImageSelectListener(OnSingleImageSelectListener listener) {
        singleListener = listener;
    }

    public void setOnImageCountChangeListener(OnImageCountChangeListener listener) {
        countListener = listener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.n_item_img_grid, parent, false);
        final String path = getItem(position).imagePath;
        ImageView image = view.findViewById(R.id.image);
        View check = view.findViewById(R.id.check);
        ImageLoader.display(context, R.drawable.icon_image_defualt, path, image);
        check.setVisibility(selectType == 99 ? View.GONE : View.VISIBLE);
        check.setSelected(selectedImages.contains(path));
        image.setOnClickListener(v -> {
            if (selectType == 99) {
                if (singleListener != null) singleListener.onSelected(path);
                return;
            }
            if (selectedImages.contains(path)) {
                selectedImages.remove(path);
            } else if (selectedImages.size() < maxNum) {
                selectedImages.add(path);
            }
            check.setSelected(selectedImages.contains(path));
            if (countListener != null) countListener.onCountChanged(selectedImages.size());
        });
        return view;
    }

    public interface OnSingleImageSelectListener {
        void onSelected(String path);
    }

    public interface OnImageCountChangeListener {
        void onCountChanged(int count);
    }
}
