/*
 * Builds the five tab fragments, lets FragmentTabAdapter switch them from the RadioGroup, and lets
 * MainFragment's shortcuts switch tabs by checking the matching button. On start it asks
 * UserPresenter for the chat token and saves it in PreferencesUtil; the back key is taken over for
 * a two-press exit.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.RadioGroup
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseFragment
import com.drabelix.sesame.base.BaseFragmentActivity
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.FragmentTabAdapter
import com.drabelix.sesame.ui.fragment.AnswerFragment
import com.drabelix.sesame.ui.fragment.ForumFragment
import com.drabelix.sesame.ui.fragment.MainFragment
import com.drabelix.sesame.ui.fragment.MineFragment
import com.drabelix.sesame.ui.fragment.TeaMessageFragment
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import java.util.Timer
import java.util.TimerTask

/**
 * The answerer's counterpart of HomeActivity: hosts the home, 答题, 论坛, 消息 and 我的 tabs, and
 * fetches the answerer's chat token ("2") that TeaMessageFragment and ConversationActivity read.
 */
class MainActivity : BaseFragmentActivity() {

    /**
     * The tab fragments are created with the activity and live as long as it does.
     */
    var mainFragment = MainFragment()

    var answerFragment = AnswerFragment()

    var forumFragment = ForumFragment()

    var teaMessageFragment = TeaMessageFragment()

    var mineFragment = MineFragment()

    lateinit var fragments: MutableList<BaseFragment>

    var fragmentTabAdapter: FragmentTabAdapter? = null

    var userPresenter: UserPresenter? = null

    /**
     * Set by the first back press and cleared 2000 ms later on a Timer thread.
     */
    var isExit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_layout)
        // The list order is the order of the tab buttons.
        fragments = mutableListOf(mainFragment, answerFragment, forumFragment, teaMessageFragment, mineFragment)
        findViewById<RadioGroup>(R.id.tab).check(R.id.tab_main)
        fragmentTabAdapter = FragmentTabAdapter(this, fragments, R.id.main_container, findViewById<RadioGroup>(R.id.tab))
        fragmentTabAdapter!!.onRgsExtraCheckedChangedListener = object : FragmentTabAdapter.OnRgsExtraCheckedChangedListener {
            override fun OnRgsExtraCheckedChanged(radioGroup: RadioGroup, checkedId: Int, index: Int) {
                // Any tab change closes MainFragment's class popup if it is open, so it does not
                // stay over another tab.
                mainFragment.classPopupWindow?.dismiss()
            }
        }
        mainFragment.setOnClickListener(object : MainFragment.OnClickListener {
            override fun onMoreClick() {
                // Checking a button switches tabs through the adapter, the same way a tap on it
                // does.
                findViewById<RadioButton>(R.id.tab_answer).isChecked = true
            }

            override fun onAnswerOnline() {
                findViewById<RadioButton>(R.id.tab_answer).isChecked = true
            }

            override fun onKnowForum() {
                findViewById<RadioButton>(R.id.tab_forum).isChecked = true
            }
        })
        userPresenter = UserPresenter(this)
        // This onCreate is paired with the onStop in onDestroy.
        userPresenter!!.onCreate()
        getRcToken(PreferencesUtil.token)
    }

    private fun getRcToken(token: String) {
        userPresenter!!.getRcToken(token, "2", object : DefaultRequestListener<ResponseInfo<UserData>>() {
            override fun onRequestFail(response: String?) {

            }

            override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                // Only code 1 stores the token; any other code shows the server's msg, and a
                // failed request is ignored.
                if (response!!.code == 1) {
                    PreferencesUtil.saveRCTeaToken(response.data!!.ry_token)
                } else {
                    ToastUtils.show(this@MainActivity, response.msg)
                }
            }
        })
    }

    /**
     * Without the super call, the tab fragments are not stored, so a recreated activity builds
     * them fresh.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        //不保存状态
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Repeats from a held key are ignored, so holding back counts as one press; every key
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.repeatCount == 0) {
            exit()
        }
        return false
    }

    /** Two presses within 2000 ms exit. */
    fun exit() {
        // First press: warn and open a 2000 ms window; a second press inside it ends the activity
        // and the process.
        if (!isExit) {
            isExit = true
            ToastUtils.show(this, "再按一次退出程序")
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    isExit = false
                }
            }, 2000)
        } else {
            finish()
            // After finish, the app's process is killed outright.
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        userPresenter!!.onStop()
    }

    companion object {
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, MainActivity::class.java)
            // Clears the task, so MainActivity becomes the only screen and back leaves the app.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }
    }
}
