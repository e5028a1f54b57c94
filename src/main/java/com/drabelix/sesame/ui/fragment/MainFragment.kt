package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.BannerData
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.GradeData
import com.drabelix.sesame.bean.OrderMsgData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.SubjectData
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.popupwindow.ClassPopWindow
import com.drabelix.sesame.presenter.OrderPresenter
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.LoginActivity
import com.drabelix.sesame.ui.MessageListActivity
import com.drabelix.sesame.ui.NewsDetailActivity
import com.drabelix.sesame.ui.RegisterdActivity
import com.drabelix.sesame.ui.UploadVedioActivity
import com.drabelix.sesame.ui.adapter.ClassAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.ImageViewHolder
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MainFragment : BaseFragment(){
    var mView : View? =null
    var tvBack : TextView? = null
    var tvBack_ : TextView? = null
    lateinit var onClickListenr: OnClickListener
    var tvViewMore : TextView? = null
    var tvTitle : TextView? = null
    var tvAnswer : TextView? = null
    var tvKnow : TextView? = null
    var tvUpload : TextView? = null
    var ivMessage : ImageView? = null
    var ivAnswerOnline : ImageView? = null
    var ivKnowForum : ImageView? = null
    var ivUploadVedio : ImageView? = null
    var tvTip : TextView? = null
    var userPresenter: UserPresenter? = null
    var vedioPresenter: VedioPresenter? = null
    var orderPresenter: OrderPresenter? = null
    var orderList : List<OrderMsgData.Inform>? = null
    var magicIndicator : MagicIndicator? = null
    var myViewPager : ViewPager? = null
    var gradeList : List<GradeData>? = null
    var subjectList : List<SubjectData>? = null
    var gradeId : Int = 0
    var rvClass : RecyclerView? = null
    var titleLists: MutableList<String>? = null
    var fragments: MutableList<BaseFragment>? = null
    var fragmentAdapter: FragmentPagerAdapter? = null
    var classList: List<ClassData>? = null
    var classPopupWindow: ClassPopWindow? = null
    var classAdapter : ClassAdapter? = null
    /*-----------------------------Banner--------------------------*/
    var convenientBanner: ConvenientBanner<String>? = null
    var imageList : MutableList<String>? = null
    var columnList : List<UserData>? = null
    var bannerList : List<BannerData>? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_main_layout, container, false)
        initView()
        return mView
    }
    private fun initView(){
        orderList = ArrayList()
        imageList = ArrayList()
        bannerList = ArrayList()
        tvBack = mView!!.findViewById(R.id.tv_back)
        tvBack_ = mView!!.findViewById(R.id.tv_back_)
        tvTitle = mView!!.findViewById(R.id.tv_title)
        ivMessage = mView!!.findViewById(R.id.iv_message)
        convenientBanner = mView!!.findViewById(R.id.iv_banner)
        tvTip = mView!!.findViewById(R.id.tv_tip)
        magicIndicator = mView!!.findViewById(R.id.indicator)
        myViewPager = mView!!.findViewById(R.id.myViewPager)
        tvViewMore = mView!!.findViewById(R.id.tv_viewmore)
        ivAnswerOnline = mView!!.findViewById(R.id.iv_answer_online)
        ivKnowForum = mView!!.findViewById(R.id.iv_know_forum)
        ivUploadVedio = mView!!.findViewById(R.id.iv_upload_vedio)
        rvClass = mView!!.findViewById(R.id.rv_class)
        tvAnswer = mView!!.findViewById(R.id.tv_answer)
        tvKnow = mView!!.findViewById(R.id.tv_know)
        tvUpload = mView!!.findViewById(R.id.tv_upload)
        rvClass!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        tvTitle!!.text = "皮皮问答"
        ivMessage!!.visibility = View.VISIBLE
        ivMessage!!.setImageResource(R.drawable.ic_message)
        convenientBanner!!.setOnItemClickListener { position -> NewsDetailActivity.startActivity(activity, bannerList!![position].article_id) }
        userPresenter = UserPresenter(mContext)
        userPresenter!!.onCreate()
        getBanner()
        getColumn()
        getClassData()
        vedioPresenter = VedioPresenter(mContext)
        vedioPresenter!!.onCreate()
        orderPresenter = OrderPresenter(mContext)
        orderPresenter!!.onCreate()
        initListener()
    }
    private fun initListener(){
        tvViewMore!!.setOnClickListener {
            if (onClickListenr!=null)
                onClickListenr.onMoreClick()
        }
        tvBack!!.setOnClickListener {
            LoginActivity.startActivity(activity, true)
        }
        tvBack_!!.setOnClickListener {
            RegisterdActivity.startActivity(activity)
        }
        ivAnswerOnline!!.setOnClickListener{
            if (onClickListenr!=null)
                onClickListenr.onAnswerOnline()
        }
        ivKnowForum!!.setOnClickListener{
            if (onClickListenr!=null)
                onClickListenr.onKnowForum()
        }
        ivUploadVedio!!.setOnClickListener {
            if (!PreferencesUtil.getIsTourist())
                UploadVedioActivity.startActivity(mContext as Activity)
            else
                ToolUtils.GoToLogin2(mContext as Activity)
        }
        ivMessage!!.setOnClickListener {
            if (orderList!=null)
                MessageListActivity.startActivity(mContext as Activity, orderList!!,"2")
        }
    }
    override fun onResume() {
        super.onResume()
        if (!PreferencesUtil.getIsTourist()) {
            getOrderMessage()
            tvBack!!.visibility=View.GONE
            tvBack_!!.visibility=View.GONE
        }else{
            tvBack!!.visibility=View.VISIBLE
            tvBack_!!.visibility=View.VISIBLE
            tvBack!!.text="登陆"
            tvBack_!!.text="注册"
        }
    }
    private fun getColumn() {
        userPresenter!!.getColumn(PreferencesUtil.getToken(), "2", object : DefaultRequestListener<ResponseInfo<List<UserData>>>(){

            override fun onRequestSuccess(response: ResponseInfo<List<UserData>>?) {
                if (response!!.code == 1) {
                    columnList = response.data
                    tvAnswer!!.text = columnList!![0].name
                    tvKnow!!.text = columnList!![1].name
                    tvUpload!!.text = columnList!![2].name
                } else {
                    if (response.code==3)
                        ToolUtils.GoToLogin(mContext as Activity)
                    else
                        ToastUtils.show(mContext, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }
    private fun getOrderMessage(){
        orderPresenter!!.getOrderMessage(PreferencesUtil.getToken(), "2", object : DefaultRequestListener<ResponseInfo<OrderMsgData>>() {
            override fun onRequestSuccess(response: ResponseInfo<OrderMsgData>?) {
                if (response!!.code == 1) {
                    orderList = response.data!!.inform
                    if (response.data!!.count != 0) {
                        tvTip!!.text = response.data!!.count.toString()
                        tvTip!!.visibility = View.VISIBLE
                    } else {
                        tvTip!!.visibility = View.GONE
                    }
                } else {
                    if (response.code==3)
                        ToolUtils.GoToLogin(mContext as Activity)
                    else
                        ToastUtils.show(mContext, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }
    fun getBanner(){
        userPresenter!!.getBanner(PreferencesUtil.getToken(), object : DefaultRequestListener<ResponseInfo<List<BannerData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<BannerData>>?) {
                if (response!!.code == 1) {
                    bannerList = response.data!!
                    for (data in response.data!!)
                        imageList!!.add(ComParams.URL_BASE + data.ban_src)
                    convenientBanner!!.setPages(
                            CBViewHolderCreator<ImageViewHolder> { ImageViewHolder() },
                            imageList)
                            .setPageIndicator(intArrayOf(R.drawable.ic_banner_dian_blur, R.drawable.ic_banner_dian_focus))
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    convenientBanner!!.startTurning((5 * 1000).toLong())
                } else {
                    if (response.code==3)
                        ToolUtils.GoToLogin(mContext as Activity)
                    else
                        ToastUtils.show(mContext, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }
    private fun getClassData(){
        userPresenter!!.getClass(PreferencesUtil.getToken(), "", "", object : DefaultRequestListener<ResponseInfo<List<ClassData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<ClassData>>?) {
                if (response!!.code == 1) {
                    showContentView()
                    classList = response.data!!
                    var tempList : MutableList<String>? = ArrayList<String>()
                    for (i in 0 until classList!!.size){
                        tempList!!.add(classList!![i].name)
                    }
                    classAdapter = ClassAdapter(activity, tempList!!)
                    rvClass!!.adapter = classAdapter
                    classAdapter!!.setData(tempList!!)
                    // The first class's first grade and subject, when it has them, fill the list.
                    if (classList!!.size > 0 && classList!![0].data!!.size > 0 && classList!![0].data!![0].data!!.size > 0) {
                        var subjectFragment = SubjectFragment()
                        var id : String = classList!![0].data!![0].data!![0].id.toString()
                        var pid : String = classList!![0].data!![0].id.toString()
                        subjectFragment!!.setArguement(id,pid)
                        childFragmentManager.beginTransaction().replace(R.id.ll_ask_layout, subjectFragment).commit()
                    }
                    classAdapter!!.setOnItemClickListener(object :ClassAdapter.OnItemClickListener{
                        override fun onItemClick(position: Int) {
                            Log.d("cj","position=====>>>"+position)

                            classAdapter!!.setSelection(position)
                            if (classPopupWindow != null) {
                                classPopupWindow!!.dismiss()
                            }

                            classPopupWindow = ClassPopWindow(activity)
                            classPopupWindow!!.setData(classList!!, position)
                            if (!classPopupWindow!!.isShowing()) {
                                classPopupWindow!!.showAsDropDown(rvClass!!)
                            }
                            classPopupWindow!!.setOnConfirmListener(object : ClassPopWindow.OnConfirmListener {
                                override fun onConfirm(pid: String, id: String) {
                                    val fragment = SubjectFragment()
                                    fragment.setArguement(id, pid)
                                    childFragmentManager.beginTransaction().replace(R.id.ll_ask_layout, fragment).commit()
                                    classPopupWindow!!.dismiss()
                                }
                            })
                        }

                    })
                    hideLoadView()
                } else {
                    if (response.code==3)
                        ToolUtils.GoToLogin(mContext as Activity)
                    else
                        ToastUtils.show(mContext, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }
    private fun getSubjectList_2(){
        vedioPresenter!!.getSubjectList(PreferencesUtil.getToken(), "", object : DefaultRequestListener<ResponseInfo<List<SubjectData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<SubjectData>>?) {
                if (response!!.code == 1) {
                    subjectList = response.data!!
                    titleLists = ArrayList()
                    fragments = ArrayList()
                    for (data in subjectList!!) {
                        titleLists!!.add(data.sub_name)
                        val fragment = SubjectFragment()
                        fragment.setArguement(data.id.toString(), gradeId.toString())
                        fragments!!.add(fragment)
                    }
                    val fm = childFragmentManager
                    fragmentAdapter = object : FragmentPagerAdapter(fm) {
                        override fun getCount(): Int {
                            return fragments!!.size
                        }

                        override fun getItem(position: Int): Fragment {
                            return fragments!![position]
                        }

                        override fun getItemPosition(`object`: Any): Int {
                            return PagerAdapter.POSITION_NONE
                        }
                    }
                    myViewPager!!.adapter = fragmentAdapter
                    val commonNavigator = CommonNavigator(mContext)
                    commonNavigator.isSkimOver = true
                    commonNavigator.adapter = object : CommonNavigatorAdapter() {
                        override fun getCount(): Int {
                            return if (titleLists == null) 0 else titleLists!!.size
                        }

                        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                            val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                            simplePagerTitleView.normalColor = resources.getColor(R.color.text_main)
                            simplePagerTitleView.selectedColor = resources.getColor(R.color.text_select)
                            simplePagerTitleView.text = titleLists!![index]
                            simplePagerTitleView.textSize = 14f
                            simplePagerTitleView.setOnClickListener { myViewPager!!.currentItem = index }
                            return simplePagerTitleView
                        }

                        override fun getIndicator(context: Context): IPagerIndicator {
                            val linePagerIndicator = LinePagerIndicator(context)
                            linePagerIndicator.setColors(Color.parseColor("#4F96FA"))
                            linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                            linePagerIndicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                            linePagerIndicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                            linePagerIndicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                            return linePagerIndicator
                        }

                        override fun getTitleWeight(context: Context?, index: Int): Float {
                            return if (index == 0) 1.5f else 1.0f
                        }
                    }
                    magicIndicator!!.navigator = commonNavigator
                    ViewPagerHelper.bind(magicIndicator, myViewPager)
                } else {
                    if (response.code==3)
                        ToolUtils.GoToLogin(mContext as Activity)
                    else
                        ToastUtils.show(mContext, response.msg)
                }
                hideLoadView()
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }
    private fun getGradeList_2(){
        vedioPresenter!!.getGradeList(PreferencesUtil.getToken(), object : DefaultRequestListener<ResponseInfo<List<GradeData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<GradeData>>?) {
                if (response!!.code == 1) {
                    gradeList = response.data!!
                    if (PreferencesUtil.getGradeId() != 0) {
                        gradeId = PreferencesUtil.getGradeId()  //初始化页面时设置默认选择的年级
                        for (data in response.data!!)
                            for (grades in data.grades!!) {
                                if (PreferencesUtil.getGradeId() == grades.id) {
                                    gradeId = PreferencesUtil.getGradeId()
                                    tvBack!!.text = grades.grade_name
                                }
                            }
                    } else {  //用户没有选择年级时默认是0，这时候直接获取所有年级的第一个作为默认年级
                        gradeId = gradeList!![0].grades!![0].id
                        tvBack!!.text = gradeList!![0].grades!![0].grade_name
                    }
                    getSubjectList_2()
                } else {
                    if (response.code==3)
                        ToolUtils.GoToLogin(mContext as Activity)
                    else
                        ToastUtils.show(mContext, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }
    fun setOnClickListener(onClickListenr : OnClickListener){
        this.onClickListenr = onClickListenr
    }
    interface OnClickListener{
        fun onMoreClick()
        fun onAnswerOnline()
        fun onKnowForum()
    }
    override fun onDestroy() {
        super.onDestroy()
        if (userPresenter != null) {
            userPresenter!!.onStop()
        }
        if (vedioPresenter != null) {
            vedioPresenter!!.onStop()
        }
        if (orderPresenter != null){
            orderPresenter!!.onStop()
        }
    }
}
