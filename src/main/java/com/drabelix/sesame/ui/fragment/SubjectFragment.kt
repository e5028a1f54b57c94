/*
 * Lists the questions for one subject and grade in a recycler view. setArguement supplies the
 * subject and grade ids before the fragment is shown, and every onResume reloads the list through
 * AskPresenter in one request. A receiver registered in onCreate and removed in onDestroy listens
 * for the grade-change action, reads the grade stored in PreferencesUtil and reloads the list with
 * it. The presenter is created with the view and stopped in onDestroy.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.AskPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.SubjectAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.MXRecyclerView

/*
* 题目显示在列表中的Fragment
*
*
* */
class SubjectFragment : BaseFragment() {

    var mView : View? = null
    var title : String = ""

    var rvSubject: MXRecyclerView? = null
    var askList : MutableList<AskData>? = null
    /**
     * Request filters; mGradeId is replaced by the stored grade whenever the grade-change
     * broadcast arrives.
     */
    var mSubjectId : String = ""
    var mGradeId : String = ""
    var askPresenter : AskPresenter? = null
    var subjectAdapter : SubjectAdapter? = null                         //题目显示在列表中的适配器
    var mBroadcastReceiver : MBroadcastReceiver? = null                 //广播接收，接收修改年级的变化

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_subject_layout, container, false)
        initView()
        return mView
    }

    /**
     * Call before onResume, because the first request reads both ids then.
     */
    fun setArguement(subjectId : String,gradeId : String){
        this.mSubjectId = subjectId
        this.mGradeId = gradeId
    }

    private fun initView(){
        askList = ArrayList<AskData>()
        rvSubject = mView!!.findViewById(R.id.rv_subject)
        // Pull refresh is off and the list starts in its no-more state, which only an empty result
        // in newAsk changes.
        rvSubject!!.setPullRefreshEnabled(false)
        rvSubject!!.isNoMore = true
        rvSubject!!.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false)
        subjectAdapter = SubjectAdapter(mContext,askList!!)
        rvSubject!!.adapter = subjectAdapter

        // The presenter must exist before onResume calls newAsk, and onDestroy stops it.
        askPresenter = AskPresenter(mContext)
        askPresenter!!.onCreate()


    }

    /**
     * The receiver stays registered from create to destroy, so a grade changed while this page
     * is paused still reaches it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //接收通知，年级改变，刷新数据
        mBroadcastReceiver = MBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction("com.action.ChangeGradeId")
        mContext.registerReceiver(mBroadcastReceiver,filter)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so coming back to the page shows the questions for the current
        // mGradeId again.
        newAsk(mGradeId)
    }

    private fun newAsk(gradeId : String){
        // Loads page "1" with up to 1000 items in a single request; a failed request is ignored
        // and keeps the current list.
        askPresenter!!.newAsk(PreferencesUtil.token,gradeId,mSubjectId,"1","1000",object : DefaultRequestListener<ResponseInfo<List<AskData>>>(){
            override fun onRequestFail(response: String?) {
            }

            override fun onRequestSuccess(response: ResponseInfo<List<AskData>>?) {
                if (response!!.code == 1){
                    subjectAdapter!!.setData(response!!.data!!)
                    // An empty result switches the list out of its no-more state.
                    if (response!!.data!!.size == 0){
                        rvSubject!!.isNoMore = false
                    }
                }else if (response!!.code == 3){
                    // Code 3 sends the user to the login screen; mContext must be an Activity for
                    // this cast to succeed.
                    ToolUtils.GoToLogin(mContext as Activity)
                }else {
                    ToastUtils.show(mContext,response!!.msg)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        askPresenter!!.onStop()
        // Pairs with the registration in onCreate, so the receiver stops reloading once the
        // fragment is destroyed.
        mContext.unregisterReceiver(mBroadcastReceiver)
    }

    inner class MBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the grade-change action triggers a reload, and the new grade comes from
            // PreferencesUtil rather than from the intent.
            if (intent!!.action == "com.action.ChangeGradeId"){
                mGradeId = PreferencesUtil.gradeId.toString()
                newAsk(mGradeId)
            }
        }
    }

}
