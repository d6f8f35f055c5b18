/*
 * Shows user names in a RecyclerView list that a keyword can narrow, and reports row taps and
 * delete taps to a listener. items is the full source list, and filteredItems is the list on
 * screen. The filter, binding, item count and click handlers all read filteredItems. Both fields
 * start as the same list object passed in, and setItems resets them together.
 */
package com.torrelix.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.login.R;
import com.torrelix.login.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class LoginRecycleAdapter extends RecyclerView.Adapter implements Filterable {
    private Context context;
    /**
     * The full list the filter searches; filtering never changes it.
     */
    private List<UserEntity> items = new ArrayList<>();
    /**
     * The displayed list; item count, binding and click handling all index into it, so their
     * positions agree.
     */
    private List<UserEntity> filteredItems = new ArrayList<>();
    private OnItemActionListener listener;
    public LoginRecycleAdapter(Context context, List<UserEntity> items) {
        this.context = context;
        this.items = items;
        // Both fields share one list object, so the caller's changes to it show in both until a
        // filter publishes a new list.
        this.filteredItems = items;
    }

    @Override
    public Filter getFilter() {
        // Per the Filter contract, performFiltering runs on a background thread and publishResults
        // on the main thread; each call returns a new Filter.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence keyword) {
                String charString = keyword.toString();
                List<UserEntity> result;
                // An empty keyword restores the full list; otherwise names match by case-sensitive
                // contains, so "ann" matches "Joann" but not "Anna".
                if (TextUtils.isEmpty(charString)) {
                    result = items;
                } else {
                    List<UserEntity> filteredList = new ArrayList<>();
                    for (UserEntity item : items) {
                        if (item.getUserName().contains(charString)) {
                            filteredList.add(item);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the displayed list and calling notifyDataSetChanged rebinds every row.
                filteredItems = (ArrayList<UserEntity>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (filteredItems == null || filteredItems.size() <= 0 ){
            return;
        }
        UserEntity entityFilter = filteredItems.get(position);
        // Only an entity with a non-empty name gets its text set.
        if (entityFilter != null && !TextUtils.isEmpty(entityFilter.getUserName())) {
            ((LoginRecycleViewHolder) holder).contentText.setText(entityFilter.getUserName());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.login_recycle_item, parent, false);
        return new LoginRecycleViewHolder(view);
    }

    /**
     * An inner class, so the click handlers read the current listener and filteredItems at click
     * time.
     */
    class LoginRecycleViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        LinearLayout deleteLayout;
        public LoginRecycleViewHolder(@NonNull View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_login_recycle_content);
            ImageView deleteButton = (ImageView) itemView.findViewById(R.id.iv_login_recycle_delete);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_login_recycle_delete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // laid out; that case is skipped so no stale index is used.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemSelected(filteredItems.get(position));
                        }
                    }
                }
            });

            // A tap on the delete area goes to onItemDelete, separate from a tap on the row.
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemDelete(filteredItems.get(position));
                        }
                    }
                }
            });
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both lists are replaced, so any active filter result is dropped and the whole new list is
     * shown.
     */
    public void setItems(List<UserEntity> items) {
        this.items = items;
        this.filteredItems = items;
        notifyDataSetChanged();
    }

    /**
     * Each callback receives the entity from the displayed list at the tapped position.
     */
    public interface OnItemActionListener {
        void onItemSelected(UserEntity entity);
        void onItemDelete(UserEntity entity);
    }
}
