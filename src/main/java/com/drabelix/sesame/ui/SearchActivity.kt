/*
 * Runs a search screen that switches between a search-history panel and a result list. initView
 * looks up the views, attaches SubjectAdapter and HistoryAdapter, creates and starts the
 * AnswerPresenter, requests the history and then installs the listeners. Text changes, search
 * clicks, history taps and error-text taps all lead either to getHistory or to getOrder, which
 * sends titleStr through the presenter. getOrder fills the result list when the response code is
 * 1, sends the user to login when it is 3, and shows its message in the error view otherwise. The
 * presenter is stopped in onDestroy.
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
import com.drabelix.sesame.presenter.AnswerPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.HistoryAdapter
import com.drabelix.sesame.ui.adapter.SubjectAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.IconCenterEditText
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class SearchActivity : BaseActivity() {
    var tvBack: TextView? = null
    var tvRight: TextView? = null
    var searchEditText: IconCenterEditText? = null
    var rvHistory: RecyclerView? = null
    var tvDelete: TextView? = null
    var llHistoryLayout: LinearLayout? = null
    var rlContentLayout: RelativeLayout? = null
    var mXrecyclerView: MXRecyclerView? = null
    var stub: ViewStub? = null
    var tvErrorMessage: TextView? = null
    /**
     * Set to an empty list in initView, then replaced by the response data each time getHistory
     * gets a non-empty list.
     */
    private var mHistoryList: List<AskData>? = null
    /**
     * Holds the latest getOrder result and is handed to SubjectAdapter.
     */
    var askList: List<AskData>? = null
    var answerPresenter: AnswerPresenter? = null
    companion object {
        /**
         * Starts the screen with no extras, so titleStr is always empty until the user searches.
         */
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, SearchActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_layout)
        initView()
    }

    /**
     * The query sent by getOrder. It is set only by a search click or a history tap, so a
     * pull-to-refresh before either of these sends an empty title.
     */
    var titleStr: String = ""
    var subjectAdapter: SubjectAdapter? = null
    var historyAdapter: HistoryAdapter? = null
    private fun initView() {
        mHistoryList = ArrayList()
        askList = ArrayList()
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.setText("< 返回")
        tvBack!!.visibility=View.GONE
        tvRight = findViewById(R.id.tv_right)
        searchEditText = findViewById(R.id.et_search)
        rvHistory = findViewById(R.id.rv_history)
        tvDelete = findViewById(R.id.tv_delete)
        llHistoryLayout = findViewById(R.id.ll_history_layout)
        tvRight!!.visibility = View.VISIBLE
        rlContentLayout = findViewById(R.id.rl_content_layout)
        mXrecyclerView = findViewById(R.id.mXrecyclerView)
        stub = findViewById(R.id.viewsub_error)
        // Registers the result list with the base class so the show/hide content, loading, empty
        // and error helpers used in getOrder act on it.
        setSubContentView(mXrecyclerView)
        stub!!.inflate()
        // error_message is looked up only after the stub is inflated, because a ViewStub's views
        // are not in the hierarchy until then.
        tvErrorMessage = findViewById(R.id.error_message)
        rvHistory!!.layoutManager = LinearLayoutManager(this)

        mXrecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        subjectAdapter = SubjectAdapter(this, askList!!)
        mXrecyclerView!!.adapter = subjectAdapter

        historyAdapter = HistoryAdapter(this, mHistoryList!!)
        rvHistory!!.adapter = historyAdapter
        // The presenter must exist and be started before getHistory, which uses it right away.
        answerPresenter = AnswerPresenter(this)
        answerPresenter!!.onCreate()
        getHistory()
        initListener()
    }

    private fun initListener() {
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            // Reruns getOrder with the current titleStr after 1 s. notifyDataSetChanged and
            // refreshComplete run as soon as the request is sent, not when the response arrives.
            override fun onRefresh() {
                Handler().postDelayed({
                    getOrder()
                    subjectAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)
            }

            // There is no paging: getOrder always asks for page "1" with size "1000", so a
            // load-more only marks the list as finished after 500 ms.
            override fun onLoadMore() {
                Handler().postDelayed({
                    mXrecyclerView!!.setNoMore(true)
                    subjectAdapter!!.notifyDataSetChanged()
                }, 500)
            }
        })
        // Tapping the error text retries the last query.
        tvErrorMessage!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rlContentLayout!!.visibility = View.VISIBLE
                llHistoryLayout!!.visibility = View.GONE
                getOrder()
            }

        })
        tvRight!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the text fires onTextChanged with length 0, which sends a getHistory
                // request before the screen finishes.
                searchEditText!!.setText("")
                searchEditText!!.setFocusable(false)
                ToolUtils.hideInput(this@SearchActivity, searchEditText!!)
                finish()
            }

        })
        tvBack!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        tvDelete!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getDelHistory()
            }

        })
        // A search click copies the current text into titleStr before querying.
        searchEditText!!.setOnSearchClickListener(object : IconCenterEditText.OnSearchClickListener {
            override fun onSearchClick(view: View?) {
                //搜索框点击事件
                titleStr = searchEditText!!.getText().toString()
                getOrder()
            }
        })
        searchEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text reloads the history and shows the history panel. getHistory may hide
                // that panel again if the list comes back empty. Any other text shows the result
                // panel and hides a previous error.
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

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // setText fires onTextChanged with non-empty text, which shows the result panel a second
        // time before getOrder runs.
        historyAdapter!!.mHistoryListener = (object : HistoryAdapter.HistoryListener {
            override fun onItemClick(history: String) {
                rlContentLayout!!.visibility = View.VISIBLE
                llHistoryLayout!!.visibility = View.GONE
                titleStr = history
                searchEditText!!.setText(titleStr)
                getOrder()
            }

        })

    }

    /**
     * Passes "3" as given. Code 1 with a non-empty list shows the history panel. An empty list
     * hides both panels. Code 3 goes to login, and any other code shows a toast. Failures are
     * ignored.
     */
    private fun getHistory() {
        answerPresenter!!.getSearchHistory(PreferencesUtil.getToken(), "3", object : DefaultRequestListener<ResponseInfo<List<AskData>>>() {
            public override fun onRequestSuccess(response: ResponseInfo<List<AskData>>?) {
                if (response!!.code == 1) {
                    if (response.data!!.size > 0) {
                        llHistoryLayout!!.visibility = View.VISIBLE
                        rlContentLayout!!.visibility = View.GONE
                        mHistoryList = response.data
                        historyAdapter!!.setData(mHistoryList!!)
                    } else {
                        llHistoryLayout!!.visibility = View.GONE
                        rlContentLayout!!.visibility = View.GONE
                    }
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@SearchActivity)
                } else {
                    ToastUtils.show(this@SearchActivity, response.msg)
                }
            }

            public override fun onRequestFail(response: String?) {}
        })
    }

    /**
     * On code 1 this only hides the history panel. The adapter keeps its old rows until the next
     * successful getHistory.
     */
    private fun getDelHistory() {
        answerPresenter!!.getDelHistory(PreferencesUtil.getToken(), "3", object : DefaultRequestListener<ResponseInfo<List<String>>>() {
            public override fun onRequestSuccess(response: ResponseInfo<List<String>>?) {
                if (response!!.code == 1) {
                    ToastUtils.show(this@SearchActivity, "清除成功")
                    llHistoryLayout!!.visibility = View.GONE
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@SearchActivity)
                } else {
                    ToastUtils.show(this@SearchActivity, response.msg)
                }
            }

            public override fun onRequestFail(response: String?) {}
        })
    }

    /**
     * Switches to the result panel and shows loading with error, empty and content hidden. It then
     * sends the token, two empty strings, page "1", size "1000" and titleStr.
     */
    fun getOrder() {
        llHistoryLayout!!.visibility = View.GONE
        rlContentLayout!!.visibility = View.VISIBLE
        showLoadView()
        hideErrorView()
        hideEmptyView()
        hideContentView()
        answerPresenter!!.getOrder(PreferencesUtil.getToken(), "", "", "1", "1000", titleStr, object : DefaultRequestListener<ResponseInfo<List<AskData>>>() {
            public override fun onRequestSuccess(response: ResponseInfo<List<AskData>>?) {
                if (response!!.code == 1) {
                    showContentView()
                    askList = response.data!!

                    subjectAdapter!!.setData(askList!!)
                    // For an empty result the no-more flag is reset to false. This is the only
                    // place it is set back after onLoadMore sets it.
                    if (askList!!.size == 0) {
                        mXrecyclerView!!.setNoMore(false)
                    }
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@SearchActivity)
                } else {
                    // Any code other than 1 or 3 puts the server message into the error view.
                    // hideLoadView below runs for all three branches.
                    showErrorView(response.msg!!)
                }
                hideLoadView()
            }

            // On a transport failure the failure string becomes the error text, which the user can
            // tap to retry.
            public override fun onRequestFail(response: String?) {
                hideLoadView()
                showErrorView(response!!)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter that initView started. Pending callbacks from getHistory or getOrder
        // depend on the presenter honouring this.
        answerPresenter?.onStop()
    }
}
