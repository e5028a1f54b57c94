/*
 * Shows the user's chat conversation list in the message tab and opens a teacher page when a
 * conversation portrait is tapped. Setup runs only when the stored user is not a tourist: it
 * connects to the messaging service with the saved token, registers this fragment as the list
 * behaviour listener, and creates a presenter. Once the connection succeeds, a conversation list
 * fragment is placed into the layout. A portrait tap sends the tapped id, without its first
 * character, to the presenter to look up the user type. The presenter is stopped in onDestroy, and
 * for tourists it is never created.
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

class MessageFragment : BaseFragment(), RongIM.ConversationListBehaviorListener {
    /**
     * Returning false reports the event as not handled by this listener, as the other callbacks
     * here also do.
     */
    override fun onConversationClick(context: Context?, view: View?, uiConversation: UIConversation?): Boolean {
        return false
    }

    override fun onConversationLongClick(context: Context?, view: View?, uiConversation: UIConversation?): Boolean {
        return false
    }

    override fun onConversationPortraitLongClick(context: Context?, conversationType: Conversation.ConversationType?, s: String?): Boolean {
        return false
    }

    override fun onConversationPortraitClick(context: Context?, conversationType: Conversation.ConversationType?, s: String?): Boolean {
       Log.d("cj", "onConversationPortraitLongClick=======>>>>")
        // The id loses its first character before the lookup, so "u123" is queried as "123".
        getUserType(s!!.substring(1,s.length))
        return false
    }


    /**
     * Filled in onCreateView and intView, so these stay null until the view has been created.
     */
    var mView: View? = null
    var tvTitle: TextView? = null
    var userPresenter:UserPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_message_layout, null)
        intView()
        return mView
    }

    private fun intView() {
        tvTitle = mView!!.findViewById<TextView>(R.id.tv_title)
        tvTitle!!.text = "消息"
        // Tourists skip all of this, leaving userPresenter null, which is why onDestroy checks it.
        if (!PreferencesUtil.isTourist) {
            reconnect(PreferencesUtil.rcToken)
            RongIM.setConversationListBehaviorListener(this)
            // The presenter is created and started before any portrait tap can call userType on
            // it.
            userPresenter = UserPresenter(mContext)
            userPresenter!!.onCreate()
        }
    }

    /**
     * 连接融云，成功后加载会话列表
     *
     * @param token token
     */
    private fun reconnect(token: String) {
        RongIM.connect(token, object : RongIMClient.ConnectCallback() {

            override fun onTokenIncorrect() {
                Log.e("cj", "---onTokenIncorrect--")
            }

            override fun onSuccess(userId: String) {
                // A screen already left gets no list.
                if (!isAdded) return
                val fragment = ConversationListFragment()
                val uri = Uri.parse("rong://" + activity.applicationInfo.packageName)
                        .buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                        .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//系统
                        .build()
                fragment.setUri(uri)
                // The list is added through the child manager, so it lives inside this fragment's
                // rong_container; a list from an earlier view is replaced.
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.rong_container, fragment)
                // The connect callback arrives asynchronously, possibly after the fragment state
                // has been saved; this commit avoids the exception that a plain commit would throw
                // then, at the cost of possibly losing the change on restore.
                transaction.commitAllowingStateLoss()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Log.e("cj", "---onError--" + errorCode)
            }
        })
    }

    /**
     * 消息列表头像点击，查询用户类型
     */
    fun getUserType(userid:String) {
        // Result codes are handled as follows: 1 checks the user type, 3 sends the user to login,
        // and any other code shows the server message. A failed request does nothing.
        userPresenter!!.userType(PreferencesUtil.token,userid,object :DefaultRequestListener<ResponseInfo<UserData>>(){
            override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                if (response!!.code == 1){
                    val userData = response.data
                    // A user_type of 2 opens the teacher detail page for this id, while exactly 1
                    // only shows a notice instead.
                    if (userData!!.user_type != 1){
                        TeacherDetailActivity.startActivity(mContext as Activity,userid,false)
                    }else{
                        ToastUtils.show(mContext,"您尚未开通名师主页")
                    }
                }else if (response.code == 3) {
                    ToolUtils.GoToLogin(mContext as Activity)
                    return
                }else{
                    ToastUtils.show(mContext,response.msg)
                }
            }
            override fun onRequestFail(response: String?) {

            }

        })
    }
    override fun onDestroy() {
        super.onDestroy()
        // The presenter exists only for non-tourist users, so it is stopped only when it was
        // created.
        if (userPresenter != null){
            userPresenter!!.onStop()
        }
    }
}
