/*
 * Lists companies by name with a check icon whose image depends on a mode flag and on each entry's
 * chosen state. When choosable is true, every row shows the not-clickable icon and has its click
 * listener cleared. When it is false, rows show chosen or unchosen icons and report taps to the
 * listener. setChoosable switches the mode for all rows at once by rebinding them.
 */
package e.d.g.c.adapter;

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
 * 人员单位能源公司适配器
 */
public class PersonCompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AddPersonCompanyEntity.DataEntity> dataList;
    private boolean choosable;
    /**
     * Attached only during binding, so it must be set before rows bind. Setting it later reaches a
     * row only when that row is rebound.
     */
    private OnItemClickListener listener;

    public PersonCompanyAdapter(Context context, List<AddPersonCompanyEntity.DataEntity> dataList, boolean choosable) {
        this.context = context;
        this.dataList = dataList;
        this.choosable = choosable;
    }

    @NonNull
    @Override
    public PersonCompanyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_list, parent, false);
        return new ViewHolder(view);
    }

    public void setChoosable(boolean choosable) {
        this.choosable = choosable;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts every entry regardless of mode, so rows in not-clickable mode are still listed.
        return dataList.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (dataList != null) {
            AddPersonCompanyEntity.DataEntity data = dataList.get(position);
            ViewHolder vh = (ViewHolder) holder;
            vh.nameView.setText(data.getCustomerEntName());

            // The listener is cleared because views are recycled: a holder last bound in the other
            // mode would otherwise keep its click handler.
            if (choosable) {//显示不可点击图标，不响应点击
                vh.checkView.setBackgroundResource(com.torrelix.mine.R.mipmap.icon_choosed_not_clickable);
                vh.itemView.setOnClickListener(null);
            } else {//判断是否已选
                // The chosen state is read from the entry on every bind, so changing isChoosed
                // shows up only after a rebind.
                if (data.isChoosed()) {
                    vh.checkView.setBackgroundResource(com.torrelix.mine.R.mipmap.icon_choosed_rectangle);
                } else {
                    vh.checkView.setBackgroundResource(com.torrelix.mine.R.mipmap.icon_unchoosed_rectangle);
                }
                // With no listener set, the recycled view keeps whatever handler it already had.
                if (listener != null) {
                    vh.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(position, v);
                        }
                    });
                }
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, checkView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(com.torrelix.mine.R.id.tv_name_item_add_list);
            TextView bindNameView = itemView.findViewById(com.torrelix.mine.R.id.tv_bind_name_item_add_list);
            checkView = itemView.findViewById(com.torrelix.mine.R.id.tv_check_item_add_list);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
