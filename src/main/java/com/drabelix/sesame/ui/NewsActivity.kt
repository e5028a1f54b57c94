/*
 * A news list shown in a pull-to-refresh MXRecyclerView and filled from NewsPresenter. initView
 * builds NewsAdapter over allLists, marks the list as having no further pages, and wires refresh
 * and back. It then creates the presenter and calls initData for the first load. Each
 * pull-to-refresh waits one second and calls initData again. A response with code 1 hands its data
 * to the adapter's setData; other codes show the server message. The presenter is started in
 * initView and stopped in onDestroy.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.NewsData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.NewsPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.NewsAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView

class NewsActivity : BaseActivity() {

    var  mXrecyclerView: MXRecyclerView? =null
    var gson: Gson? =null
    var  tvBack:TextView?=null
    var  tvTitle: TextView?=null
    /**
     * The adapter starts from this list, but responses are passed to newsAdapter.setData rather
     * than added here.
     */
    var allLists: MutableList<NewsData> = ArrayList()
    var newsAdapter: NewsAdapter? =null
    var newsPresenter: NewsPresenter? =null

    companion object {

        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, NewsActivity::class.java))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_layout)
        initView()
    }

    private fun initView(){
        gson= Gson()
        tvBack = findViewById(R.id.tv_back);
        tvBack!!.setText("< 返回")
        tvBack!!.setVisibility(View.VISIBLE);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle!!.setText("新闻资讯")
        mXrecyclerView = this.findViewById(R.id.mXrecyclerView)
        mXrecyclerView!!.setLayoutManager(LinearLayoutManager(this@NewsActivity, LinearLayoutManager.VERTICAL, false))
        newsAdapter= NewsAdapter(this@NewsActivity,allLists)
        mXrecyclerView!!.setAdapter(newsAdapter)
        // Marking no more data from the start keeps the list to a single page, because load-more
        // never fetches anything.
        mXrecyclerView!!.setNoMore(true)
        mXrecyclerView!!.setLoadingListener(object :XRecyclerView.LoadingListener{
            override fun onRefresh() {
                val handler = Handler()
                // After a one-second delay, initData asks for fresh items, and refreshComplete
                // ends the refresh indicator straight after that call returns.
                handler.postDelayed(Runnable {
                    initData()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                val handler = Handler()
                // Load-more sends no request: after 500 ms it sets no-more again and redraws the
                // data the adapter already holds.
                handler.postDelayed(Runnable {
                    mXrecyclerView!!.setNoMore(true)
                    newsAdapter!!.notifyDataSetChanged()
                }, 500)

            }

        })
        tvBack!!.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }

        })

        newsPresenter = NewsPresenter(this@NewsActivity)
        newsPresenter!!.onCreate()
        // The first load runs only after the presenter exists, because initData dereferences
        // newsPresenter with !!.
        initData()
    }

    fun initData(){
        newsPresenter!!.getNewsLists(PreferencesUtil.token,object:DefaultRequestListener<ResponseInfo<List<NewsData>>>(){

            override fun onRequestSuccess(response: ResponseInfo<List<NewsData>>?) {
                // Code 1 counts as success, and the data list replaces the adapter's contents. Any
                // other code shows the server message and leaves the current list unchanged.
                if(response!!.code==1){
                    newsAdapter!!.setData(response!!.data!!)
                }else{
                    ToastUtils.show(this@NewsActivity,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the presenter's onCreate call in initView.
        newsPresenter!!.onStop()
    }
}
