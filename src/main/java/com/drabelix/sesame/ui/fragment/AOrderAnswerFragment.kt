/*
 * Shows a pull-to-refresh list of answer orders fetched through OrderPresenter. onCreateView
 * inflates the layout and calls initView, which wires the MXRecyclerView to an OrderAdapter,
 * creates the presenter and starts the first fetch. getTeaAnswerOrder clears the list, puts the
 * screen into its loading state, then, when the request returns, shows the data, sends the user to
 * login, or shows an error message.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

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

class AOrderAnswerFragment : BaseFragment() {

    var mView: View? = null
    var orderPresenter: OrderPresenter? = null
    var mXrecyclerView: MXRecyclerView? = null
    var tvErrorMessage: TextView? = null
    var stub: ViewStub? = null

    var orderList: MutableList<OrderData>? = null
    var orderAdapter: OrderAdapter? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No parent is passed, so the view is not attached here and the root's XML layout params
        // are not resolved against a container.
        mView = inflater.inflate(R.layout.fragment_orderanswer_layout, null)
        initView()
        return mView

    }

    private fun initView() {
        orderList = ArrayList<OrderData>()
        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView) as MXRecyclerView
        setParentView(mView)
        setSubContentView(mXrecyclerView)
        // The adapter starts on the empty list created above; the 0 here is where the video-order
        // fragment passes 1.
        orderAdapter = OrderAdapter(mContext, orderList!!, 0)
        mXrecyclerView!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mXrecyclerView!!.adapter = orderAdapter
        // Paging is switched off from the start because each fetch asks for a single page.
        mXrecyclerView!!.setNoMore(true)
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {

            override fun onRefresh() {
                // After a one-second delay the list is refetched; notifyDataSetChanged and
                // refreshComplete run right after the request starts, before any response, so new
                // rows only appear once onRequestSuccess calls setData.
                Handler().postDelayed({
                    getTeaAnswerOrder()
                    orderAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)

            }

            override fun onLoadMore() {
                Handler().postDelayed({
                    // Load-more only re-marks the list as having no more rows and redraws it; it
                    // never fetches.
                    mXrecyclerView!!.setNoMore(true)
                    orderAdapter!!.notifyDataSetChanged()
                }, 500)
            }

        })
        // The presenter is created and onCreate called before the first request below.
        orderPresenter = OrderPresenter(mContext)
        orderPresenter!!.onCreate()

        getTeaAnswerOrder()
    }

    internal fun getTeaAnswerOrder() {
        // After a success this clears the response's list, because the orderList field was pointed
        // at it, not at the list the adapter was built with.
        orderList!!.clear()
        UIManager.getInstance().showLoadView(mView)
        hideErrorView()
        hideEmptyView()
        hideContentView()
        orderPresenter!!.getTeaAnswerOrder(PreferencesUtil.token, "100", "1", object : DefaultRequestListener<ResponseInfo<List<OrderData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<OrderData>>?) {
                // Code 1 shows the data, code 3 opens the login screen, and any other code shows
                // the server's message.
                if (response!!.code == 1) {
                    showContentView()
                    // The field now refers to the response's list, cast to a mutable list, and
                    // that list is handed to the adapter.
                    orderList = (response.data as MutableList<OrderData>?)!!
                    orderAdapter!!.setData(orderList!!)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    showErrorView(response.msg!!)
                }
                // The loading view is hidden after whichever branch ran.
                hideLoadView()
            }

            override fun onRequestFail(response: String?) {
                hideLoadView()
                // On failure the returned message string is shown as the error text.
                showErrorView(response!!)
            }
        })
    }

}
