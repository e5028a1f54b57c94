/*
 * Shows the user's video orders in a pull-to-refresh list and reloads them each time the fragment
 * resumes. onCreateView inflates the layout, and initView wires up the error stub, the adapter,
 * the loading listener and the presenter. The presenter must exist before onResume, because
 * getVedioOrder dereferences it with !!. Each fetch clears the list, shows only the loading view,
 * and then asks the presenter for orders. When the response arrives, code 1 fills the adapter,
 * code 3 sends the user to login, and any other code or a failure shows the error message.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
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
import com.drabelix.sesame.ui.adapter.QOrderVideoAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UIManager
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

import java.util.ArrayList

/**
 * A simple [Fragment] subclass.
 */
class QOrderVideoFragment : BaseFragment() {

    var mXrecyclerView: MXRecyclerView? = null
    var mView: View? = null
    var orderAdapter: QOrderVideoAdapter? = null
    var orderList: MutableList<OrderData>? = null
    var orderPresenter: OrderPresenter? = null
    /**
     * The stub is inflated once in initView so that its error_message view can be found and reused
     * for every later error.
     */
    var stub: ViewStub? = null
    var tvErrorMessage: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout is inflated without a parent, and the result is kept in mView because
        // initView and the loading-view calls in getVedioOrder both look up views through it.
        mView = inflater.inflate(R.layout.fragment_ordervideo_layout, null)
        initView();
        return mView;
    }

    private fun initView() {


        // The adapter is created with this empty list; after a successful fetch the field is
        // reassigned to the response data and passed in again through setData.
        orderList = ArrayList<OrderData>();

        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView);
        stub = mView!!.findViewById(R.id.viewsub_error)
        // The stub must be inflated before the lookup below, because error_message only exists in
        // the hierarchy after inflation.
        stub!!.inflate();

        tvErrorMessage = mView!!.findViewById(R.id.error_message)
        // Tapping the error message retries the same fetch that onResume runs.
        tvErrorMessage!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                getVedioOrder()
            }
        })


        setParentView(mView);
        setSubContentView(mXrecyclerView);

        //初始化数据
        orderAdapter = QOrderVideoAdapter(mContext, orderList!!)
        mXrecyclerView!!.setLayoutManager(LinearLayoutManager(activity, OrientationHelper.VERTICAL, false))
        mXrecyclerView!!.setAdapter(orderAdapter);
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a 1000 ms delay, this restarts the fetch and ends the pull-to-refresh
                // indicator.
                Handler().postDelayed(Runnable {
                    getVedioOrder();
                    orderAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete();
                }, 1000);            //refresh data here
            }

            override fun onLoadMore() {

                // No paging is done: 500 ms after a load-more gesture the list is marked as having
                // no more items, so only the first fetched batch is ever shown.
                Handler().postDelayed(Runnable {
                    mXrecyclerView!!.setNoMore(true);

                    orderAdapter!!.notifyDataSetChanged()
                }, 500);
            }
        })

        orderPresenter = OrderPresenter(mContext)
        orderPresenter!!.onCreate();
    }

    override fun onResume() {
        super.onResume()

        getVedioOrder()
    }

    fun getVedioOrder() {

        orderList!!.clear()

        // The loader is shown while the error, empty and content states are hidden, so only the
        // loader is visible until a response arrives.
        UIManager.getInstance().showLoadView(mView)

        hideErrorView()

        hideErrorView()
        hideEmptyView();
        hideContentView();

        // The saved token and the fixed values "100" and "1" are sent, and the result comes back
        // through the listener below.
        orderPresenter!!.getVedioOrder(PreferencesUtil.getToken(), "100", "1", object : DefaultRequestListener<ResponseInfo<List<OrderData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<OrderData>>?) {
                if (response!!.code == 1) {//成功
                    showContentView()
                    // The response data must be a non-null list of orders, or the !! here throws.
                    orderList = (response.data as MutableList<OrderData>?)!!
                    orderAdapter!!.setData(orderList!!)

                } else if (response.code == 3) {//token过期
                    // Code 3 leads to the login screen; this cast requires mContext to be an
                    // Activity.
                    ToolUtils.GoToLogin(mContext as Activity);
                } else {
                    // For any other code, the server's msg is shown as the error text and must be
                    // non-null.
                    showErrorView(response.msg!!)
                }
                // The loader is hidden after every response code, including the login redirect.
                hideLoadView()
            }

            override fun onRequestFail(response: String?) {
                hideLoadView()
                // On a failure, the failure text is shown in the error view, with the loader
                // already hidden.
                showErrorView(response!!)
            }
        })

    }
}
