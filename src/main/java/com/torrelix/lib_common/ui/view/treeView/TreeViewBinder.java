/*
 * Base for a binder that supplies one tree row layout through getLayoutId, creates its ViewHolder
 * from an inflated view and fills it from a TreeNode at a given position.
 */
package com.torrelix.lib_common.ui.view.treeView;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @describe 树形结构视图绑定类
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        protected <T extends View> T findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }

}
