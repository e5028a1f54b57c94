/*
 * Lists one teacher's videos, fetched through VedioPresenter with the saved token and the id set
 * by setArguements. setArguements has to run before the view is created, because initView reads
 * mType and every fetch reads mId. onCreateView builds the presenter and adapter, then
 * initListener attaches the list callbacks and makes the first fetch. onResume fetches again, so
 * the adapter data is replaced on creation and on each resume. The presenter is started in
 * initView and stopped in onDestroy.
 */
package com.drabelix.sesame.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.VedioData
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.RecommendVideoAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 老师的所有视频
 */
class TeacherVedioFragment : BaseFragment() {
    var mView: View? = null
    /**
     * 类型 0、：不需要滚动 1：需要滚动
     */
    var mType: Int=0
    /**
     * Teacher id sent with each fetch; only setArguements assigns it.
     */
    var mId: String=""
    var rvVideo: MXRecyclerView? = null
    var recommendVideoAdapter: RecommendVideoAdapter? = null
    /**
     * Empty list given to the adapter at construction; fetched videos reach the adapter through
     * setData, and this field is not updated afterwards.
     */
    var allList: List<VedioData>? = null
    var vedioPresenter: VedioPresenter? = null
    fun setArguements(type: Int, id: String) {
        mType = type
        mId = id
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater!!.inflate(R.layout.fragment_recommentvideo_layout, null)
        initView()
        initListener()
        return mView
    }

    private fun initView() {
        allList = ArrayList<VedioData>()
        rvVideo = mView!!.findViewById(R.id.rv_video) as MXRecyclerView?
        if (mType == 0) {
            rvVideo!!.isNestedScrollingEnabled = false
            rvVideo!!.isFocusable = false
            rvVideo!!.setPullRefreshEnabled(false)
            rvVideo!!.setLoadingMoreEnabled(false)
        }
        vedioPresenter = VedioPresenter(mContext)
        vedioPresenter!!.onCreate()
        rvVideo!!.isFocusable = false
        rvVideo!!.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recommendVideoAdapter = RecommendVideoAdapter(mContext, allList!!)
        rvVideo!!.adapter = recommendVideoAdapter
        rvVideo!!.setPullRefreshEnabled(false)
        rvVideo!!.setLoadingMoreEnabled(false)
        // Marks the list as finished from the start, since each fetch asks for a single fixed
        // batch.
        rvVideo!!.setNoMore(true)

    }

    private fun initListener() {
        rvVideo!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                //实现下拉刷新逻辑
                Handler().postDelayed(Runnable {
                    recommendVideoAdapter!!.notifyDataSetChanged()
                    rvVideo!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                //实现上拉加载更多逻辑
                Handler().postDelayed(Runnable {
                    rvVideo!!.setNoMore(true)
                    recommendVideoAdapter!!.notifyDataSetChanged()
                }, 500)
            }
        })
        // Initial fetch; onResume also fetches, so the first display issues two requests for the
        // same list.
        getVedioList()


    }

    override fun onResume() {
        super.onResume()
        getVedioList()
    }

    /**
     * 获取视频列表
     */
    fun getVedioList() {
        // Always sends the constant arguments "0" and "10"; nothing in this class changes them.
        vedioPresenter!!.getTeacherVedioList(PreferencesUtil.getToken(), mId, "0", "10", object : DefaultRequestListener<ResponseInfo<List<VedioData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<VedioData>>?) {
                // A null response throws here; code 1 counts as success, and any other code shows
                // the server message and leaves the list unchanged.
                if (response!!.code == 1) {
                    recommendVideoAdapter!!.setData(response.data!!)
                } else {
                    ToastUtils.show(mContext, response.msg)
                }

            }


            // A failure is shown and the list keeps its previous contents.
            override fun onRequestFail(response: String?) {
                ToastUtils.show(mContext, response)
            }

        });
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the onCreate call made in initView.
        vedioPresenter!!.onStop()
    }

}
