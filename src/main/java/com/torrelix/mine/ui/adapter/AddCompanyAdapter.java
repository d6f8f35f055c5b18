/*
 * Shows a list of company entries, each row giving the company name and a check mark box, and
 * passes row taps to a listener set from outside. The list given to the constructor is kept by
 * reference and read on every bind. The selectable flag decides between two row styles: a fixed
 * not-clickable mark with no tap handling, or each entry's own chosen state with taps enabled.
 * Changing the flag through setSelectable rebinds every row, and the listener has to be set before
 * rows are bound because it is read during binding.
 */
package com.torrelix.mine.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.mine.R;
import com.torrelix.mine.net.entity.AddPersonCompanyEntity;

import java.util.List;

/**
 * 添加单位列表适配器
 */
public class AddCompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AddPersonCompanyEntity.DataEntity> companies;
    /**
     * When true, rows are locked: bind shows the not-clickable mark and removes any click
     * listener, whatever the entry's chosen state is.
     */
    private boolean selectable;

    public AddCompanyAdapter(Context context, List<AddPersonCompanyEntity.DataEntity> data, boolean selectable) {
        this.context = context;
        companies = data;
        this.selectable = selectable;
    }

    @NonNull
    @Override
    public CompanyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_list, viewGroup, false);
        return new CompanyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (companies != null) {
            AddPersonCompanyEntity.DataEntity data = companies.get(position);
            CompanyViewHolder holder = (CompanyViewHolder) viewHolder;
            holder.nameView.setText(data.getCustomerEntName());
            if (selectable) {
                holder.checkView.setBackgroundResource(R.mipmap.icon_choosed_not_clickable);
                // Clearing the listener is needed because holders are recycled; a holder last
                // bound while the flag was false would otherwise keep its old tap handler and
                // still report taps.
                holder.itemView.setOnClickListener(null);
            } else {
                if (data.isChoosed()) {
                    holder.checkView.setBackgroundResource(R.mipmap.icon_choosed_rectangle);
                } else {
                    holder.checkView.setBackgroundResource(R.mipmap.icon_unchoosed_rectangle);
                }
                // The listener is read here at bind time, so a listener set later only reaches
                // rows that are bound after that point.
                if (null != clickListener) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickListener.onItemClick(position, view);
                        }
                    });
                }
            }
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    private CompanyItemClickListener clickListener;

    public void setClickListener(CompanyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface CompanyItemClickListener {
        void onItemClick(int position, View view);
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView checkView;

        public CompanyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name_item_add_list);
            TextView bindNameView = itemView.findViewById(R.id.tv_bind_name_item_add_list);
            checkView = itemView.findViewById(R.id.tv_check_item_add_list);
        }
    }
}
