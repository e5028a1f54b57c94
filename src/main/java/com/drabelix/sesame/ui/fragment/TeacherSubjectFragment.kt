/*
 * Shows a vertical list of teachers filtered by an id and a name, fetched through TeacherPresenter
 * and shown by TeacherSubjectAdapter. initView creates the presenter and runs the first fetch, and
 * setArguement updates the filter and refetches unless the call is a search. Pull to refresh
 * refetches, while paging stays off because one request asks for up to 1000 rows. onDestroy stops
 * the presenter.
 */
package com.drabelix.sesame.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.TeacherData
import com.drabelix.sesame.presenter.TeacherPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.TeacherSubjectAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 科目fragment
 */

class TeacherSubjectFragment : BaseFragment() {
    var mView: View? = null
    var rvSubject: MXRecyclerView? = null
    var subjectAdapter: TeacherSubjectAdapter? = null
    var teacherList: List<TeacherData>? = null
    var teacherPresenter: TeacherPresenter? = null
    var title = ""
    /**
     * Filter values sent by getTeacherSearch; both start empty, so the first fetch in initView
     * uses empty filters unless setArguement ran before it.
     */
    var mId = ""
    var mName = ""

    fun setArguement(id: String, name: String, isSearch: Boolean) {
        mId = id;
        mName = name;
        // A non-search call fetches at once; this needs teacherPresenter, which initView creates,
        // so the call must come after the view is built.
        if (!isSearch) {
            getTeacherSearch();
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_subject_layout, container, false)
        initView()
        return mView
    }

    @SuppressLint("WrongConstant")
    private fun initView() {
        teacherList = ArrayList()
        rvSubject = mView!!.findViewById(R.id.rv_subject)
        rvSubject!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter starts with an empty list, and results arrive later through setData.
        subjectAdapter = TeacherSubjectAdapter(mContext, 0, teacherList as ArrayList<TeacherData>)
        rvSubject!!.adapter = subjectAdapter
        rvSubject!!.setNoMore(true)
        rvSubject!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a one-second delay this starts the fetch and ends the spinner; the fetch
                // answers asynchronously, so new rows show when setData runs, not at
                // refreshComplete.
                Handler().postDelayed({
                    getTeacherSearch();
                    subjectAdapter!!.notifyDataSetChanged()
                    rvSubject!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed({
                    // Loading more only marks the list as complete again after half a second,
                    // since all rows come in one page.
                    rvSubject!!.setNoMore(true)
                    subjectAdapter!!.notifyDataSetChanged()
                }, 500)
            }

        })
        //记载数据
        teacherPresenter = TeacherPresenter(mContext);
        teacherPresenter!!.onCreate();
        getTeacherSearch();
    }

    private fun getTeacherSearch() {
        // Asks for page "1" with page size "1000", using the stored login token.
        teacherPresenter!!.getTeacherSearch(PreferencesUtil.getToken(), mId, mName, "1", "1000", object : DefaultRequestListener<ResponseInfo<List<TeacherData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<TeacherData>>?) {
                if (response!!.code == 1) {
                    subjectAdapter!!.setData(response.data!!)
                    // An empty result clears the no-more flag that initView set.
                    if (response.data!!.size == 0) {
                        rvSubject!!.setNoMore(false)
                    }
                } else if (response.code == 3) {
                    // Code 3 sends the user to the login screen; other codes besides 1 show the
                    // server message.
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext as Activity, response.msg!!)
                }

            }

            override fun onRequestFail(response: String?) {
                ToastUtils.show(mContext as Activity, response!!)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        teacherPresenter!!.onStop()
    }

}
