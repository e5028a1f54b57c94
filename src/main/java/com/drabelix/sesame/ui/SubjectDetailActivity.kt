/*
 * Shows one video's details, lets the user play it, buy it, buy or download its attachments, rate
 * it and reward its teacher. onResume runs getVedioDetail, whose answer fills mVedioData, mType,
 * orderStatus, orderId and user_id and sets which buy controls are visible. The click handlers
 * read that state to choose a path. Buying goes getVedioOrder or getAccBuy, then toPay's dialog,
 * then a balance, Alipay or WeChat payment. Balance and free purchases call getVedioDetail again
 * on success, so the page redraws as bought.
 */
package com.drabelix.sesame.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.VedioData
import com.drabelix.sesame.dialog.TipsDialog
import com.drabelix.sesame.dialog.ToPayDialog
import com.drabelix.sesame.download.DownLoadService
import com.drabelix.sesame.download.TaskInfo
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.presenter.PayPresenter
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.SubjectDeatilAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UtilOfTime
import com.drabelix.sesame.widget.MXRecyclerView
import com.drabelix.sesame.widget.StarBar
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class SubjectDetailActivity : BaseActivity() {
    /**
     * WeChat SDK handle, created and registered with ComParams.APP_ID in initView; getWxPay calls
     * it without a null check, so initView must run first.
     */
    private var wxApi: IWXAPI? = null
    internal val SDK_PAY_FLAG = 1
    /**
     * Starts as an empty VedioData so the adapter has an object before the network answers.
     * getVedioDetail then replaces it with the server's data and passes the new object to the
     * adapter.
     */
    var mVedioData: VedioData? = null
    /**
     * Video id from the "Vid" extra that the companion startActivity puts on the intent; sent to
     * both detail and order requests.
     */
    var mVid = ""
    /**
     * Written only on the Alipay branch of toPay, just before getAliPay runs.
     */
    var order_num = ""
    var mTitle = ""
    /**
     * Copied from the detail response; the tab click handler branches on it.
     */
    var orderStatus = ""
    var orderId = ""
    /**
     * Owner id from the detail response; getTeacherReward sends it as the reward target.
     */
    var user_id = ""
    var mXrecyclerView: MXRecyclerView? = null
    var mLayoutManager: LinearLayoutManager? = null
    var subjectDeatilAdapter: SubjectDeatilAdapter? = null
    var tabLayout: View? = null
    var line: View? = null
    var tvBuy: TextView? = null

    var tvTitle: TextView? = null
    var tvType: TextView? = null
    var tvNum: TextView? = null
    var tvTime: TextView? = null
    var tvReward: TextView? = null
    var llUnPayLayout: LinearLayout? = null
    var mType = 0 //0:免费,1：已购买，2：未购买
    var ivBack: ImageView? = null
    var ivShare: ImageView? = null
    var videoPlayer: JZVideoPlayerStandard? = null
    /**
     * Positions picked in the attachment list, replaced each time the adapter reports a selection;
     * getAccBuy sends it as the list of attachments to buy.
     */
    var accidList: List<Int>? = null
    var ratingBar: StarBar? = null
    var tvScore: TextView? = null

    var vedioPresenter: VedioPresenter? = null
    var payPresenter: PayPresenter? = null
    /**
     * Set to true when the detail reports buy == 1. Nothing in this class sets it back to false.
     */
    var isBuy = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subjectdetail_layout)
        initView()
        initListener()
    }

    /**
     * Binds views, creates the WeChat handle, builds the attachment list with its listeners, then
     * creates both presenters. onCreate calls initListener after this, because those handlers use
     * views bound here.
     */
    private fun initView() {
        ivBack = findViewById<ImageView>(R.id.iv_back)
        ivShare = findViewById<ImageView>(R.id.iv_share)
        accidList = ArrayList()
        wxApi = WXAPIFactory.createWXAPI(this@SubjectDetailActivity, ComParams.APP_ID)
        wxApi!!.registerApp(ComParams.APP_ID)
        // Lets the layout draw behind the status bar while keeping insets stable, so the player
        // can reach the top edge.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        mVedioData = VedioData()

        //获取传参数
        mVid = intent.getStringExtra("Vid")
        tvTitle = findViewById<TextView>(R.id.tv_title)
        tvType = findViewById<TextView>(R.id.tv_type)
        tvNum = findViewById<TextView>(R.id.tv_num)
        tvTime = findViewById<TextView>(R.id.tv_time)
        tvReward = findViewById<TextView>(R.id.tv_reward)
        mXrecyclerView = findViewById<MXRecyclerView>(R.id.mXrecyclerView)
        llUnPayLayout = findViewById<LinearLayout>(R.id.ll_unpay_layout)
        tabLayout = findViewById(R.id.tab_layout)
        line = findViewById(R.id.lines)
        tvBuy = findViewById<TextView>(R.id.tv_buy)
        videoPlayer = findViewById<JZVideoPlayerStandard>(R.id.video_player)

        ratingBar = findViewById(R.id.rating)
        tvScore = findViewById(R.id.tv_score)

        // Only load-more stays active; pull-to-refresh is off because onResume already reloads the
        // details.
        mXrecyclerView!!.setPullRefreshEnabled(false)

        mLayoutManager = LinearLayoutManager(this@SubjectDetailActivity, RecyclerView.VERTICAL, false)
        mXrecyclerView!!.setLayoutManager(mLayoutManager)
        subjectDeatilAdapter = SubjectDeatilAdapter(this@SubjectDetailActivity, mVedioData)
        mXrecyclerView!!.setAdapter(subjectDeatilAdapter)
        subjectDeatilAdapter!!.setOnDownLoadsListener(object : SubjectDeatilAdapter.OnDownLoadsListener{
            // An empty selection hides the buy button and any other selection shows it. This can
            // make tvBuy visible again after getVedioDetail hid it for a bought video, and that is
            // how attachment buying becomes reachable.
            override fun onSelected(posList: MutableList<Int>?) {
                if (posList!!.size == 0){
                    tvBuy!!.visibility = View.GONE
                }else{
                    tvBuy!!.visibility = View.VISIBLE
                }
                this@SubjectDetailActivity.accidList = posList
            }

            // Downloads are allowed only when mType is 1 (bought); any other type shows a "buy the
            // video first" tip.
            override fun onDownLoad(position: Int) {
                if (mVedioData != null) {
                    if (mType != 1) {
                        TipsDialog(this@SubjectDetailActivity, "请先购买视频").show()
                    } else {
                        val manager = DownLoadService.getDownLoadManager()
                        manager.setSupportBreakpoint(true)
                        val taskInfo = TaskInfo()
                        taskInfo.fileName = mVedioData!!.accessory!![position].name
                        taskInfo.taskID = mVedioData!!.title + position
                        taskInfo.isOnDownloading = false
                        // The download manager keys attachments by video title plus attachment
                        // name. The same key is used for the lookup, the add and the stop, so one
                        // attachment gets only one task.
                        val status = manager.getAttachmentState(mVedioData!!.title + mVedioData!!.accessory!![position].name,
                                mVedioData!!.accessory!![position].name,
                                null)
                        Log.d("cj", "status=====>>>$status")
                        // A status of -1 gives the "attachment already downloaded" toast and 0
                        // gives "already in the task list". Any other value adds a new task.
                        if (status == -1) {
                            ToastUtils.show(this@SubjectDetailActivity, "附件已下载")
                        } else if (status == 0) {
                            ToastUtils.show(this@SubjectDetailActivity, "附件已存在任务列表")
                        } else {
                            manager.addTask(mVedioData!!.title + mVedioData!!.accessory!![position].name,
                                    ComParams.URL_BASE + mVedioData!!.accessory!![position].url,
                                    mVedioData!!.accessory!![position].name)
                            // The task is stopped right after it is added, so it is queued but not
                            // running. The dialog sends the user to the download manager screen.
                            manager.stopTask(mVedioData!!.title + mVedioData!!.accessory!![position].name)
                            TipsDialog(this@SubjectDetailActivity, "已添加至下载列表，请进入我的下载管理中查看").show()
                        }
                    }
                } else {
                    ToastUtils.show(this@SubjectDetailActivity, "请检查网络")
                }
            }

        })

        vedioPresenter = VedioPresenter(this@SubjectDetailActivity)
        vedioPresenter!!.onCreate()
        payPresenter = PayPresenter(this@SubjectDetailActivity)
        payPresenter!!.onCreate()
    }

    /**
     * Wires all click and scroll handlers. It assumes initView has already bound every view, since
     * each one is dereferenced with !!.
     */
    private fun initListener() {
        ivBack!!.setOnClickListener { finish() }
        ivShare!!.setOnClickListener(ShareClickListener(this@SubjectDetailActivity))

        tvReward!!.setOnClickListener(RewardClickListener(this@SubjectDetailActivity))

        mXrecyclerView!!.setLoadingListener(LoadingListener(this@SubjectDetailActivity))

        mXrecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // The sticky tab and divider show once item 2 or later is the first visible row.
                // If the first visible position is 2 they show; if it is 1 they hide again.
                if (mLayoutManager!!.findFirstVisibleItemPosition() >= 2) {
                    tabLayout!!.visibility = View.VISIBLE
                    line!!.visibility = View.VISIBLE
                } else {
                    tabLayout!!.visibility = View.GONE
                    line!!.visibility = View.GONE
                }
                super.onScrolled(recyclerView, dx, dy)

            }
        })
        // Tourists are sent to login. Logged-in users buy the whole video while it is not bought
        // (mType 0 or 2). Once mType is 1, the same button buys the selected attachments.
        tvBuy!!.setOnClickListener {
            if (!PreferencesUtil.getIsTourist()) {
                if (mType != 1) {
                    getVedioOrder()
                } else {
                    getAccBuy()
                }

            } else {
                ToolUtils.GoToLogin2(this@SubjectDetailActivity)
            }
        }
        // This layer only shows the "buy the video first" tip while mType is not 1. getVedioDetail
        // hides it once the video is bought.
        llUnPayLayout!!.setOnClickListener {
            if (mVedioData != null) {
                if (mType != 1) {
                    TipsDialog(this@SubjectDetailActivity, "请先购买视频").show()
                }
            } else {
                ToastUtils.show(this@SubjectDetailActivity, "请检查网络")
            }
        }
        tabLayout!!.setOnClickListener {
            // An empty status, as it is before the first detail load, asks the user to buy. "3"
            // opens EvaluationActivity with orderId and "4" reports the video as already rated.
            // Any other status does nothing.
            if (""== orderStatus) {
                ToastUtils.show(this@SubjectDetailActivity, "请先购买视频")
            }else if ("3" == orderStatus){
                EvaluationActivity.startActivity(this@SubjectDetailActivity,true,orderId)
            }else if ("4" == orderStatus){
                ToastUtils.show(this@SubjectDetailActivity, "您已对该视频进行过评价!")
            }
        }
    }

    /**
     * Orders the attachments at the positions in accidList. Code 1 opens the pay dialog with the
     * server's price, balance and order number. Code 3 sends the user to login and any other code
     * shows the server message.
     */
    private fun getAccBuy() {
        vedioPresenter!!.getAccBuy(PreferencesUtil.getToken(), accidList!!, object : DefaultRequestListener<ResponseInfo<PayData>>() {
            override fun onRequestSuccess(response: ResponseInfo<PayData>?) {
                if (response!!.code == 1) {
                    // Balance payment is offered only when the response's buy field equals 1.
                    toPay(response.data!!.order_price, response.data!!.user_money, response.data!!.order_num, response.data!!.buy == 1)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@SubjectDetailActivity)
                } else {
                    ToastUtils.show(this@SubjectDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }

    /**
     * Opens the payment dialog and routes the chosen method. Type 0 pays from balance, 1 uses
     * Alipay and 2 uses WeChat. The dialog is dismissed after any choice, even an unknown type.
     */
    fun toPay(price: String, userMoney: String, orderNum: String, canYuePay: Boolean) {
        val toPayDialog = ToPayDialog(this@SubjectDetailActivity, price, userMoney, mTitle, canYuePay)
        toPayDialog.show()
        toPayDialog.setOnToPayListener(object : ToPayDialog.OnToPayListener {
            override fun onToPay(money: String, type: Int) {
                if (type == 0) {
                    getYuePay(orderNum)
                } else if (type == 1) {
                    order_num = orderNum
                    getAliPay(orderNum, price)
                } else if (type == 2) {
                    getWxPay(orderNum, price)
                }
                toPayDialog.dismiss()
            }
        })
    }


    /**
     * Reloading on every resume refreshes the page after returning from payment, login or
     * evaluation screens.
     */
    override fun onResume() {
        super.onResume()
        getVedioDetail()
    }

    /**
     * Fetches the video and updates mType, the buy-state label, the buy controls, the player and
     * its thumbnail. Code 1 applies the data, code 3 goes to login, other codes and failures show
     * a toast.
     */
    private fun getVedioDetail() {
        vedioPresenter!!.getVedioDetail(PreferencesUtil.getToken(), mVid, object : DefaultRequestListener<ResponseInfo<VedioData>>() {
            override fun onRequestSuccess(response: ResponseInfo<VedioData>?) {
                if (response!!.code == 1) {
                    mVedioData = response.data!!

                    ratingBar!!.setStarMark(mVedioData!!.xin)
                    tvScore!!.text = mVedioData!!.xin.toString()
                    orderStatus = mVedioData!!.order_status
                    orderId = mVedioData!!.order_id
                    user_id = mVedioData!!.user_id
                    var str = ""
                    // The two branches differ only for free videos. Logged-in users keep the buy
                    // button and locked layer visible, so a free video can still be "ordered"
                    // through getPayOk. Tourists see both hidden.
                    if (!PreferencesUtil.getIsTourist()) {
                        if (mVedioData!!.buy == 1) {
                            mType = 1
                            isBuy = true
                            tvType!!.setTextColor(resources
                                    .getColor(R.color.text_message))
                            str = "已购买"
                            tvType!!.background = resources
                                    .getDrawable(R.drawable.bg_buy_stroke)


                            tvBuy!!.visibility = View.GONE
                            llUnPayLayout!!.visibility = View.GONE
                        } else if (mVedioData!!.price.equals("0.00")) {
                            mType = 0
                            str = "免费"
                            tvType!!.setTextColor(resources
                                    .getColor(R.color.text_select))
                            tvType!!.background = resources
                                    .getDrawable(R.drawable.bg_select_stroke)

                            llUnPayLayout!!.visibility = View.VISIBLE
                            tvBuy!!.visibility = View.VISIBLE
                        } else {
                            mType = 2
                            str = "￥" + mVedioData!!.price
                            tvType!!.setTextColor(resources
                                    .getColor(R.color.text_message))
                            tvType!!.textSize = 12f
                            tvType!!.background = resources
                                    .getDrawable(R.color.bg_main)

                            llUnPayLayout!!.visibility = View.VISIBLE
                            tvBuy!!.visibility = View.VISIBLE
                        }
                    } else {
                        if (mVedioData!!.buy == 1) {
                            mType = 1
                            isBuy = true
                            tvType!!.setTextColor(resources
                                    .getColor(R.color.text_message))
                            tvType!!.background = resources
                                    .getDrawable(R.drawable.bg_buy_stroke)
                            str = "已购买"
                            tvBuy!!.visibility = View.GONE
                            llUnPayLayout!!.visibility = View.GONE
                        } else if (mVedioData!!.price.equals("0.00")) {
                            mType = 0
                            str = "免费"
                            tvType!!.setTextColor(resources
                                    .getColor(R.color.text_select))
                            tvType!!.background = resources
                                    .getDrawable(R.drawable.bg_select_stroke)

                            tvBuy!!.visibility = View.GONE
                            llUnPayLayout!!.visibility = View.GONE
                        } else {
                            mType = 2
                            str = "￥" + mVedioData!!.price
                            tvType!!.setTextColor(resources
                                    .getColor(R.color.text_message))
                            tvType!!.textSize = 12f
                            tvType!!.background = resources
                                    .getDrawable(R.color.bg_main)

                            llUnPayLayout!!.visibility = View.VISIBLE
                            tvBuy!!.visibility = View.VISIBLE
                        }
                    }
                    mTitle = mVedioData!!.title
                    tvType!!.text = str
                    tvTitle!!.text = mVedioData!!.title
                    tvNum!!.text = mVedioData!!.read_num.toString() + "人"
                    // The server time is in seconds and is scaled to milliseconds. For example,
                    // 1500000000 becomes 1500000000000 before formatting.
                    tvTime!!.text = UtilOfTime.stampToDate(mVedioData!!.time * 1000)

                    // The adapter gets the new object, because mVedioData was replaced above and
                    // no longer matches the one given at construction.
                    subjectDeatilAdapter!!.setData(mVedioData)

                    // Builds the stream address from ComParams.URL_VIDEO plus the relative path.
                    // The thumbnail below uses URL_BASE plus pic.
                    videoPlayer!!.setUp(ComParams.URL_VIDEO + mVedioData!!.path, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "")
                    Glide.with(this@SubjectDetailActivity)
                            .load(ComParams.URL_BASE + mVedioData!!.pic)
                            .into(videoPlayer!!.thumbImageView)


                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@SubjectDetailActivity)
                } else {
                    ToastUtils.show(this@SubjectDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
                ToastUtils.show(this@SubjectDetailActivity, response)
            }

        })
    }


    /**
     * Creates an order for the whole video. A free video (mType 0) skips the dialog and confirms
     * the order straight away through getPayOk. A paid one opens toPay.
     */
    private fun getVedioOrder() {
        vedioPresenter!!.getVedioOrder(PreferencesUtil.getToken(), mVid, object : DefaultRequestListener<ResponseInfo<PayData>>() {
            override fun onRequestSuccess(response: ResponseInfo<PayData>?) {
                if (response!!.code == 1) {
                    if (mType == 0) {
                        getPayOk(response.data!!.order_num)
                    } else {
                        toPay(response.data!!.order_price, response.data!!.user_money, response.data!!.order_num, response.data!!.buy == 1)
                    }

                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@SubjectDetailActivity)
                } else {
                    ToastUtils.show(this@SubjectDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }
        })
    }

    /**
     * Sends a reward of the given amount to user_id. TeacherRewardListener handles the reply with
     * this activity and the amount.
     */
    internal fun getTeacherReward(money: String) {
        payPresenter!!.getReward(PreferencesUtil.getToken(), user_id, money, TeacherRewardListener(this@SubjectDetailActivity, money))
    }

    //余额支付
    internal fun getYuePay(order_num: String) {
        // Pays the order from the user's balance. On code 1 it shows success and reloads the
        // details, so mType becomes 1 and the buy controls hide.
        payPresenter!!.getYuePay(PreferencesUtil.getToken(), order_num, object : DefaultRequestListener<ResponseInfo<List<PayData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<PayData>>?) {
                if (response!!.code == 1) {
                    TipsDialog(this@SubjectDetailActivity, "购买成功").show()
                    getVedioDetail()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@SubjectDetailActivity)
                } else {
                    ToastUtils.show(this@SubjectDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }

    //支付宝支付
    internal fun getAliPay(order_num: String, order_price: String) {
        // AliPayListener gets this activity, so the reply can reach the activity's members such as
        // mHandler.
        payPresenter!!.getAliPay(order_num, order_price, AliPayListener(this@SubjectDetailActivity))
    }

    //微信支付
    internal fun getWxPay(order_num: String, order_price: String) {
        payPresenter!!.getWxPay(order_num, order_price, object : DefaultRequestListener<ResponseInfo<PayData>>() {
            override fun onRequestSuccess(response: ResponseInfo<PayData>?) {
                if (response!!.code == 1) {
                    // Checks that the WeChat app is installed before anything is stored. A missing
                    // app leaves the preferences untouched and shows a toast.
                    if (!wxApi!!.isWXAppInstalled) {
                        ToastUtils.show(this@SubjectDetailActivity, "没有安装微信")
                        return
                    }
                    // The order number is saved to preferences before the request leaves. The
                    // payment result comes back outside this method.
                    PreferencesUtil.saveOrderNum(order_num)
                    val req = PayReq()
                    req.appId = response.data!!.appid
                    req.partnerId = response.data!!.partnerid
                    req.prepayId = response.data!!.prepayid
                    req.nonceStr = response.data!!.noncestr
                    req.timeStamp = response.data!!.timestamp
                    // The fields come from the server's prepay response. packageValue is the fixed
                    // "Sign=WXPay" value that WeChat app payments use.
                    req.packageValue = "Sign=WXPay"
                    req.sign = response.data!!.sign
                    req.extData = "app data"
                    wxApi!!.sendReq(req)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@SubjectDetailActivity)
                } else {
                    ToastUtils.show(this@SubjectDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }

    /**
     * Confirms the order without a payment step; getVedioOrder uses it for free videos. On success
     * it reloads the details like a balance payment does.
     */
    internal fun getPayOk(order_num: String) {
        payPresenter!!.getPayOk(PreferencesUtil.getToken(), order_num, object : DefaultRequestListener<ResponseInfo<List<PayData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<PayData>>?) {
                if (response!!.code == 1) {
                    TipsDialog(this@SubjectDetailActivity, "购买成功").show()
                    getVedioDetail()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@SubjectDetailActivity)
                } else {
                    ToastUtils.show(this@SubjectDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }


    /**
     * Stops both presenters when the activity is destroyed. The null checks cover the case where
     * initView did not reach their creation.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (vedioPresenter != null) {
            vedioPresenter!!.onStop()
        }
        if (payPresenter != null) {
            payPresenter!!.onStop()
        }
    }

    override fun onBackPressed() {
        // If the player handles the back press, for example by leaving fullscreen, the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releases every player when the page leaves the foreground. onResume then calls setUp
        // again through getVedioDetail.
        JZVideoPlayer.releaseAllVideos()
    }


    /**
     * Created with this activity, so handler messages can reach its members. The annotation only
     * silences the lint warning about non-static handlers.
     */
    @SuppressLint("HandlerLeak")
    internal val mHandler: Handler = PayHandler(this)

    companion object {

        // The vid is passed as the "Vid" extra, which initView reads into mVid.
        fun startActivity(activity: Context, vid: String) {
            val intent = Intent(activity, SubjectDetailActivity::class.java)
            intent.putExtra("Vid", vid)
            activity.startActivity(intent)
        }
    }
}
