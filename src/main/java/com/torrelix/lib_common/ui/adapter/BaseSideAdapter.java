/*
 * Adapts SortGroupEntity items for a quick-adapter list and answers SectionIndexer lookups for a
 * letter bar. Both lookup methods match a section, read as a char code, against the upper-cased
 * first character of an item's sort letters, and both shift positions by one when indexEnabled is
 * true. Static comparators order groups by pinyin and order index labels with "@" first and "#"
 * last.
 */
package com.torrelix.lib_common.ui.adapter;

import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrelix.lib_common.ui.eneity.SortGroupEntity;
import com.torrelix.lib_common.ui.view.customView.sidegroup.SideGroupListView;

import app.common.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class BaseSideAdapter<T> extends BaseQuickAdapter<SortGroupEntity<T>, BaseViewHolder>  implements SectionIndexer {

    /**
     * Defaults to false; when true, adapter positions run one ahead of item indexes in both
     * SectionIndexer methods.
     */
    public boolean indexEnabled;

    public BaseSideAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setIndexEnabled(boolean indexEnabled) {
        this.indexEnabled = indexEnabled;
    }

    /**
     * 追加分组数据
     *
     * @param data 分组列表
     */
    public void appendGroups(List<SortGroupEntity> data) {
        // Raw entities become SortGroupEntity<T> with no runtime type check, and the batch is
        // appended in one addData call.
        final List<SortGroupEntity<T>> groups = new ArrayList<>(data.size());
        for (SortGroupEntity<T> entity : data) {
            groups.add(entity);
        }
        super.addData(groups);
    }


    /**
     * 分组数据排序规则
     */
    public static class SortLetterComparator implements Comparator<SortGroupEntity> {

        @Override
        public int compare(SortGroupEntity lhs, SortGroupEntity rhs) {
            // Groups are ordered by long letters, while the section lookups below read the sort
            // letters.
            final String leftSortLetter = lhs.getLongLetters();
            final String rightSortLetter = rhs.getLongLetters();
            return PinyinUtils.comparePinyin(leftSortLetter, rightSortLetter);
        }
    }


    /**
     * 标签集合排序规则
     */
    public static class HashLastComparator implements Comparator<String> {

        /**
         * Example: sorting ["#", "B", "@", "A"] gives ["@", "A", "B", "#"]; pairs without a marker
         * fall through to String.compareTo.
         */
        @Override
        public int compare(String lhs, String rhs) {
            // 确保 @ 在最前，# 在最后
            if (("@".equals(lhs) || "#".equals(lhs)) && lhs.equals(rhs)) {
                // An equal marker pair must return 0 here, or the next check would rank "@" below
                // itself.
                return 0;
            }
            if ("@".equals(lhs) || "#".equals(rhs)) {
                return -1;
            }

            if ("#".equals(lhs) || "@".equals(rhs)) {
                return 1;
            }

            return lhs.compareTo(rhs);
        }
    }

    public void attachListView(SideGroupListView listView) {
    }


    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * 根据指定的分组首字母获取该分组第一项的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first match, e.g. section 66 ('B') matches sort letters "bj";
        // returns -1 when no item matches, and each item needs non-empty sort letters for
        // charAt(0).
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = getItem(i).getSortLetters();
            String sortName = sortStr.toUpperCase();
            char firstChar = sortName.charAt(0);
            if (firstChar == sectionIndex) {
                if(indexEnabled){
                    return i+1;
                }else{
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if(indexEnabled){
            // Mirrors the +1 shift above: position 1 reads item 0, and the upper-cased first char
            // is returned as the section int.
            return  getItem(position - 1).getSortLetters().toUpperCase().charAt(0);
        }else {

            return  getItem(position ).getSortLetters().toUpperCase().charAt(0);
        }

    }
}
