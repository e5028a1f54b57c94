/*
 * Shows a grid "answer card" for one question set and sells access to it when the set is locked.
 * On load, getAnswerCard_2 asks AskPresenter for the card. A buy value of 1 lets a tap open
 * AnswerQuestionsActivity at that question. A buy value of 2 sends taps to getPaperOrder, which
 * fetches an order and opens ToPayDialog with balance, Alipay and WeChat options. Balance payment,
 * and an Alipay result confirmed through mHandler and getPayOk, both reload the card so the new
 * buy state shows. The Alipay path relies on order_num being set before the SDK result reaches
 * mHandler.
 */
package com.drabelix.sesame.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.AnswerCard
import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.PayResult
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.dialog.ToPayDialog
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.presenter.AskPresenter
import com.drabelix.sesame.presenter.PayPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.AnswerAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class AnswerSheetActivity : BaseActivity() {
    companion object {
        /**
         * Passes the question-set id under "Qid" and the title under "title"; initView reads these
         * exact keys back.
         */
        fun startActivity(activity: Activity, qid: String, title: String) {
            var intent = Intent(activity, AnswerSheetActivity::class.java)
            intent.putExtra("Qid", qid)
            intent.putExtra("title", title)
            activity.startActivity(intent)
        }
    }

    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var rvAnswer: RecyclerView? = null
    var tvView: TextView? = null
    var answerAdapter: AnswerAdapter? = null
    /**
     * Replaced by the server's list on each successful load and handed to the adapter through
     * setData.
     */
    var answerList: List<AnswerCard.Answer>? = null
    var stub: ViewStub? = null//错误内容视图
    var tvErrorMessage: TextView? = null//错误信息
    var askPresenter: AskPresenter? = null
    var payPresenter: PayPresenter? = null
    var answerCard: AnswerCard? = null
    /**
     * Question-set id sent with every card, order and navigation call from this screen.
     */
    var mQid: String = ""
    /**
     * Registered with ComParams.APP_ID in initView and used only by getWxPay to check for WeChat
     * and send the pay request.
     */
    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_answersheet_layout)

        initView()
    }

    private fun initView() {
        answerList = ArrayList()
        // Both extras must be present, as startActivity supplies them, because a missing one makes
        // these non-null assignments throw.
        mQid = intent.getStringExtra("Qid")
        mTitle = intent.getStringExtra("title")
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.setText("< " + "返回")
        tvBack!!.setVisibility(View.VISIBLE)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.setText("答题卡")
        rvAnswer = findViewById(R.id.rv_answer)
        tvView = findViewById(R.id.tv_view)
        stub = findViewById(R.id.viewsub_error)
        // The stub is inflated at once so that the error_message view exists for the lookup below;
        // before inflation findViewById would not find it.
        stub!!.inflate()
        tvErrorMessage = findViewById(R.id.error_message)
        wxApi = WXAPIFactory.createWXAPI(this, ComParams.APP_ID)
        wxApi!!.registerApp(ComParams.APP_ID)
        // Tapping the error text retries the whole card load.
        tvErrorMessage!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getAnswerCard_2()
            }
        })

        setSubContentView(rvAnswer)
        answerAdapter = AnswerAdapter(this, answerList!!)
        // Lays the answer items out nine per row.
        rvAnswer!!.setLayoutManager(GridLayoutManager(this, 9))
        rvAnswer!!.setAdapter(answerAdapter)

        tvBack!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        tvView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Does nothing until a successful load has set answerCard; buy == 2 starts the
                // purchase, any other value opens the questions from position 0.
                if (answerCard != null) {
                    if (answerCard!!.buy == 2) {
                        getPaperOrder()
                    } else {
                        AnswerQuestionsActivity.startActivity(this@AnswerSheetActivity, mQid, mTitle, 0, true)
                    }
                }
            }
        })
        // askPresenter must exist before getAnswerCard_2 runs, since the request dereferences it
        // with !!; payPresenter is only needed later, from payment callbacks.
        askPresenter = AskPresenter(this)
        askPresenter!!.onCreate()
        getAnswerCard_2()

        payPresenter = PayPresenter(this)
        payPresenter!!.onCreate()
    }

    /**
     * Puts the screen into its loading state and then requests the card. A response with code 1
     * fills the grid, code 3 sends the user to login, and any other code shows msg in the error
     * view. The loading view is hidden on every branch and on request failure.
     */
    fun getAnswerCard_2() {

        showLoadView()
        hideErrorView()
        hideEmptyView()
        hideContentView()

        askPresenter!!.getAnswerCard(PreferencesUtil.getToken(), mQid, object : DefaultRequestListener<ResponseInfo<AnswerCard>>() {
            override fun onRequestSuccess(response: ResponseInfo<AnswerCard>) {
                if (response!!.code == 1) {
                    showContentView()
                    answerCard = response.data!!
                    answerList = response.data!!.answer
                    answerAdapter!!.setData(answerList!!)
                    // A new listener is attached on every successful load and closes over that
                    // response, so taps use the latest buy value; values other than 1 and 2 make
                    // taps do nothing.
                    answerAdapter!!.setOnItemClickListener(object : AnswerAdapter.OnItemClickListener {
                        override fun ItemClick(position: Int) {
                            if (response.data!!.buy == 1) {
                                AnswerQuestionsActivity.startActivity(this@AnswerSheetActivity, mQid, mTitle, position, true)
                            } else if (response.data!!.buy == 2) {
                                getPaperOrder()
                            }
                        }

                    })
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerSheetActivity)
                } else {
                    showErrorView(response.msg!!)
                }
                hideLoadView()
            }

            override fun onRequestFail(response: String?) {
                hideLoadView()
                showErrorView(response!!)
            }

        })
    }

    /**
     * Requests an order for mQid. The response carries order_num, order_price and user_money, and
     * buy == 1 in this response enables the balance option in the dialog. Request failures are
     * ignored without feedback.
     */
    fun getPaperOrder() {
        askPresenter!!.getPaperOrder(PreferencesUtil.getToken(), mQid, object : DefaultRequestListener<ResponseInfo<AnswerCard>>() {
            override fun onRequestSuccess(response: ResponseInfo<AnswerCard>) {
                if (response!!.code == 1) {
                    var canYuePay = false;
                    if (response.data!!.buy == 1) {
                        canYuePay = true
                    }
                    var payDialog = ToPayDialog(this@AnswerSheetActivity, response.data!!.order_price, response.data!!.user_money, mTitle, canYuePay)
                    payDialog.show()
                    payDialog.setOnToPayListener(object : ToPayDialog.OnToPayListener {

                        // Type 0 pays from balance, 1 uses Alipay and 2 uses WeChat; any other
                        // type only closes the dialog. Only the Alipay branch copies order_num
                        // into the field, because mHandler reads it when the SDK result arrives.
                        override fun onToPay(money: String, type: Int) {
                            if (type == 0) {
                                getYuePay(response.data!!.order_num)
                            } else if (type == 1) {
                                order_num = response.data!!.order_num
                                getAliPay(response.data!!.order_num, response.data!!.order_price)
                            } else if (type == 2) {
                                getWxPay(response.data!!.order_num, response.data!!.order_price)
                            }
                            payDialog.dismiss()
                        }

                    })

                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerSheetActivity as Activity)
                } else {
                    ToastUtils.show(this@AnswerSheetActivity, response.msg);
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    /**
     * Pays the order from the account balance; on code 1 it reloads the card so the unlocked state
     * replaces the locked one.
     */
    internal fun getYuePay(order_num: String) {
        payPresenter!!.getYuePay(PreferencesUtil.getToken(), order_num, object : DefaultRequestListener<ResponseInfo<List<PayData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<PayData>>?) {
                if (response!!.code == 1) {
                    getAnswerCard_2()
                    ToastUtils.show(this@AnswerSheetActivity, response.msg);
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerSheetActivity)
                } else {
                    ToastUtils.show(this@AnswerSheetActivity, response.msg);
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    /**
     * Message code that marks an Alipay result for mHandler.
     */
    internal val SDK_PAY_FLAG = 1


    internal fun getAliPay(order_num: String, order_price: String) {
        payPresenter!!.getAliPay(order_num, order_price, object : DefaultRequestListener<ResponseInfo<String>>() {
            override fun onRequestSuccess(response: ResponseInfo<String>?) {
                if (response!!.code == 1) {
                    // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread.
                    // Its result string is posted to mHandler rather than handled here, keeping UI
                    // work off the worker thread.
                    val payRunnable = Runnable {
                        val alipay = PayTask(this@AnswerSheetActivity)
                        val result = alipay.pay(response.data!!, true)

                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    // 在子线程中调用支付
                    val payThread = Thread(payRunnable)
                    payThread.start()
                }else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerSheetActivity as Activity)
                } else {
                    ToastUtils.show(this@AnswerSheetActivity, response.msg);
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    internal fun getWxPay(order_num: String, order_price: String) {
        payPresenter!!.getWxPay(order_num, order_price, object : DefaultRequestListener<ResponseInfo<PayData>>() {
            override fun onRequestSuccess(response: ResponseInfo<PayData>?) {
                if (response!!.code == 1) {

                    // Checked before the order number is saved, so nothing is recorded when WeChat
                    // is not installed.
                    if (!wxApi!!.isWXAppInstalled()) {
                        ToastUtils.show(this@AnswerSheetActivity, "没有安装微信")
                        return
                    }
                    // WeChat orders keep their number in preferences, unlike the Alipay path,
                    // which uses the order_num field.
                    PreferencesUtil.saveOrderNum(order_num)
                    val req = PayReq()
                    req.appId = response.data!!.appid
                    req.partnerId = response.data!!.partnerid
                    req.prepayId = response.data!!.prepayid
                    req.nonceStr = response.data!!.noncestr
                    req.timeStamp = response.data!!.timestamp
                    // Fixed package value that the WeChat pay request format expects; the other
                    // fields come straight from the server's signed PayData.
                    req.packageValue = "Sign=WXPay"
                    req.sign = response.data!!.sign
                    req.extData = "app data"
                    wxApi!!.sendReq(req)


                }else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerSheetActivity as Activity)
                } else {
                    ToastUtils.show(this@AnswerSheetActivity, response.msg);
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    /**
     * Reports a finished payment for order_num to the server; on code 1 it reloads the card so the
     * purchase shows, the same way as balance payment.
     */
    internal fun getPayOk(order_num: String) {
        payPresenter!!.getPayOk(PreferencesUtil.getToken(), order_num, object : DefaultRequestListener<ResponseInfo<List<PayData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<PayData>>?) {
                if (response!!.code == 1) {
                    getAnswerCard_2()
                    ToastUtils.show(this@AnswerSheetActivity, response.msg);
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerSheetActivity)
                } else {
                    ToastUtils.show(this@AnswerSheetActivity, response.msg);
                }
            }

            override fun onRequestFail(response: String?) {
            }

        })
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so results are handled there. Status "9000" confirms the order through getPayOk,
     * "6001" only reports a cancel, and any other status only reports failure. For example, a
     * result with status 6001 shows the cancel toast and makes no server call.
     */
    @SuppressLint("HandlerLeak")
    internal val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val result = msg.obj as String
                    val payResult = PayResult(result);
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        getPayOk(order_num)
                        ToastUtils.show(this@AnswerSheetActivity, "支付成功")
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils.show(this@AnswerSheetActivity, "支付取消")
                        } else {
                            ToastUtils.show(this@AnswerSheetActivity, "支付失败")
                        }
                    }
                }
                else -> {
                }
            }
        }
    }
    /**
     * Set from the "title" extra and passed on to AnswerQuestionsActivity and ToPayDialog.
     */
    var mTitle: String = ""
    /**
     * Empty until the user chooses Alipay in the pay dialog; mHandler passes it to getPayOk after
     * a 9000 status.
     */
    var order_num: String = ""
    /**
     * Stops both presenters that initView created, when they exist.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (askPresenter != null) {
            askPresenter!!.onStop()
        }
        if (payPresenter != null) {
            payPresenter!!.onStop()
        }

    }
}
