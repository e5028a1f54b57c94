/*
 * Shows a vertical list of flow detail records fetched through AccountPresenter with the stored
 * token. initView builds the list, the adapter and the presenter, then makes the first request. On
 * success the returned list goes to the adapter; otherwise the server message is shown as a toast.
 * Pull-to-refresh repeats the request after a one-second delay, and load-more only marks the list
 * as having no more items.
 */
package com.drabelix.sesame.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.FlowDetailData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.AccountPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.FlowDetailsAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class FlowDetailsFragment : BaseFragment() {
    var mView: View? = null
    var mXrecyclerView: MXRecyclerView? = null
    var flowDetailsAdapter: FlowDetailsAdapter? = null
    /**
     * Starts as an empty ArrayList shared with the adapter and is replaced by response.data on
     * success; both casts to ArrayList rely on the value being one.
     */
    var mFlowDetailList: List<FlowDetailData>? = null
    var accountPresenter: AccountPresenter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated before initView because initView looks up its children in mView
        // with !!.
        mView = inflater.inflate(R.layout.fragment_flowdetails_layout, null)
        initView()
        return mView
    }

    private fun initView() {
        mFlowDetailList = ArrayList()
        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView)
        val activity: Context? = this@FlowDetailsFragment.activity
        mXrecyclerView!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter receives the same list object that mFlowDetailList holds at this point.
        flowDetailsAdapter = FlowDetailsAdapter(mContext, mFlowDetailList as ArrayList<FlowDetailData>)
        mXrecyclerView!!.adapter = flowDetailsAdapter
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                Handler().postDelayed({
                    getFlowDetail()
                    flowDetailsAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed({
                    // There is no paging, so each load-more attempt just reports "no more" after
                    // 0.5 s.
                    mXrecyclerView!!.isNoMore = true
                    flowDetailsAdapter!!.notifyDataSetChanged()
                }, 500)
            }
        })
        // The presenter is created and onCreate is called before getFlowDetail, which dereferences
        // accountPresenter with !!.
        accountPresenter = AccountPresenter(mContext)
        accountPresenter!!.onCreate()
        getFlowDetail()
    }

    private fun getFlowDetail() {
        // The second argument is passed as an empty string.
        accountPresenter!!.getFlowDetail(PreferencesUtil.getToken(), "",
            object : DefaultRequestListener<ResponseInfo<List<FlowDetailData>>>() {
                override fun onRequestSuccess(response: ResponseInfo<List<FlowDetailData>>?) {
                    // Only code 1 counts as success; any other code shows response.msg in a toast
                    // and leaves the current list in place.
                    if (response!!.code == 1) {
                        mFlowDetailList = response.data
                        flowDetailsAdapter!!.setData(mFlowDetailList as ArrayList<FlowDetailData>)
                    } else {
                        ToastUtils.show(mContext, response.msg)
                    }
                }

                override fun onRequestFail(response: String?) {}
            })
    }
}
