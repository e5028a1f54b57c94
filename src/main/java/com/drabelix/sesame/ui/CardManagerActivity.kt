/*
 * Manages the user's bank cards: it lists the cards fetched through AccountPresenter, lets the
 * user delete a card or make it the default, and opens the add-card screen. Every request goes
 * through accountPresenter, which initView creates and starts and onDestroy stops, so request
 * methods may only run after onCreate. getBankList_2 is the single reload path, and each delete or
 * set-default success calls it again. Tapping a card that is already the default returns its name,
 * number and id to the caller with result code 1004 and closes the screen.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.AccountData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.AccountPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.CardManagerAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 删除银行卡
 * 选择默认银行卡
 * 列表更新
 * 添加银行卡，跳转
 */
class CardManagerActivity : BaseActivity() {

    companion object {
        fun startActivity(activity: Context) {
            val intent = Intent(activity, CardManagerActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * The caller must match request code 1000 in onActivityResult, where a 1004 result carries
         * the BankName, BankNo and BankId extras set in onDefault.
         */
        fun startActivityForResult(activity: Activity) {
            activity.startActivityForResult(Intent(activity, CardManagerActivity::class.java), 1000)
        }
    }

    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var tvRight: TextView? = null
    var mXrecyclerView: MXRecyclerView? = null
    var cardManagerAdapter: CardManagerAdapter? = null
    /**
     * Each successful load replaces this list with a new one rather than changing it in place, and
     * the adapter receives the new list through setData.
     */
    var bankList: MutableList<AccountData>? = null
    var accountPresenter: AccountPresenter? = null

    var stub: ViewStub? = null
    var tvErrorMessage: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cardmanager_layout)

        initView()
    }

    private fun initView() {
        bankList = mutableListOf()
        tvBack = findViewById(R.id.tv_back) as TextView?
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title) as TextView?
        tvTitle!!.text = "银行卡管理"
        tvRight = findViewById(R.id.tv_right) as TextView?
        tvRight!!.visibility = View.VISIBLE
        tvRight!!.text = "添加"
        mXrecyclerView = findViewById(R.id.mXrecyclerView) as MXRecyclerView?
        stub = findViewById(R.id.viewsub_error) as ViewStub?
        stub!!.inflate()
        tvErrorMessage=findViewById(R.id.error_message)as TextView?
        tvErrorMessage!!.setOnClickListener {
            // Tapping the error message retries the full list load.
            getBankList_2()
        }
        setSubContentView(mXrecyclerView)
        tvBack!!.setOnClickListener {
            finish()
        }
        tvRight!!.setOnClickListener {
            AddBankCardActivity.startActivity(this)
        }

        mXrecyclerView!!.layoutManager = LinearLayoutManager(this@CardManagerActivity, LinearLayoutManager.VERTICAL, false)
        cardManagerAdapter = CardManagerAdapter(this@CardManagerActivity, bankList!!)
        cardManagerAdapter!!.setOnItemClickListener(object : CardManagerAdapter.OnItemClickListener {
            override fun onDelete(id: String) {
                getBankDelete(id)
            }

            override fun onDefault(id: String, bankName: String, isDefault: Boolean, bankNo: String) {

                // When the card is already the default, the tap counts as choosing it for the
                // caller. Otherwise the server is asked to make it the default, and the list then
                // reloads.
                if (isDefault) {
                    val intent = Intent()
                    intent.putExtra("BankName", bankName)
                    intent.putExtra("BankNo", bankNo)
                    intent.putExtra("BankId",id)
                    setResult(1004, intent)
                    finish()
                } else {
                    getBankDefault(id)
                }
            }

        })
        mXrecyclerView!!.adapter = cardManagerAdapter
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After 1000 ms this starts a new request, then at once notifies the adapter and
                // ends the refresh. The list is drawn again when the reply reaches setData.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        getBankList_2()
                        cardManagerAdapter!!.notifyDataSetChanged()
                        mXrecyclerView!!.refreshComplete()
                    }
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // The list has no paging: after 500 ms load-more only marks the list as
                        // having no more items.
                        mXrecyclerView!!.setNoMore(true)
                        cardManagerAdapter!!.notifyDataSetChanged()
                    }
                }, 500)
            }

        })
        accountPresenter = AccountPresenter(this@CardManagerActivity)
        accountPresenter!!.onCreate()
    }

    private fun getBankDefault(id: String) {
        accountPresenter!!.getBankDefault(PreferencesUtil.getToken(), id, object : DefaultRequestListener<ResponseInfo<List<AccountData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<AccountData>>?) {
                // Code 1 means success, and only then is the list reloaded to show the new
                // default. Both branches toast the server's message.
                if (response!!.code == 1) {
                    getBankList_2()
                    ToastUtils.show(this@CardManagerActivity,response.msg)
                }else{
                    ToastUtils.show(this@CardManagerActivity,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
                ToastUtils.show(this@CardManagerActivity, response)
            }

        })
    }

    private fun getBankDelete(id: String) {
        accountPresenter!!.getBankDelete(PreferencesUtil.getToken(), id, object : DefaultRequestListener<ResponseInfo<List<AccountData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<AccountData>>?) {
                // A successful delete triggers a full reload rather than removing the row locally.
                if (response!!.code == 1) {
                    getBankList_2()
                    ToastUtils.show(this@CardManagerActivity,response.msg)
                }else{
                    ToastUtils.show(this@CardManagerActivity,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so it does the first load after onCreate and refreshes the
        // list after returning from AddBankCardActivity.
        getBankList_2()
    }

    internal fun getBankList_2() {
        // The loading view is shown and the content, empty and error views are hidden before the
        // request, so only the loading state shows while it waits.
        showLoadView()
        hideContentView()
        hideEmptyView()
        hideErrorView()
        accountPresenter!!.getBankList(PreferencesUtil.getToken(), object : DefaultRequestListener<ResponseInfo<List<AccountData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<AccountData>>?) {
                if (response!!.code == 1) {
                    showContentView()
                    bankList = response.data?.toMutableList()
                    cardManagerAdapter!!.setData(bankList!!)
                }else if(response.code == 3){
                    ToolUtils.GoToLogin(this@CardManagerActivity)
                }else {
                    showErrorView(response.msg!!)
                }
                // This runs after every branch of the response, so the loading view never stays up
                // after a reply arrives.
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
        // The presenter is stopped only if initView got far enough to create it.
        if(accountPresenter!=null)
            accountPresenter!!.onStop()
    }
}
