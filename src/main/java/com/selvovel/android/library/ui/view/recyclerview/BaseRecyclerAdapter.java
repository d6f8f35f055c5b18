/*
 * One mutable list backs getItemCount, onBindViewHolder and the edit methods. Each edit changes
 * the list first and then sends the matching RecyclerView notification. A null list is replaced by
 * an empty one. Click handlers are attached once per created holder and read the listener and the
 * position only when a click happens, so listeners set later still take effect.
 */
package com.selvovel.android.library.ui.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one data list: subclasses give the item layout for a view type and bind
 * one item; item clicks and long clicks go to the listeners.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    public final Context mContext;
    public List<T> mData;
    public OnItemClickListener mClickListener;
    public OnItemLongClickListener mLongClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.mContext = context;
        // The given list is kept, not copied: outside changes to it show here, but they need their
        // own notify call.
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        final RecyclerViewHolder holder = new RecyclerViewHolder(mContext, view);
        view.setOnClickListener(v -> {
            if (mClickListener != null) {
                // The position is read at click time, not captured at bind, so it stays correct
                // after inserts and removes. It can be NO_POSITION (-1) while a layout is pending.
                mClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        view.setOnLongClickListener(v -> {
            if (mLongClickListener != null) {
                mLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                // Returning true consumes the long press so no click follows it. With no listener
                // set, false lets the view handle the press normally.
                return true;
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // Counts as a whole-list change, so RecyclerView rebinds every visible row.
        notifyDataSetChanged();
    }

    public void add(int position, T item) {
        // The list is changed before the notification so RecyclerView sees the new size. A
        // position equal to the size appends the item.
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void delete(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void updateItem(int position, T item) {
        mData.set(position, item);
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }
}
