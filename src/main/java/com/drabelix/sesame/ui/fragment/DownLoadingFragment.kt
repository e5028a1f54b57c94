/*
 * Lists the downloads held by the download manager obtained from DownLoadService, reusing the same
 * list layout as the finished-downloads screen. onCreateView inflates the layout and calls
 * initView, which fetches the manager, hands it to the adapter and configures the list with pull
 * refresh and load more disabled. Nothing in this fragment reloads or replaces the data after
 * setup.
 */
package com.drabelix.sesame.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.download.DownLoadManager
import com.drabelix.sesame.download.DownLoadService
import com.drabelix.sesame.ui.adapter.DownloadingAdapter
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class DownLoadingFragment : BaseFragment() {
    var mView: View? = null
    var mXrecyclerView: MXRecyclerView? = null
    var downloadingAdapter: DownloadingAdapter? = null
    var mDownloadManager: DownLoadManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_download_layout, null)
        initView()
        return mView
    }

    private fun initView() {
        // The manager must already be available here, since passing it to the adapter with !!
        // throws if it is null.
        mDownloadManager = DownLoadService.getDownLoadManager()
        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView)
        downloadingAdapter = DownloadingAdapter(mContext, mDownloadManager!!)
        mXrecyclerView!!.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        mXrecyclerView!!.setAdapter(downloadingAdapter)
        mXrecyclerView!!.setPullRefreshEnabled(false);
        mXrecyclerView!!.setLoadingMoreEnabled(false);
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                Handler().postDelayed(Runnable {
                    // Redraws after a one second delay and then ends the refresh animation; the
                    // data source itself is not reloaded.
                    downloadingAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed(Runnable {
                    // Marks the list as having no more items before redrawing the unchanged
                    // adapter 500 ms later.
                    mXrecyclerView!!.setNoMore(true)
                    downloadingAdapter!!.notifyDataSetChanged()
                }, 500)
            }
        })
    }

}
