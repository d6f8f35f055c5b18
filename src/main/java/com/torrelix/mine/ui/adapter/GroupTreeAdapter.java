/*
 * Renders a flat list of group nodes as an indented tree, each row with an arrow, a name and a
 * check box, and reports taps on the row or the check box to a listener with a tag that tells them
 * apart. Indentation, visibility and the arrow come from each node's level, expand flag and
 * children. The caller keeps the tree shape in the list and, after changing expand or checked
 * flags, calls setNodes or another notify to redraw. A row tap first lets the listener act, then
 * reads the listener's changes back to set the arrow.
 */
package com.torrelix.mine.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.lib_common.utils.ScreenUtils;
import com.torrelix.mine.R;
import com.torrelix.mine.net.entity.Node;

import java.util.List;

public class GroupTreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Node> nodes;

    public GroupTreeAdapter(Context context, List<Node> data) {
        this.context = context;
        nodes = data;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_add_list, viewGroup, false);
        return new GroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
        final Node node = nodes.get(position);
        groupViewHolder.nameView.setText(node.getGroupName());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupViewHolder.leftView.getLayoutParams();
        // The indent grows by 15 per level from a base of 24 before being passed to
        // ScreenUtils.dp2px: level 0 gives 24, and level 2 gives 24 + 30 = 54.
        params.leftMargin = ScreenUtils.dp2px(context, 24 + node.getLevel() * 15);
        groupViewHolder.leftView.setLayoutParams(params);
        // Top-level rows are always visible with a down arrow. Deeper rows are shown only while
        // their own expand flag is set, and they get a down arrow only if they have children.
        if (node.getLevel() == 0) {
            groupViewHolder.itemView.setVisibility(View.VISIBLE);
            groupViewHolder.leftView.setBackgroundResource(R.mipmap.icon_arr_down);
        } else {
            if (node.isExpand()) {
                groupViewHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                groupViewHolder.itemView.setVisibility(View.GONE);
            }
            if (node.getChildren() != null && node.getChildren().size() > 0) {
                groupViewHolder.leftView.setBackgroundResource(R.mipmap.icon_arr_down);
            } else {
                groupViewHolder.leftView.setBackgroundResource(0);
            }
        }
        if (node.isChecked()) {
            groupViewHolder.rightView.setBackgroundResource(R.mipmap.icon_choosed_rectangle);
        } else {
            groupViewHolder.rightView.setBackgroundResource(R.mipmap.icon_unchoosed_rectangle);
        }

        groupViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    // The listener runs first so it can change the children's expand flags; the
                    // arrow below is then set from those updated flags.
                    clickListener.onItemClick(position, groupViewHolder.itemView, 0);

                    // 按第一个子节点的展开状态切换箭头
                    boolean hasChild = false;
                    // Scans the whole list for nodes whose pid equals this node's id. The hasChild
                    // flag limits this to the first such child, whose expand flag turns the arrow
                    // up when true and down when false. If no child is found, the arrow is left as
                    // it was.
                    for (Node child : nodes) {
                        if (child.getPid() == node.getId() && !hasChild) {
                            hasChild = true;
                            groupViewHolder.leftView.setBackgroundResource(child.isExpand() ? R.mipmap.icon_arr_up : R.mipmap.icon_arr_down);
                        }
                    }
                }
            }
        });

        groupViewHolder.rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    // Unlike the row tap, this passes the check box view itself rather than the
                    // row.
                    clickListener.onItemClick(position, view, 1);
                }
            }
        });
    }

    GroupItemClickListener clickListener;

    public void setClickListener(GroupItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface GroupItemClickListener {
        // tag: 0 点击整行, 1 点击勾选框
        void onItemClick(int position, View view, int tag);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView leftView;
        TextView rightView;
        TextView nameView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_item_group);
            leftView = itemView.findViewById(R.id.tv_left_item_group);
            rightView = itemView.findViewById(R.id.tv_right_item_group);
            nameView = itemView.findViewById(R.id.tv_name_item_group);
            TextView numView = itemView.findViewById(R.id.tv_num_item_group);
            TextView numLeftView = itemView.findViewById(R.id.tv_num_left_item_group);
            TextView numRightView = itemView.findViewById(R.id.tv_num_right_item_group);
        }
    }
}
