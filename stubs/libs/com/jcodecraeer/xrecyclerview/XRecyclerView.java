/*
 * Stand-in for the XRecyclerView library (not served by any registry): a RecyclerView with a
 * pull-to-refresh header and a load-more footer, with only the members the app calls.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;

    private LoadingListener mLoadingListener;
    private Adapter mAdapter;
    private WrapAdapter mWrapAdapter;
    private TextView mHeader;
    private TextView mFooter;
    private String mFooterText = "";
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isNoMore = false;
    private boolean isLoadingData = false;
    private boolean refreshing = false;
    private float mLastY = -1;
    private float mPulled = 0;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeader = makeRow(context, "正在刷新...");
        mFooter = makeRow(context, "");
        showRows();
    }

    /** The header shows while refreshing; the footer while loading more or when there is no more. */
    private void showRows() {
        mHeader.setVisibility(refreshing ? VISIBLE : GONE);
        mFooter.setText(mFooterText);
        mFooter.setVisibility(mFooterText.isEmpty() ? GONE : VISIBLE);
    }

    private static TextView makeRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        row.setPadding(0, 20, 0, 20);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        mFooterText = noMore ? "没有更多了" : "";
        showRows();
    }

    public void refreshComplete() {
        refreshing = false;
        setNoMore(false);
    }

    /** Shows the refreshing header and calls onRefresh, as a completed pull does. */
    public void refresh() {
        if (pullRefreshEnabled && mLoadingListener != null && !refreshing) {
            refreshing = true;
            showRows();
            mLoadingListener.onRefresh();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mWrapAdapter = new WrapAdapter();
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                mWrapAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mWrapAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mWrapAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mWrapAdapter.notifyDataSetChanged();
            }
        });
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                mPulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = e.getRawY();
                }
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (!canScrollVertically(-1)) {
                    mPulled += dy;
                }
                break;
            default:
                mLastY = -1;
                // The header stays hidden during the drag. A downward pull of over 100 raw pixels,
                // made while the list is at its top, starts a refresh only when the finger lifts.
                // The library's refresh header follows the finger while it pulls.
                if (mPulled > 100) {
                    refresh();
                }
                mPulled = 0;
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more only runs under a LinearLayoutManager, which includes GridLayoutManager. A
        // StaggeredGridLayoutManager never triggers onLoadMore here, whereas the library also
        // handles staggered grids.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !loadingMoreEnabled || isNoMore
                || isLoadingData || refreshing || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            isLoadingData = true;
            mFooterText = "正在加载...";
            showRows();
            mLoadingListener.onLoadMore();
        }
    }

    private static class RowHolder extends ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    /** Position 0 is the refresh header; the last position is the load-more footer while it is enabled. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return 1 + mAdapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position > mAdapter.getItemCount()) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                // The newest header or footer view is the one shown; its state lives in this list.
                TextView row = makeRow(getContext(), "");
                if (viewType == TYPE_HEADER) {
                    mHeader = row;
                    mHeader.setText("正在刷新...");
                } else {
                    mFooter = row;
                }
                showRows();
                return new RowHolder(row);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0 && position <= mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, position - 1);
            } else {
                mHeader = position == 0 ? (TextView) holder.itemView : mHeader;
                mFooter = position == 0 ? mFooter : (TextView) holder.itemView;
                mHeader.setText("正在刷新...");
                showRows();
            }
        }
    }
}
