/*
 * Shows a list of message items passed in through the launching Intent and lets the user act on
 * one item, on all items of one type, or delete one item; after each successful change it reloads
 * the list from the server. The companion's startActivity packs the list and type into extras, and
 * initView reads them back. Item clicks from the adapter and the right title button go to the
 * three getLooked methods. Each of these calls the shared OrderPresenter, and on code 1 it runs
 * getOrderMessage to fetch a fresh list and push it into the adapter. Code 3 sends the user to
 * login, and any other code shows the server's message.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.bean.OrderMsgData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.OrderPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.MessageListAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

import java.io.Serializable

class MessageListActivity : BaseActivity() {

    var tvBack: TextView?= null
    var tvTitle: TextView? = null
    var tvRight: TextView? = null
    var mXrecyclerView: MXRecyclerView? = null
    var messageListAdapter: MessageListAdapter?= null
    /**
     * Starts as the list from the Intent, and each successful getOrderMessage response replaces it
     * before it goes to the adapter through setData.
     */
    var orderList: List<OrderMsgData.Inform>? = null
    var orderPresenter: OrderPresenter?= null
    /**
     * Holds the "Type" extra, passed unchanged to both getLookedAll and getOrderMessage so that
     * the bulk action and the reload use the same category.
     */
    var mType: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messagelist_layout)
        initView()
    }

    private fun initView() {
        // The unchecked cast and the !! below require the launcher to put a list under
        // "OrderData", as startActivity does; if that extra is missing, the cast of null to a
        // non-null type throws.
        orderList = intent.getSerializableExtra("OrderData") as List<OrderMsgData.Inform>
        mType = intent.getStringExtra("Type")
        Log.d("cj", "orderList=====>>>" + orderList!!.size)

        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE

        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "消息列表"

        tvRight = findViewById(R.id.tv_right)
        tvRight!!.text = "全部已读"
        tvRight!!.visibility = View.VISIBLE

        mXrecyclerView = findViewById(R.id.mXrecyclerView)

        tvBack!!.setOnClickListener {
            finish()
        }

        tvRight!!.setOnClickListener {
            getLookedAll(mType)
        }

        // Vertical and not reversed, so items show top-down in list order.
        mXrecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //设置adapter
        messageListAdapter = MessageListAdapter(this@MessageListActivity, orderList!!)
        mXrecyclerView!!.adapter = messageListAdapter
        // The adapter reports item ids: a delete tap goes to getLookedDelete and a plain tap goes
        // to getLooked.
        messageListAdapter!!.setOnItemClickListener(object : MessageListAdapter.OnItemClickListener {
            override fun onItemDeleteClick(id: String) {
                getLookedDelete(id)
            }

            override fun onItemClick(id: String) {
                getLooked(id)
            }

        })
        //下拉刷新、加载更多监听
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            // No paging is done here: after 500 ms the list is marked as having no more data and
            // only the current items are redrawn.
            override fun onLoadMore() {
                //设置是否加载更多
                Handler().postDelayed({
                    mXrecyclerView!!.setNoMore(true)
                    messageListAdapter!!.notifyDataSetChanged()
                },500)

            }

            // Pull-to-refresh does not call the server; after 1000 ms it redraws the current data
            // and ends the refresh indicator.
            override fun onRefresh() {
                Handler().postDelayed({
                    //下拉刷新数据
                    messageListAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                },1000)

            }

        })
        orderPresenter = OrderPresenter(this)
        // The presenter's onCreate runs here and its onStop runs in onDestroy, so the two calls
        // bracket every request this screen makes.
        orderPresenter!!.onCreate()
    }

    companion object {
        /**
         * Uses the same extra keys that initView reads; the list is cast to Serializable, so the
         * List passed in must be Serializable at runtime or the cast throws.
         */
        fun startActivity(activity: Activity, orderList: List<OrderMsgData.Inform>, type: String) {
            val intent = Intent(activity, MessageListActivity::class.java)
            intent.putExtra("OrderData", orderList as Serializable)
            intent.putExtra("Type", type)
            activity.startActivity(intent)
        }
    }

    /**
     * Sends the stored token and the item id; a failed request is ignored and shows nothing, while
     * a success is handled by response code.
     */
    fun getLooked(id: String) {
        orderPresenter!!.getLooked(PreferencesUtil.getToken(), id, object : DefaultRequestListener<ResponseInfo<List<OrderData>>>() {
            override fun onRequestFail(response: String?) {

            }

            override fun onRequestSuccess(response: ResponseInfo<List<OrderData>>?) {
                if (response!!.code == 1) {
                    getOrderMessage()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@MessageListActivity)
                } else {
                    ToastUtils.show(this@MessageListActivity, response.msg)
                }
            }
        })

    }
    /**
     * Same flow as getLooked but keyed by type, so it covers every item of mType instead of one
     * id.
     */
    fun getLookedAll(type: String) {
        orderPresenter!!.getLookedAll(PreferencesUtil.getToken(),type, object : DefaultRequestListener<ResponseInfo<List<OrderData>>>() {
            override fun onRequestFail(response: String?) {

            }

            override fun onRequestSuccess(response: ResponseInfo<List<OrderData>>?) {
                if (response!!.code == 1) {
                    getOrderMessage()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@MessageListActivity)
                } else {
                    ToastUtils.show(this@MessageListActivity, response.msg)
                }
            }
        })

    }
    /**
     * Same flow again for deletion; the removed item disappears only when the reload in
     * getOrderMessage succeeds.
     */
    fun getLookedDelete(id: String) {
        orderPresenter!!.getLookedDelete(PreferencesUtil.getToken(), id, object : DefaultRequestListener<ResponseInfo<List<OrderData>>>() {
            override fun onRequestFail(response: String?) {

            }

            override fun onRequestSuccess(response: ResponseInfo<List<OrderData>>?) {
                if (response!!.code == 1) {
                    getOrderMessage()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@MessageListActivity)
                } else {
                    ToastUtils.show(this@MessageListActivity, response.msg)
                }
            }
        })

    }

    /**
     * Fetches the list for mType; on code 1 it takes data.inform, which assumes data is non-null,
     * and hands it to the adapter through setData.
     */
    private fun getOrderMessage() {
        orderPresenter!!.getOrderMessage(PreferencesUtil.getToken(), mType, object : DefaultRequestListener<ResponseInfo<OrderMsgData>>() {
            override fun onRequestFail(response: String?) {

            }

            override fun onRequestSuccess(response: ResponseInfo<OrderMsgData>?) {
                if (response!!.code == 1) {
                    orderList = response!!.data!!.inform
                    messageListAdapter!!.setData(orderList!!)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@MessageListActivity)
                } else {
                    ToastUtils.show(this@MessageListActivity, response.msg)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check covers a destroy that happens before initView has created the presenter.
        if (orderPresenter != null) {
            orderPresenter!!.onStop()
        }
    }
}
