/*
 * Shows flow-detail records in a pull-to-refresh list, fetched once when the view is built and
 * again on each pull. initView builds an empty list and its adapter, wires the loading listener,
 * creates the presenter, and only then calls getFlowDetail, so the presenter exists before the
 * first request. getFlowDetail sends the saved token and "3" through the presenter. A code of 1
 * hands the returned list to the adapter, other codes are toasted, and failed requests leave the
 * list unchanged.
 */
package com.drabelix.sesame.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.FlowDetailData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.AccountPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.FlowDetailsAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

import java.util.ArrayList

/**
 * A simple [Fragment] subclass.
 */
class RebirthRecordFragment : BaseFragment() {


    var mXrecyclerView: MXRecyclerView? = null
    var mView: View? = null
    var mFlowDetailList: List<FlowDetailData>? = null
    var flowDetailsAdapter: FlowDetailsAdapter? = null
    var accountPresenter: AccountPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.fragment_rebirthrrecord_layout, null)
        initView();
        return mView;
    }

    private fun initView() {

        // The list starts as an ArrayList because the adapter constructor below takes one, and the
        // cast there depends on it.
        mFlowDetailList = ArrayList<FlowDetailData>()

        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView);
        mXrecyclerView!!.setLayoutManager(LinearLayoutManager(activity, OrientationHelper.VERTICAL, false))

        flowDetailsAdapter = FlowDetailsAdapter(mContext, mFlowDetailList as ArrayList<FlowDetailData>)
        mXrecyclerView!!.setAdapter(flowDetailsAdapter);
        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a 1000 ms delay, this reruns the fetch and ends the refresh indicator.
                Handler().postDelayed(Runnable {
                    getFlowDetail();
                    flowDetailsAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete();
                }, 1000);            //refresh data here
            }

            override fun onLoadMore() {

                // Load-more does no paging: after 500 ms it marks the list as having no more
                // items.
                Handler().postDelayed(Runnable {
                    mXrecyclerView!!.setNoMore(true);

                    flowDetailsAdapter!!.notifyDataSetChanged()
                }, 500);
            }
        })

        // The presenter is created here, before getFlowDetail runs on the next line, because
        // getFlowDetail dereferences it with !!.
        accountPresenter = AccountPresenter(mContext)
        accountPresenter!!.onCreate();

        getFlowDetail()
    }

    fun getFlowDetail() {
        accountPresenter!!.getFlowDetail(PreferencesUtil.getToken(), "3", object : DefaultRequestListener<ResponseInfo<List<FlowDetailData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<FlowDetailData>>?) {
                if (response!!.code == 1) {//成功
                    // The cast on the next line requires the returned data to be a non-null
                    // ArrayList at runtime; anything else throws.
                    mFlowDetailList = response.data
                    flowDetailsAdapter!!.setData(mFlowDetailList as ArrayList<FlowDetailData>)

                } else {
                    // For non-success codes, the server message is toasted and the current list
                    // stays as it was.
                    ToastUtils.show(mContext, response.msg)
                }
            }

            // A failed request changes nothing on screen.
            override fun onRequestFail(response: String?) {
            }
        })
    }

}
