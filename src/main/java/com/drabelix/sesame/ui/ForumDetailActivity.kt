/*
 * Shows one forum post and its comments, identified by the id passed in the "Fid" extra, and lets
 * the user comment on the post or reply to a comment. initView binds the views, attaches the
 * adapter and creates the presenter before the first getForumDetail call. The send button calls
 * getForumComment or getForumReply depending on the isReply flag, which the adapter's reply click
 * sets. After a successful send, the detail is fetched again, and getForumDetail passes the new
 * ForumData to the adapter. In every callback, code 1 means success, code 3 opens login, and any
 * other code shows the server message.
 */
package com.drabelix.sesame.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ForumData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.ForumPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.ForumDetailsAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class ForumDetailActivity : BaseActivity() {
    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var tvComment: TextView? = null
    var forumPresenter: ForumPresenter? = null
    /**
     * Post id read from the "Fid" extra, sent with the detail request and with new top-level
     * comments.
     */
    var mFid: String = ""

    var mxRecyclerView: MXRecyclerView? = null
    var forumDetailsAdapter: ForumDetailsAdapter? = null
    var mForumData: ForumData? = null
    var mForumList: List<ForumData>? = null

    /**
     * Text captured from the input field on each send tap, shared by getForumComment and
     * getForumReply.
     */
    var mCommentStr: String = ""
    var etComment: EditText? = null
    var tvSend: TextView? = null

    /**
     * Id of the comment being replied to, filled by the adapter's reply click and read only by
     * getForumReply.
     */
    var mCidStr: String = ""
    /**
     * Selects reply versus comment on send; it is reset to false only after a successful send, so
     * a failed reply keeps the next send a reply.
     */
    var isReply: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forumdetail_layout)
        initView()
    }

    private fun initView() {
        // The value comes from the extra that the companion startActivity puts under "Fid".
        mFid = intent.getStringExtra("Fid")
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "\u003c \u8fd4\u56de"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "详情"

        tvComment = findViewById(R.id.tv_comment)
        mxRecyclerView = findViewById(R.id.mXrecyclerView)
        etComment = findViewById(R.id.et_comment)
        tvSend = findViewById(R.id.tv_send)

        mForumList = ArrayList<ForumData>()
        // The adapter starts with an empty ForumData so the list can bind before the first
        // response arrives.
        mForumData = ForumData()
        mxRecyclerView!!.layoutManager = LinearLayoutManager(this@ForumDetailActivity, LinearLayoutManager.VERTICAL, false)
        forumDetailsAdapter = ForumDetailsAdapter(this@ForumDetailActivity, mForumData)
        mxRecyclerView!!.adapter = forumDetailsAdapter
        // Only pull-to-refresh is used; onLoadMore below just marks the list as having no more
        // items.
        mxRecyclerView!!.isLoadingMoreEnabled = false
        mxRecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After one second, this starts a new detail request and ends the refresh spinner;
                // the fetched data reaches the adapter later through setData in getForumDetail's
                // callback.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        getForumDetail()
                        forumDetailsAdapter!!.notifyDataSetChanged()
                        mxRecyclerView!!.refreshComplete()
                    }
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        mxRecyclerView!!.isNoMore = true
                        forumDetailsAdapter!!.notifyDataSetChanged()
                    }
                }, 500)
            }
        })

        // The next send is posted as a reply to the chosen comment
        forumDetailsAdapter!!.setOnReplyClickListener(object : ForumDetailsAdapter.OnReplyClickListener {
            override fun onReply(cid: String?) {
                // The chosen id stays in mCidStr until another reply click replaces it.
                mCidStr = cid!!
                isReply = true
            }
        })

        tvBack!!.setOnClickListener {
            finish()
        }

        tvSend!!.setOnClickListener {
            mCommentStr = etComment!!.text.toString()
            // Empty input shows a prompt toast and sends nothing.
            if (!TextUtils.isEmpty(mCommentStr)) {
                if (isReply) {
                    getForumReply()
                } else {
                    getForumComment()
                }
            } else {
                ToastUtils.show(this@ForumDetailActivity, "请填写评论")
            }
        }

        // The presenter is created here, before any request, because every request method
        // dereferences forumPresenter with !!.
        forumPresenter = ForumPresenter(this@ForumDetailActivity)
        forumPresenter!!.onCreate()
        getForumDetail()
    }

    private fun getForumComment() {
        forumPresenter!!.getForumComment(PreferencesUtil.getToken(), mFid, mCommentStr, object : DefaultRequestListener<ResponseInfo<List<ForumData>>>() {
            override fun onRequestFail(response: String?) {
                ToastUtils.show(this@ForumDetailActivity, response)
            }

            override fun onRequestSuccess(response: ResponseInfo<List<ForumData>>?) {
                if (response!!.code == 1) {
                    // Returns to comment mode after success; the text in etComment is left as
                    // typed.
                    isReply = false
                    ToastUtils.show(this@ForumDetailActivity, "评论成功")
                    getForumDetail()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@ForumDetailActivity)
                } else {
                    ToastUtils.show(this@ForumDetailActivity, response.msg)
                }
            }
        })
    }

    private fun getForumReply() {
        // Replies are keyed by the comment id in mCidStr rather than the post id, and a failed
        // request shows no message.
        forumPresenter!!.getForumReply(PreferencesUtil.getToken(), mCidStr, mCommentStr, object : DefaultRequestListener<ResponseInfo<List<ForumData>>>() {
            override fun onRequestFail(response: String?) {
            }

            override fun onRequestSuccess(response: ResponseInfo<List<ForumData>>?) {
                if (response!!.code == 1) {
                    isReply = false
                    ToastUtils.show(this@ForumDetailActivity, "回复成功")
                    getForumDetail()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@ForumDetailActivity)
                } else {
                    ToastUtils.show(this@ForumDetailActivity, response.msg)
                }
            }
        })
    }


    public fun getForumDetail() {
        forumPresenter!!.getForumDetail(PreferencesUtil.getToken(), mFid, object : DefaultRequestListener<ResponseInfo<ForumData>>() {
            override fun onRequestFail(response: String?) {
            }

            override fun onRequestSuccess(response: ResponseInfo<ForumData>?) {
                if (response!!.code == 1) {
                    // Replaces the held post and hands it to the adapter, which redraws the list
                    // from it.
                    mForumData = response!!.data
                    forumDetailsAdapter!!.setData(mForumData)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@ForumDetailActivity)
                } else {
                    ToastUtils.show(this@ForumDetailActivity, response.msg)
                }
            }
        })
    }


    companion object {
        /**
         * Builds the intent with the post id under "Fid", the key initView reads.
         */
        fun startActivity(activity: Context, fid: String) {
            val intent = Intent(activity, ForumDetailActivity::class.java)
            intent.putExtra("Fid", fid)
            activity.startActivity(intent)
        }
    }
}
