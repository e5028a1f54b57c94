/*
 * Shows a pull-to-refresh list of video orders, following the same steps as the answer-order
 * screen. initView builds the adapter with mode 1 on an empty list and creates the presenter
 * before the first request. getTeaVideoOrder resets the list and view states, then on response
 * code 1 fills the adapter, on code 3 goes to login, and otherwise shows the error message.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.OrderPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.OrderAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UIManager
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class AOrderVideoFragment : BaseFragment() {

    var mXrecyclerView: MXRecyclerView? = null
    var orderAdapter: OrderAdapter? = null
    var orderList: MutableList<OrderData>? = null
    var orderPresenter: OrderPresenter? = null
    var mView: View? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_ordervideo_layout, null)
        initView()
        return mView
    }

    private fun initView() {
        orderList = ArrayList<OrderData>()
        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView) as MXRecyclerView
        setParentView(mView)
        setSubContentView(mXrecyclerView)
        // The third argument, 1, selects a different adapter mode from the answer fragment's 0.
        orderAdapter = OrderAdapter(mContext, orderList!!, 1)
        mXrecyclerView!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mXrecyclerView!!.adapter = orderAdapter
        // Load-more is marked finished up front since only one page is ever requested.
        mXrecyclerView!!.setNoMore(true)
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {

            override fun onRefresh() {
                // The refetch is delayed one second, and the refresh is marked complete before the
                // network result arrives.
                Handler().postDelayed({
                    getTeaVideoOrder()
                    orderAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)

            }

            override fun onLoadMore() {
                // Load-more never requests data; it only keeps the no-more state and redraws.
                Handler().postDelayed({
                    mXrecyclerView!!.setNoMore(true)
                    orderAdapter!!.notifyDataSetChanged()
                }, 500)
            }

        })
        orderPresenter = OrderPresenter(mContext)
        // onCreate runs before getTeaVideoOrder so the presenter is ready for the request.
        orderPresenter!!.onCreate()

        getTeaVideoOrder()
    }

    internal fun getTeaVideoOrder() {
        // Clears whichever list the field currently holds, which after a success is the response's
        // list.
        orderList!!.clear()
        UIManager.getInstance().showLoadView(mView)
        hideErrorView()
        hideEmptyView()
        // Error, empty and content views are all hidden so only the loading view shows while
        // waiting.
        hideContentView()
        orderPresenter!!.getTeaVideoOrder(PreferencesUtil.token, "100", "1", object : DefaultRequestListener<ResponseInfo<List<OrderData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<OrderData>>?) {
                if (response!!.code == 1) {
                    showContentView()
                    // The response's list replaces the field's list and is passed to the adapter
                    // through setData.
                    orderList = (response.data as MutableList<OrderData>?)!!
                    orderAdapter!!.setData(orderList!!)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    showErrorView(response.msg!!)
                }
                // The loading view is hidden on every success path, including the login and error
                // branches.
                hideLoadView()
            }

            override fun onRequestFail(response: String?) {
                hideLoadView()
                showErrorView(response!!)
            }
        })
    }

}
