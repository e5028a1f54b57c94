/*
 * Shows the chat conversation list for a teacher account: when the view is built, it connects the
 * RongIM client with a stored token, and on success it nests a ConversationListFragment inside
 * this fragment. It registers itself as the list's behavior listener. A tap on a conversation
 * portrait then runs a user-type lookup through UserPresenter, which either opens
 * TeacherDetailActivity or shows a message. The presenter is created in intView and stopped in
 * onDestroy, and the other list callbacks add no handling of their own.
 */
package com.drabelix.sesame.ui.fragment

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.TeacherDetailActivity
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imkit.model.UIConversation
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/***
 * 信息模块
 */
class TeaMessageFragment : BaseFragment(), RongIM.ConversationListBehaviorListener {

    /**
     * Root view from onCreateView; intView reads child views from it, so it must be set before
     * intView runs.
     */
    var mView: View? = null
    var tvTitle: TextView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_message_layout, null)
        intView()
        return mView
    }

    /***
     * 记载数据
     */
    private fun intView() {
        tvTitle = mView!!.findViewById(R.id.tv_title)
        tvTitle!!.text = "消息"
        // Connects with the teacher chat token from preferences; the list appears only later, once
        // onSuccess runs asynchronously.
        reconnect(PreferencesUtil.getRCTeaToken())
        // Registers this fragment with RongIM so the four ConversationListBehaviorListener
        // callbacks below receive the list's clicks.
        RongIM.setConversationListBehaviorListener(this)
        //获取用户类别
        userPresenter = UserPresenter(mContext)
        // getUserType relies on this presenter, so portrait taps only work after intView has run.
        userPresenter!!.onCreate()

    }

    private fun reconnect(token: String) {
        RongIM.connect(token, object : RongIMClient.ConnectCallback() {
            /**
             * Token 错误。可以从下面两点检查 1.  Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token 2.  token 对应的 appKey 和工程里设置的 appKey 是否一致
             */
            override fun onTokenIncorrect() {
                Log.e("cj", "---onTokenIncorrect--")
            }

            /**
             * 连接融云成功
             * @param userid 当前 token 对应的用户 id
             */
            override fun onSuccess(userid: String) {
                // A screen already left gets no list.
                if (!isAdded) return
                val fragment = ConversationListFragment()
                val uri = Uri.parse("rong://" + activity.applicationInfo.packageName).buildUpon().appendPath("conversationlist")
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                        .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                        .build()
                fragment.uri = uri
                // The child manager keeps the list inside this fragment's rong_container, so it
                // follows this fragment's lifecycle; a list from an earlier view is replaced.
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.rong_container, fragment)
                transaction.commitAllowingStateLoss()
            }


            /**
             * 连接融云失败
             * @param errorCode 错误码，可到官网 查看错误码对应的注释
             */
            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Log.e("cj", "---onError--" + errorCode)
            }
        })
    }

    override fun onConversationPortraitClick(context: Context?, conversationType: Conversation.ConversationType?, targetId: String?): Boolean {
        Log.d("cj", "onConversationPortraitLongClick=======>>>>")
        // Drops the first character of targetId and uses the rest as the user id, e.g. "u42" gives
        // "42".
        val end = targetId!!.length
        val userid = targetId.substring(1, end)
        getUserType(userid)
        // Returning false reports the click as not consumed, so the list's own portrait handling
        // can still run.
        return false
    }

    fun getUserType(userid: String) {
        userPresenter!!.userType(PreferencesUtil.getToken(), userid, object : DefaultRequestListener<ResponseInfo<UserData>>() {

            override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                // Code 1 is success: any user_type other than 1 opens the teacher detail page with
                // the flag false, while user_type 1 only shows a toast. Code 3 sends the user to
                // login, and any other code shows the server message.
                if (response!!.code == 1) {
                    if (response.data!!.user_type != 1) {
                        TeacherDetailActivity.startActivity(mContext as Activity, userid, false)
                    } else {
                        ToastUtils.show(mContext, "您尚未开通名师主页")
                    }
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                } else {
                    ToastUtils.show(mContext, response.msg)
                }
            }

            // Request failures are ignored, so the tap gives no feedback.
            override fun onRequestFail(response: String?) {
            }
        })
    }
    var userPresenter: UserPresenter?=null

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is null if the view was never created, hence the check.
        if (userPresenter!=null){
            userPresenter!!.onStop()
        }
    }

    /**
     * Like the other callbacks below, this returns false so the list handles the event itself.
     */
    override fun onConversationClick(context: Context?, view: View?, uiConversation: UIConversation?): Boolean {
        return false
    }

    override fun onConversationPortraitLongClick(context: Context?, conversationType: Conversation.ConversationType?, targetId: String?): Boolean {
        return false
    }

    override fun onConversationLongClick(context: Context?, view: View?, uiConversation: UIConversation?): Boolean {
        return false
    }

}
