/*
 * Shows a teacher's student evaluations as a star rating with its score and a list of comments.
 * After the view is inflated, initView builds an empty list and adapter, then asks
 * TeacherPresenter for the first 20 comments of the teacher in mId and passes a successful result
 * to the adapter. setArguements must run before the view is created because the request reads mId
 * then. setStart needs the rating views, so it works only after onCreateView.
 */
package com.drabelix.sesame.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.TeacherData
import com.drabelix.sesame.presenter.TeacherPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.StudentEvaluationAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.widget.MXRecyclerView
import com.drabelix.sesame.widget.StarBar
import com.jcodecraeer.xrecyclerview.XRecyclerView

class StudentEvaluationFragment : BaseFragment(){

    var mView : View? = null
    var mId : String = ""
    var mStartNum : String = "0"
    var commentList : MutableList<TeacherData>? = null

    var ratingBar : StarBar? = null
    var tvScore : TextView? = null
    var mXrecyclerView : MXRecyclerView? = null
    var teacherPresenter : TeacherPresenter? = null
    var studentEvaluationAdapter : StudentEvaluationAdapter? = null


    /**
     * Stores the teacher id that the comment request in initView reads, so set it before the
     * fragment's view is created.
     */
    fun setArguements(id : String){
        this.mId = id
    }

    fun setStart(startNum : String){
        this.mStartNum = startNum

        // The score string must parse as a number or toFloat throws; for example "4.5" marks 4.5
        // stars and shows "4.5" as the score.
        ratingBar!!.setStarMark(mStartNum.toFloat())
        tvScore!!.text = mStartNum
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated without a parent, so the layout params of the layout root are not applied.
        mView = inflater.inflate(R.layout.fragment_teacherdetail_layout,null)

        initView()

        return mView
    }

    private fun initView(){
        commentList = ArrayList<TeacherData>()
        ratingBar = mView!!.findViewById(R.id.rating)
        tvScore = mView!!.findViewById(R.id.tv_score)
        mXrecyclerView = mView!!.findViewById(R.id.mXrecyclerView)

        ratingBar!!.setClickable(false)
        mXrecyclerView!!.setFocusable(false)

        studentEvaluationAdapter = StudentEvaluationAdapter(mContext,commentList!!)

        mXrecyclerView!!.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false)
        mXrecyclerView!!.adapter = studentEvaluationAdapter
        // Pull-to-refresh and load-more are switched off, so the list shows only what the single
        // request returns.
        mXrecyclerView!!.isNoMore = true
        mXrecyclerView!!.setPullRefreshEnabled(false)
        mXrecyclerView!!.setLoadingMoreEnabled(false)

        mXrecyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener{
            // Fetches nothing: after 500 ms it only marks the list as finished and redraws the
            // current items.
            override fun onLoadMore() {
                Handler().postDelayed(object : Runnable{
                    override fun run() {
                        mXrecyclerView!!.isNoMore = true
                        studentEvaluationAdapter!!.notifyDataSetChanged()

                    }

                },500)
            }

            override fun onRefresh() {
                // After one second it redraws the current items and ends the refresh indicator
                // without reloading data.
                Handler().postDelayed(object : Runnable{
                    override fun run() {
                        studentEvaluationAdapter!!.notifyDataSetChanged()
                        mXrecyclerView!!.refreshComplete()
                    }

                },1000)
            }

        })

        teacherPresenter = TeacherPresenter(mContext)
        teacherPresenter!!.onCreate()
        // Requests page "1" with 20 items; a failed request is ignored and leaves the list empty.
        teacherPresenter!!.getTeacherCom(PreferencesUtil.token,mId,"1","20",object : DefaultRequestListener<ResponseInfo<List<TeacherData>>>(){
            override fun onRequestFail(response: String?) {
            }

            override fun onRequestSuccess(response: ResponseInfo<List<TeacherData>>?) {
                // Code 1 replaces the adapter data; any other code shows the server message as a
                // toast.
                if (response!!.code == 1){
                    studentEvaluationAdapter!!.setData(response!!.data!!)
                }else {
                    ToastUtils.show(mContext,response!!.msg)
                }
            }
        })
    }

}
