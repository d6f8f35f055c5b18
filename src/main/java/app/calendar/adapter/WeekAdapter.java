/*
 * Binds HolidayInfo items to a single row layout. When workday is true, the row is a header that
 * shows only solarDate and takes no clicks. Other rows also show lunarDate and report their
 * adapter position to the OnWeekClickListener. updateData swaps the list and rebinds every row.
 */
package app.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.common.lib_calendar.R;

import java.util.List;

import app.calendar.model.HolidayInfo;

/**
 * Week list: a year header row (workday true, solarDate "2020年") or a week row (solarDate
 * "第N周", lunarDate its dates); holiday marks the selected row. A week row click is reported.
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.Holder> {
    private final Context context;
    private List<HolidayInfo> items;
    private OnWeekClickListener listener;

    public WeekAdapter(Context context, List<HolidayInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_calendar_week, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HolidayInfo item = items.get(position);
        holder.title.setText(item.solarDate);
        // A null text clears dates left over from a week row this recycled holder showed before.
        holder.dates.setText(item.workday ? null : item.lunarDate);
        holder.itemView.setSelected(item.holiday);
        // Setting null also drops a listener left from the holder's earlier binding. The listener
        // is read here at bind time, so rows bound before setOnWeekClickListener report no clicks
        // until they are bound again.
        holder.itemView.setOnClickListener(item.workday || listener == null ? null
                : (View v) -> listener.onWeekClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateData(List<HolidayInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnWeekClickListener(OnWeekClickListener listener) {
        this.listener = listener;
    }

    public interface OnWeekClickListener {
        void onWeekClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, dates;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title);
            dates = itemView.findViewById(R.id.item_dates);
        }
    }
}
