/*
 * Shows a list of banks fetched through AccountPresenter and hands the one the user taps back to
 * the activity that opened this screen. initView sets up the title bar, the error stub, the
 * adapter and the recycler view, then creates the presenter and calls getBankNameList.
 * getBankNameList puts the screen into its loading state. On the response it fills the adapter,
 * sends the user to login, or shows an error text that repeats the request when tapped. The
 * presenter is started in initView and stopped in onDestroy.
 */
package com.drabelix.sesame.ui

import android.app.Activity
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
import com.drabelix.sesame.ui.adapter.BankListAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class BankListActivity : BaseActivity() {
    var tvTitle: TextView? = null
    var tvBack: TextView? = null
    var stub: ViewStub? = null
    var tvErrorMessage: TextView? = null
    var bankListAdapter: BankListAdapter? = null
    var accountPresenter: AccountPresenter? = null
    var bankList: List<AccountData>? = null
    var mXrecyclerView: MXRecyclerView? = null

    companion object {
        // Opens the bank list; the picked bank comes back with result code 1001
        fun startActivity(activity: Activity) {
            // The caller's onActivityResult receives request code 1000 along with the result.
            activity.startActivityForResult(
                    Intent(activity,BankListActivity::class.java),1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banklist_layout)
        initView()
    }

    private fun initView() {
        // bankList starts as an empty list so the adapter can be built before any data arrives.
        bankList=ArrayList()
        tvBack= findViewById(R.id.tv_back)
        tvBack!!.text="< 返回"
        tvBack!!.visibility=View.VISIBLE
        tvTitle= findViewById(R.id.tv_title)
        tvTitle!!.text="银行卡列表"
        mXrecyclerView = findViewById(R.id.mXrecyclerView)
        stub = findViewById(R.id.viewsub_error)
        // The stub is inflated here so that error_message is in the view hierarchy for the
        // findViewById on the next line.
        stub!!.inflate()
        tvErrorMessage = findViewById(R.id.error_message)
        // Tapping the error text repeats the whole request.
        tvErrorMessage!!.setOnClickListener({getBankNameList()})
        setSubContentView(mXrecyclerView)
        tvBack!!.setOnClickListener {
            finish()
        }
        bankListAdapter = BankListAdapter(this, bankList!!)
        mXrecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        bankListAdapter!!.setOnItemClickListener(object : BankListAdapter.OnItemClickListener {
            override fun onItemClick(bankName: String,bankId:String) {
                val intent = Intent()
                intent.putExtra("bankName",bankName)
                intent.putExtra("bankId",bankId)
                // This is the only place a result is set. Leaving through tvBack finishes without
                // one, so the caller gets RESULT_CANCELED.
                setResult(1001,intent)
                finish()
            }
        })
        mXrecyclerView!!.adapter = bankListAdapter
        mXrecyclerView!!.setLoadingMoreEnabled(false)
        mXrecyclerView!!.setPullRefreshEnabled(false)
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                Handler().postDelayed(Runnable {
                    getBankNameList()
                    bankListAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)

            }

            override fun onLoadMore() {
                Handler().postDelayed(Runnable {
                    mXrecyclerView!!.setNoMore(true)
                    bankListAdapter!!.notifyDataSetChanged()
                }, 500)

            }
        })
        // The presenter must exist before getBankNameList runs, because that method dereferences
        // it with !!.
        accountPresenter= AccountPresenter(this)
        accountPresenter!!.onCreate()
        getBankNameList()
    }

    internal fun getBankNameList() {
        // Each request resets all four views, so only the loading view shows until a response
        // comes back.
        showLoadView()
        hideContentView()
        hideEmptyView()
        hideErrorView()
        accountPresenter!!.getBankNameList(PreferencesUtil.token,object:DefaultRequestListener<ResponseInfo<List<AccountData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<AccountData>>?) {
                // Code 1 fills the list, code 3 goes to login, and any other code shows msg.
                // hideLoadView runs after every branch.
                if (response!!.code == 1) {
                    showContentView()
                    // The new list reaches the adapter through setData, not through the list the
                    // adapter was constructed with.
                    bankList = response.data
                    bankListAdapter!!.setData(bankList!!)
                } else if (response.code==3){
                    ToolUtils.GoToLogin(this@BankListActivity)
                } else{
                    showErrorView(response.msg!!)
                }
                hideLoadView()
            }

            // The failure string is shown in the error view, which stays tappable for a retry.
            override fun onRequestFail(response: String?) {
                hideLoadView()
                showErrorView(response!!)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // onStop pairs with the onCreate call made on the presenter in initView.
        if (accountPresenter!=null)
        accountPresenter!!.onStop()
    }
}
