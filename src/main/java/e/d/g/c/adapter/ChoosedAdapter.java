/*
 * Shows the chips of already chosen roles, companies or group nodes. Each row has a name and a
 * close control whose click reports the row position to the listener. At most one list is
 * displayed: roles when non-null, otherwise companies, otherwise nodes. getItemCount applies the
 * same precedence, so counts and bindings agree. setRoles and setCompanies replace a list and
 * rebind every row, while nodes can only come through the constructor.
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
import com.torrelix.mine.net.entity.AddPersonRoleEntity;
import com.torrelix.mine.net.entity.Node;

import java.util.List;

/**
 * 组织成员-已选角色、单位、组织
 */
public class ChoosedAdapter extends RecyclerView.Adapter<ChoosedAdapter.ViewHolder> {

    private Context context;
    private List<AddPersonRoleEntity.DataEntity> roles;
    private List<AddPersonCompanyEntity.DataEntity> companies;
    private List<Node> nodes;
    /**
     * Read at click time rather than bind time, so setting it after rows are bound still takes
     * effect. A null listener makes close clicks do nothing.
     */
    private OnItemClickListener listener;

    public ChoosedAdapter(Context context, List<AddPersonRoleEntity.DataEntity> roles,
                          List<AddPersonCompanyEntity.DataEntity> companies, List<Node> nodes) {
        this.context = context;
        this.roles = roles;
        this.companies = companies;
        this.nodes = nodes;
    }

    @NonNull
    @Override
    public ChoosedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choosed_list_data, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ChoosedAdapter.ViewHolder holder, final int position) {
        // Roles take precedence: while roles is non-null, companies and nodes are ignored even if
        // set. For example, roles of size 2 and companies of size 5 show two role rows.
        if (roles != null) {
            AddPersonRoleEntity.DataEntity data = roles.get(position);
            holder.nameView.setText(data.roleName);
            // The position is captured when the row is bound. Both setters call
            // notifyDataSetChanged, so rows rebind with current positions after a list is
            // replaced.
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, v);
                    }
                }
            });
        } else {
            if (companies != null) {
                holder.nameView.setText(companies.get(position).getCustomerEntName());
                holder.closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position, v);
                        }
                    }
                });
            } else {
                if (nodes != null) {
                    holder.nameView.setText(nodes.get(position).getGroupName());
                    holder.closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(position, v);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Takes visible effect only while roles is null, since roles win in both binding and counting.
     */
    public void setCompanies(List<AddPersonCompanyEntity.DataEntity> companies) {
        this.companies = companies;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Passing null hands display back to companies, or to nodes when companies is also null.
     */
    public void setRoles(List<AddPersonRoleEntity.DataEntity> roles) {
        this.roles = roles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when all three lists are null, so no row is bound in that case.
        if (roles != null) {
            return roles.size();
        } else {
            if (companies != null) {
                return companies.size();
            } else if (nodes != null) {
                return nodes.size();
            }
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, closeView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name_item_choosed);
            closeView = itemView.findViewById(R.id.tv_close_item_choosed);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
