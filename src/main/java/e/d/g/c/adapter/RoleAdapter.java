/*
 * Lists roles by name with a check icon. Roles whose isSelect is 1 show chosen or unchosen
 * according to isChoosed, and all other roles show a not-clickable icon. Every row reports taps to
 * the listener with its position, whatever its isSelect value, so the listener decides whether a
 * tap may change the selection.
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
import com.torrelix.mine.net.entity.AddPersonRoleEntity;

import java.util.List;

/**
 * 组织成员-角色适配器
 */
public class RoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AddPersonRoleEntity.DataEntity> roles;
    /**
     * Attached to rows only when onBindViewHolder runs, so set it before the list is shown or
     * rebind afterwards.
     */
    private OnItemClickListener listener;

    public RoleAdapter(Context context, List<AddPersonRoleEntity.DataEntity> roles) {
        this.context = context;
        this.roles = roles;
    }

    @NonNull
    @Override
    public RoleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_list, parent, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (roles != null) {
            AddPersonRoleEntity.DataEntity data = roles.get(position);
            ViewHolder vh = (ViewHolder) holder;
            vh.nameView.setText(data.roleName);

            // Any isSelect value other than 1, including 0, yields the not-clickable icon and
            // ignores isChoosed.
            if (data.isSelect == 1) {//1可选
                if (data.isChoosed) {//是否已选
                    vh.checkView.setBackgroundResource(com.torrelix.mine.R.mipmap.icon_choosed_rectangle);
                } else {
                    vh.checkView.setBackgroundResource(com.torrelix.mine.R.mipmap.icon_unchoosed_rectangle);
                }
            } else {
                vh.checkView.setBackgroundResource(com.torrelix.mine.R.mipmap.icon_unclickable_rectangle);
            }
            // Attached to selectable and non-selectable rows alike. The icon alone marks the
            // non-selectable ones.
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

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, checkView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(com.torrelix.mine.R.id.tv_name_item_add_list);
            checkView = itemView.findViewById(com.torrelix.mine.R.id.tv_check_item_add_list);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
