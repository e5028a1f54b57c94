/*
 * Builds the home screen: a banner carousel, a row of column shortcuts, a horizontal class filter,
 * and vertical lists of recommended videos, teacher posts and recommended news. onCreateView
 * inflates the layout, then initView binds the views, sets up the adapters, creates the five
 * presenters and sends the banner, column, class and news requests, and initListener attaches the
 * click handlers. The class request picks the default classId, which getRecommendVedio and
 * getTeacherDynamic both send, so confirming a class in the popup reloads those two lists. In
 * every request callback, code 1 is success, code 3 sends the user to login, and any other code
 * shows the server message as a toast. onResume refreshes the header that depends on login state,
 * and onDestroy stops the presenters.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.BannerData
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.GradeData
import com.drabelix.sesame.bean.NewsData
import com.drabelix.sesame.bean.OrderMsgData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.TeacherData
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.bean.VedioData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.popupwindow.ClassPopWindow
import com.drabelix.sesame.presenter.NewsPresenter
import com.drabelix.sesame.presenter.OrderPresenter
import com.drabelix.sesame.presenter.TeacherPresenter
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.AskAndAnswerActivity
import com.drabelix.sesame.ui.LoginActivity
import com.drabelix.sesame.ui.MessageListActivity
import com.drabelix.sesame.ui.NewsActivity
import com.drabelix.sesame.ui.NewsDetailActivity
import com.drabelix.sesame.ui.RecommentVideoActivity
import com.drabelix.sesame.ui.RegisterdActivity
import com.drabelix.sesame.ui.adapter.ClassAdapter
import com.drabelix.sesame.ui.adapter.NewsAdapter
import com.drabelix.sesame.ui.adapter.RecommendVideoAdapter
import com.drabelix.sesame.ui.adapter.TeacherDynamicsAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ScreenUtils
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.anupcowkur.reservoir.Reservoir
import com.drabelix.sesame.widget.ImageViewHolder
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator

class HomeFragment :BaseFragment() {

    var newsPresenter : NewsPresenter?=null
    var orderPresenter : OrderPresenter?=null
    var tvTitle:TextView?=null
    var ivMessage:ImageView?=null
    var convenientBanner: ConvenientBanner<String>?=null
    var newsLists:List<NewsData>?=null
    /**
     * Holds the unread-message entries from the latest order request. initView starts it as an
     * empty list, so the message icon can open the list even before a response arrives.
     */
    var orderList:List<OrderMsgData.Inform>?=null
    var teacherList:List<TeacherData>?=null
    var rvNews:RecyclerView?=null
    var rvTeacher:RecyclerView?=null
    var tvTeaAnswer:TextView?=null
    var tvAskOnline:TextView?=null
    var tvTeaVideo:TextView?=null
    var tvAksAnswer:TextView?=null
    var rvClass:RecyclerView?=null
    var classAdapter:ClassAdapter?=null
    var classList:List<ClassData>?=null
    var mView:View?=null
    var teacherDynamicsAdapter:TeacherDynamicsAdapter?=null
    /**
     * When true, onResume reloads the recommended videos on every return to the screen; only the
     * grade list request sets it.
     */
    var isRefresh:Boolean = false
    var userPresenter: UserPresenter?=null
    var columnList:List<UserData>?=null
    var vedioPresenter:VedioPresenter?=null
    /**
     * Holds full banner image URLs, each made by prefixing ComParams.URL_BASE to a banner's
     * ban_src. Its positions match bannerList, so a page index maps back to its article.
     */
    var imageList:MutableList<String>?=null
    var tvNewsMore:TextView?=null
    var bannerList:List<BannerData>?=null
    var vedioList:List<VedioData>?=null
    var llAnswerLayout:LinearLayout?=null
    var llAskLayout:LinearLayout?=null
    var llVedioLayout:LinearLayout?=null
    var llQuestionLayout:LinearLayout?=null
    var tvTip:TextView?=null
    var tvText5:TextView?=null
    var tvText6:TextView?=null
    var tvText7:TextView?=null
    var rvVedio:RecyclerView?=null
    var gradeList:List<GradeData>?=null
    var gradeId:Int = 0
    var recommendVideoAdapter:RecommendVideoAdapter?=null
    var tvVedioMore:TextView?=null
    var classPopupWindow:ClassPopWindow?=null
    var tvBack:TextView?=null
    var tvBack_:TextView?=null
    /**
     * Holds the class filter sent with the video and teacher requests. It stays empty until
     * getClassData picks a default or the popup confirms a choice.
     */
    var classId:String = ""
    var newsAdapter: NewsAdapter?=null
    var tvTecherMore:TextView?=null
    /**
     * The host sets this through setOnClickListener. It must be set before the teacher-more,
     * answer or ask views are tapped, because reading an unset lateinit property throws.
     */
    lateinit var onClickListenr:OnClickListener


    /**
     * Inflates the layout without a parent. initView must run before initListener, because the
     * listeners attach to the views that initView finds.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_home_layout,null)
        initView()
        initListener()
        return  mView
    }

    /**
     * The lists are created first because the video, teacher and news adapters are built from them
     * below. The cast of teacherList to ArrayList holds because mutableListOf returns an
     * ArrayList.
     */
    private fun initView() {
        orderList = mutableListOf()
        newsLists = mutableListOf()
        vedioList = mutableListOf()
        bannerList = mutableListOf()

         tvBack = mView!!.findViewById(R.id.tv_back) as TextView
         tvBack_ = mView!!.findViewById(R.id.tv_back_) as TextView
        tvTitle = mView!!.findViewById(R.id.tv_title) as TextView
        ivMessage = mView!!.findViewById(R.id.iv_message) as ImageView
        convenientBanner = mView!!.findViewById(R.id.iv_banner) as ConvenientBanner<String>
        tvTip = mView!!.findViewById(R.id.tv_tip) as TextView
        tvText5 = mView!!.findViewById(R.id.tv_text5) as TextView
        tvText6 = mView!!.findViewById(R.id.tv_text6) as TextView
        tvText7 = mView!!.findViewById(R.id.tv_text7) as TextView
        tvVedioMore = mView!!.findViewById(R.id.tv_vediomore) as TextView
        tvTecherMore = mView!!.findViewById(R.id.tv_teacher_more) as TextView
        tvNewsMore = mView!!.findViewById(R.id.tv_news_more) as TextView
        llAnswerLayout = mView!!.findViewById(R.id.ll_answer_layout) as LinearLayout
        llAskLayout = mView!!.findViewById(R.id.ll_ask_layout) as LinearLayout
        llVedioLayout = mView!!.findViewById(R.id.ll_vedio_layout) as LinearLayout
        llQuestionLayout = mView!!.findViewById(R.id.ll_question_layout) as LinearLayout
        rvTeacher = mView!!.findViewById(R.id.rv_teacher) as RecyclerView
        rvNews = mView!!.findViewById(R.id.rv_news) as RecyclerView
        rvVedio = mView!!.findViewById(R.id.rv_vedio) as RecyclerView
        tvAksAnswer = mView!!.findViewById(R.id.tv_ask_answer) as TextView
        tvAskOnline = mView!!.findViewById(R.id.tv_ask_online) as TextView
        tvTeaVideo = mView!!.findViewById(R.id.tv_tea_video) as TextView
        tvTeaAnswer = mView!!.findViewById(R.id.tv_tea_answer) as TextView
        rvClass = mView!!.findViewById(R.id.rv_class) as RecyclerView
        // A horizontal layout makes the class names one scrolling row.
        rvClass!!.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false)

        tvTitle!!.text = "皮皮问答"
        ivMessage!!.visibility = View.VISIBLE
        ivMessage!!.setImageResource(R.drawable.ic_message)

        imageList = mutableListOf()
         // The click position indexes bannerList, which matches the pages because getBanner adds
         // exactly one image per banner, in the same order.
         convenientBanner!!.setOnItemClickListener {
             NewsDetailActivity.startActivity(activity!!,bannerList!![it].article_id)
         }

        // Nested scrolling and focus are turned off so the list moves with the outer page rather
        // than scrolling on its own. Its height is set explicitly once data arrives. The teacher
        // and news lists below follow the same pattern.
        rvVedio!!.isNestedScrollingEnabled = false
        rvVedio!!.isFocusable = false
        rvVedio!!.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false)
        recommendVideoAdapter = RecommendVideoAdapter(mContext!!,vedioList!!)
        rvVedio!!.adapter = recommendVideoAdapter

        teacherList = mutableListOf()
        rvTeacher!!.isNestedScrollingEnabled = false
        rvTeacher!!.isFocusable = false
        rvTeacher!!.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false)
        teacherDynamicsAdapter = TeacherDynamicsAdapter(mContext!!,teacherList as ArrayList<TeacherData>)
        rvTeacher!!.adapter = teacherDynamicsAdapter

        rvNews!!.isNestedScrollingEnabled = false
        rvNews!!.isFocusable = false
        rvNews!!.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false)
        newsAdapter = NewsAdapter(mContext!!,newsLists!!)
        rvNews!!.adapter = newsAdapter

        // userPresenter must be created and started before getBanner, getColumn and getClassData,
        // which all send their requests through it.
        userPresenter = UserPresenter(mContext!!)
        userPresenter!!.onCreate()

        getBanner()

        getColumn()

        // The class callback also calls getRecommendVedio and getTeacherDynamic, whose presenters
        // are created further down. This relies on the response arriving after initView has
        // finished.
        getClassData()

        vedioPresenter = VedioPresenter(mContext!!)
        vedioPresenter!!.onCreate()

        newsPresenter = NewsPresenter(mContext!!)
        newsPresenter!!.onCreate()

        getNewsRecommend()

        teacherPresenter = TeacherPresenter(mContext!!)
        teacherPresenter!!.onCreate()

        orderPresenter = OrderPresenter(mContext!!)
        orderPresenter!!.onCreate()
    }


    var teacherPresenter : TeacherPresenter?=null

    /**
     * Runs on every return to the screen, so the header follows the current login state.
     * Non-tourists get a fresh unread count and the two header views are hidden. For tourists
     * those views become the login and register buttons, whose clicks initListener routes to
     * LoginActivity and RegisterdActivity.
     */
    override fun onResume() {
        super.onResume()
        if(isRefresh){
            getRecommendVedio()
        }
         if(!PreferencesUtil.isTourist){
             getOrderMessage()
             tvBack!!.visibility = View.GONE
             tvBack_!!.visibility = View.GONE
         }else{
             tvBack!!.visibility = View.VISIBLE
             tvBack_!!.visibility = View.VISIBLE
             tvBack!!.text = "登陆"
             tvBack_!!.text = "注册"

         }

    }

    /**
     * Sends the token and "1". On code 1, the entries are stored and the count appears as a badge:
     * a count of 4 shows "4", and a count of 0 hides the badge. A failed request changes nothing,
     * so the previous badge stays.
     */
    private fun getOrderMessage() {
        orderPresenter!!.getOrderMessage( PreferencesUtil.token,"1",object :DefaultRequestListener<ResponseInfo<OrderMsgData>>(){
            override fun onRequestSuccess(response: ResponseInfo<OrderMsgData>?) {
                if (response!!.code == 1) {
                    orderList = response.data!!.inform

                    if (response.data!!.count != 0){
                        tvTip!!.text = response.data!!.count.toString()
                        tvTip!!.visibility = View.VISIBLE
                    }else{
                        tvTip!!.visibility = View.GONE
                    }
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })

    }

    /**
     * Loads teacher posts for the current classId. It is public and is called again whenever the
     * filter changes. A response with null data leaves the list as it was.
     */
    fun getTeacherDynamic() {
        teacherPresenter!!.getTeacherDynamic( PreferencesUtil.token,classId,object :DefaultRequestListener<ResponseInfo<List<TeacherData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<TeacherData>>?) {
                if (response!!.code == 1) {
                    if (response.data != null){
                        // Give the list the full height of its items so it scrolls with the page
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ScreenUtils.dip2px(75.0) * response.data!!.size
                        )
                        // Each row takes a fixed 75 dp with no gaps. For example, 4 posts give a
                        // height of 4 × dip2px(75.0), and an empty list gives a height of 0.
                        rvTeacher!!.layoutParams = params
                        teacherDynamicsAdapter!!.setData(response.data!!)
                    }
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    /**
     * Runs only once, from initView; nothing reloads the news on resume.
     */
    private fun getNewsRecommend() {
        newsPresenter!!.getNewsRecommend(PreferencesUtil.token,object :DefaultRequestListener<ResponseInfo<List<NewsData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<NewsData>>?) {
                if (response!!.code == 1) {
                    if (response.data != null){
                        // Each row is 200 dp with 10 dp between neighbours. For example, 3 items
                        // give 3 × dip2px(200.0) + 2 × dip2px(10.0).
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (ScreenUtils.dip2px(200.0) * response.data!!.size + (response.data!!.size - 1) * ScreenUtils.dip2px(10.0))
                        )
                        rvNews!!.layoutParams = params
                        newsAdapter!!.setData(response.data!!)
                        }
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })

    }

    /**
     * Fetches the class tree with two empty filter arguments. Its top level becomes the horizontal
     * name strip, and the children are shown later by the popup.
     */
    private fun getClassData() {
        userPresenter!!.getClass(PreferencesUtil.token,"","",object : DefaultRequestListener<ResponseInfo<List<ClassData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<ClassData>>?) {
                if (response!!.code == 1) {
                    showContentView()
                    classList = response.data!!
                    val nameList: MutableList<String> = mutableListOf()
                    // Only the top-level names go into the strip, in the same order as classList,
                    // so a strip position is also a classList index.
                    for (i in 0 until classList!!.size){
                        nameList.add(classList!![i].name)
                    }
                    classAdapter = ClassAdapter(activity!!,nameList)
                    rvClass!!.adapter = classAdapter
                    classAdapter!!.setData(nameList)
                    // The first class's first child, when there is one, is the first filter.
                    if (classList!!.size > 0 && classList!![0].data!!.size > 0) {
                        // For example, if the first class has children with ids 7 and 9, classId
                        // becomes "7". If the first class has no children, classId stays empty.
                        classId = classList!![0].data!![0].id.toString()
                    }

                    // Both lists load only after classId is chosen, so the first results are
                    // already filtered.
                    getRecommendVedio()
                    getTeacherDynamic()

                    classAdapter!!.setOnItemClickListener(object : ClassAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            Log.d("cj", "position=====>>>$position")
                            // Highlights the tapped name before the popup opens.
                            classAdapter!!.setSelection(position)
                            // Any open popup is dismissed and a new one is built, so tapping
                            // another class never stacks two popups.
                            if (classPopupWindow != null) {
                                classPopupWindow!!.dismiss()
                            }
                            classPopupWindow = ClassPopWindow(activity!!)
                            // The popup gets the whole class tree plus the tapped position, so it
                            // can show that class's children.
                            classPopupWindow!!.setData(classList!!, position)
                            if (!classPopupWindow!!.isShowing) {
                                classPopupWindow!!.showAsDropDown(rvClass!!)
                            }
                            classPopupWindow!!.setOnConfirmListener(object :ClassPopWindow.OnConfirmListener{
                                override fun onConfirm(pid:String,id:String) {
                                    // Only pid becomes the new filter. Both filtered lists reload
                                    // before the popup closes.
                                    classId = pid
                                    getRecommendVedio()
                                    getTeacherDynamic()
                                    classPopupWindow!!.dismiss()
                                }

                            })
                        }
                    })
                    hideLoadView()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext, response.msg)
                }

            }

            // Without the class strip, videos and teachers still load, unfiltered.
            override fun onRequestFail(response: String?) {
                hideLoadView()
                ToastUtils.show(mContext, response)
                getRecommendVedio()
                getTeacherDynamic()
            }

        })
    }

    private fun getGradeList_2() {
        vedioPresenter!!.getGradeList(PreferencesUtil.token,object :DefaultRequestListener<ResponseInfo<List<GradeData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<GradeData>>?) {
                if (response!!.code == 1) {
                    isRefresh = true
                    gradeList = response.data!!
                    Reservoir.put("GradeList",gradeList)
                    if (PreferencesUtil.gradeId != 0){
                        gradeId = PreferencesUtil.gradeId!!
                        for (i in response.data!!){
                            for (j in i.grades!!){
                                if (PreferencesUtil.gradeId == j.id){
                                    tvBack!!.text = j.grade_name
                                }
                            }
                        }
                    }else if (response.code == 3) {
                        ToolUtils.GoToLogin(mContext as Activity)
                    }else{
                        gradeId = gradeList!![0].grades!![0].id
                        tvBack!!.text = gradeList!![0].grades!![0].grade_name
                    }

                    getRecommendVedio()
                    getTeacherDynamic()

                }else{
                    ToastUtils.show(mContext,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    /**
     * Public because onResume calls it when isRefresh is set. It sends the current classId, so an
     * empty value means no class has been chosen yet.
     */
    fun getRecommendVedio() {
        vedioPresenter!!.recommendVedio(PreferencesUtil.token,classId,object :DefaultRequestListener<ResponseInfo<List<VedioData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<VedioData>>?) {
                if (response!!.code == 1) {
                    if (response.data != null){
                        // Each row is 245 dp with 10 dp gaps. For example, 2 videos give 2 ×
                        // dip2px(245.0) + 1 × dip2px(10.0).
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (ScreenUtils.dip2px(245.0) * response.data!!.size + (response.data!!.size - 1) * ScreenUtils.dip2px(
                                10.0
                            ))
                        )
                        rvVedio!!.layoutParams = params
                        recommendVideoAdapter!!.setData(response.data!!)
                        }
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })

    }

    /**
     * Runs once, from initView. It keeps the raw banners for click lookup and gives the carousel
     * one full URL per banner.
     */
    private fun getBanner() {
        userPresenter!!.getBanner(PreferencesUtil.token, object : DefaultRequestListener<ResponseInfo<List<BannerData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<BannerData>>?) {
                if (response!!.code == 1) {
                    bannerList = response.data!!
                    for (i in response.data!!){
                         imageList!!.add(ComParams.URL_BASE + i.ban_src)
                    }

                    // Pages use ImageViewHolder, with a centred two-drawable dot indicator: the
                    // blur drawable marks inactive pages and the focus drawable marks the current
                    // page.
                    convenientBanner!!.setPages(CBViewHolderCreator { ImageViewHolder() },
                        imageList)
                        .setPageIndicator(intArrayOf(R.drawable.ic_banner_dian_blur, R.drawable.ic_banner_dian_focus))
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    // Moves the carousel to the next page every 5000 ms.
                    convenientBanner!!.startTurning(5000)

                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })

    }

    /**
     * Fills the seven shortcut labels by position, so the response must hold at least seven
     * columns. Fewer throw IndexOutOfBoundsException, and null data fails at the first !!.
     */
    private fun getColumn() {
        userPresenter!!.getColumn(PreferencesUtil.token,"1",object :DefaultRequestListener<ResponseInfo<List<UserData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<UserData>>?) {
                if (response!!.code == 1) {
                    columnList = response.data
                    // The order is fixed: indexes 0 to 6 go to tvTeaAnswer, tvAskOnline,
                    // tvTeaVideo, tvAksAnswer, tvText5, tvText6 and tvText7.
                    tvTeaAnswer!!.text = columnList!![0].name
                    tvAskOnline!!.text = columnList!![1].name
                    tvTeaVideo!!.text = columnList!![2].name
                    tvAksAnswer!!.text = columnList!![3].name
                    tvText5!!.text = columnList!![4].name
                    tvText6!!.text = columnList!![5].name
                    tvText7!!.text = columnList!![6].name
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })

    }

    /**
     * Some entries open an activity directly, while the teacher and ask entries go to the host
     * through onClickListenr, so the host decides what happens.
     */
    private fun initListener() {

        tvVedioMore!!.setOnClickListener {
            RecommentVideoActivity.startActivity(mContext as Activity)
        }

        // tvTecherMore and llAnswerLayout both call onTecherClick, so both lead to the same place.
        tvTecherMore!!.setOnClickListener {
            if (onClickListenr != null){
                onClickListenr.onTecherClick()
            }
        }

        // These two handlers are always attached, but the views are visible only for tourists, as
        // onResume sets.
        tvBack!!.setOnClickListener {
            LoginActivity.startActivity(activity!!,true)
        }

        tvBack_!!.setOnClickListener {
            RegisterdActivity.startActivity(activity!!)
        }

        tvNewsMore!!.setOnClickListener {
            NewsActivity.startActivity(mContext as Activity)
        }

        llAnswerLayout!!.setOnClickListener {
            if (onClickListenr != null){
                onClickListenr.onTecherClick()
            }
        }
        llAskLayout!!.setOnClickListener {
            if (onClickListenr != null){
                onClickListenr.onAskClick()
            }
        }
        llVedioLayout!!.setOnClickListener {
            RecommentVideoActivity.startActivity(mContext as Activity)

        }
        llQuestionLayout!!.setOnClickListener {
            AskAndAnswerActivity.startActivity(mContext as Activity)
        }
        // Opens the message list with the entries from the last order request, or an empty list
        // before any response, together with "1".
        ivMessage!!.setOnClickListener {
              if (orderList != null){
                    MessageListActivity.startActivity(mContext as Activity,orderList!!,"1")
                }
        }
    }

    /**
     * The host implements this to handle the ask and teacher entries.
     */
    interface OnClickListener{
        fun onAskClick()
        fun onTecherClick()
    }

    /**
     * Replaces any earlier listener; the fragment keeps only one.
     */
    fun setOnClickListener(onClickListenr: OnClickListener){
        this.onClickListenr = onClickListenr
    }
    /**
     * Stops each presenter that initView created. Each one is null-checked because the presenters
     * are created in initView, not when the fragment is constructed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (userPresenter != null){
            userPresenter!!.onStop()
        }
        if (vedioPresenter != null){
            vedioPresenter!!.onStop()
        }

        if (newsPresenter != null){
            newsPresenter!!.onStop()
        }
        if (orderPresenter != null){
            orderPresenter!!.onStop()
        }
        if (teacherPresenter != null){
            teacherPresenter!!.onStop()
        }

    }

}
