/*
 * Supplies the pages of an image carousel. Each MyAdvertDaoV2 in the list becomes one page
 * inflated from banner_title_image. Glide loads the item's getFileUrl image into that page's
 * ImageView and shows the loading_020 drawable as a thumbnail until the real image is ready. The
 * carousel calls onCreateHolder to build pages and onBindView to fill them, so a reused page has
 * its image replaced on each bind.
 */
package com.torrelix.app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrelix.app.R;
import com.torrelix.lib_common.ui.app.BaseApplication;
import com.torrelix.lib_common.ui.eneity.MyAdvertDaoV2;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class AdBannerAdapter extends BannerAdapter<MyAdvertDaoV2, AdBannerAdapter.BannerViewHolder> {

    /**
     * The list goes to the carousel base class; the context argument is not stored.
     */
    public AdBannerAdapter(Context context, List<MyAdvertDaoV2> datas) {
        //设置数据
        super(datas);
    }

    //自定义的Holder
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Target for the Glide load in onBindView; it is looked up once for each inflated page.
         */
        public ImageView image;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.bannerImage);
            TextView bannerTitle = view.findViewById(R.id.bannerTitle);
        }
    }


    @Override
    public void onBindView(BannerViewHolder holder, MyAdvertDaoV2 data, int position, int size) {
        // The application context scopes these loads to the app rather than to the hosting
        // activity.
        Glide.with(BaseApplication.getApplication())
                .load(data.getFileUrl())
                .thumbnail(Glide.with(BaseApplication.getApplication()).load(R.drawable.loading_020))
                .into(holder.image);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the carousel adds the page view to its parent itself.
        BannerViewHolder holder = new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_title_image, parent, false));
        return holder;
    }

}
