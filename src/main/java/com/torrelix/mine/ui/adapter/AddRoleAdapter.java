/*
 * Shows a list of role entries with a name and a check box mark, and reports row taps to a
 * listener set from outside. Each entry's isSelect value picks the mark: a value of 1 shows the
 * chosen or unchosen mark, and any other value shows the unclickable mark. When a listener is set,
 * the row gets the tap handler in both cases. The list is kept by reference, so changes to it show
 * up only after the caller notifies the adapter.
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
import com.torrelix.mine.net.entity.AddPersonRoleEntity;

import java.util.List;

/**
 * 添加角色列表适配器
 */
public class AddRoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AddPersonRoleEntity.DataEntity> roles;

    public AddRoleAdapter(Context context, List<AddPersonRoleEntity.DataEntity> data) {
        this.context = context;
        roles = data;
    }

    @NonNull
    @Override
    public RoleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_list, viewGroup, false);
        return new RoleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (roles != null) {
            AddPersonRoleEntity.DataEntity data = roles.get(position);
            RoleViewHolder holder = (RoleViewHolder) viewHolder;
            holder.nameView.setText(data.roleName);
            // Example: isSelect 1 with isChoosed true shows the chosen mark, while isSelect 0
            // shows the unclickable mark no matter what isChoosed holds.
            if(data.isSelect==1){
                if (data.isChoosed) {
                    holder.checkView.setBackgroundResource(R.mipmap.icon_choosed_rectangle);
                } else {
                    holder.checkView.setBackgroundResource(R.mipmap.icon_unchoosed_rectangle);
                }
            }else {
                holder.checkView.setBackgroundResource(R.mipmap.icon_unclickable_rectangle);
            }

            // Read at bind time, so a listener set after rows are bound is not attached until
            // those rows are bound again.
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

    private RoleItemClickListener clickListener;

    public void setClickListener(RoleItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface RoleItemClickListener {
        void onItemClick(int position, View view);
    }

    public class RoleViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView checkView;

        public RoleViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name_item_add_list);
            checkView = itemView.findViewById(R.id.tv_check_item_add_list);
        }
    }
}
