/*
 * Feeds a RecyclerView that uses a GridLayoutManager from a flat list of CalendarDay rows. It
 * picks a holder layout for each viewType and binds each day's text, colors and range highlight.
 * Month titles and the trailing divider fill a whole grid row through a span lookup installed on
 * attach, while day and empty cells keep the grid's own span. Taps on enabled day cells go to an
 * ItemClickListener as positions, and the month title is also written into the pinned header view
 * on request. The rows are replaced all at once through setItems.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.common.lib_calendar.R;

import java.util.ArrayList;
import java.util.List;

final class CalendarAdapter extends RecyclerView.Adapter implements PinnedHeaderRecyclerView.PinnedHeaderAdapter {
    /**
     * Owned list: setItems copies into it and getItems hands it out directly, so edits made
     * through getItems, such as rangeState changes on its entries, show on the next bind.
     */
    private final List<CalendarDay> items = new ArrayList<>();

    private final LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    /**
     * When true, the start day of a range may also show doubleBgView, placed by that day's
     * anchorRule.
     */
    private boolean doubleMode;

    CalendarAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public CalendarDay getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // A GridLayoutManager must already be set when the adapter is attached; any other manager
        // fails this cast.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // The previous lookup is kept so day and empty cells still follow it; replacing it
        // outright would drop any custom lookup set earlier.
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        final int spanCount = layoutManager.getSpanCount();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (getItemViewType(position)) {
                    case CalendarDay.MONTH:
                    case CalendarDay.ANY:
                        return spanCount;
                    default:
                        if (spanSizeLookup != null) {
                            return spanSizeLookup.getSpanSize(position);
                        }
                        return 1;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The click handler reports this value, captured at bind time, rather than reading the
        // position when the tap happens.
        final int layoutPosition = holder.getLayoutPosition();
        final CalendarDay day = getItem(holder.getLayoutPosition());
        switch (viewType) {
            case CalendarDay.DAY:
                DayViewHolder dayHolder = (DayViewHolder) holder;

                dayHolder.itemView.setEnabled(day.isEnabled);
                dayHolder.itemView.setBackgroundColor(day.getBgColor());

                dayHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only enabled days reach the listener, and a null listener turns taps
                        // into no-ops.
                        if (null != itemClickListener && day.isEnabled) {
                            itemClickListener.onItemClick(layoutPosition);
                        }
                    }
                });

                dayHolder.dayView.setText(day.dayLabel);
                dayHolder.dayView.setTextColor(day.getTextColor());

                if (doubleMode && day.rangeState == CalendarDay.DAY_STATE_START && day.anchorRule != -1) {
                    dayHolder.doubleBgView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) dayHolder.doubleBgView.getLayoutParams();
                    // Holders are recycled, so the rule added for an earlier day is cleared with a
                    // 0 anchor before the new one is added; otherwise the params would carry both
                    // alignment rules.
                    if (dayHolder.anchorRule != -1) {
                        layoutParams.addRule(dayHolder.anchorRule, 0);
                    }
                    layoutParams.addRule(day.anchorRule);
                    // Remembered so the next bind of this holder can remove it.
                    dayHolder.anchorRule = day.anchorRule;
                    dayHolder.doubleBgView.setLayoutParams(layoutParams);
                } else {
                    // INVISIBLE, unlike GONE, keeps the view's space in the cell layout.
                    dayHolder.doubleBgView.setVisibility(View.INVISIBLE);
                }

                dayHolder.dayView.setSelected(day.rangeState == CalendarDay.DAY_STATE_START);

                dayHolder.specialView.setText(day.subLabel);
                dayHolder.specialView.setTextColor(day.getTextColor());
            // A DAY binding falls through into this case and stops at its break; EMPTY cells need
            // no binding.
            case CalendarDay.EMPTY:

                break;
            case CalendarDay.MONTH:
                MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
                monthViewHolder.monthView.setText(day.monthTitle);
                break;
            default:
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each viewType code from CalendarDay has its own layout, and the holder type made here is
        // what onBindViewHolder casts to.
        switch (viewType) {
            case CalendarDay.ANY:
                return new DividerViewHolder(inflater.inflate(R.layout.item_divider, parent, false));
            case CalendarDay.DAY:
                return new DayViewHolder(inflater.inflate(R.layout.item_day, parent, false));
            case CalendarDay.EMPTY:
                return new EmptyViewHolder(inflater.inflate(R.layout.item_empty_day, parent, false));
            case CalendarDay.MONTH:
                return new MonthViewHolder(inflater.inflate(R.layout.item_month, parent, false));
            default:
                return null;
        }
    }

    /**
     * Abstract with a no-op body, so callers override only onItemClick; the position is the one
     * captured at bind time.
     */
    abstract static class ItemClickListener {
        void onItemClick(int position) {

        }
    }

    public void setDoubleMode(boolean doubleMode) {
        this.doubleMode = doubleMode;
    }


    private static final class MonthViewHolder extends RecyclerView.ViewHolder {
        public final TextView monthView;

        MonthViewHolder(View itemView) {
            super(itemView);

            monthView = itemView.findViewById(R.id.month);
        }
    }

    private static final class DayViewHolder extends RecyclerView.ViewHolder {
        public final TextView doubleBgView;
        public final TextView dayView;
        public final TextView specialView;
        /**
         * The RelativeLayout rule this holder last added to doubleBgView's params, or -1 when none
         * has been added yet.
         */
        private int anchorRule = -1;

        DayViewHolder(View itemView) {
            super(itemView);

            doubleBgView = itemView.findViewById(R.id.day_double_bg);
            dayView = itemView.findViewById(R.id.day);
            specialView = itemView.findViewById(R.id.special);
        }
    }

    private static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static final class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public List<CalendarDay> getItems() {
        return items;
    }

    /**
     * The entries are copied into the owned list, so later changes to the passed list are not
     * seen, and null leaves the adapter empty. No change notification is sent from here.
     */
    public void setItems(List<CalendarDay> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getHeaderType(int position) {
        // Returns header type 2 for rows whose isToday flag is set and 1 for all others; month,
        // empty and divider rows always have isToday false, so they give 1.
        return getItem(position).isToday ? 2 : 1;
    }

    @Override
    public void populateHeader(View headerView, int position) {
        // The header view must contain an R.id.month TextView; the trailing ANY entry has no
        // title, so it sets null text.
        TextView textView = headerView.findViewById(R.id.month);
        textView.setText(getItem(position).monthTitle);
    }
}
