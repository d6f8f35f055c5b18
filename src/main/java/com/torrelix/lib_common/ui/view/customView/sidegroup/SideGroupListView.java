/*
 * Builds a grouped, letter-indexed list from a RecyclerView, the SideBar letter index and a
 * centred letter TextView, all inflated from one layout. initData wraps each raw item as a
 * SortGroupEntity keyed by the first letter of the name the onFilterListener returns. It then
 * sorts the items, hands them to the adapter and gives the sidebar its letters with "选" in front.
 * Touching a letter scrolls to the first item with that sort letter, or to the top for "选".
 * setAdapter and setOnFilterListener must come before initData, because initData uses the adapter
 * directly and, without a listener, every item lands under "#".
 */
package com.torrelix.lib_common.ui.view.customView.sidegroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrelix.lib_common.R;
import com.torrelix.lib_common.ui.adapter.BaseSideAdapter;
import com.torrelix.lib_common.ui.eneity.SortGroupEntity;
import com.torrelix.lib_common.ui.view.customView.MySideRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SideGroupListView extends LinearLayout implements SectionIndexer {

    protected SideBar sideBar;//右侧的字母栏
    protected TextView dialog;//中间显示字母
    protected MySideRecyclerView recyclerView;
    private onFilterListener filterListener;
    /**
     * Also the source for section lookups. It is null until setAdapter, so initData, filterData
     * and letter touches all need it set first.
     */
    protected BaseSideAdapter<?> adapter;//adapter，聚合泛型

    /**
     * Holds the full sorted set from the last initData, and filterData reads its input from here.
     */
    protected List<SortGroupEntity> data = new ArrayList<>();

    private Context context;


    public SideGroupListView(Context context) {
        super(context);
        // initControls runs before the context field is stored, so it uses getContext().
        // setAdapter later reads the field.
        initControls();
        this.context = context;
    }

    public SideGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControls();
        this.context = context;
    }


    /**
     * 根据输入框中的值来过滤数据
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<SortGroupEntity> fitlerDateList;
        List<String> letterList = new ArrayList<>();
        // An empty or null filter brings back all of data. Letters keep data order, except that a
        // "拓" letter is moved to the front.
        if (TextUtils.isEmpty(filterStr)) {
            fitlerDateList = new ArrayList<>(data);
            for (SortGroupEntity sg : fitlerDateList) {
                //填充letters 数据
                if (letterList.contains(sg.getSortLetters())) {

                } else {
                    if (sg.getSortLetters().equals("拓")) {
                        letterList.add(0, sg.getSortLetters());
                    } else {
                        letterList.add(sg.getSortLetters());
                    }
                }
            }
        } else {
            // With a filter, only the entities the listener accepts are kept, and with no listener
            // the result is empty. No "选" entry is added to this letter list.
            fitlerDateList = new ArrayList<>();
            for (SortGroupEntity sg : data) {
                if (filterListener != null) {
                    if (filterListener.filterStr(filterStr, sg.getEntity())) {
                        //填充letters 数据
                        if (letterList.contains(sg.getSortLetters())) {

                        } else {
                            letterList.add(sg.getSortLetters());
                        }
                        fitlerDateList.add(sg);
                    }
                }
            }
        }
        adapter.appendGroups(fitlerDateList);
        String[] tempArray = letterList.toArray(new String[]{});
        sideBar.letters = tempArray;
        sideBar.invalidate();

    }

    /**
     * 初始化控件
     */
    private void initControls() {
        LayoutInflater.from(getContext()).inflate(R.layout.unit_side_group_list_view, this, true);
        recyclerView = findViewById(R.id.group_list);
        sideBar = findViewById(R.id.sidebar);
        dialog = findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(s -> {

            //该字母首次出现的位置
            if (s.equals("选")) {
                // "选" is the top sidebar entry added in initData, and it maps to the first item.
                recyclerView.scrollToPosition(0);
            } else {
                // The char widens to its code, e.g. "B" becomes 66, which is matched against each
                // item's uppercased sort letter. A result of -1 means no such item, so nothing
                // scrolls.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }

        });

    }

    public void initData(List<?> dataList) {
        if (dataList != null) {
            // Each call rebuilds data from scratch and drops the earlier items.
            data = new ArrayList<>();
            List<String> letterList = new ArrayList<>();
            for (Object obj : dataList) {
                //获取sortstr
                String sortStr = null;
                if (filterListener != null)
                    sortStr = filterListener.getEntityName(obj);

                if (sortStr == null || sortStr.length() == 0) {
                    // A null or empty name becomes a space so the substring below cannot fail. The
                    // space is then grouped under "#".
                    sortStr = " ";
                }
                //把字符串第一个字母转换成大写
                String title = sortStr.substring(0, 1).toUpperCase();
                //非字母归为#
                if (!title.matches("[A-Z]")) {
                    // For example, "apple" gives "A", while "3d" or a space gives "#".
                    title = "#";
                }
                //填充letters 数据
                if (letterList.contains(title)) {

                } else {
                    letterList.add(title);
                }
                data.add(new SortGroupEntity(obj, title, sortStr));
            }
            // 根据a-z进行排序源数据
            Collections.sort(data, new BaseSideAdapter.SortLetterComparator());
            // data is sorted before the adapter gets it, so a section lookup finds the first item
            // of each letter in display order.
            adapter.appendGroups(data);

            //根據首字母大小排序
            Collections.sort(letterList, new BaseSideAdapter.HashLastComparator());
            // "选" is inserted after the sort so it stays at the top of the sidebar whatever the
            // comparator does.
            letterList.add(0, "选");
            String[] tempArray = letterList.toArray(new String[]{});
            sideBar.letters = tempArray;
            sideBar.invalidate();

        }
    }

    public void setAdapter(BaseSideAdapter<?> adapter) {
        this.adapter = adapter;
        // Uses the context field, which both constructors set before a caller can reach this
        // method.
        LinearLayoutManager mManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mManager);
        adapter.attachListView(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns a character code rather than an index into getSections; for example, sort letter
        // "b" gives 66.
        return adapter.getItem(position).getSortLetters().toUpperCase().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans in adapter order and returns the first match, or -1 when no item matches.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            String sortStr = adapter.getItem(i).getSortLetters();
            //同上，获取字符串，转为char字符 charat（0）是取第一个字母的ascii码
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    public void setOnFilterListener(onFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * The field holds the raw type, so the listener gets the list's objects and the stored
     * entities as T, and T must match what initData receives.
     */
    public interface onFilterListener<T> {
        boolean filterStr(String filterStr, T entity);

        String getEntityName(T entity);
    }

    @Override
    public Object[] getSections() {
        // No section array is provided, so callers asking SectionIndexer for sections get null.
        return null;
    }

    public void hideSideBar() {
        if (sideBar != null) {
            // GONE takes the sidebar out of layout, which frees its space for the other children.
            sideBar.setVisibility(GONE);
        }
    }

    public MySideRecyclerView getRecyclerView() {
        return recyclerView;
    }
}
