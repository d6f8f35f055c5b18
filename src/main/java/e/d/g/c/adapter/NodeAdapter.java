/*
 * Renders a flattened tree of group nodes as rows indented by depth, each with an expand arrow, a
 * name and a check box. Collapsed rows stay in the adapter but are hidden with GONE, so the list
 * holds the whole tree and the expansion flags decide what is seen. Tapping a row notifies the
 * listener with type 0, then redraws the arrow from the children's expansion state. Tapping the
 * check box notifies it with type 1. The listener must change node flags inside the callback for
 * the arrow redraw to reflect them.
 */
package e.d.g.c.adapter;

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

import com.torrelix.mine.R;
import com.torrelix.mine.net.entity.Node;

import app.common.util.DisplayUtils;

import java.util.List;

/**
 * 组织成员-用户分组列表适配器
 */
public class NodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * getItemCount reads its size directly, so it must be non-null whenever the adapter is
     * attached.
     */
    private List<Node> nodes;
    private OnNodeClickListener listener;


    public NodeAdapter(Context context, List<Node> nodes) {
        this.context = context;
        this.nodes = nodes;
    }

    /**
     * Replaces the whole tree and rebinds every row, which also refreshes the positions captured
     * by click handlers.
     */
    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    public void setOnNodeClickListener(OnNodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Node node = nodes.get(position);
        viewHolder.nameView.setText(node.getGroupName());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.arrowView.getLayoutParams();
        // The indent grows 15dp per level on a 24dp base: level 0 gives 24dp and level 2 gives
        // 54dp.
        params.leftMargin = DisplayUtils.dpToPx(context, 15 * node.getLevel() + 24);
        viewHolder.arrowView.setLayoutParams(params);

        // Level 0 rows are always visible. Deeper rows show only while their own expand flag is
        // set.
        if (0 == node.getLevel()) {//顶部节点箭头默认朝下
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setBackgroundResource(R.mipmap.icon_arr_down);
        } else {
            if (node.isExpand()) {//展开状态显示对应列表
                viewHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
            }
            // Only nodes with at least one child get an arrow. Leaves clear the background with
            // resource 0.
            if (node.getChildren() != null && node.getChildren().size() > 0) {//子节点不为空显示朝下箭头
                viewHolder.arrowView.setBackgroundResource(R.mipmap.icon_arr_down);
            } else {
                viewHolder.arrowView.setBackgroundResource(0);
            }
        }

        if (node.isChecked()) {//是否已选
            viewHolder.checkView.setBackgroundResource(R.mipmap.icon_choosed_rectangle);
        } else {
            viewHolder.checkView.setBackgroundResource(R.mipmap.icon_unchoosed_rectangle);
        }

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onNodeClick(position, viewHolder.itemView, 0);
                    // Runs after the listener, so it sees any expansion flags the listener just
                    // changed. It scans the whole list for the first node whose pid equals this
                    // node's id and sets the arrow from that child alone: up when it is expanded,
                    // down otherwise. hasChild makes later children skip the update.
                    boolean hasChild = false;
                    for (Node n : nodes) {
                        if (n.getPid() == node.getId() && !hasChild) {//有子列表
                            if (n.isExpand()) {//展开状态箭头朝上
                                viewHolder.arrowView.setBackgroundResource(R.mipmap.icon_arr_up);
                            } else {//收缩状态箭头朝下
                                viewHolder.arrowView.setBackgroundResource(R.mipmap.icon_arr_down);
                            }
                            hasChild = true;
                        }
                    }
                }
            }
        });

        // Type 1 tells a check toggle apart from the row tap's type 0. The check icon changes only
        // once the listener updates isChecked and the row is rebound.
        viewHolder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onNodeClick(position, v, 1);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_add_list, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView arrowView;//箭头
        TextView checkView;//是否选中
        TextView nameView;//组织名称

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_item_group);
            arrowView = itemView.findViewById(R.id.tv_left_item_group);
            checkView = itemView.findViewById(R.id.tv_right_item_group);
            nameView = itemView.findViewById(R.id.tv_name_item_group);
            TextView numView = itemView.findViewById(R.id.tv_num_item_group);
            TextView numLeftView = itemView.findViewById(R.id.tv_num_left_item_group);
            TextView numRightView = itemView.findViewById(R.id.tv_num_right_item_group);
        }
    }

    public interface OnNodeClickListener {
        void onNodeClick(int position, View view, int type);
    }
}
