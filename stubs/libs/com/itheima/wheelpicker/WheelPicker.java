/*
 * Stand-in for the WheelPicker library (not served by any registry): a vertical list of items
 * whose settled, or tapped, row is the selected one. Only the members the app calls.
 */
package com.itheima.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends ListView {

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private List mData = new ArrayList();
    private OnWheelChangeListener mListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mListener != null) {
                    mListener.onWheelScrollStateChanged(scrollState);
                }
                if (scrollState == SCROLL_STATE_IDLE && !mData.isEmpty()) {
                    select(getFirstVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mListener != null) {
                    // The listener gets the index of the first visible row here. The library's
                    // WheelPicker passes a scroll offset in pixels instead.
                    mListener.onWheelScrolled(firstVisibleItem);
                }
            }
        });
    }

    private void select(int position) {
        setItemChecked(position, true);
        if (mListener != null) {
            mListener.onWheelSelected(position);
        }
    }

    public List getData() {
        return mData;
    }

    @SuppressWarnings("unchecked")
    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_single_choice, mData));
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mListener = listener;
    }
}
