/*
 * Shows already chosen items as rows with a name and a close button, and passes a close tap on
 * with the row's position. The items may be roles, companies or group nodes, but only one of the
 * three lists is shown. Both getItemCount and onBindViewHolder take the first non-null list in the
 * order roles, companies, nodes, so the count and the bound data always come from the same list.
 * The setters swap one list and rebind everything, but they do not clear the other lists.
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
import com.torrelix.mine.net.entity.AddPersonRoleEntity;
import com.torrelix.mine.net.entity.Node;

import java.util.List;

public class ChosenListAdapter extends RecyclerView.Adapter<ChosenListAdapter.ChosenViewHolder> {

    Context context;
    List<AddPersonRoleEntity.DataEntity> roles;
    List<AddPersonCompanyEntity.DataEntity> companies;
    List<Node> nodes;

    public ChosenListAdapter(Context context, List<AddPersonRoleEntity.DataEntity> role, List<AddPersonCompanyEntity.DataEntity> company, List<Node> node) {
        this.context = context;
        roles = role;
        companies = company;
        nodes = node;
    }

    /**
     * Replacing companies has no visible effect while roles is non-null, because roles wins the
     * priority check in both the count and the bind.
     */
    public void setCompanies(List<AddPersonCompanyEntity.DataEntity> companies) {
        this.companies = companies;
        notifyDataSetChanged();
    }

    public void setRoles(List<AddPersonRoleEntity.DataEntity> roles) {
        this.roles = roles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: with roles null, companies holding 3 entries and nodes holding 5, the count is
        // 3; with all three null, the count is 0.
        if (roles != null) {
            return roles.size();
        } else if (companies != null) {
            return companies.size();
        } else if (nodes != null) {
            return nodes.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public ChosenViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choosed_list_data, viewGroup, false);
        return new ChosenViewHolder(view);
    }

    public void setClickListener(ChosenItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ChosenViewHolder holder, final int position) {
        // This must test the lists in the same order as getItemCount, or a position could be used
        // against a list of a different length.
        if (roles != null) {
            holder.nameView.setText(roles.get(position).roleName);
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the tap happens, so a listener set after binding
                    // still receives taps.
                    if (null != clickListener) {
                        clickListener.onItemClick(position, view);
                    }
                }
            });
        } else if (companies != null) {
            holder.nameView.setText(companies.get(position).getCustomerEntName());
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != clickListener) {
                        clickListener.onItemClick(position, view);
                    }
                }
            });
        } else if (nodes != null) {
            holder.nameView.setText(nodes.get(position).getGroupName());
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != clickListener) {
                        clickListener.onItemClick(position, view);
                    }
                }
            });
        }
    }

    /**
     * Shared by all three branches; the position it receives refers to whichever list is being
     * shown.
     */
    ChosenItemClickListener clickListener;

    public interface ChosenItemClickListener {
        void onItemClick(int position, View view);
    }

    public class ChosenViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView closeView;

        public ChosenViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name_item_choosed);
            closeView = itemView.findViewById(R.id.tv_close_item_choosed);
        }
    }
}
