/*
 * Lists the user's received orders and reloads them from the server, sorted by a chosen field and
 * direction. onCreateView inflates the layout, runs initView, then runs initListener. initView
 * must come first, since the listeners dereference the views it assigns. getMyOrder hides the
 * other views, shows the loading view and asks AnswerPresenter for orders. On success it swaps the
 * adapter's data. The fields order, isLeft and isChat are shared across header taps.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.AnswerData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.AnswerPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.OrderReceivedAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UIManager
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 功能：已接订单
 */
class OrderReceivedFragment : BaseFragment() {

    var mView: View? = null
    var llTimeleftLayout: LinearLayout? = null
    var llCommunicationTimeLayout: LinearLayout? = null
    var mXrecyclerView: MXRecyclerView? = null
    var orderReceivedAdapter: OrderReceivedAdapter? = null
    var answerPresenter: AnswerPresenter? = null
    var answerList: MutableList<AnswerData>? = null
    var stub: ViewStub? = null
    var tvErrorMessage: TextView? = null
    /**
     * isLeft and isChat flip independently, so each header keeps its own direction: the first tap
     * on a header gives "asc", the second gives "desc".
     */
    var isLeft = false
    var isChat = false
    /**
     * order starts empty, so the first load and any retry before a header tap send an empty sort
     * field with "desc".
     */
    var order = ""
    var leftSc = ""
    var chatSc = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_orderreceived_layout, null)
        initView()
        initListener()
        return mView
    }

    private fun initView() {
        answerList = ArrayList()
        llTimeleftLayout = mView!!.findViewById(R.id.ll_timeLeft_layout)
        llCommunicationTimeLayout = mView!!.findViewById(R.id.ll_communicationTime_layout)
        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView)


        // The stub is inflated at once so that error_message exists for the lookup two lines down;
        // otherwise tvErrorMessage stays null and initListener's !! throws.
        stub = mView!!.findViewById(R.id.viewsub_error) as ViewStub
        stub!!.inflate()
        tvErrorMessage = mView!!.findViewById(R.id.error_message)



        setParentView(mView)
        setSubContentView(mXrecyclerView)
        mXrecyclerView!!.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        orderReceivedAdapter = OrderReceivedAdapter(mContext, answerList as ArrayList<AnswerData>)
        mXrecyclerView!!.adapter = orderReceivedAdapter
        // Starts in the no-more state, since one request fetches the whole list.
        mXrecyclerView!!.setNoMore(true)
        answerPresenter = AnswerPresenter(mContext)
        answerPresenter!!.onCreate()
        getMyOrder(order, "desc")
    }

    private fun initListener() {

        tvErrorMessage!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry keeps the current order field but always sends "desc", not the last
                // direction tapped.
                getMyOrder(order, "desc")
            }

        })

        llTimeleftLayout!!.setOnClickListener { v ->
            run {
                isLeft = !isLeft
                if (isLeft) {
                    leftSc = "asc"
                } else {
                    leftSc = "desc"
                }
                // Switching headers keeps the other header's flag, so returning to it flips from
                // where it left off.
                order = "end_time"
                getMyOrder(order, leftSc)
            }
        }
        llCommunicationTimeLayout!!.setOnClickListener { v ->
            run {
                isChat = !isChat
                if (isChat) {
                    chatSc = "asc"
                } else {
                    chatSc = "desc"
                }
                order = "chat_time"
                getMyOrder(order, chatSc)
            }
        }
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Refresh does not call the server; it only redraws the current data after one
                // second and ends the refresh animation.
                Handler().postDelayed({
                    orderReceivedAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed({
                    // Load-more fetches nothing; after 500 ms it just marks the list as having no
                    // more.
                    mXrecyclerView!!.setNoMore(true)
                    orderReceivedAdapter!!.notifyDataSetChanged()
                }, 500)
            }
        })

    }

    /**
     * 按指定字段和排序方式查询我的订单
     */

    private fun getMyOrder(order: String, sc: String) {
        UIManager.getInstance().showLoadView(mView)
        hideErrorView()
        hideEmptyView()
        hideContentView()
        // Sends the token from PreferencesUtil with the fixed values "1" and "1000".
        answerPresenter!!.getMyOrder(PreferencesUtil.getToken(), order, sc, "1", "1000", object : DefaultRequestListener<ResponseInfo<List<AnswerData>>>() {
            override fun onRequestFail(response: String?) {
                hideLoadView()
                showErrorView(response!!)
                Log.d("cj", "response=====>>>" + response)
            }

            override fun onRequestSuccess(response: ResponseInfo<List<AnswerData>>?) {
                // Code 1 shows the list, code 3 sends the user to login, and any other code shows
                // response.msg.
                if (response!!.code == 1) {
                    showContentView();
                    // Replaces answerList with a new list, so the ArrayList given to the adapter's
                    // constructor is no longer the fragment's list.
                    answerList = response.data!!.toMutableList()
                    orderReceivedAdapter!!.setData(answerList!!)
                    if (answerList!!.size == 0) {
                        mXrecyclerView!!.setNoMore(false)
                    }
                } else if (response!!.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity);
                } else {
                    showErrorView(response.msg!!)
                }
                // Runs in all three branches; for code 3 neither the content view nor the error
                // view is shown.
                hideLoadView()
            }


        })
    }

}
