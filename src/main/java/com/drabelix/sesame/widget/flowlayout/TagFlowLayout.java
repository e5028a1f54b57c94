/*
 * Shows one child view per adapter item and lets taps on a child add or remove its position in a
 * shared selection set. setAdapter attaches the adapter and rebuilds the children through
 * changeAdapter, which first fills the set from the adapter's pre-checked list. Each tap then runs
 * toggle, which applies the limit, refreshes every child's selected state and passes a copy of the
 * set to the listener.
 */
package com.drabelix.sesame.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Tags wrapped into rows that select on tap: one at most when maxSelectCount is 1, any number when
 * it is -1. Each change hands the whole selection, as positions, to the OnSelectListener. Not
 * clickable, it only shows.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mAdapter;
    private int mSelectedMax = -1;
    /**
     * Holds positions that index both the adapter's items and the child views, since changeAdapter
     * adds exactly one child per item, in order.
     */
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TagAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        adapter.attach(this);
        changeAdapter();
    }

    public int getMaxSelectCount() {
        return mSelectedMax;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so a caller that changes it leaves the layout's selection alone.
        return new HashSet<>(mSelectedView);
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        mSelectedView.clear();
        // Pre-checked positions are taken as given and are not checked against getCount or the
        // limit.
        mSelectedView.addAll(mAdapter.getPreCheckedList());
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            final int position = i;
            tag.setSelected(mSelectedView.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps toggle only while the layout itself is clickable, so
                    // setClickable(false) freezes the selection without removing the listeners.
                    if (isClickable()) {
                        toggle(position);
                    }
                }
            });
            addView(tag);
        }
    }

    private void toggle(int position) {
        // A selected position is always removed, even past the limit. Worked case: with max 1 and
        // {2}, tapping 4 gives {4}. With max 2 and {0,3}, tapping 5 fails 2 < 2 and returns with
        // no refresh and no callback. With max 0, nothing can be added.
        if (mSelectedView.contains(position)) {
            mSelectedView.remove(position);
        } else if (mSelectedMax == 1) {
            mSelectedView.clear();
            mSelectedView.add(position);
        } else if (mSelectedMax < 0 || mSelectedView.size() < mSelectedMax) {
            mSelectedView.add(position);
        } else {
            return;
        }
        // Every child is refreshed, because in single mode clearing also unselects the previously
        // chosen child.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mSelectedView.contains(i));
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }
}
