/*
 * Shows a vertical list of video entries fetched through VedioPresenter for the id given to
 * setArguements. onCreateView inflates the layout, initView wires the error stub, presenter,
 * layout manager and adapter, and initListener then attaches the refresh handlers and makes the
 * first request. The list is requested again on every onResume, on each setArguements call and on
 * a tap of the error text. Each request swaps the visible view to a loading view, then to the
 * list, an error message or the login screen. The presenter is created in initView and stopped in
 * onDestroy.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.VedioData
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.RecommendVideoAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UIManager
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class RecommendVideoFragment : BaseFragment() {
   var allList: MutableList<VedioData>? = null
    var vedioPresenter: VedioPresenter? = null
    var rvVideo: MXRecyclerView? = null
    var mView: View? = null
    var mType: Int = 0
    var mId: String = ""
    var stub: ViewStub? = null
    var recommendVideoAdapter: RecommendVideoAdapter? = null
    var tvErrorMessage: TextView? = null

    /**
     * Needs initView to have run first, because getVedioList dereferences vedioPresenter with !!.
     */
    fun setArguements(type: Int, id: String) {
        mType = type
        mId = id
        getVedioList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_recommentvideo_layout, null)
        initView()
        initListener()
        return mView
    }

    private fun initView() {
        allList = ArrayList()
        rvVideo = mView!!.findViewById(R.id.rv_video) as MXRecyclerView?
        stub = mView!!.findViewById(R.id.viewsub_error) as ViewStub?
        stub!!.inflate()
        tvErrorMessage = mView!!.findViewById(R.id.error_message) as TextView?
        tvErrorMessage!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                getVedioList()
            }

        })
        setParentView(mView)
        setSubContentView(rvVideo)
        // mType is read only here, while the view is built, so a later setArguements call does not
        // change these settings; with the default 0 the list has no pull-refresh and no load-more.
        if (mType == 0) {
            rvVideo!!.setNestedScrollingEnabled(false)
            rvVideo!!.setFocusable(false)
            rvVideo!!.setPullRefreshEnabled(false)
            rvVideo!!.setLoadingMoreEnabled(false)

        }
        vedioPresenter = VedioPresenter(mContext)
        vedioPresenter!!.onCreate()
        rvVideo!!.setFocusable(false)

        rvVideo!!.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false))
        recommendVideoAdapter = RecommendVideoAdapter(mContext, allList!!)
        rvVideo!!.setAdapter(recommendVideoAdapter)


        // No further pages are ever requested; onLoadMore below only sets this flag again.
        rvVideo!!.setNoMore(true)

    }

    private fun initListener() {
        rvVideo!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a 1000 ms delay the request is started, and notifyDataSetChanged and
                // refreshComplete run straight after it, before its callback arrives.
                Handler().postDelayed(Runnable {
                    getVedioList()
                    recommendVideoAdapter!!.notifyDataSetChanged()
                    rvVideo!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed(Runnable {
                    rvVideo!!.setNoMore(true)
                    recommendVideoAdapter!!.notifyDataSetChanged()
                }, 500)
            }

        })
        getVedioList()
    }

    override fun onResume() {
        super.onResume()
        getVedioList()
    }

    fun getVedioList() {
        // Only the loading view stays visible until the callback picks what to show.
        UIManager.getInstance().showLoadView(mView)
        hideContentView()
        hideEmptyView()
        hideErrorView()
        vedioPresenter!!.getVedioList(
            PreferencesUtil.getToken(),
            mId,
            "1",
            "1000",
            "",
            object : DefaultRequestListener<ResponseInfo<List<VedioData>>>() {
                override fun onRequestSuccess(response: ResponseInfo<List<VedioData>>?) {
                    // Code 1 fills the adapter, code 3 opens the login screen with every other
                    // view still hidden, and any other code shows msg; the loading view is hidden
                    // in all three cases.
                    if (response!!.code == 1) {
                        showContentView()
                        recommendVideoAdapter!!.setData(response.data!!)
                    } else if (response.code == 3) {
                        ToolUtils.GoToLogin(mContext as Activity)
                    } else {
                        showErrorView(response.msg!!)
                    }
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
        // vedioPresenter stays null if onCreateView never ran.
        if (vedioPresenter != null) {
            vedioPresenter!!.onStop()
        }
    }
}
