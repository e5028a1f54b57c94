/*
 * Shows one question order, identified by the "Oid" intent extra, with its title, times,
 * description, attached images and a list of answers. The answers are rendered by
 * SelectTeacherAdapter, whose select callback either opens a chat with the answer's user or
 * requests an order that the user then pays for in ToPayDialog. Payment can be made from the
 * account balance, through Alipay or through WeChat. The selection callback stores the chosen name
 * and user id in mTName and userId, and the pay callbacks later read them to open the chat. The
 * Alipay result reaches the main thread through mHandler, which reads the order_num field set just
 * before that payment started.
 */
package com.drabelix.sesame.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.AnswerDetailData
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.PayResult
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.dialog.ToPayDialog
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.photopickup.view.ImageLookActivity
import com.drabelix.sesame.presenter.OrderPresenter
import com.drabelix.sesame.presenter.PayPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.SelectTeacherAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ScreenUtils
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UtilOfTime
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

/**
 * Screen for a single answered question order; open it through the companion startActivity so the
 * "Oid" extra is present.
 */
class AnswerDetailActivity : BaseActivity() {
    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var tvTopic: TextView? = null
    var tvTime: TextView? = null
    var tvOrderTime: TextView? = null
    var tvSub: TextView? = null
    var tvContent: TextView? = null
    var tvAnswer: TextView? = null
    var tvPrice: TextView? = null
    var llAddLayout: LinearLayout? = null
    var mXrecyclerView: RecyclerView? = null
    var selectTeacherAdapter: SelectTeacherAdapter? = null
    /**
     * Starts as the ArrayList handed to the adapter and is replaced by the server's answer list
     * once the question info arrives.
     */
    var teacherList: MutableList<AnswerDetailData.Answer>? = null

    var orderPresenter: OrderPresenter? = null
    var payPresenter: PayPresenter? = null
    /**
     * Order id read from the intent; it is sent with the question-info request and saved through
     * saveAid before a chat opens.
     */
    var mOid = ""
    /**
     * Written only in the Alipay branch of the pay dialog, and read by mHandler when Alipay
     * reports success.
     */
    var order_num = ""
    /**
     * Created and registered in initView, then used by getWxPay to check that WeChat is installed
     * and to send the pay request.
     */
    private var wxApi: IWXAPI? = null
    /**
     * mTName and userId are set on every answer selection, before any request starts, so the later
     * pay callbacks open the chat with the last selected answer.
     */
    var mTName = ""
    var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answerdetail_layout)
        initView()
    }

    private fun initView() {
        // The app is registered with ComParams.APP_ID here, ahead of any later sendReq call.
        wxApi = WXAPIFactory.createWXAPI(this, ComParams.APP_ID)
        wxApi!!.registerApp(ComParams.APP_ID)
        mOid = intent.getStringExtra("Oid")
        teacherList = ArrayList()
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "回答详情"
        tvTopic = findViewById(R.id.tv_topic)
        tvTime = findViewById(R.id.tv_time)
        tvOrderTime = findViewById(R.id.tv_order_time)
        tvSub = findViewById(R.id.tv_sub)
        tvContent = findViewById(R.id.tv_content)
        tvAnswer = findViewById(R.id.tv_answer)
        tvPrice = findViewById(R.id.tv_price)
        llAddLayout = findViewById(R.id.ll_add_layout)
        mXrecyclerView = findViewById(R.id.mXrecyclerView)
        mXrecyclerView!!.isNestedScrollingEnabled = false
        mXrecyclerView!!.isFocusable = false
        // The cast holds because teacherList was just assigned an ArrayList.
        selectTeacherAdapter = SelectTeacherAdapter(this, 2, teacherList as ArrayList<AnswerDetailData.Answer>)
        selectTeacherAdapter!!.mOnSelectListener = (object : SelectTeacherAdapter.OnSelectListener {
            // A type of 1 starts a purchase for the answer's tid and a type of 2 opens a chat
            // directly; any other type does nothing.
            override fun TeacherSelect(tid: String, price: String, name: String, userid: String, type: Int) {
                mTName = name
                userId = userid
                if (type == 1) {
                    getSelectAnswer(tid, name)
                } else if (type == 2) {
                    PreferencesUtil.saveAid(mOid)
                    // Before the chat starts, the current user's id (prefixed with "x"), name and
                    // avatar URL (URL_BASE plus the stored image path) are set; the chat target is
                    // the selected userid prefixed with "l".
                    RongIM.getInstance().setCurrentUserInfo(UserInfo("x" + PreferencesUtil.getUserId(), PreferencesUtil.getUserName(), Uri.parse(ComParams.URL_BASE + PreferencesUtil.getUserImage())))
                    RongIM.getInstance().startPrivateChat(this@AnswerDetailActivity, "l" + userId, name)
                }
            }
        })
        mXrecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mXrecyclerView!!.adapter = selectTeacherAdapter
        tvBack!!.setOnClickListener { finish() }
        tvAnswer!!.setOnClickListener { finish() }
        // orderPresenter must be created and onCreate'd before getQuestionInfo uses it, while
        // payPresenter is used only after the user acts in the pay dialog.
        orderPresenter = OrderPresenter(this)
        orderPresenter!!.onCreate()
        getQuestionInfo()
        payPresenter = PayPresenter(this)
        payPresenter!!.onCreate()
    }

    private fun getSelectAnswer(tid: String, name: String) {
        // On code 1, the dialog gets the order price, the user's balance and a buy flag that is
        // true only when data.buy equals 1; any other code just shows the server message.
        orderPresenter!!.getSelectAnswer(PreferencesUtil.getToken(), tid, object : DefaultRequestListener<ResponseInfo<OrderData>>() {
            override fun onRequestSuccess(response: ResponseInfo<OrderData>?) {
                if (response!!.code == 1) {
                    val buy = response.data!!.buy == 1
                    val toPayDialog = ToPayDialog(this@AnswerDetailActivity, response.data!!.order_price, response.data!!.user_money, "支付", buy)
                    toPayDialog.show()
                    toPayDialog.setOnToPayListener(object : ToPayDialog.OnToPayListener {
                        // A type of 0 pays from the balance, 1 goes through Alipay and 2 through
                        // WeChat; the dialog is dismissed whatever the type.
                        override fun onToPay(money: String, type: Int) {
                            if (type == 0) {
                                // The balance path passes the order number directly and leaves the
                                // order_num field unchanged.
                                getYuePay(response.data!!.order_num)
                            } else if (type == 1) {
                                order_num = response.data!!.order_num
                                getAliPay(response.data!!.order_num, response.data!!.order_price)
                            } else if (type == 2) {
                                getWxPay(response.data!!.order_num, response.data!!.order_price)
                            }
                            toPayDialog.dismiss()
                        }
                    })
                } else {
                    ToastUtils.show(this@AnswerDetailActivity, response.msg)
                }
            }

            // Network failures are ignored here and in every other request in this class, so
            // nothing is shown to the user.
            override fun onRequestFail(response: String?) {}
        })
    }

    private fun getQuestionInfo() {
        // A code of 1 fills the page, a code of 3 sends the user to login, and any other code
        // shows the server message.
        orderPresenter!!.getQuestionInfo(PreferencesUtil.getToken(), mOid, object : DefaultRequestListener<ResponseInfo<AnswerDetailData>>() {
            override fun onRequestSuccess(response: ResponseInfo<AnswerDetailData>?) {
                if (response!!.code == 1) {
                    tvTopic!!.text = "[" + response.data!!.sub_name + "]" + response.data!!.order_title
                    tvSub!!.text = "年级：" + response.data!!.grade_name + response.data!!.sub_name
                    // order_time is multiplied by 1000 before formatting, so it is treated as
                    // seconds. The substring drops the first five characters of the formatted
                    // text, which therefore has to be at least five characters long.
                    val date = UtilOfTime.stampToDate(response.data!!.order_time * 1000)
                    tvOrderTime!!.text = date.substring(5, date.length)
                    // order_valid is also scaled from seconds to milliseconds and converted to a
                    // count of days for display.
                    tvTime!!.text = "辅导时间：" + UtilOfTime.getDayByLong(response.data!!.order_valid * 1000) + "天"
                    tvContent!!.text = response.data!!.order_des
                    // One LayoutParams instance is shared by every image, and each pass sets the
                    // same 10dp top margin on it.
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // An empty image list adds no views.
                    if (response.data!!.order_img!!.size > 0) {
                        for (i in response.data!!.order_img!!.indices) {
                            val imageView = ImageView(this@AnswerDetailActivity)
                            Glide.with(this@AnswerDetailActivity).load(ComParams.URL_BASE + response.data!!.order_img!![i]).into(imageView)
                            params.topMargin = ScreenUtils.dip2px(10.0)
                            imageView.layoutParams = params
                            llAddLayout!!.addView(imageView)
                            // Kotlin gives each loop pass its own i, so tapping the third image
                            // opens the viewer at index 2 over the full image list.
                            imageView.setOnClickListener { ImageLookActivity.startImageLookActivity(this@AnswerDetailActivity, 0, i, response.data!!.order_img) }
                        }
                    }
                    teacherList = response.data!!.answer!!.toMutableList()
                    // The adapter gets the freshly built list through setData instead of the list
                    // passed to its constructor.
                    selectTeacherAdapter!!.setData(teacherList!!)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerDetailActivity)
                } else {
                    ToastUtils.show(this@AnswerDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }

    /**
     * Pays from the account balance with the user's token. On success it toasts and opens a chat
     * with the selected user (userId, mTName).
     */
    fun getYuePay(order_num: String) {
        payPresenter!!.getYuePay(PreferencesUtil.getToken(), order_num, object : DefaultRequestListener<ResponseInfo<List<PayData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<PayData>>?) {
                if (response!!.code == 1) {
                    ToastUtils.show(this@AnswerDetailActivity, "购买成功")
                    RongIM.getInstance().setCurrentUserInfo(UserInfo("x" + PreferencesUtil.getUserId(), PreferencesUtil.getUserName(), Uri.parse(ComParams.URL_BASE + PreferencesUtil.getUserImage())))
                    RongIM.getInstance().startPrivateChat(this@AnswerDetailActivity, "l" + userId, mTName)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerDetailActivity)
                } else {
                    ToastUtils.show(this@AnswerDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }

    fun getAliPay(order_num: String, order_price: String) {
        // No token is sent here. On code 1, data holds the order string that is handed to
        // PayTask.pay.
        payPresenter!!.getAliPay(order_num, order_price, object : DefaultRequestListener<ResponseInfo<String>>() {
            override fun onRequestSuccess(response: ResponseInfo<String>?) {
                if (response!!.code == 1) {
                    // PayTask.pay blocks until the Alipay flow ends, so it runs on this thread,
                    // and its result string comes back to the main thread as an SDK_PAY_FLAG
                    // message.
                    val payRunnable = Runnable { // 构造PayTask 对象
                        val alipay = PayTask(this@AnswerDetailActivity)
                        // 调用支付接口，获取支付结果
                        val result = alipay.pay(response.data!!, true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    // 必须异步调用
                    val payThread = Thread(payRunnable)
                    payThread.start()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerDetailActivity)
                } else {
                    ToastUtils.show(this@AnswerDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }

    /**
     * Message code that tags Alipay results for mHandler; any other what value is ignored.
     */
    val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // PayResult parses the raw string returned by PayTask.pay, and only
                    // resultStatus decides the branch.
                    val payResult = PayResult(msg.obj as String)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Server confirmation is sent for order_num, the field set in the Alipay
                        // branch of the pay dialog. Only after the server replies does getPayOk
                        // open the chat.
                        getPayOk(order_num)
                        ToastUtils.show(this@AnswerDetailActivity, "支付成功")
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.show(this@AnswerDetailActivity, "支付取消")
                    } else {
                        ToastUtils.show(this@AnswerDetailActivity, "支付失败")
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Fetches the signing fields for WeChat from the server and fills a PayReq from them, with
     * packageValue fixed to "Sign=WXPay". This class does not receive the payment result.
     */
    fun getWxPay(order_num: String, order_price: String) {
        payPresenter!!.getWxPay(order_num, order_price, object : DefaultRequestListener<ResponseInfo<PayData>>() {
            override fun onRequestSuccess(response: ResponseInfo<PayData>?) {
                if (response!!.code == 1) {
                    // This return exits only onRequestSuccess, so no order number is saved and no
                    // request is sent.
                    if (!wxApi!!.isWXAppInstalled) {
                        ToastUtils.show(this@AnswerDetailActivity, "没有安装微信")
                        return
                    }
                    // The order number is stored in preferences before the request goes to WeChat.
                    PreferencesUtil.saveOrderNum(order_num)
                    val req = PayReq()
                    req.appId = response.data!!.appid
                    req.partnerId = response.data!!.partnerid
                    req.prepayId = response.data!!.prepayid
                    req.nonceStr = response.data!!.noncestr
                    req.timeStamp = response.data!!.timestamp
                    req.packageValue = "Sign=WXPay"
                    req.sign = response.data!!.sign
                    req.extData = "app data"
                    wxApi!!.sendReq(req)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerDetailActivity)
                } else {
                    ToastUtils.show(this@AnswerDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }

    /**
     * Confirms a completed Alipay payment with the server. On code 1 it follows the balance path:
     * a toast, then a chat with the selected user.
     */
    fun getPayOk(order_num: String) {
        payPresenter!!.getPayOk(PreferencesUtil.getToken(), order_num, object : DefaultRequestListener<ResponseInfo<List<PayData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<PayData>>?) {
                if (response!!.code == 1) {
                    ToastUtils.show(this@AnswerDetailActivity, "购买成功")
                    RongIM.getInstance().setCurrentUserInfo(UserInfo("x" + PreferencesUtil.getUserId(), PreferencesUtil.getUserName(), Uri.parse(ComParams.URL_BASE + PreferencesUtil.getUserImage())))
                    RongIM.getInstance().startPrivateChat(this@AnswerDetailActivity, "l" + userId, mTName)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerDetailActivity)
                } else {
                    ToastUtils.show(this@AnswerDetailActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }

    /**
     * Stops both presenters created in initView; the null checks guard the case where initView
     * never assigned them.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (orderPresenter != null) {
            orderPresenter!!.onStop()
        }
        if (payPresenter != null) {
            payPresenter!!.onStop()
        }
    }

    companion object {
        /**
         * Puts the id under the same "Oid" key that initView reads.
         */
        fun startActivity(activity: Context, oid: String) {
            val intent = Intent(activity, AnswerDetailActivity::class.java)
            intent.putExtra("Oid", oid)
            activity.startActivity(intent)
        }
    }
}
