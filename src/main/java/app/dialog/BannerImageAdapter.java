/*
 * Displays a list of advert records as banner pages. The banner library's base adapter receives
 * the list and chooses which record binds at each position. Each page inflates the title-image
 * layout, and Glide loads the record's file URL into its image view, showing a local loading
 * drawable until the remote image arrives.
 */
package app.dialog;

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

/**
 * The first type argument is the record each page shows. The second is the holder that the
 * banner's RecyclerView recycles between pages.
 */
public class BannerImageAdapter extends BannerAdapter<MyAdvertDaoV2,BannerImageAdapter.ImageHolder> {
    public  BannerImageAdapter(Context context,List<MyAdvertDaoV2> activityModelList) {
        super(activityModelList);
    }

    /**
     * The image view is looked up once per holder, so rebinding a recycled page does not search
     * the view tree again.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageHolder(@NonNull View view) {
            super(view);
            image =  view.findViewById(R.id.bannerImage);
            TextView ti= view.findViewById(R.id.bannerTitle);
        }
    }

    @Override
    public BannerImageAdapter.ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the page the parent's layout params,
        // while the banner's RecyclerView does the actual attaching.
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_title_image,parent,false));
    }

    @Override
    public void onBindView(BannerImageAdapter.ImageHolder holder, MyAdvertDaoV2 data, int position, int size) {
        // Glide is bound to the application context, so the load is not tied to any activity's
        // lifecycle. The thumbnail request shows the bundled drawable while the full URL loads.
        Glide.with(BaseApplication.getApplication())
                .load(data.getFileUrl())
                .thumbnail(Glide.with(BaseApplication.getApplication()).load(R.drawable.loading_020))
                .into(holder.image);
    }
}
