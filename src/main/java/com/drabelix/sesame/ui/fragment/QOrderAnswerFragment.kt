/*
 * Shows a pull-to-refresh list of orders and lets the user cancel one after confirming in a
 * dialog. onCreateView runs initView, which builds the views, the adapter and the presenter, and
 * onResume then loads the orders, so the presenter exists before any request. getAnswerOrder is
 * the one reload path: the error text, pull-to-refresh, a successful cancel and every resume all
 * call it. In both responses, code 1 means success, code 3 sends the user to login, and any other
 * code shows the server message.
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
import com.drabelix.sesame.ui.adapter.QOrderAnswerAdapter
import com.drabelix.sesame.dialog.TipDialog
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UIManager
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class QOrderAnswerFragment : BaseFragment() {

    /**
     * Created empty in initView and replaced by the server list on each successful load; the
     * adapter gets the new list through setData.
     */
    var orderList: MutableList<OrderData>? = null
    var orderPresenter: OrderPresenter? = null
    var mXrecyclerView: MXRecyclerView? = null
    var orderAdapter: QOrderAnswerAdapter? = null
    var mView: View? = null
    var stub: ViewStub? = null
    var tvErrorMessage: TextView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_orderanswer_layout, null)
        initView()
        return mView
    }

    private fun initView() {
        orderList = ArrayList()
        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView);
        stub = mView!!.findViewById(R.id.viewsub_error);
        // The stub is inflated at once so that error_message exists for the lookup below.
        stub!!.inflate()
        tvErrorMessage = mView!!.findViewById(R.id.error_message)
        // Tapping the error message retries the order request.
        tvErrorMessage!!.setOnClickListener {
            getAnswerOrder()
        }
        setParentView(mView);
        setSubContentView(mXrecyclerView);
        orderAdapter = QOrderAnswerAdapter(mContext, orderList as ArrayList<OrderData>)
        orderAdapter!!.onTextClickListener = (object : QOrderAnswerAdapter.OnTextClickListener {
            override fun onCancleClick(oid: String) {
                var tipDialog = TipDialog(mContext, "确定取消订单？")
                tipDialog.show()
                tipDialog.onConfirmClickListener = (object : TipDialog.OnConfirmClickListener {
                    override fun onConfirmClick() {
                        // The dialog is dismissed as soon as the request starts, not when it
                        // returns.
                        getCancleOrder(oid)
                        tipDialog.dismiss()
                    }

                })
            }

        })
        mXrecyclerView!!.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        mXrecyclerView!!.adapter = orderAdapter
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Load more fetches nothing: after 500 ms it only marks the list as having no more
                // items.
                Handler().postDelayed({
                    mXrecyclerView!!.setNoMore(true)
                    orderAdapter!!.notifyDataSetChanged();
                }, 500)
            }
            override fun onRefresh() {
                // After 1000 ms the reload starts and the refresh indicator ends right away,
                // without waiting for the response.
                Handler().postDelayed({
                    getAnswerOrder()
                    orderAdapter!!.notifyDataSetChanged();
                    mXrecyclerView!!.refreshComplete()
                }, 1000)
            }
        })
        // Built last in initView; getAnswerOrder and getCancleOrder use it with !!, so they must
        // not run before onCreateView.
        orderPresenter = OrderPresenter(mContext)
        orderPresenter!!.onCreate()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is fetched again each time the fragment returns to
        // the foreground.
        getAnswerOrder()
    }


    /**
     * 请求网络数据，取消订单
     */
    fun getCancleOrder(oid: String) {
        orderPresenter!!.getCancleOrder(PreferencesUtil.token, oid, object : DefaultRequestListener<ResponseInfo<OrderData>>() {
            override fun onRequestSuccess(response: ResponseInfo<OrderData>?) {

                if (response!!.code == 1) {
                    ToastUtils.show(mContext, response.msg)
                    // Reloading after a successful cancel shows the order's new state.
                    getAnswerOrder()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }
        })
    }


    /**
     * 请求网络数据，查询订单
     */
    fun getAnswerOrder() {
        // Empties the list and hides the error, empty and content views while the loading view
        // shows; the response then decides which view to show.
        orderList!!.clear()
        UIManager.getInstance().showLoadView(mView)
        hideErrorView()
        hideEmptyView()
        hideContentView()
        orderPresenter!!.getAnswerOrder(PreferencesUtil.token, "100", "1", object : DefaultRequestListener<ResponseInfo<List<OrderData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<OrderData>>?) {

                if (response!!.code == 1) {
                    showContentView()
                    // The data is cast and asserted non-null, so a code 1 response with null data
                    // throws.
                    orderList = (response.data as MutableList<OrderData>?)!!
                    orderAdapter!!.setData(orderList!!)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    // The error view shows the message, and a tap on it retries.
                    showErrorView(response.msg!!)
                }
                hideLoadView()
            }

            override fun onRequestFail(response: String?) {
                hideLoadView()
                showErrorView(response!!)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter only if initView has created it.
        if (orderPresenter != null) {
            orderPresenter!!.onStop()
        }
    }
}
