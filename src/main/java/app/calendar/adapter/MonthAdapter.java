/*
 * Binds a list of DayGroup rows to a RecyclerView. Each row shows the group's title and one
 * TextView per DayInfo, built into the row's LinearLayout at bind time. Clicks on the title and on
 * a month go to the OnMonthClickListener with the row's current adapter position, and for a month
 * also its index within the group. updateData swaps the whole list and rebinds every row.
 */
package app.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.common.lib_calendar.R;

import java.util.List;

import app.calendar.model.DayGroup;
import app.calendar.model.DayInfo;

/**
 * One row per year (DayGroup.date) with its months (DayInfo.title); holiday marks the selected
 * month. A click reports the year's index and, for a month, the month's index too.
 */
public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.Holder> {
    private final Context context;
    private List<DayGroup> groups;
    private OnMonthClickListener listener;

    public MonthAdapter(Context context, List<DayGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_calendar_month_group, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DayGroup group = groups.get(position);
        // A null label falls back to the date.
        holder.title.setText(group.label != null ? group.label : group.date);
        // The listener and the position are read at click time, so a listener set after binding
        // still gets the click.
        holder.title.setOnClickListener((View v) -> {
            if (listener != null) listener.onYearClick(holder.getAdapterPosition());
        });
        // Holders are reused, so the previous group's month views are removed before the new ones
        // are added; otherwise they would pile up.
        holder.months.removeAllViews();
        for (int i = 0; i < group.items.size(); i++) {
            DayInfo info = group.items.get(i);
            TextView month = (TextView) LayoutInflater.from(context).inflate(R.layout.item_calendar_month, holder.months, false);
            // Shows lunarDate when set, else the title plus 月: a title of 3 gives 3月.
            month.setText(info.lunarDate != null ? info.lunarDate : info.title + "月");
            // holiday true marks the month as selected.
            month.setSelected(info.holiday);
            // Copied into a final local so each click reports its own month's index.
            final int index = i;
            month.setOnClickListener((View v) -> {
                if (listener != null) listener.onMonthClick(holder.getAdapterPosition(), index);
            });
            holder.months.addView(month);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void updateData(List<DayGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setOnMonthClickListener(OnMonthClickListener listener) {
        this.listener = listener;
    }

    public interface OnMonthClickListener {
        void onMonthClick(int dayGroupIndex, int dayInfoIndex);

        void onYearClick(int dayGroupIndex);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout months;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title);
            months = itemView.findViewById(R.id.item_months);
        }
    }
}
