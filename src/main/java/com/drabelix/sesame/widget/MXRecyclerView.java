/*
 * Records the values last passed to setNoMore and setLoadingMoreEnabled before handing them to
 * XRecyclerView, so callers can read them back through isNoMore and isLoadingMoreEnabled.
 */
package com.drabelix.sesame.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/** The app's XRecyclerView, which also tells whether it has no more and whether it loads more. */
public class MXRecyclerView extends XRecyclerView {
    private boolean noMore;
    /**
     * Starts true, so isLoadingMoreEnabled reports true until setLoadingMoreEnabled is called.
     */
    private boolean loadingMoreEnabled = true;

    public MXRecyclerView(Context context) {
        super(context);
    }

    public MXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isNoMore() {
        return noMore;
    }

    @Override
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        super.setNoMore(noMore);
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    @Override
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        super.setLoadingMoreEnabled(enabled);
    }
}
