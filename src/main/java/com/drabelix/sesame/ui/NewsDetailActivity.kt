/*
 * Shows one news item fetched by id. startActivity puts the id in the intent's "id" extra, and
 * onCreate sets up the header bar, creates and starts a NewsPresenter, and asks it for the item
 * with the stored token. On code 1 the request listener fills in the title, time, content, read
 * count and picture. On code 3 it sends the user to login, on any other code it toasts the
 * server's message, and a failed request toasts a network hint. onDestroy stops the presenter that
 * onCreate started.
 */
package com.drabelix.sesame.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.NewsData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.presenter.NewsPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

/** One article: title, time, picture, content and read count. */
class NewsDetailActivity : BaseActivity() {
    var newsPresenter: NewsPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newsdetail_layout)
        val tvBack = findViewById<TextView>(R.id.tv_back)
        tvBack.text = "< 返回"
        tvBack.visibility = View.VISIBLE
        tvBack.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "资讯详情"
        newsPresenter = NewsPresenter(this)
        newsPresenter!!.onCreate()
        // A missing "id" extra is sent as an empty string rather than null.
        newsPresenter!!.getNewsDetail(PreferencesUtil.token, intent.getStringExtra("id") ?: "", object : DefaultRequestListener<ResponseInfo<NewsData>>() {
            override fun onRequestSuccess(response: ResponseInfo<NewsData>?) {
                if (response!!.code == 1) {
                    val news = response.data!!
                    findViewById<TextView>(R.id.tv_news_title).text = news.title
                    findViewById<TextView>(R.id.tv_time).text = news.time
                    findViewById<TextView>(R.id.tv_content).text = news.content
                    // read_num is joined to a fixed suffix, so the view shows the count followed
                    // by that text.
                    findViewById<TextView>(R.id.tv_read).text = news.read_num + "人已阅读"
                    // pic is appended straight after ComParams.URL_BASE with no separator, so it
                    // must be a path relative to that base.
                    Glide.with(this@NewsDetailActivity).load(ComParams.URL_BASE + news.pic).into(findViewById<ImageView>(R.id.iv_pic))
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@NewsDetailActivity)
                } else {
                    ToastUtils.show(this@NewsDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(errerMsg: String?) {
                ToastUtils.show(this@NewsDetailActivity, "请检查网络")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter that onCreate started, after the base class has run its own
        // teardown.
        newsPresenter!!.onStop()
    }

    companion object {
        fun startActivity(context: Context?, id: String) {
            val intent = Intent(context, NewsDetailActivity::class.java).putExtra("id", id)
            // A context that is not an Activity has no task for the new screen to join, so it
            // needs FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context!!.startActivity(intent)
        }
    }
}
