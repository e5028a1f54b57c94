/*
 * Runs a video search screen with two panels that swap visibility: a saved search-history list
 * while the query box is empty, and a results list once a search is made. Typed text, the
 * right-hand button, the search action or a tapped history entry all store a title in titleStr and
 * call getVedioList. getVedioList sends the title through VedioPresenter and passes the returned
 * videos to RecommendVideoAdapter. History is loaded and cleared through AnswerPresenter. Both
 * presenters are created in initView and stopped in onDestroy. Every response handler treats code
 * 1 as success, sends code 3 to the login screen and otherwise shows the server message.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.VedioData
import com.drabelix.sesame.presenter.AnswerPresenter
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.HistoryAdapter
import com.drabelix.sesame.ui.adapter.RecommendVideoAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.IconCenterEditText
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class SearchVedioActivity : BaseActivity() {
    /**
     * The title sent with every video request. It is only changed by a search action or a history
     * tap, so pull-to-refresh and the error retry repeat the last submitted title, not whatever is
     * currently typed.
     */
    var titleStr = ""

    /**
     * Only the starting, empty list given to RecommendVideoAdapter; later results reach the
     * adapter through setData and never update this field.
     */
    var allList: List<VedioData>? = null
    var historyAdapter: HistoryAdapter? = null
    var recommendVideoAdapter: RecommendVideoAdapter? = null
    var answerPresenter: AnswerPresenter? = null

    var searchEditText: IconCenterEditText? = null
    var rvHistory: RecyclerView? = null
    var llHistoryLayout: LinearLayout? = null
    var tvDelete: TextView? = null
    var tvRight: TextView? = null
    var rlContentLayout: RelativeLayout? = null
    var tvBack: TextView? = null
    var mXrecyclerView: MXRecyclerView? = null

    var stub: ViewStub? = null
    var tvErrorMessage: TextView? = null

    /**
     * Replaced by each successful history response and then handed to historyAdapter.setData.
     */
    private var mHistoryList: List<AskData>? = null
    var vedioPresenter: VedioPresenter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_layout)
        initView()
    }

    private fun initView() {
        allList = ArrayList()
        mHistoryList = ArrayList()
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvRight = findViewById(R.id.tv_right)
        searchEditText = findViewById<IconCenterEditText>(R.id.et_search)
        rvHistory = findViewById<RecyclerView>(R.id.rv_history)
        tvDelete = findViewById<TextView>(R.id.tv_delete)
        llHistoryLayout = findViewById<LinearLayout>(R.id.ll_history_layout)
        tvRight!!.visibility = View.VISIBLE
        rlContentLayout = findViewById<RelativeLayout>(R.id.rl_content_layout)
        mXrecyclerView = findViewById<MXRecyclerView>(R.id.mXrecyclerView)
        stub = findViewById<ViewStub>(R.id.viewsub_error)
        searchEditText!!.hint = "输入视频名称"

        setSubContentView(mXrecyclerView)

        // The error view lives inside the ViewStub and cannot be found until the stub is inflated,
        // so this must run before the findViewById on the next line.
        stub!!.inflate()
        tvErrorMessage = findViewById(R.id.error_message)

        rvHistory!!.layoutManager = LinearLayoutManager(this)
        mXrecyclerView!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Both adapters are built from the empty lists assigned at the top of this method, so the
        // non-null assertions here hold.
        recommendVideoAdapter = RecommendVideoAdapter(this, allList!!)
        mXrecyclerView!!.adapter = recommendVideoAdapter

        historyAdapter = HistoryAdapter(this, mHistoryList!!)
        rvHistory!!.adapter = historyAdapter

        // Both presenters must be created and started before getHistory runs two lines below,
        // because getHistory calls answerPresenter.
        answerPresenter = AnswerPresenter(this)
        answerPresenter!!.onCreate()

        vedioPresenter = VedioPresenter(this)
        vedioPresenter!!.onCreate()
        getHistory()
        initListener()
    }

    private fun initListener() {
        // Refresh waits one second and reruns the search with the current titleStr. Load-more
        // never requests anything: after half a second it only marks the list as having no more
        // items.
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                Handler().postDelayed({
                    getVedioList()

                    recommendVideoAdapter!!.notifyDataSetChanged()

                    mXrecyclerView!!.refreshComplete()
                }, 1000)

            }

            override fun onLoadMore() {
                Handler().postDelayed({
                    mXrecyclerView!!.setNoMore(true)
                    recommendVideoAdapter!!.notifyDataSetChanged()
                }, 500)
            }
        })
        // Tapping the error message retries the same title and switches back to the results panel.
        tvErrorMessage!!.setOnClickListener {
            rlContentLayout!!.visibility = View.VISIBLE
            llHistoryLayout!!.visibility = View.GONE
            getVedioList()
        }
        // The right-hand button and the search action on the edit box behave the same way: both
        // copy the box text into titleStr and search.
        tvRight!!.setOnClickListener {
            titleStr = searchEditText!!.text.toString()
            getVedioList()

        }
        tvBack!!.setOnClickListener {
            finish()
        }
        tvDelete!!.setOnClickListener {
            getDelHistory()
        }
        searchEditText!!.setOnSearchClickListener(object : IconCenterEditText.OnSearchClickListener {
            override fun onSearchClick(view: View) {
                titleStr = searchEditText!!.text.toString()
                getVedioList()
            }

        })
        searchEditText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Clearing the box, for example deleting the last character, reloads history and shows
            // the history panel. Any non-empty text shows the results panel and hides the error,
            // but it does not start a search.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length == 0) {
                    getHistory()
                    rlContentLayout!!.visibility = View.GONE
                    llHistoryLayout!!.visibility = View.VISIBLE
                } else {
                    rlContentLayout!!.visibility = View.VISIBLE
                    llHistoryLayout!!.visibility = View.GONE
                    hideErrorView()
                }
            }

        })
        // titleStr is set before setText. setText fires onTextChanged with non-empty text, which
        // switches to the results panel, and then getVedioList searches for the tapped entry.
        historyAdapter!!.mHistoryListener = (object : HistoryAdapter.HistoryListener {
            override fun onItemClick(history: String) {
                rlContentLayout!!.visibility = View.VISIBLE
                llHistoryLayout!!.visibility = View.GONE
                titleStr = history
                searchEditText!!.setText(titleStr)
                getVedioList()
            }

        })

    }

    /**
     * On code 1, a non-empty list shows the history panel with the new entries. An empty list
     * hides both panels and leaves a blank screen. A network failure is ignored and the panels
     * stay as they were.
     */
    private fun getHistory() {
        answerPresenter!!.getSearchHistory(PreferencesUtil.getToken(), "2", object : DefaultRequestListener<ResponseInfo<List<AskData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<AskData>>?) {
                if (response!!.code == 1) {
                    if (response!!.data!!.size > 0) {
                        llHistoryLayout!!.visibility = View.VISIBLE
                        rlContentLayout!!.visibility = View.GONE
                        mHistoryList = response!!.data
                        historyAdapter!!.setData(mHistoryList!!)
                    } else {
                        llHistoryLayout!!.visibility = View.GONE
                        rlContentLayout!!.visibility = View.GONE
                    }
                } else if (response!!.code == 3) {
                    ToolUtils.GoToLogin(this@SearchVedioActivity)
                } else {
                    ToastUtils.show(this@SearchVedioActivity, response!!.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }


    /**
     * A successful clear only hides the history panel. mHistoryList and the adapter keep the old
     * entries until the next getHistory replaces them.
     */
    private fun getDelHistory() {
        answerPresenter!!.getDelHistory(PreferencesUtil.getToken(), "2", object : DefaultRequestListener<ResponseInfo<List<String>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<String>>?) {
                if (response!!.code == 1) {
                    ToastUtils.show(this@SearchVedioActivity, "清除成功")
                    llHistoryLayout!!.visibility = View.GONE
                } else if (response!!.code == 3) {
                    ToolUtils.GoToLogin(this@SearchVedioActivity)
                } else {
                    ToastUtils.show(this@SearchVedioActivity, response!!.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }


    /**
     * Before the request it forces the results panel and leaves only the loading state showing.
     * After the response, hideLoadView runs in every branch, so code 1 ends showing content, other
     * codes end showing the error text, and code 3 opens login with the loader hidden.
     */
    fun getVedioList() {
        llHistoryLayout!!.visibility = View.GONE
        rlContentLayout!!.visibility = View.VISIBLE
        showLoadView()
        hideErrorView()
        hideEmptyView()
        hideContentView()
        vedioPresenter!!.getVedioList(PreferencesUtil.getToken(), "", "1", "1000", titleStr, object : DefaultRequestListener<ResponseInfo<List<VedioData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<VedioData>>?) {
                if (response!!.code == 1) {
                    showContentView()
                    recommendVideoAdapter!!.setData(response!!.data!!)

                } else if (response!!.code == 3) {
                    ToolUtils.GoToLogin(this@SearchVedioActivity)
                } else {
                    showErrorView(response!!.msg!!)
                }
                hideLoadView()
            }

            // The failure string becomes the error text, and tapping that text retries the search.
            override fun onRequestFail(response: String?) {
                hideLoadView()
                showErrorView(response!!)
            }

        })
    }

    /**
     * Stops both presenters when the screen closes. The null checks cover an activity destroyed
     * before initView created them.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (answerPresenter != null) {
            answerPresenter!!.onStop()
        }
        if (vedioPresenter != null) {
            vedioPresenter!!.onStop()
        }
    }

    companion object {
        /**
         * Opens the screen with no extras, so it always starts with an empty query and loads
         * history first.
         */
        fun startActivity(activity: Activity) {
            val tmpIntent = Intent(activity, SearchVedioActivity::class.java)
            activity.startActivity(tmpIntent)
        }
    }
}
