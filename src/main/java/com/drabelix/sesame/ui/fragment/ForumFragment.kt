/*
 * Displays the forum post list with a title, a floating button that opens ReleaseActivity, and
 * loading, error and content states. initView wires the views, inflates the error stub, and passes
 * the root and list to BaseFragment. It then creates ForumPresenter and requests the list. Each
 * request first shows the loading view and hides the error, empty and content views. The callback
 * then shows content with the data, sends the user to login on code 3, or shows an error message.
 * Tapping the error text retries the request.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.ForumData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.ForumPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.ReleaseActivity
import com.drabelix.sesame.ui.adapter.ForumAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UIManager
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class ForumFragment : BaseFragment() {
    var tvTitle: TextView? = null
    var fab: FloatingActionButton? = null
    var mView: View? = null
    var mXrecyclerView: MXRecyclerView? = null
    var forumAdapter: ForumAdapter? = null
    /**
     * Given empty to the adapter at setup; later data reaches the adapter through setData, not
     * through this field.
     */
    var mForumList: MutableList<ForumData>? = null
    var forumPresenter: ForumPresenter? = null
    var stub: ViewStub? = null
    var tvErrorMessage: TextView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_forum_layout, null)
        initView()
        return mView
    }

    private fun initView() {
        mForumList = ArrayList()
        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView)
        tvTitle = mView!!.findViewById(R.id.tv_title)
        fab = mView!!.findViewById(R.id.fab)
        stub = mView!!.findViewById(R.id.viewsub_error) as ViewStub
        // The stub is inflated at once, so error_message exists when the next line looks it up.
        stub!!.inflate()
        tvErrorMessage = mView!!.findViewById(R.id.error_message)
        tvErrorMessage!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getForumList()
            }

        })
        // Hands the root and the recycler view to BaseFragment before any show or hide call in
        // getForumList runs.
        setParentView(mView)
        setSubContentView(mXrecyclerView)
        tvTitle!!.text = "论坛"
        forumAdapter = ForumAdapter(mContext, mForumList!!)
        mXrecyclerView!!.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mXrecyclerView!!.adapter = forumAdapter
        // Paging is off from the start, and load-more below only sets this again.
        mXrecyclerView!!.isNoMore = true
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            // Refresh requests the list again and ends the spinner after 1 s.
            override fun onRefresh() {
                Handler().postDelayed({
                    getForumList()
                    forumAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed({
                    mXrecyclerView!!.isNoMore = true
                    forumAdapter!!.notifyDataSetChanged()
                }, 500)
            }
        })
        fab!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // mContext is cast to Activity, so the fragment's context must be an Activity for
                // this click to work.
                ReleaseActivity.startActivity(mContext as Activity)
            }
        })
        // This must come before getForumList, which uses forumPresenter with !!.
        forumPresenter = ForumPresenter(mContext)
        forumPresenter!!.onCreate()
        getForumList()
    }

    private fun getForumList() {
        // After these four calls only the loading view is visible until the callback runs.
        UIManager.getInstance().showLoadView(mView)
        hideErrorView()
        hideEmptyView()
        hideContentView()
        forumPresenter!!.getForumList(PreferencesUtil.getToken(),
            object : DefaultRequestListener<ResponseInfo<List<ForumData>>>() {
                override fun onRequestSuccess(response: ResponseInfo<List<ForumData>>?) {
                    // Code 1 shows content and passes data, which must be non-null. Code 3 goes to
                    // login, and any other code shows msg as an error. hideLoadView runs after all
                    // three branches.
                    if (response!!.code == 1) {
                        showContentView()
                        forumAdapter!!.setData(response.data!!)
                    } else if (response.code == 3) {
                        ToolUtils.GoToLogin(mContext as Activity)
                    } else {
                        showErrorView(response.msg!!)
                    }
                    hideLoadView()
                }

                // The failure string is logged and then shown in the error view; a null string
                // would throw at the !!.
                override fun onRequestFail(response: String?) {
                    Log.d("cj", "response=====>>>>$response")
                    showErrorView(response!!)
                }
            })
    }
}
