/*
 * Lists service providers, each row with an icon, the provider name and a partly masked mobile
 * number, and passes row taps to a listener set from outside. The icon is chosen on every bind
 * from the stored skin_type setting, read through SpUtils. The list is held by reference.
 */
package com.torrelix.mine.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.mine.R;
import com.torrelix.mine.net.entity.ProviderEntity;

import java.util.List;

/**
 * 服务商列表适配器
 */

public class ProviderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProviderEntity.DataEntity> providers;

    public ProviderAdapter(Context context, List<ProviderEntity.DataEntity> data) {
        this.context = context;
        providers = data;
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Read on each bind, so a changed setting shows once rows are rebound; the default 0, like
        // any value other than 3, gives the regular icon.
        int skinType = SpUtils.getInt("skin_type", 0);
        if (skinType == 3) {
            ((ProviderViewHolder) holder).iconView.setImageResource(R.mipmap.icon_service_provider_night);
        } else {
            ((ProviderViewHolder) holder).iconView.setImageResource(R.mipmap.icon_service_provider);
        }
        ((ProviderViewHolder) holder).nameView.setText(providers.get(position).getEntName());
        String mobile = providers.get(position).getMobile();
        // 隐藏手机号第 4-7 位
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 7) {
            // Keeps the first three characters and everything from index 7 on, with four asterisks
            // in between: an 11-character number keeps its first 3 and last 4 characters. A
            // 7-character value keeps only its first 3 characters plus the asterisks, and shorter
            // or empty values are shown unchanged.
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        ((ProviderViewHolder) holder).phoneView.setText(mobile);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so a listener set after binding still receives taps.
                if (null != clickListener) {
                    clickListener.onItemClick(position, view);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_provider, viewGroup, false);
        return new ProviderViewHolder(view);
    }

    public class ProviderViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, phoneView;
        private ImageView iconView;

        public ProviderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_providerName_item_service_provider);
            phoneView = itemView.findViewById(R.id.tv_phoneNO_item_service_provider);
            iconView = itemView.findViewById(R.id.img_icon_item_service_provider);
        }
    }

    private ProviderItemClickListener clickListener;

    public void setClickListener(ProviderItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 接口监听点击事件
     */
    public interface ProviderItemClickListener {
        void onItemClick(int position, View view);
    }
}
