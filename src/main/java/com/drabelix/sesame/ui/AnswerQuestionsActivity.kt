/*
 * Shows a quiz paper one question per ViewFlipper page, either for answering or for reviewing a
 * finished paper with the correct answers and a paid analysis. onResume starts every load. In
 * answer mode it fetches the questions directly. In review mode it first fetches the answer card
 * and the purchase flag, then the questions, so answerCardList and isBuy are ready when the pages
 * are built. Picked or typed answers are stored in answerList by question index and submitted from
 * the last page. The analysis prompt on an unpaid paper opens an order dialog for balance, Alipay
 * or WeChat payment, and a successful payment leads back to getAnswerCard.
 */
package com.drabelix.sesame.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewFlipper
import com.alipay.sdk.app.PayTask
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.AnswerCard
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.PayResult
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.dialog.ToPayDialog
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.presenter.AskPresenter
import com.drabelix.sesame.presenter.PayPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.OptionAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 答题
 */
class AnswerQuestionsActivity : BaseActivity() {

    /**
     * Created and registered in initView and used only by getWxPay.
     */
    private var wxApi: IWXAPI? = null
    /**
     * The message 'what' value that tags the Alipay result sent from the worker thread to
     * mHandler, which ignores other messages.
     */
    internal val SDK_PAY_FLAG = 1

    var tvBack: TextView? = null
    var tvRight: TextView? = null
    var tvTitle: TextView? = null
    var viewFlipper: ViewFlipper? = null
    var tvPrev: TextView? = null
    var tvNext: TextView? = null
    var scrollView: ScrollView? = null
    /**
     * mQid, mTitle, mPosition and mIsAnswer are copied from the launch extras in initView.
     * mIsAnswer true means review mode, and mPosition is the index of the page shown first.
     */
    var mQid: String = ""
    var mTitle = ""
    var mIsAnswer: Boolean = false
    /**
     * Set only from the answer card's buy flag in getAnswerCard. It decides whether review pages
     * show the analysis or the purchase prompt.
     */
    var isBuy: Boolean = false
    var mPosition = 0

    var askPresenter: AskPresenter? = null
    var payPresenter: PayPresenter? = null
    /**
     * Replaced by the server list on each successful load, and its size is the total in the
     * "n/total" counter.
     */
    var askList: List<AskData>? = null
    /**
     * Rebuilt on every successful load with one "" entry per question, so any earlier entries are
     * discarded. Choice and blank listeners overwrite entry i, and getQuestionsAnswer submits the
     * whole list in question order.
     */
    var answerList: MutableList<String>? = null
    /**
     * Read by question index in review mode (answerCardList[i] for askList[i]), so it has to be at
     * least as long as askList when pages are built.
     */
    var answerCardList: List<AnswerCard.Answer>? = null

    /**
     * Inflated once in initView. Its error_message view retries the question load when tapped.
     */
    var stub: ViewStub? = null
    var tvErrorMessage: TextView? = null

    companion object {
        /**
         * The extra keys must match the ones initView reads. positon is the zero-based page to
         * open on.
         */
        fun startActivity(activity: Activity, qid: String, title: String, positon: Int, isAnswer: Boolean) {
            var intent = Intent(activity, AnswerQuestionsActivity::class.java)
            intent.putExtra("Qid", qid)
            intent.putExtra("Title", title)
            intent.putExtra("Position", positon)
            intent.putExtra("IsAnswer", isAnswer)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_answerquestion_layout)

        initView()
    }

    /**
     * Binds the views, wires the navigation and back listeners, and creates the presenters. No
     * request is sent here, because loading is left to onResume.
     */
    private fun initView() {
        wxApi = WXAPIFactory.createWXAPI(this, ComParams.APP_ID)
        wxApi!!.registerApp(ComParams.APP_ID)
        askList = ArrayList()
        answerCardList = ArrayList()

        mQid = intent.getStringExtra("Qid")
        mTitle = intent.getStringExtra("Title")
        mPosition = intent.getIntExtra("Position", 0)
        mIsAnswer = intent.getBooleanExtra("IsAnswer", false)
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = mTitle
        tvRight = findViewById(R.id.tv_right)
        tvRight!!.visibility = View.VISIBLE

        scrollView = findViewById(R.id.scrollView)
        viewFlipper = findViewById(R.id.viewFlipper)
        tvPrev = findViewById(R.id.tv_prev)
        tvNext = findViewById(R.id.tv_next)

        stub = findViewById(R.id.viewsub_error)

        // The stub has to be inflated before error_message is looked up, because that view exists
        // only after inflation.
        stub!!.inflate()

        tvErrorMessage = findViewById(R.id.error_message)
        // Tapping the error text re-runs the full question load, which also resets the loading and
        // error states.
        tvErrorMessage!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                getQuestionsContent()
            }

        })


        setSubContentView(scrollView)

        // The header back button asks for confirmation before finishing, the same way onKeyDown
        // does for the hardware back key.
        tvBack!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val builder = AlertDialog.Builder(this@AnswerQuestionsActivity)
                builder.setMessage("是否退出答题？")
                builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        finish()
                    }

                })
                builder.setNegativeButton("取消", null)
                builder.show()
            }
        })

        // If the current page is 1, stepping back lands on page 0, so Prev is hidden. Otherwise
        // the Next label is reset to the plain next text, because the page being left may have
        // been the last one.
        tvPrev!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (viewFlipper!!.displayedChild == 1) {
                    tvPrev!!.visibility = View.GONE
                } else {
                    tvNext!!.text = "下一题"
                }
                viewFlipper!!.showPrevious()
                // The counter is computed after showPrevious, so it reflects the new page. For
                // example, going from page 2 to page 1 of 5 shows "2/5".
                tvRight!!.text = (viewFlipper!!.displayedChild + 1).toString() + "/" + askList!!.size
            }
        })

        // The branches are checked in order against the current page. With 5 questions (pages
        // 0–4), page 3 is childCount-2: its tap relabels Next as submit or end and moves to page
        // 4. A tap on page 4 either submits the answers or, in review mode, finishes. Every
        // forward move shows Prev and refreshes the counter.
        tvNext!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Log.d("cj", "getDisplayedChild====>>>" + viewFlipper!!.displayedChild)
                tvPrev!!.visibility = View.VISIBLE
                if (viewFlipper!!.displayedChild == viewFlipper!!.childCount - 2) { //即将进入最后一题
                    if (!mIsAnswer) {
                        tvNext!!.text = "提交"
                    } else {
                        tvNext!!.text = "结束"
                    }
                    viewFlipper!!.showNext()

                    tvRight!!.text = (viewFlipper!!.displayedChild + 1).toString() + "/" + askList!!.size
                } else if (viewFlipper!!.displayedChild == viewFlipper!!.childCount - 1) {
                    Log.d("cj", "answerList====>>>" + answerList)
                    if (!mIsAnswer) {
                        getQuestionsAnswer()
                    } else {
                        finish()
                    }
                } else {
                    viewFlipper!!.showNext()

                    tvRight!!.text = (viewFlipper!!.displayedChild + 1).toString() + "/" + askList!!.size
                }
            }

        })

        // Both presenters get onCreate before any request is made, and onDestroy stops them.
        askPresenter = AskPresenter(this@AnswerQuestionsActivity)
        askPresenter!!.onCreate()

        payPresenter = PayPresenter(this@AnswerQuestionsActivity)
        payPresenter!!.onCreate()

    }

    /**
     * Runs on every resume, including the return from an external payment app. In review mode the
     * answer card is fetched again, so the buy flag and the pages follow whatever the server
     * reports at that time. In answer mode the paper loads only until it has questions, so the
     * answers typed so far survive a trip to another app.
     */
    override fun onResume() {
        super.onResume()
        Log.d("cj", "onResume=====>>>")
        if (!mIsAnswer) {
            if (askList.isNullOrEmpty()) getQuestionsContent()
        } else {
            getAnswerCard()
        }

    }

    /**
     * Resets the screen to the loading state, then rebuilds every page from the response. Code 1
     * builds the pages, code 3 sends the user to login, and any other code shows the server
     * message in the error view.
     */
    private fun getQuestionsContent() {
        showLoadView()
        hideErrorView()
        hideEmptyView()
        hideContentView()

        askPresenter!!.getQuestionsContent(PreferencesUtil.getToken(), mQid, object : DefaultRequestListener<ResponseInfo<List<AskData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<AskData>>?) {
                if (response!!.code == 1) {
                    showContentView()
                    askList = response.data
                    // Clears the old pages first so that repeated loads (resume, retry, after
                    // payment) don't stack duplicate pages.
                    viewFlipper!!.removeAllViews()

                    if (askList!!.size > 0) {
                        answerList = ArrayList()
                        for (i: Int in 0 until askList!!.size) {
                            var childView: View? = null
                            // The "" placeholder makes set(i, …) valid later, and a question left
                            // untouched is submitted as "".
                            answerList!!.add("")

                            // Type 1 builds a single-choice page and type 2 builds a fill-in page.
                            // Both share the same resolve and analysis views.
                            if (askList!!.get(i).type == 1) { //选择题
                                childView = layoutInflater.inflate(R.layout.item_choice_layout, viewFlipper, false)

                                val tvChoiceQuesiton = childView!!.findViewById<TextView>(R.id.tv_title)
                                val lvOption = childView.findViewById<ListView>(R.id.lv_option)

                                val llResolveLayout = childView.findViewById<View>(R.id.ll_resolve_layout)
                                val tvResolve = childView.findViewById<TextView>(R.id.tv_view)

                                val llAnalysisLayout = childView.findViewById<LinearLayout>(R.id.ll_analysis_layout)

                                val tvAnswer = childView.findViewById<TextView>(R.id.tv_answer)
                                val tvAnalysis = childView.findViewById<TextView>(R.id.tv_analysis)

                                tvChoiceQuesiton.text = askList!!.get(i).number.toString() + "." + askList!!.get(i).content

                                lvOption.choiceMode = ListView.CHOICE_MODE_SINGLE

                                var optioAdapter: OptionAdapter? = null
                                if (mIsAnswer) {    //查看答案模式
                                    // The review adapter also gets this question's answer-card
                                    // entry.
                                    optioAdapter = OptionAdapter(this@AnswerQuestionsActivity, askList!!.get(i).option, lvOption, mIsAnswer, answerCardList!!.get(i))
                                    lvOption.adapter = optioAdapter

                                    llResolveLayout.visibility = View.VISIBLE

                                    tvAnswer.text = "正确答案：" + answerCardList!!.get(i).right + "   你的答案：" + answerCardList!!.get(i).choose
                                    Log.d("cj", "isBuydd====>>>" + isBuy)
                                    // Once the paper is bought, the analysis is shown and the
                                    // purchase prompt is hidden. Otherwise only the prompt is
                                    // shown.
                                    if (isBuy) {    //已经解锁
                                        tvResolve.visibility = View.GONE
                                        llAnalysisLayout.visibility = View.VISIBLE

                                        tvAnalysis.text = askList!!.get(i).analysis
                                    } else {
                                        tvResolve.visibility = View.VISIBLE
                                        llAnalysisLayout.visibility = View.GONE
                                    }

                                } else {    //做题模式
                                    optioAdapter = OptionAdapter(this@AnswerQuestionsActivity, askList!!.get(i).option, lvOption, mIsAnswer)
                                    // INVISIBLE rather than GONE keeps the layout space in answer
                                    // mode.
                                    llResolveLayout.visibility = View.INVISIBLE
                                }
                                lvOption.adapter = optioAdapter

                                // isBuy is checked again at click time, so a prompt left on screen
                                // after the purchase doesn't start a second order.
                                tvResolve.setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(view: View?) {
                                        if (!isBuy) {
                                            getPaperOrder()
                                        }
                                    }

                                })

                                lvOption.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                        // Asks the adapter, which holds the ListView, to redraw so
                                        // the new selection can be shown.
                                        optioAdapter!!.notifyDataSetChanged()
                                        var choose = ""
                                        // Maps the row index to a letter, so position 2 records
                                        // "C". Rows past index 7 leave "", which is recorded the
                                        // same as no answer.
                                        when (position) {
                                            0 -> choose = "A"
                                            1 -> choose = "B"
                                            2 -> choose = "C"
                                            3 -> choose = "D"
                                            4 -> choose = "E"
                                            5 -> choose = "F"
                                            6 -> choose = "G"
                                            7 -> choose = "H"
                                        }
                                        // i is captured per page, so each listener writes only its
                                        // own question's slot.
                                        answerList!!.set(i, choose)
                                    }
                                })
                            } else if (askList!!.get(i).type == 2) {
                                childView = layoutInflater.inflate(R.layout.item_blank_layout, viewFlipper, false)

                                val tvContent = childView.findViewById<TextView>(R.id.tv_title)
                                val etAnswer = childView.findViewById<EditText>(R.id.et_answer)

                                val llResolveLayout = childView.findViewById<View>(R.id.ll_resolve_layout)
                                val tvResolve = childView.findViewById<TextView>(R.id.tv_view)

                                val llAnalysisLayout = childView.findViewById<LinearLayout>(R.id.ll_analysis_layout)

                                val tvAnswer = childView.findViewById<TextView>(R.id.tv_answer)
                                val tvAnalysis = childView.findViewById<TextView>(R.id.tv_analysis)

                                if (mIsAnswer) {    //查看答案模式
                                    // In review mode the field is read-only and shows the user's
                                    // earlier answer in the message colour.
                                    etAnswer.isEnabled = false
                                    etAnswer.setTextColor(resources.getColor(R.color.text_message))
                                    llResolveLayout.visibility = View.VISIBLE

                                    // The text is set before the TextWatcher is attached below, so
                                    // it doesn't write into answerList.
                                    etAnswer.setText(answerCardList!!.get(i).choose)

                                    tvAnswer.text = "正确答案：" + answerCardList!!.get(i).right + "   你的答案：" + answerCardList!!.get(i).choose

                                    if (isBuy) {    //已经解锁
                                        tvResolve.visibility = View.GONE
                                        llAnalysisLayout.visibility = View.VISIBLE

                                        tvAnalysis.text = askList!!.get(i).analysis
                                    } else {
                                        Log.d("cj", "this======>>>>")
                                        tvResolve.visibility = View.VISIBLE
                                        llAnalysisLayout.visibility = View.GONE
                                    }

                                } else {    //做题模式
                                    etAnswer.isEnabled = true
                                    llResolveLayout.visibility = View.INVISIBLE
                                }

                                tvResolve.setOnClickListener(object : View.OnClickListener{
                                    override fun onClick(view: View?) {
                                        if (!isBuy) {
                                            getPaperOrder()
                                        }
                                    }

                                })

                                // Every edit stores the field's full current text as this
                                // question's answer.
                                etAnswer.addTextChangedListener(object : TextWatcher {
                                    override fun afterTextChanged(s: Editable?) {
                                        answerList!!.set(i, s.toString())
                                    }

                                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                                    }

                                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                                    }
                                })

                                tvContent.text = askList!!.get(i).number.toString() + "." + askList!!.get(i).content
                            }

                            viewFlipper!!.addView(childView)

                            // This runs inside the loop after each page is added. The settings
                            // that hold are the ones from the final pass, when every page exists.
                            // Start page 0 hides Prev, and starting on the last page labels Next
                            // as end.
                            if (mPosition == 0) {
                                tvPrev!!.visibility = View.GONE
                            } else if (mPosition == askList!!.size - 1) {
                                tvNext!!.text = "结束"
                            }

                            viewFlipper!!.displayedChild = mPosition
                            tvRight!!.text = (viewFlipper!!.displayedChild + 1).toString() + "/" + askList!!.size
                        }
                    } else {
                        // An empty paper hides the counter and both navigation buttons.
                        tvRight!!.visibility = View.GONE
                        tvNext!!.visibility = View.GONE
                        tvPrev!!.visibility = View.GONE
                    }

                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerQuestionsActivity)
                } else {
                    showErrorView(response.msg!!)
                }

                // Reached for every response code, so the loading view is always cleared.
                hideLoadView()
            }

            // The failure text goes into the error view, and tapping that view retries.
            override fun onRequestFail(response: String?) {
                hideLoadView()
                showErrorView(response!!)
            }
        })
    }

    /**
     * Sends answerList, indexed like askList, for this paper. On success it opens the answer sheet
     * and finishes, so Back doesn't return to the submitted paper.
     */
    fun getQuestionsAnswer() {
        askPresenter!!.getQuestionsAnswer(PreferencesUtil.getToken(), mQid, answerList!!, object : DefaultRequestListener<ResponseInfo<List<AskData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<AskData>>?) {
                if (response!!.code == 1) {

                    AnswerSheetActivity.startActivity(this@AnswerQuestionsActivity, mQid, mTitle)
                    finish()

                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerQuestionsActivity)
                } else {
                    ToastUtils.show(this@AnswerQuestionsActivity, response.msg)
                }
            }

            // A request failure leaves the screen as it is.
            override fun onRequestFail(response: String?) {

            }

        })
    }


    /**
     * Loads the answer card, then chains into getQuestionsContent. It also serves as the refresh
     * after a balance or confirmed Alipay payment, so the pages are rebuilt with the new buy flag.
     */
    fun getAnswerCard() {
        askPresenter!!.getAnswerCard(PreferencesUtil.getToken(), mQid, object : DefaultRequestListener<ResponseInfo<AnswerCard>>() {
            override fun onRequestSuccess(response: ResponseInfo<AnswerCard>?) {
                if (response!!.code == 1) {

                    // Both fields must be set before getQuestionsContent runs, because page
                    // building reads them.
                    answerCardList = response.data!!.answer
                    isBuy = response.data!!.buy == 1
                    Log.d("cj", "isBuy=====>>>" + isBuy)
                    getQuestionsContent()

                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerQuestionsActivity)
                } else {
                    ToastUtils.show(this@AnswerQuestionsActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }

    /**
     * Creates a purchase order for this paper and shows the payment dialog with the order price
     * and the user's balance. The local isBuy here is passed only to the dialog and doesn't change
     * the field.
     */
    fun getPaperOrder() {
        askPresenter!!.getPaperOrder(PreferencesUtil.getToken(), mQid, object : DefaultRequestListener<ResponseInfo<AnswerCard>>() {
            override fun onRequestSuccess(response: ResponseInfo<AnswerCard>?) {
                if (response!!.code == 1) {

                    var isBuy = response.data!!.buy == 1
                    var payDialog: ToPayDialog? = null
                    payDialog = ToPayDialog(this@AnswerQuestionsActivity, response.data!!.order_price, response.data!!.user_money, mTitle, isBuy)
                    payDialog!!.show()

                    payDialog!!.setOnToPayListener(object : ToPayDialog.OnToPayListener {
                        // Type 0 pays from the balance, type 1 with Alipay and type 2 with WeChat.
                        // The dialog is dismissed after any choice.
                        override fun onToPay(money: String, type: Int) {
                            if (type == 0) {
                                getYuePay(response.data!!.order_num)
                            } else if (type == 1) {
                                // Stored in the field so that mHandler can confirm this order
                                // after the Alipay result comes back.
                                order_num = response.data!!.order_num
                                getAliPay(response.data!!.order_num, response.data!!.order_price)
                            } else if (type == 2) {
                                getWxPay(response.data!!.order_num, response.data!!.order_price)
                            }

                            payDialog.dismiss()
                        }

                    })
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerQuestionsActivity)
                } else {
                    ToastUtils.show(this@AnswerQuestionsActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }

    /**
     * Pays the order from the account balance. On code 1 it refreshes through getAnswerCard, which
     * rebuilds the pages with the new buy flag.
     */
    internal fun getYuePay(order_num: String) {
        payPresenter!!.getYuePay(PreferencesUtil.getToken(), order_num, object : DefaultRequestListener<ResponseInfo<List<PayData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<PayData>>?) {
                if (response!!.code == 1) {
                    getAnswerCard()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerQuestionsActivity)
                } else {
                    ToastUtils.show(this@AnswerQuestionsActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }

    /**
     * Read by mHandler when Alipay reports success, and assigned only in the Alipay branch of the
     * payment dialog.
     */
    var order_num = ""

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the UI
     * thread. That lets the Alipay worker thread hand over its result for toasts and the follow-up
     * request.
     */
    @SuppressLint("HandlerLeak")
    internal val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // PayResult parses the raw string returned by PayTask.pay into the status used
                // below.
                val payResult = PayResult(msg.obj as String)
                val resultInfo = payResult.result
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // A successful payment is confirmed with the server through getPayOk, which
                    // then refreshes the answer card.
                    getPayOk(order_num)
                    ToastUtils.show(this@AnswerQuestionsActivity, "支付成功")
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // Any status other than the two checked here is reported as a failure.
                    ToastUtils.show(this@AnswerQuestionsActivity, "支付取消")
                } else {
                    ToastUtils.show(this@AnswerQuestionsActivity, "支付失败")
                }
            }
        }
    }

    /**
     * The server returns an order string. PayTask.pay blocks until the Alipay flow ends, so it
     * runs on a new thread and posts its result to mHandler with SDK_PAY_FLAG.
     */
    internal fun getAliPay(order_num: String, order_price: String) {
        payPresenter!!.getAliPay(order_num, order_price, object : DefaultRequestListener<ResponseInfo<String>>() {
            override fun onRequestSuccess(response: ResponseInfo<String>?) {
                if (response!!.code == 1) {
                    val payRunnable = Runnable {
                        val alipay = PayTask(this@AnswerQuestionsActivity)
                        val result = alipay.pay(response.data!!, true)

                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }

                    val payThread = Thread(payRunnable)
                    payThread.start()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerQuestionsActivity)
                } else {
                    ToastUtils.show(this@AnswerQuestionsActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }

    /**
     * Fetches the signed WeChat payment parameters and sends them through wxApi. This activity
     * doesn't confirm WeChat payments itself. When it resumes in review mode, which is the only
     * mode that shows the purchase prompt, onResume re-reads the answer card.
     */
    internal fun getWxPay(order_num: String, order_price: String) {
        payPresenter!!.getWxPay(order_num, order_price, object : DefaultRequestListener<ResponseInfo<PayData>>() {
            override fun onRequestSuccess(response: ResponseInfo<PayData>?) {
                if (response!!.code == 1) {
                    // With no WeChat client installed, a toast is shown and no request is sent.
                    if (!wxApi!!.isWXAppInstalled()) {
                        ToastUtils.show(this@AnswerQuestionsActivity, "没有安装微信")
                        return
                    }

                    // The order number is saved to preferences before the request goes out.
                    PreferencesUtil.saveOrderNum(order_num)

                    // Every field comes from the server response except packageValue, which has
                    // the fixed value the WeChat SDK's app payment uses, and the constant extData.
                    var request = PayReq()
                    request.appId = response.data!!.appid
                    request.partnerId = response.data!!.partnerid
                    request.prepayId = response.data!!.prepayid
                    request.nonceStr = response.data!!.noncestr
                    request.timeStamp = response.data!!.timestamp
                    request.packageValue = "Sign=WXPay"
                    request.sign = response.data!!.sign
                    request.extData = "app data"

                    wxApi!!.sendReq(request)

                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerQuestionsActivity)
                } else {
                    ToastUtils.show(this@AnswerQuestionsActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }


    /**
     * Confirms the order with the server after Alipay reports success. Code 1 refreshes through
     * getAnswerCard.
     */
    internal fun getPayOk(order_num: String) {
        payPresenter!!.getPayOk(PreferencesUtil.getToken(), order_num, object : DefaultRequestListener<ResponseInfo<List<PayData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<PayData>>?) {
                if (response!!.code == 1) {
                    getAnswerCard()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerQuestionsActivity)
                } else {
                    ToastUtils.show(this@AnswerQuestionsActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }

    /**
     * Stops both presenters. The null checks cover a destroy that happens before initView created
     * them.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (askPresenter != null)
            askPresenter!!.onStop()

        if (payPresenter != null)
            payPresenter!!.onStop()
    }

    /**
     * The first back-key event opens the exit confirmation, and repeat events from holding the key
     * are ignored so dialogs don't stack. It returns false for every key without calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.repeatCount == 0) {
                val builder = AlertDialog.Builder(this@AnswerQuestionsActivity)
                builder.setMessage("是否退出答题？")
                builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        finish()
                    }

                })
                builder.setNegativeButton("取消", null)
                builder.show()
            }
        }
        return false
    }
}
