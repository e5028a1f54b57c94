/*
 * Holds the tag data and a set of positions to show as selected. setSelectedList replaces that set
 * and, once a TagFlowLayout has attached itself through attach, calls the layout's changeAdapter.
 * The layout reads the set back through getPreCheckedList.
 */
package com.drabelix.sesame.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The tags of a TagFlowLayout and the positions to show selected. */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private final Set<Integer> mCheckedPosList = new HashSet<>();
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        // A null list becomes an empty one, so getCount returns 0 rather than failing.
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public void setSelectedList(int... poses) {
        // Duplicate positions collapse into one entry in the set; positions are kept as given,
        // with no range check.
        Set<Integer> set = new HashSet<>();
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        if (mLayout != null) {
            mLayout.changeAdapter();
        }
    }

    Set<Integer> getPreCheckedList() {
        // Returns the set itself rather than a copy, so changes made through it alter the
        // adapter's selection.
        return mCheckedPosList;
    }

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }
}
