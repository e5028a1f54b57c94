/*
 * Shows a vertical pull-to-refresh list of questionnaires for the id given to setArguements, and
 * sends each tapped item to an answering screen. onCreateView builds the list, its adapter and the
 * AskPresenter, so the presenter exists before any load runs. Loads run on setArguements, on every
 * resume and on pull-to-refresh, and each successful response replaces the adapter's data. The
 * presenter is stopped in onDestroy.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.dialog.AnsweredDialog
import com.drabelix.sesame.presenter.AskPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.AnswerQuestionsActivity
import com.drabelix.sesame.ui.AnswerSheetActivity
import com.drabelix.sesame.ui.adapter.AskAndAnswerAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView

class AskAndAnswerFragment : BaseFragment() {
    /**
     * Sent as the id with every list request; it stays empty until setArguements is called.
     */
    var mId :String = ""
    /**
     * Starts as an empty list that is handed to the adapter; later items reach the adapter through
     * setData, not through this field.
     */
    var allList: MutableList<AskData>? = null
    var rvVideo: MXRecyclerView? = null
    var mView: View?=null
    var askAndAnswerAdapter: AskAndAnswerAdapter? = null
    var askPresenter :AskPresenter? =null
    /**
     * Calls getQuestionsList at once, which dereferences askPresenter, so this must run after
     * onCreateView has run initView.
     */
    fun setArguements(id :String){
        mId = id
        getQuestionsList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_recommentvideo_layout, null)
        initView()
        initListener()
        return mView

    }
    private fun initView() {
        allList = ArrayList()
        rvVideo = mView!!.findViewById(R.id.rv_video) as MXRecyclerView
        rvVideo!!.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

        askAndAnswerAdapter = AskAndAnswerAdapter(mContext, (allList as MutableList<AskData>?)!!)
        rvVideo!!.adapter = askAndAnswerAdapter

        // Type "1" opens a dialog that offers to answer again or to view the answer sheet; any
        // other type opens the answering screen directly with the item's qid and title.
        askAndAnswerAdapter!!.setOnItemClickListener(object : AskAndAnswerAdapter.OnItemClickListener {
            override fun onItemClick(type: String, qid: String, title: String) {
                if (type == "1"){
                    var  addDialog = AnsweredDialog(mContext)
                    addDialog.show()
                    addDialog.setOnConfirmListener(object : AnsweredDialog.OnConfirmListener {
                        override fun onRenew() {
                            addDialog.dismiss()
                            AnswerQuestionsActivity.startActivity(mContext as Activity,qid,title,0,false)
                        }

                        override fun onView() {
                            addDialog.dismiss()
                            AnswerSheetActivity.startActivity(mContext as Activity,qid,title)
                        }


                    })
                }else{
                    AnswerQuestionsActivity.startActivity(mContext as Activity,qid,title,0,false)
                }
            }

        })
        // Created and started here so that getQuestionsList, called from setArguements and
        // onResume, has a presenter to use.
        askPresenter = AskPresenter(mContext)
        askPresenter!!.onCreate()
    }

    private fun initListener() {
        rvVideo!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After a 1 s delay a new request is sent; notifyDataSetChanged and
                // refreshComplete run as soon as it is sent, and the new items reach the adapter
                // later, in the request callback.
                Handler().postDelayed({
                    getQuestionsList()

                    askAndAnswerAdapter!!.notifyDataSetChanged()
                    rvVideo!!.refreshComplete()
                }, 1000)
            }

            override fun onLoadMore() {
                Handler().postDelayed({
                    // The whole list comes from one request, so loading more only marks the end of
                    // the list after 500 ms.
                    rvVideo!!.setNoMore(true)
                    askAndAnswerAdapter!!.notifyDataSetChanged()
                }, 500)

            }


        })

    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume, so coming back from the answering or answer sheet screen shows
        // the current list.
        getQuestionsList()
    }


    /**
     * 获取问卷调查列表
     */
    fun getQuestionsList(){
        askPresenter!!.getQuestionsList(PreferencesUtil.getToken(), mId, "0", "1000",object :
            DefaultRequestListener<ResponseInfo<List<AskData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<AskData>>?) {
                // Code 1 replaces the adapter's data, code 3 sends the user to login, and any
                // other code shows the server message as a toast.
                if (response!!.code==1){
                    askAndAnswerAdapter!!.setData(response!!.data!!)
                }else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                }else{
                    ToastUtils.show(mContext,response!!.msg)
                }
            }
            override fun onRequestFail(response: String?) {

            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        // askPresenter is null only if onCreateView never ran.
        if (askPresenter!=null){
            askPresenter!!.onStop()
        }
    }
}
