package com.drabelix.sesame.ui

import android.os.Handler

import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * Description: delays load-more and refresh handling of the list
 */
class LoadingListener(val activity: SubjectDetailActivity) : XRecyclerView.LoadingListener {

    override fun onLoadMore() {
        Handler().postDelayed(LoadMoreRunnable(this), 500)
    }

    override fun onRefresh() {
        Handler().postDelayed(RefreshRunnable(this), 1000)
    }
}
