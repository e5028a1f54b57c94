package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.base.BaseFragmentActivity
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.popupwindow.AskPopWindow
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.FragmentTabAdapter
import com.drabelix.sesame.ui.fragment.AskFragment
import com.drabelix.sesame.ui.fragment.HomeFragment
import com.drabelix.sesame.ui.fragment.MessageFragment
import com.drabelix.sesame.ui.fragment.MineFragment
import com.drabelix.sesame.ui.fragment.TeacherFragment
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ScreenUtils
import com.drabelix.sesame.util.ToastUtils
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import q.rorbin.badgeview.QBadgeView
import java.util.Timer
import java.util.TimerTask

/**
 * Hosts the five bottom tabs. The ask tab opens a popup instead of staying selected, and back
 * returns to the last other tab or asks for a second press to exit.
 */
class HomeActivity : BaseFragmentActivity() {

    var homeFragment = HomeFragment()

    var teacherFragment = TeacherFragment()

    var messageFragment = MessageFragment()

    var askFragment = AskFragment()

    var mineFragment = MineFragment()

    lateinit var fragments: MutableList<BaseFragment>

    var fragmentTabAdapter: FragmentTabAdapter? = null

    var preIndex = 0

    var askIsCheck: Boolean = false

    var userPresenter: UserPresenter? = null

    var btnMsg:Button ? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_layout)
        initView()
        initListener()
    }

    private fun initView() {
        // The list order is the tab order the adapter indexes by (0 to 4). Index 2 must stay the
        // ask fragment, and requestHome uses this order plus one.
        fragments = ArrayList()
        fragments.add(homeFragment)
        fragments.add(teacherFragment)
        fragments.add(askFragment)
        fragments.add(messageFragment)
        fragments.add(mineFragment)
        btnMsg = findViewById(R.id.btn_msg)

        userPresenter = UserPresenter(this)
        userPresenter!!.onCreate()

        getRcToken(PreferencesUtil.token)

    }

    private fun initListener() {
        val rb = findViewById<RadioGroup>(R.id.tab)
        // The home tab, shown first, is checked before the listeners are attached, so this first
        // check opens no popup. preIndex stays 0, so the first return goes to the home tab.
        rb.check(R.id.tab_home)
        fragmentTabAdapter =
            FragmentTabAdapter(this, fragments, R.id.home_container, findViewById<RadioGroup>(R.id.tab))
        fragmentTabAdapter!!.onRgsExtraCheckedChangedListener = (object :
            FragmentTabAdapter.OnRgsExtraCheckedChangedListener {
            override fun OnRgsExtraCheckedChanged(radioGroup: RadioGroup, checkedId: Int, index: Int) {
                // A class popup left open on the home or teacher tab would otherwise stay over the
                // newly selected tab.
                teacherFragment.classPopupWindow?.dismiss()
                homeFragment.classPopupWindow?.dismiss()
                when (index) {
                    // preIndex is not updated here, so closing the popup goes back to the tab
                    // shown before ask. For example, preIndex 3 gives requestHome(4), the message
                    // tab.
                    2 -> {
                        askIsCheck = true
                        // This inflated layout is used only as the view passed to showAtLocation.
                        val view = LayoutInflater.from(this@HomeActivity).inflate(R.layout.activity_home_layout, null)
                        val pop = AskPopWindow(this@HomeActivity)
                        pop.showAtLocation(
                            view,
                            Gravity.BOTTOM, 0, 0
                        )
                        pop.setOnCloseListener(object : AskPopWindow.OnCloseListener {
                            override fun onClose() {
                                pop.dismiss()
                                requestHome(preIndex+1)
                            }
                        })
                    }
                    else -> {
                        askIsCheck = false
                        preIndex = index
                    }
                }
            }

        })
        // These positions use requestHome numbering: 2 is the teacher tab and 3 is the ask tab.
        homeFragment.setOnClickListener(object : HomeFragment.OnClickListener {
            override fun onTecherClick() {
                requestHome(2)
            }

            override fun onAskClick() {
                requestHome(3)
            }

        })
    }

    /**
     * Positions are 1-based (1 = home, 5 = mine). Any other value does nothing. Checking the
     * button lets the RadioGroup drive the tab change.
     */
    fun requestHome(positon:Int) {
        when (positon) {
            1 -> {
                val rbHome = findViewById<RadioButton>(R.id.tab_home)
                rbHome.isChecked = true
            }
            2 -> {
                val rbTeacher = findViewById<RadioButton>(R.id.tab_teacher)
                rbTeacher.isChecked = true
            }
            3 -> {
                val rbAsk = findViewById<RadioButton>(R.id.tab_ask)
                rbAsk.isChecked = true
            }
            4 -> {
                val rbMseeage= findViewById<RadioButton>(R.id.tab_message)
                rbMseeage.isChecked = true
            }
            5 -> {
                val rbMine = findViewById<RadioButton>(R.id.tab_mine)
                rbMine.isChecked = true
            }
        }
    }

    private fun getRcToken(token: String) {
        // A failed request is ignored, so the chat connection and unread badge are simply absent.
        userPresenter!!.getRcToken(token, "1", object : DefaultRequestListener<ResponseInfo<UserData>>() {
            override fun onRequestFail(response: String?) {

            }

            override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                if (response == null) throw NullPointerException()
                if (response.code == 1) {
                    // A code of 1 is assumed to always carry data; a missing body or data throws.
                    val data = response.data!!
                    PreferencesUtil.saveRCToken(data.ry_token)
                    reconnect(data.ry_token)
                }else{
                    ToastUtils.show(this@HomeActivity,response.msg)
                }
            }

        })
    }

    private fun reconnect(token: String?) {
        RongIM.connect(token, object : RongIMClient.ConnectCallback() {

            override fun onTokenIncorrect() {
                Log.e("cj","---onTokenIncorrect--")
            }
            // A new badge is bound to the message button on each successful connect. It shows the
            // total unread count and is hidden at 0.
            override fun onSuccess(s: String) {
                val badge3 = QBadgeView(this@HomeActivity)
                badge3.bindTarget(btnMsg)
                badge3.setBadgeText(RongIM.getInstance().getTotalUnreadCount().toString())
                badge3.setGravityOffset(ScreenUtils.dip2pxf(15f), 0f, false)
                if (RongIM.getInstance().getTotalUnreadCount()==0){
                    badge3.hide(false)
                }
                Log.e("cj","---getTotalUnreadCount111--"+RongIM.getInstance().getTotalUnreadCount().toString())
            }


            override fun onError(e: RongIMClient.ErrorCode) {
                Log.e("cj","---onError--"+e)
            }
        })
    }


    /**
     * Because super is skipped, fragment state is not saved either.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        //不保存状态
    }

    var isExit: Boolean = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first event of a held key counts. False is always returned, so the default
            // back handling still runs after this.
            if (event!!.repeatCount == 0) {
                val rbAsk = findViewById<RadioButton>(R.id.tab_ask)
                Log.d("cj","isChecked==="+rbAsk.isChecked)
                if (askIsCheck) {
                    requestHome(preIndex+1)
                } else {
                    exit()
                }
            }
        }
        return false
    }

    /**
     * Two presses within 2000 ms exit. The timer resets the flag on its own thread.
     */
    fun exit() {
        if (!isExit) {
            isExit = true
            ToastUtils.show(this, "再按一次退出程序")
            Timer().schedule(object : TimerTask(){
                override fun run() {
                    isExit = false
                }

            },2000)
        }else{
            finish()
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
    }


    companion object {
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, HomeActivity::class.java)
            // Clearing the task makes this activity the only one in the stack, so back leads to
            // exit() rather than an earlier screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
