/*
 * Shows one teacher's profile with two tabbed pages, and lets the user favourite the teacher,
 * share the profile to WeChat, and send a paid tip. The companion startActivity puts the teacher
 * id and an isSelf flag into the Intent, and initView reads them before building the views, pager
 * and tab strip, wiring the clicks and asking TeacherPresenter for the profile. The profile reply
 * fills teaData and mId, which the share, favourite and tip actions read later. A tip runs
 * getTeacherReward, then ToPayDialog, then one of getYuePay, getAliPay or getWxPay. An Alipay
 * result comes back from a worker thread through mHandler, which confirms the order with getPayOk
 * using the order_num field.
 */
package com.drabelix.sesame.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.PayResult
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.TeacherData
import com.drabelix.sesame.dialog.RewardDialog
import com.drabelix.sesame.dialog.ToPayDialog
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.popupwindow.SharePopupWindow
import com.drabelix.sesame.presenter.PayPresenter
import com.drabelix.sesame.presenter.TeacherPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.fragment.StudentEvaluationFragment
import com.drabelix.sesame.ui.fragment.TeacherVedioFragment
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.CircleImageView
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * Keeps all screen state in mutable fields that the network callbacks below fill in, so every
 * action reads whatever the latest successful reply left behind.
 */
class TeacherDetailActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacherdetail_layout)
        // initView calls findViewById, so it has to run after setContentView has inflated the
        // layout.
        initView()
    }
    /**
     * Message.what tag that ties the Alipay worker thread's message to the matching branch in
     * mHandler.handleMessage.
     */
    private val SDK_PAY_FLAG = 1

    var tvBack: TextView? = null
    var ivCollect: ImageView? = null
    var ivShare:ImageView? = null
    var tvName: TextView? = null
    var tvRealName: TextView? = null
    var tvQualification: TextView? = null
    var tvContent: TextView? = null
    var tvGrade: TextView? = null
    var tvSubject: TextView? = null
    var tvNum: TextView? = null
    var tvReward: TextView? = null
    var magicIndicator: MagicIndicator? = null
    var civHead: CircleImageView? = null
    var viewPager: ViewPager? = null
    /**
     * Holds the pages in the same order as titleLists, because the tab at index i is labelled
     * titleLists[i] and selects fragments[i].
     */
    var fragments: MutableList<BaseFragment>? = null
    var titleLists: MutableList<String>? = null
    var fragmentAdapter: FragmentPagerAdapter? = null
    var studentEvaluationFragment: StudentEvaluationFragment? = null
    var teacherPresenter: TeacherPresenter? = null
    var payPresenter: PayPresenter? = null
    /**
     * Created and registered with ComParams.APP_ID in initView, then used by getWxPay to check
     * that WeChat is installed and to send the payment request.
     */
    private var wxApi: IWXAPI? = null

    /**
     * mTid comes from the Intent and feeds both fragments and the share URL. mId stays empty until
     * getTeacherInfo succeeds and then holds the server's teacher id, which the favourite and tip
     * requests send.
     */
    var mTid = ""
    var mId = ""
    /**
     * Starts at "0" and is replaced by the reply's xin value, which is then handed to the
     * evaluation fragment.
     */
    var startNum = "0"
    /**
     * Mirrors the favourite icon: it is set from the reply's coll field on load and flipped after
     * each successful favourite request.
     */
    var isCollect: Boolean = false
    var mIsSelf: Boolean = false
    /**
     * Stays null until the profile loads, and the share button checks this to decide between
     * opening the share window and showing an error toast.
     */
    var teaData:TeacherData? = null

    /**
     * Assigned only on the Alipay branch of the pay dialog, because mHandler reads it when the
     * Alipay result arrives so it can call getPayOk.
     */
    var order_num = ""


    private fun initView() {
        // Both extras are written by the companion startActivity, and "isSelf" defaults to false
        // when it is absent.
        mTid = intent.getStringExtra("tid")
        mIsSelf = intent.getBooleanExtra("isSelf", false)
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        ivCollect = findViewById(R.id.iv_right)
        ivShare = findViewById(R.id.iv_right2)
        tvName =findViewById(R.id.tv_name)
        tvRealName = findViewById(R.id.tv_realname)
        tvQualification =findViewById(R.id.tv_qualification)
        tvContent = findViewById(R.id.tv_content)
        tvGrade = findViewById(R.id.tv_gread)
        tvSubject = findViewById(R.id.tv_subject)
        tvNum = findViewById(R.id.tv_num)
        tvReward = findViewById(R.id.tv_reward)
        magicIndicator = findViewById(R.id.indicator)
        viewPager = findViewById(R.id.myViewPager)
        civHead = findViewById(R.id.civ_head)
        ivShare!!.visibility = View.VISIBLE
        ivCollect!!.visibility = View.VISIBLE
        ivShare!!.setImageResource(R.drawable.ic_share)
        ivCollect!!.setImageResource(R.drawable.ic_uncollect)
        // On the teacher's own profile the tip button gets a different background, and its click
        // handler below also skips the dialog in that case.
        if (mIsSelf){
            tvReward!!.setBackgroundResource(R.drawable.bg_btn_submit_sub)
        }

        // The two titles label the evaluation page and the video page, in that order.
        titleLists= ArrayList()
        titleLists!!.add("问者评价")
        titleLists!!.add("视频列表")
        fragments = ArrayList()
        wxApi = WXAPIFactory.createWXAPI(this, ComParams.APP_ID)
        wxApi!!.registerApp(ComParams.APP_ID)

        studentEvaluationFragment = StudentEvaluationFragment()
        // The evaluation fragment is kept in a field because getTeacherInfo later calls setStart
        // on this same instance.
        studentEvaluationFragment!!.setArguements(mTid)
        fragments!!.add(studentEvaluationFragment!!)
        var teacherVedioFragemnt = TeacherVedioFragment()
        teacherVedioFragemnt.setArguements(1,mTid)
        fragments!!.add(teacherVedioFragemnt)

        fragmentAdapter = object : FragmentPagerAdapter(supportFragmentManager){
            override fun getItem(position: Int): Fragment {
                return fragments!![position]
            }

            // Returning POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, so it rebuilds the pages instead of keeping them where they
            // are.
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }

            override fun getCount(): Int {
                return fragments!!.size
            }
        }
        viewPager!!.adapter = fragmentAdapter
        var commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles evenly across the indicator's width instead of
        // letting them scroll.
        commonNavigator.isAdjustMode=true
        commonNavigator.adapter = object : CommonNavigatorAdapter(){
            override fun getCount(): Int {
                return titleLists?.size?:0
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = resources.getColor(R.color.text_main)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.text_select)
                simplePagerTitleView.text = titleLists!![index]
                simplePagerTitleView.textSize=14F
                // Tapping a title switches the pager to the page with the same index.
                simplePagerTitleView.setOnClickListener { viewPager!!.setCurrentItem(index) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(Color.parseColor("#4F96FA"))
                // MODE_EXACTLY draws the line at the fixed lineWidth set below: 10dp wide, 2dp
                // high, with 5dp rounded ends.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator!!.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                return indicator
            }

        }
        magicIndicator!!.setNavigator(commonNavigator)
        // Links the indicator to the pager so swipes move the highlight and the title colours with
        // it.
        ViewPagerHelper.bind(magicIndicator, viewPager)

        // Guests are sent to login. A signed-in user on someone else's profile picks an amount in
        // RewardDialog, and that amount goes to getTeacherReward. Clicking your own profile does
        // nothing.
        tvReward!!.setOnClickListener {
            if (!PreferencesUtil.getIsTourist()){
                if (!mIsSelf){
                    val rewardDialog = RewardDialog(this)
                    rewardDialog.show()
                    rewardDialog.setOnRewardListener(object :RewardDialog.OnRewardListener{
                        override fun onReward(money: String) {
                            getTeacherReward(money)
                            rewardDialog.dismiss()
                        }

                    })
                }

            }else{
                ToolUtils.GoToLogin2(this)
            }

        }
        tvBack!!.setOnClickListener {
            finish()
        }
        // The favourite request is sent only once mId has been filled by getTeacherInfo. The same
        // request is used both to add and to remove the favourite, and the icon follows isCollect
        // when it succeeds.
        ivCollect!!.setOnClickListener {
            if (!PreferencesUtil.getIsTourist()){
                if (!TextUtils.isEmpty(mId)){
                    getTeacherCancleCollect(mId)
                }
            }else{
                ToolUtils.GoToLogin2(this)
            }
        }
        // Both share targets send the same title, intro, image URL and page link, which is built
        // from URL_BASE and mTid. They differ only in the last argument, 0 or 1.
        ivShare!!.setOnClickListener {
            if (teaData != null){
                val sharePopupWindow = SharePopupWindow(this)
                sharePopupWindow.showAtLocation(ivShare,Gravity.BOTTOM, 0, 0)
                sharePopupWindow.setListener(object : SharePopupWindow.onPopupWindowItemClickListener{
                    override fun onPopupWindowWeixinClick() {
                        sharePopupWindow.shareToWeixin(
                            this@TeacherDetailActivity,
                            teaData!!.tea_name,teaData!!.tea_int,ComParams.URL_BASE+teaData!!.user_img,
                            ComParams.URL_BASE+"public/share/index1.html?Aid=$mTid&page=1",0)
                        sharePopupWindow.dismiss()
                    }

                    override fun onPopupWindowWeixinFriend() {
                        sharePopupWindow.shareToWeixin(
                            this@TeacherDetailActivity,
                            teaData!!.tea_name,teaData!!.tea_int,ComParams.URL_BASE+teaData!!.user_img,
                            ComParams.URL_BASE+"public/share/index1.html?Aid=$mTid&page=1",1)
                        sharePopupWindow.dismiss()
                    }
                })
            }else{
                ToastUtils.show(this,"网络异常！")
            }
        }
        // The presenter is created and its onCreate is called before getTeacherInfo uses it.
        // onDestroy calls onStop to match.
        teacherPresenter = TeacherPresenter(this)
        teacherPresenter!!.onCreate()
        getTeacherInfo()

        // Clicks are only handled after initView returns on the main thread, so payPresenter
        // already exists when the tip flow first uses it.
        payPresenter = PayPresenter(this)
        payPresenter!!.onCreate()

    }



    /**
     * Fetches the profile with the stored token and mTid. Reply code 1 fills the views and fields,
     * code 3 sends the user to login, and any other code shows the server message.
     */
    private fun getTeacherInfo(){
        teacherPresenter!!.getTeacherInfo(PreferencesUtil.getToken(), mTid,object :
            DefaultRequestListener<ResponseInfo<TeacherData>>(){//教师详情
            override fun onRequestSuccess(response: ResponseInfo<TeacherData>?) {
                if (response!!.code==1){
                    // Stored before any views are filled, so the share button works as soon as
                    // this reply has been handled.
                    teaData = response.data!!
                    tvName!!.text = response.data!!.user_name
                    mId = response.data!!.id.toString()
                    startNum = response.data!!.xin
                    studentEvaluationFragment!!.setStart(startNum)
                    Glide.with(this@TeacherDetailActivity).load(ComParams.URL_BASE+response.data!!.user_img).into(civHead)
                    tvContent!!.text=response.data!!.tea_int
                    tvGrade!!.text = response.data!!.grade_name
                    tvSubject!!.text = response.data!!.sub_name
                    tvNum!!.text = response.data!!.video_num
                    // Only the exact string "1" counts as favourited, and any other value,
                    // including null, shows the empty icon.
                    if (response.data!!.coll=="1"){
                        isCollect = true
                        Glide.with(this@TeacherDetailActivity).load(R.drawable.ic_collected).into(ivCollect)
                    }else{
                        isCollect = false
                        Glide.with(this@TeacherDetailActivity).load(R.drawable.ic_uncollect).into(ivCollect)
                    }
                }else if (response.code == 3){
                    ToolUtils.GoToLogin(this@TeacherDetailActivity)
                }else{
                    ToastUtils.show(this@TeacherDetailActivity,response.msg)
                }

            }

            // A failed request is ignored: the views keep their layout defaults and teaData stays
            // null, so sharing shows the error toast.
            override fun onRequestFail(response: String?) {
            }

        })
    }
    /**
     * On reply code 1 this flips isCollect locally rather than reading the new state from the
     * reply, so the icon assumes the request changed the state.
     */
    private fun getTeacherCancleCollect(aid:String){
        teacherPresenter!!.getTeacherCancleCollect(PreferencesUtil.getToken(),aid,object :
            DefaultRequestListener<ResponseInfo<List<TeacherData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<TeacherData>>?) {
                if (response!!.code==1){
                    isCollect = !isCollect
                    if (isCollect){
                        Glide.with(this@TeacherDetailActivity).load(R.drawable.ic_collected).into(ivCollect)
                    }else{
                        Glide.with(this@TeacherDetailActivity).load(R.drawable.ic_uncollect).into(ivCollect)
                    }
                    ToastUtils.show(this@TeacherDetailActivity,response.msg)
                }else if (response.code == 3){
                    ToolUtils.GoToLogin(this@TeacherDetailActivity)
                }else{
                    ToastUtils.show(this@TeacherDetailActivity,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so handleMessage can show toasts even though the message is sent from the
     * Alipay worker thread.
     */
    @SuppressLint("HandlerLeak")
    internal val mHandler: Handler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the result string that getAliPay's worker thread put into the
                    // message, and PayResult parses it into result and resultStatus.
                    val payResult = PayResult(msg.obj as String)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        getPayOk(order_num)
                        ToastUtils.show(this@TeacherDetailActivity,"支付成功")

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.show(this@TeacherDetailActivity,"支付取消")
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.show(this@TeacherDetailActivity,"支付失败")
                    }
                }
            }
        }
    }

    /**
     * Asks the server to create a tip order for mId and the chosen amount. On code 1 it opens
     * ToPayDialog with the amount, the user's balance and whether buy equals 1. The chosen type
     * then picks the route: 0 calls getYuePay, 1 calls getAliPay, and 2 calls getWxPay.
     */
    internal fun getTeacherReward(money:String){
        payPresenter!!.getReward(PreferencesUtil.getToken(),mId,money,object :
            DefaultRequestListener<ResponseInfo<PayData>>(){
            override fun onRequestSuccess(response: ResponseInfo<PayData>?) {
                if (response!!.code==1) {
                    // buy == 1 becomes the boolean passed to ToPayDialog, and any other value
                    // gives false.
                    val isPay = response.data!!.buy ==1
                    val userMoney = response.data!!.user_money
                    val toPayDialog = ToPayDialog(this@TeacherDetailActivity,money,userMoney,"打赏",isPay)
                    toPayDialog.show()
                    toPayDialog.setOnToPayListener(object : ToPayDialog.OnToPayListener{
                        override fun onToPay(money: String, type: Int) {
                            if (type==0){
                                getYuePay(response.data!!.order_num)
                            } else if (type==1){
                                // Saved before the asynchronous Alipay call starts, so that
                                // mHandler can confirm this order after the SDK returns.
                                order_num = response.data!!.order_num
                                getAliPay(response.data!!.order_num,response.data!!.order_price)
                            }else if (type==2){
                                getWxPay(response.data!!.order_num,response.data!!.order_price)
                            }
                            toPayDialog.dismiss()
                        }

                    })
                }else if (response.code == 3){
                    ToolUtils.GoToLogin(this@TeacherDetailActivity)
                }else{
                    ToastUtils.show(this@TeacherDetailActivity,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    /**
     * Pays the order on the server by order number alone, and only shows the reply message, with
     * no SDK involved.
     */
    internal fun getYuePay(order_num:String){
        payPresenter!!.getYuePay(PreferencesUtil.getToken(),order_num,object :
            DefaultRequestListener<ResponseInfo<List<PayData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<PayData>>?) {
                if (response!!.code==1) {
                    ToastUtils.show(this@TeacherDetailActivity,response.msg)
                }else if (response.code == 3){
                    ToolUtils.GoToLogin(this@TeacherDetailActivity)
                }else{
                    ToastUtils.show(this@TeacherDetailActivity,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    /**
     * The server replies with an order string in data. PayTask.pay blocks until the Alipay flow
     * ends, so it runs on a new thread, and its result is posted to mHandler with what =
     * SDK_PAY_FLAG so it is handled on the main thread.
     */
    internal fun getAliPay(order_num:String,order_price:String){
        payPresenter!!.getAliPay(order_num,order_price,object :
            DefaultRequestListener<ResponseInfo<String>>(){
            override fun onRequestSuccess(response: ResponseInfo<String>?) {
                if (response!!.code==1) {
                    val payRunnable = Runnable {
                        val alipay = PayTask(this@TeacherDetailActivity)
                        val result = alipay.pay(response.data!!, true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    val payThread = Thread(payRunnable)
                    payThread.start()
                }else if (response.code == 3){
                    ToolUtils.GoToLogin(this@TeacherDetailActivity)
                }else{
                    ToastUtils.show(this@TeacherDetailActivity,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    internal fun getWxPay(order_num:String,order_price:String){
        payPresenter!!.getWxPay(order_num,order_price,object :
            DefaultRequestListener<ResponseInfo<PayData>>(){
            override fun onRequestSuccess(response: ResponseInfo<PayData>?) {
                if (response!!.code==1) {
                    // Stops with a toast when WeChat is missing, in which case neither the order
                    // number is saved nor any request sent.
                    if (!wxApi!!.isWXAppInstalled) {
                        ToastUtils.show(this@TeacherDetailActivity,"没有安装微信")
                        return
                    } else {
                        // The order number is saved through PreferencesUtil here, not in the
                        // order_num field, and nothing in this class reads it back.
                        PreferencesUtil.saveOrderNum(order_num)
                        val req = PayReq()
                        req.appId = response.data!!.appid
                        req.partnerId = response.data!!.partnerid
                        req.prepayId = response.data!!.prepayid
                        req.nonceStr = response.data!!.noncestr
                        req.timeStamp = response.data!!.timestamp
                        // "Sign=WXPay" is the fixed package value that WeChat app payment requests
                        // use. The other fields are copied unchanged from the server's signed
                        // reply.
                        req.packageValue = "Sign=WXPay"
                        req.sign = response.data!!.sign
                        req.extData = "app data"
                        wxApi!!.sendReq(req)
                    }
                }else if (response.code == 3){
                    ToolUtils.GoToLogin(this@TeacherDetailActivity)
                }else{
                    ToastUtils.show(this@TeacherDetailActivity,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    /**
     * Called from mHandler only after Alipay reports status "9000", and sends the saved order
     * number to the server with the user's token.
     */
    internal fun getPayOk(order_num:String){
        payPresenter!!.getPayOk(PreferencesUtil.getToken(),order_num,object :
            DefaultRequestListener<ResponseInfo<List<PayData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<PayData>>?) {
                if (response!!.code==1){
                    ToastUtils.show(this@TeacherDetailActivity,response.msg)
                }else if (response.code == 3){
                    ToolUtils.GoToLogin(this@TeacherDetailActivity)
                }else{
                    ToastUtils.show(this@TeacherDetailActivity,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    /**
     * The safe calls let onStop be skipped for any presenter that was never created.
     */
    override fun onDestroy() {
        super.onDestroy()
        teacherPresenter?.onStop()
        payPresenter?.onStop()
    }

    companion object {
        /**
         * The only place in this class that writes the "tid" and "isSelf" extras that initView
         * reads, so callers need this to get both extras in place.
         */
        fun startActivity(activity: Context, tid: String,isSelf:Boolean) {
            val intent = Intent(activity, TeacherDetailActivity::class.java)
            intent.putExtra("tid",tid)
            intent.putExtra("isSelf",isSelf)
            activity.startActivity(intent)
        }

    }
}
