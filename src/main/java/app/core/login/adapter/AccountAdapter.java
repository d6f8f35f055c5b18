/*
 * RecyclerView adapter over two lists: items holds every saved account and filteredItems the ones
 * shown. setData points both at the same list, so a new data set clears any filter. The Filter
 * from getFilter rebuilds filteredItems by name. The holders' click handlers read filteredItems at
 * the tapped position, so a tap reaches the account actually on screen. One listener field serves
 * both setters.
 */
package app.core.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.login.R;

import java.util.ArrayList;
import java.util.List;

import app.login.account.Account;

/** The saved accounts under the login name field: tap one to fill it in, tap its cross to forget it; filtered by the typed name. */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountHolder> implements Filterable {

    public interface OnAccountListener {
        void onSelect(Account account);

        void onDelete(Account account);
    }

    /**
     * Adds no methods. setOnAccountActionListener stores it in the same field as setListener, so
     * whichever setter runs last wins.
     */
    public interface OnAccountActionListener extends OnAccountListener {
    }

    private final Context context;
    private List<Account> items;
    private List<Account> filteredItems;
    private OnAccountListener listener;

    public AccountAdapter(Context context, List<Account> items) {
        this.context = context;
        setData(items);
    }

    public void setData(List<Account> items) {
        // A null list becomes an empty one, so getItemCount and the filter never see null.
        this.items = items == null ? new ArrayList<>() : items;
        this.filteredItems = this.items;
        notifyDataSetChanged();
    }

    public void setListener(OnAccountListener listener) {
        this.listener = listener;
    }

    public void setOnAccountActionListener(OnAccountActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence keyword) {
                // A match is a case-sensitive substring of the name. An empty or null keyword
                // keeps every account, and an account with a null name is kept only then. For the
                // keyword "li", "alice" matches and "Li" does not.
                List<Account> result = new ArrayList<>();
                for (Account account : items) {
                    if (TextUtils.isEmpty(keyword) || (account.getName() != null && account.getName().contains(keyword))) {
                        result.add(account);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence keyword, FilterResults results) {
                // Runs on the main thread after performFiltering, swapping in the new list and
                // redrawing.
                filteredItems = (List<Account>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @NonNull
    @Override
    public AccountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccountHolder(LayoutInflater.from(context).inflate(R.layout.login_recycle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AccountHolder holder, int position) {
        holder.name.setText(filteredItems.get(position).getName());
    }

    class AccountHolder extends RecyclerView.ViewHolder {
        final TextView name;

        AccountHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_login_recycle_content);
            itemView.setOnClickListener(v -> {
                // The position is taken at click time and NO_POSITION is skipped, since a redraw
                // after filtering can leave this row without a place in filteredItems.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onSelect(filteredItems.get(position));
                }
            });
            itemView.findViewById(R.id.ll_login_recycle_delete).setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onDelete(filteredItems.get(position));
                }
            });
        }
    }
}
