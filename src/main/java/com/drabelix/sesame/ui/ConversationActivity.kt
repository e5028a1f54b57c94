/*
 * Opens a RongIM private chat whose target id and title come from the launching intent's URI, and
 * links that chat to an order. At creation it sets up the header views and both presenters. It
 * then picks a type and a Rong token depending on whether the user is an answerer, connects, and
 * adds a ConversationFragment from the connect callback. Tapping the detail icon fetches this
 * chat's order and stores its id. It then loads the AnswerData through the question call for
 * answerers or the order-info call otherwise, and opens AskDetailActivity. Presenters started in
 * initView are stopped in onDestroy.
 */
package com.drabelix.sesame.ui

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.AnswerData
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.AnswerPresenter
import com.drabelix.sesame.presenter.OrderPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationFragment
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

class ConversationActivity : BaseActivity() {
    /**
     * Read from the URI's "targetId" parameter. Before it is sent to the server or
     * TeacherDetailActivity, its first character is dropped, e.g. "t42" becomes "42". An empty id
     * would make substring(1, 0) throw.
     */
    private var mTargetId: String? = null
    var orderPresenter: OrderPresenter? = null
    /**
     * Set by enterActivity to "2" for answerers and "1" otherwise, then sent with getChatOrder.
     * Because enterActivity runs at the end of initView, it is set before either header icon can
     * be tapped.
     */
    var mType: String = ""
    var tvBack: TextView? = null
    var ivRight: ImageView? = null
    var ivRight2: ImageView? = null
    var tvTitle: TextView? = null
    var fragment: ConversationFragment? = null
    var answerPresenter: AnswerPresenter? = null
    var mAnswerData: AnswerData? = null
    /**
     * Empty until getChatOrder succeeds. getChatOrderInfo and getQuestionDetail read it, so they
     * must only run after that success.
     */
    var orderId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation_layout)
        initView()
    }

    private fun initView() {
        val uri = intent.data
        // The activity must be launched with a data URI. Otherwise the !! throws here, before any
        // view is set up.
        mTargetId = uri!!.getQueryParameter("targetId")
        Log.d("cj","mTargetId======>>>>"+mTargetId)
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.setText("< 返回")
        tvBack!!.visibility = View.VISIBLE
        tvTitle =  findViewById(R.id.tv_title)
        ivRight =   findViewById(R.id.iv_right)
        ivRight2 =   findViewById(R.id.iv_right2)
        ivRight2!!.visibility = View.VISIBLE
        ivRight!!.setBackgroundResource(R.drawable.ic_tea_msg)
        ivRight2!!.setBackgroundResource(R.drawable.ic_m_detail)
        orderPresenter = OrderPresenter(this@ConversationActivity)
        orderPresenter!!.onCreate()
        answerPresenter = AnswerPresenter(this@ConversationActivity)
        answerPresenter!!.onCreate()
        //标题取自intent数据中的title参数
        tvTitle!!.text =intent.data!!.getQueryParameter("title")
        Log.d("cj","title======>>>>"+tvTitle!!.text.toString())
        tvBack!!.setOnClickListener { finish() }
        ivRight2!!.setOnClickListener { getChatOrder() }
        ivRight!!.setOnClickListener {
            // Passes the target id without its first character, the same trimming used for the
            // order lookup.
            TeacherDetailActivity.startActivity(this@ConversationActivity, mTargetId!!.substring(1, mTargetId!!.length), false)
        }
        // Runs last so ivRight and the presenters already exist when it sets visibility and
        // connects.
        enterActivity()
    }
//获取当前会话对应的订单id
    fun getChatOrder() {
        // Result codes are handled the same way in all three requests: 1 is success, 3 sends the
        // user to login, and any other code shows the server message. onRequestFail does nothing,
        // so a network failure leaves the screen unchanged.
        orderPresenter!!.getChatOrder(
                PreferencesUtil.token, PreferencesUtil.userId, mTargetId!!.substring(1, mTargetId!!.length), mType, object : DefaultRequestListener<ResponseInfo<OrderData>>() {
            override fun onRequestSuccess(response: ResponseInfo<OrderData>?) {
                if (response!!.code == 1) {
                    orderId = response.data!!.id.toString()
                    // Answerers look up the question by the order id, askers the applied answer.
                    if (PreferencesUtil.getIsAnswer()) {
                        getQuestionDetail()
                    } else {
                        getChatOrderInfo()
                    }
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@ConversationActivity)
                } else {
                    ToastUtils.show(this@ConversationActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }
//通过orderId获取老师的Answerdata然后进去到AskDetailActivity
    fun getChatOrderInfo() {
        // Asker path. It fetches the AnswerData for the stored orderId, which must already have
        // been filled by getChatOrder.
        answerPresenter!!.getChatOrderInfo(
                PreferencesUtil.token, orderId, object : DefaultRequestListener<ResponseInfo<AnswerData>>() {
            override fun onRequestSuccess(response: ResponseInfo<AnswerData>?) {
                if (response!!.code == 1) {
                    mAnswerData = response.data!!

                    AskDetailActivity.startActivity(this@ConversationActivity, mAnswerData!!, orderId)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@ConversationActivity)
                } else {
                    ToastUtils.show(this@ConversationActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }

    //通过orderId获取老师的Answerdata然后进去到AskDetailActivity
    private fun getQuestionDetail() {
        // Answerer path. It uses the same orderId but a different presenter call, and opens
        // AskDetailActivity the same way.
        answerPresenter!!.getQuestionDetail(PreferencesUtil.token, orderId, object : DefaultRequestListener<ResponseInfo<AnswerData>>() {
            override fun onRequestSuccess(response: ResponseInfo<AnswerData>?) {
                if (response!!.code == 1) {
                    mAnswerData = response.data
                    AskDetailActivity.startActivity(this@ConversationActivity, mAnswerData!!, orderId)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@ConversationActivity)
                } else {
                    ToastUtils.show(this@ConversationActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }


    private fun enterActivity() {
        //答题者与提问者使用不同的类型和融云token
        if (PreferencesUtil.getIsAnswer()) {
            // Answerers have the teacher-detail icon hidden and connect with the teacher token
            // instead of the user token.
            ivRight!!.visibility = View.GONE
            mType = "2"
            reconnect(PreferencesUtil.RCTeaToken)
        } else {
            mType = "1"
            ivRight!!.visibility = View.VISIBLE
            reconnect(PreferencesUtil.RCToken)
        }
    }
    //连接融云后打开会话界面
    private fun reconnect(token: String) {
        // Both onSuccess and onError add the conversation fragment. onTokenIncorrect only logs, so
        // with a bad token no chat view is added.
        RongIM.connect(token,  object : RongIMClient.ConnectCallback() {
            //token 不正确
            override fun onTokenIncorrect() {
                Log.e("cj", "---onTokenIncorrect--")
            }

            //连接融云成功
            override fun onSuccess(s: String) {
                Log.i("cj", "---onSuccess--$s")
                enterFragment(Conversation.ConversationType.PRIVATE, mTargetId!!)
            }

            //连接出错时仍打开会话界面
            override fun onError(e: RongIMClient.ErrorCode) {
                Log.e("cj", "---onError--$e")
                enterFragment(Conversation.ConversationType.PRIVATE, mTargetId!!)
            }
        })
    }

    private fun enterFragment(mConversationType: Conversation.ConversationType, mTargetId: String) {
        fragment = ConversationFragment()
        val uri = Uri.parse("rong://" + applicationInfo.packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().lowercase())
                .appendQueryParameter("targetId", mTargetId).build()
        fragment!!.setUri(uri)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.rong_content, fragment!!)
        // The fragment is added from an asynchronous callback that may arrive after the activity
        // state is saved. In that case a plain commit() would throw, which this call avoids.
        transaction.commitAllowingStateLoss()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops each presenter started in initView. The null checks cover a destroy that happens
        // before initView assigned them.
        if (orderPresenter != null) {
            orderPresenter!!.onStop()
        }
        if (answerPresenter != null) {
            answerPresenter!!.onStop()
        }
    }
}
