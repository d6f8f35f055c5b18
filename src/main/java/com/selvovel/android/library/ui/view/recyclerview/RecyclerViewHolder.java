/*
 * A RecyclerView item holder that caches child views by id so repeated binds skip the tree search,
 * and it offers typed getters and setters that return the holder for chaining.
 */
package com.selvovel.android.library.ui.view.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Id-to-view cache, filled lazily by findViewById.
     */
    public SparseArray<View> mViews;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    /**
     * 通过viewId获取控件
     */
    private <T extends View> T findViewById(int viewId) {
        View view = mViews.get(viewId);
        // SparseArray.get returns null both for an unseen id and for a stored null, so an id
        // missing from itemView is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // This cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the result is assigned, as with setText on an ImageView id.
        return (T) view;
    }

    public Button getButton(int viewId) {
        return (Button) getView(viewId);
    }

    public EditText getEditText(int viewId) {
        return (EditText) getView(viewId);
    }

    public ImageButton getImageButton(int viewId) {
        return (ImageButton) getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    public TextView getTextView(int viewId) {
        return (TextView) getView(viewId);
    }

    public View getView(int viewId) {
        return findViewById(viewId);
    }

    /**
     * 设置背景
     */
    public RecyclerViewHolder setBackground(int viewId, int resId) {
        // The id must exist under itemView; a missing one yields null and a NullPointerException
        // here.
        findViewById(viewId).setBackgroundResource(resId);
        return this;
    }

    public RecyclerViewHolder setClickListener(int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * 设置文本
     */
    public RecyclerViewHolder setText(int viewId, String value) {
        TextView view = findViewById(viewId);
        view.setText(value);
        return this;
    }
}
