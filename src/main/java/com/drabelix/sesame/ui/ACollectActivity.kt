/*
 * Shows the user's collected answers in a pull-to-refresh list and lets each one be removed from
 * the collection. initView wires up the views, the adapter and the AnswerPresenter, then fetches
 * the list. getAnswerCollList switches between the loading, content and error views around a
 * single request and passes the result to the adapter. A cancel tap in the adapter calls
 * getAnswerCollect, which on success fetches the whole list again, so the list is rebuilt from the
 * server rather than edited in place. The presenter is started in initView and stopped in
 * onDestroy.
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
import com.drabelix.sesame.bean.AnswerData
import com.drabelix.sesame.bean.CollectData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.AnswerPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.ACollectAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.util.ArrayList

class ACollectActivity : BaseActivity() {

    var tvBack : TextView? = null
    var tvTitle : TextView? = null
    var mXrecyclerView : MXRecyclerView? = null
    var aCollectAdapter : ACollectAdapter? = null
    var tvTip : TextView? = null
    var collectList : List<CollectData>? = null
    var stub : ViewStub? = null
    var tvErrorMessage : TextView? = null
    var answerPresenter : AnswerPresenter? = null

    companion object {
        /**
         * Starts this screen from any activity with a plain intent that carries no extras.
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity,ACollectActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_layout)
        initView()
    }

    private fun initView(){
        collectList = ArrayList<CollectData>()
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle!!.text = "我的收藏"
        tvTip = findViewById(R.id.tv_tips)
        tvTip!!.visibility = View.GONE
        mXrecyclerView = findViewById(R.id.mXrecyclerView)
        stub = findViewById(R.id.viewsub_error)
        // The error stub is inflated right away so that error_message exists and can get its retry
        // click listener on the next lines.
        stub!!.inflate()
        tvErrorMessage = findViewById(R.id.error_message)
        tvErrorMessage!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                getAnswerCollList()
            }
        })
        setSubContentView(mXrecyclerView)
        tvBack!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        aCollectAdapter = ACollectAdapter(this,collectList!!)
        mXrecyclerView!!.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        aCollectAdapter!!.setOnCancleClickListener(object : ACollectAdapter.OnCancleClickListener{
            override fun onCancle(id: String) {
                getAnswerCollect(id)
            }

        })
        mXrecyclerView!!.adapter = aCollectAdapter
        // The list comes from one request with no paging, so the no-more state is set from the
        // start and load-more only sets it again.
        mXrecyclerView!!.setNoMore(true)
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                // Refresh waits one second, then starts a new request; notifyDataSetChanged and
                // refreshComplete run straight after that call, before the response arrives.
                Handler().postDelayed(Runnable {
                    getAnswerCollList()
                    aCollectAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed(Runnable {
                    mXrecyclerView!!.setNoMore(true)
                    aCollectAdapter!!.notifyDataSetChanged()
                }, 500)
            }
        })

        answerPresenter = AnswerPresenter(this)
        // The presenter is started before the first fetch below, and onDestroy stops it.
        answerPresenter!!.onCreate()
        getAnswerCollList()

    }

    /**
     * Shows only the loading view, then requests the collection list. Code 1 shows the content and
     * passes the data to the adapter, code 3 sends the user to login, and any other code or a
     * failed request shows the error view with its message.
     */
    internal fun getAnswerCollList() {
        showLoadView()
        hideContentView()
        hideEmptyView()
        hideErrorView()
        answerPresenter!!.getAnswerCollList(PreferencesUtil.token,"1000","1",object : DefaultRequestListener<ResponseInfo<List<CollectData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<CollectData>>?) {
                if (response!!.code == 1){
                    showContentView()
                    hideErrorView()
                    collectList = response.data!!
                    aCollectAdapter!!.setData(response.data!!)
                    // An empty result switches the recycler's no-more flag off, which reverses the
                    // true value set in initView.
                    if (response.data!!.size == 0) {
                        mXrecyclerView!!.setNoMore(false)
                    }
                } else if (response.code == 3){
                    ToolUtils.GoToLogin(this@ACollectActivity)
                }else {
                    showErrorView(response!!.msg!!)
                }
                // Runs after every code branch, including the login redirect, so the loading view
                // never stays up after a successful response.
                hideLoadView()
            }
            override fun onRequestFail(response: String?) {
                hideLoadView()
                showErrorView(response!!)
            }
        })
    }

    private fun getAnswerCollect(id : String){
        answerPresenter!!.getAnswerCollect(PreferencesUtil.token,id,PreferencesUtil.userId,object : DefaultRequestListener<ResponseInfo<List<AnswerData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<AnswerData>>?) {
                if (response!!.code == 1){
                    // After a successful removal the whole list is fetched again, so the cancelled
                    // item drops out of it, and the server message is shown as a toast.
                    getAnswerCollList()
                    ToastUtils.show(this@ACollectActivity,response.msg!!)
                }else if (response.code == 3){
                    ToolUtils.GoToLogin(this@ACollectActivity)
                } else {
                    ToastUtils.show(this@ACollectActivity,response.msg!!)
                }
            }

            override fun onRequestFail(response: String?) {
                // The failure text is passed to the toast as it is, without a null check.
                ToastUtils.show(this@ACollectActivity, response)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This null check covers the case where the activity is destroyed before initView has
        // created the presenter.
        if (answerPresenter != null){
            answerPresenter!!.onStop()
        }
    }

}
