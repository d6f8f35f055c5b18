/*
 * Feeds a ListView with LiveServiceUser rows, each showing the full name, the description, a web
 * or phone type icon and a rounded avatar loaded with Glide. getView reuses recycled rows through
 * a ViewHolder kept in the row's tag, so views are looked up once per inflated row. The list
 * passed in is kept by reference and read directly by getCount, getItem and getView.
 */
package com.selvovel.recordservice_app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selvovel.glxsslivesdk.http.msp.bean.LiveServiceUser;
import com.selvovel.recordservice_app.R;
import com.selvovel.recordservice_app.utils.GlideRoundTransform;

import java.util.List;

public class GlxssUserListAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * This list must not be null: getCount calls size on it without a check.
     */
    public List<LiveServiceUser> mTaskStepsInfos;

    public GlxssUserListAdapter(Context context, List<LiveServiceUser> taskStepsInfos) {
        mContext = context;
        mTaskStepsInfos = taskStepsInfos;
    }

    @Override
    public int getCount() {
        return mTaskStepsInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mTaskStepsInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View mView;
        ViewHolder holder;
        // A null convertView means a new row: the layout is inflated and its views are cached in
        // the tag. Otherwise the cached holder is reused.
        if (view == null) {
            holder = new ViewHolder();
            mView = View.inflate(mContext, R.layout.record_item_userlist, null);
            holder.mName = mView.findViewById(R.id.uname);
            holder.mIntroduction = mView.findViewById(R.id.introduction);
            holder.userTypeIv = mView.findViewById(R.id.user_type);
            holder.userAvatar = mView.findViewById(R.id.iv_header);
            mView.setTag(holder);
        } else {
            mView = view;
            holder = (ViewHolder) mView.getTag();
        }

        LiveServiceUser taskStepsInfo = mTaskStepsInfos.get(position);
        holder.mName.setText(taskStepsInfo.fullName);
        holder.mIntroduction.setText(taskStepsInfo.description);
        // Users for whom isWeb returns true get the web icon; all others get the phone icon.
        if (taskStepsInfo.isWeb()) {
            holder.userTypeIv.setImageResource(R.mipmap.record_livetype_web);

        } else {
            holder.userTypeIv.setImageResource(R.mipmap.record_livetype_phone);
        }
        if (!TextUtils.isEmpty(taskStepsInfo.avatar)) {
            String avatar = taskStepsInfo.avatar;
            // The default user icon serves as both placeholder and error image, so a failed load
            // still shows an avatar.
            Glide.with(mContext).setDefaultRequestOptions(new RequestOptions()
                    .placeholder(R.mipmap.record_icon_user_nor)
                    .error(R.mipmap.record_icon_user_nor)
                    .transform(new GlideRoundTransform(mContext))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).load(avatar).into(holder.userAvatar);
        } else {
            // The pending Glide request on the recycled view is cleared first, so an earlier row's
            // avatar cannot load into it after the default icon is set.
            Glide.with(mContext).clear(holder.userAvatar);
            holder.userAvatar.setImageResource(R.mipmap.record_icon_user_nor);
        }

        return mView;
    }

    public static final class ViewHolder {
        public TextView mName;
        public TextView mIntroduction;
        public ImageView userTypeIv;
        public ImageView userAvatar;

        private ViewHolder() {}
    }
}
