/*
 * Lists the files found under the default download path and reloads that list whenever a
 * "com.action.update" broadcast arrives while the fragment is resumed. onCreateView inflates the
 * layout and calls initView, which reads the directory once, builds the adapter over the result
 * and configures the list with pull refresh and load more turned off. The receiver is registered
 * in onResume and unregistered in onPause, so updates are only handled between those two calls;
 * each one rereads the directory and passes the new list to the adapter.
 */
package com.drabelix.sesame.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.download.TaskInfo
import com.drabelix.sesame.download.dbcontrol.FileHelper
import com.drabelix.sesame.ui.adapter.DownloadedAdapter
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class DownLoadedFragment : BaseFragment() {
    var mView: View? = null
    var mXrecyclerView: MXRecyclerView? = null
    var downloadedAdapter: DownloadedAdapter?=null
    var allList: List<TaskInfo>?=null
    var mBroadcastReceiver: UpdateBroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_download_layout, null)
        initView()
        return mView
    }

    private fun initView() {
        // The directory is read on the calling thread before the adapter exists, and the adapter
        // is built from this exact list, so a null result would throw at the next line's !!.
        allList=ToolUtils.getAllFiles(FileHelper.getFileDefaultPath())
        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView)
        downloadedAdapter= DownloadedAdapter(mContext,allList!!)
        mXrecyclerView!!.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        mXrecyclerView!!.setAdapter(downloadedAdapter)
        // With pull refresh and load more both disabled, the listener below only matters if they
        // are re-enabled; each callback just redraws the same data after a delay.
        mXrecyclerView!!.setPullRefreshEnabled(false);
        mXrecyclerView!!.setLoadingMoreEnabled(false);
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                Handler().postDelayed(Runnable {
                    downloadedAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed(Runnable {
                    mXrecyclerView!!.setNoMore(true)
                    downloadedAdapter!!.notifyDataSetChanged()
                }, 500)
            }
        })
    }

    override fun onResume() {
        super.onResume()
         // A new receiver is created on each resume, and onPause unregisters that same instance,
         // so registration and unregistration stay paired one to one.
         mBroadcastReceiver = UpdateBroadcastReceiver()
         var filter = IntentFilter()
         filter.addAction("com.action.update")
         mContext.registerReceiver(mBroadcastReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        mContext.unregisterReceiver(mBroadcastReceiver)
    }

    /*
     * 创建一个广播接收者
     */
    inner class UpdateBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The action string must match the one added to the filter in onResume; a null intent
            // would throw here because of the !!.
            if (intent!!.action.equals("com.action.update")) {
                Log.d("cj", "update====>>>>");
                allList=ToolUtils.getAllFiles(FileHelper.getFileDefaultPath())
                // allList is replaced first, so the field and the adapter both hold the freshly
                // read list.
                downloadedAdapter!!.setData(allList!!)
            }
        }
    }

}
