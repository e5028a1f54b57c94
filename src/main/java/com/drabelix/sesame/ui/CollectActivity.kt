/*
 * Shows the user's collected teachers in a pull-to-refresh list and lets each entry be removed
 * from the collection. initView builds the views, wires the adapter's cancel callback and the
 * refresh listener, then creates and starts TeacherPresenter and runs the first load. Both
 * requests send the token from PreferencesUtil, and both callbacks branch on the response code: 1
 * is handled as success, 3 sends the user to login through ToolUtils, and anything else surfaces
 * the server message. A successful removal reloads the whole list from the server instead of
 * editing it locally.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.TeacherData
import com.drabelix.sesame.presenter.TeacherPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.TeacherSubjectAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.daimajia.swipe.util.Attributes
import com.jcodecraeer.xrecyclerview.XRecyclerView

class CollectActivity: BaseActivity() {
    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var mXrecyclerView: MXRecyclerView? = null
    var subjectAdapter: TeacherSubjectAdapter? = null
    /**
     * Created as an ArrayList in initView before the adapter is built, so the cast when
     * constructing TeacherSubjectAdapter succeeds.
     */
    var teacherList: MutableList<TeacherData>? = null
    var teacherPresenter: TeacherPresenter? = null
    var stub: ViewStub? = null
    var tvErrorMessage: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_layout)
        initView()
    }

    private fun initView() {
        teacherList = ArrayList()

        tvBack = findViewById(R.id.tv_back)
        tvBack!!.setText("< 返回")
        tvBack!!.setVisibility(View.VISIBLE)

        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.setText("我的收藏")
        mXrecyclerView = findViewById(R.id.mXrecyclerView)
        stub = findViewById(R.id.viewsub_error)
        // The stub must be inflated first so that error_message exists for the lookup below;
        // before inflation that lookup returns null and the !! would throw.
        stub!!.inflate()
        tvErrorMessage = findViewById(R.id.error_message)
        // Tapping the error text retries the full load.
        tvErrorMessage!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                getTeacherCollect()
            }
        })

        setSubContentView(mXrecyclerView)
        mXrecyclerView!!.setLayoutManager(LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false))
        subjectAdapter = TeacherSubjectAdapter(this, 1, teacherList as ArrayList<TeacherData>)
        // Single mode keeps at most one row's swipe layout open at a time.
        subjectAdapter!!.setMode(Attributes.Mode.Single)
        mXrecyclerView!!.setAdapter(subjectAdapter)

        // Each row's cancel tap passes that item's id to the removal request.
        subjectAdapter!!.setOnCancleClickListener(object :TeacherSubjectAdapter.OnCancleClickListener{
            override fun onCancle(id: String) {
                getTeacherCancleCollect(id)
            }
        })

        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Refresh starts the reload after one second; notifyDataSetChanged and
                // refreshComplete run as soon as the request is sent, not when its response
                // arrives.
                Handler().postDelayed(Runnable {
                    getTeacherCollect()
                    subjectAdapter!!.notifyDataSetChanged()
                    mXrecyclerView!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed(Runnable {
                    // There is no paging: load more only marks the list as having no more items
                    // after half a second.
                    mXrecyclerView!!.setNoMore(true)
                    subjectAdapter!!.notifyDataSetChanged()
                }, 500)
            }
        })

        tvBack!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        // The presenter must exist before either request method runs, since both dereference it
        // with !!.
        teacherPresenter = TeacherPresenter(this)
        teacherPresenter!!.onCreate()
        getTeacherCollect()
    }

    private fun getTeacherCancleCollect(aid: String) {
        teacherPresenter!!.getTeacherCancleCollect(PreferencesUtil.getToken(), aid, object : DefaultRequestListener<ResponseInfo<List<TeacherData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<TeacherData>>?) {
                // On code 1 the list is fetched again so the removed teacher disappears.
                if (response!!.code == 1) {
                    ToastUtils.show(this@CollectActivity, response!!.msg)
                    getTeacherCollect()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@CollectActivity)
                } else {
                    ToastUtils.show(this@CollectActivity, response!!.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }

    fun getTeacherCollect() {
        // Enters the loading state; every success branch and the failure path below hide the load
        // view again.
        showLoadView()
        hideContentView()
        hideEmptyView()
        hideErrorView()
        teacherPresenter!!.getTeacherCollect(PreferencesUtil.getToken(), "1", "1000", object : DefaultRequestListener<ResponseInfo<List<TeacherData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<TeacherData>>?) {
                if (response!!.code == 1) {
                    showContentView()
                    hideErrorView()
                    // The adapter takes the server list as its new data; a null data on code 1
                    // would throw on the !!.
                    subjectAdapter!!.setData(response!!.data!!)
                    if (response!!.data!!.size == 0){
                        mXrecyclerView!!.setNoMore(false)
                    }
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@CollectActivity)
                } else {
                    showErrorView(response!!.msg!!)
                }
                hideLoadView()
            }

            override fun onRequestFail(response: String?) {
                hideLoadView()
                // The failure text goes into the error view, whose tap calls getTeacherCollect
                // again.
                showErrorView(response!!)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (teacherPresenter != null) {
            // Stops the presenter that initView started.
            teacherPresenter!!.onStop()
        }
    }

    companion object {
        /**
         * Launches this screen from the given activity with an intent that carries no extras.
         */
        fun startActivity(activity: Activity){
            var intent = Intent(activity, CollectActivity::class.java)
            activity.startActivity(intent)
        }

    }
}
