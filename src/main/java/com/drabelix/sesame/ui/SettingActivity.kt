/*
 * Builds the settings screen: it shows the Glide image cache size, and asks for confirmation
 * before clearing that cache or logging out. A third row opens ModifyPwdActivity. Logout
 * overwrites the stored user id, token and tourist flag in PreferencesUtil. It then asks
 * AppManager to finish all activities and opens MainActivity or HomeActivity, depending on the
 * stored answer flag.
 */
package com.drabelix.sesame.ui

import android.app.AlertDialog
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.util.AppManager
import com.drabelix.sesame.util.GlideCacheUtil
import com.drabelix.sesame.util.PreferencesUtil

class SettingActivity: BaseActivity() {

    /**
     * The view fields stay null until initView fills them, and the later `!!` accesses assume the
     * layout contains every id looked up there.
     */
    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var tvExit: TextView? = null
    var rlCacheLayout: RelativeLayout? = null
    var tvSize: TextView? = null
    var rlModifyLayout: RelativeLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_layout)
        // initView has to run after setContentView, because findViewById searches the layout set
        // there; called earlier, it would return null and the `!!` accesses would throw.
        initView()
    }

    private fun initView() {
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "系统设置"

        tvExit = findViewById(R.id.tv_loginout)
        rlCacheLayout = findViewById(R.id.rl_cache_layout)
        tvSize = findViewById(R.id.tv_size)
        rlModifyLayout = findViewById(R.id.rl_modify_layout)

        // The size is read once when the screen is built and is not read again when the activity
        // resumes.
        tvSize!!.text = GlideCacheUtil.getInstance().getCacheSize(this)

        tvBack!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })

        rlCacheLayout!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val builder = AlertDialog.Builder(this@SettingActivity)
                // 设置对话框的内容
                builder.setMessage("是否清空缓存？")
                // 设置积极按钮（确定按钮）
                builder.setPositiveButton("确定") { di, i ->
                    // 确定按钮被点击，处理确定的操作
                    GlideCacheUtil.getInstance().clearImageAllCache(this@SettingActivity)
                    // The label is set straight to "0KB" after clearing, without asking
                    // GlideCacheUtil for the new size.
                    tvSize!!.text = "0KB"
                }
                // 设置消极按钮（取消按钮）
                builder.setNegativeButton("取消", null)
                // 创建对话框
                val dialog = builder.create()
                // 显示对话框
                dialog.show()
            }
        })

        rlModifyLayout!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                ModifyPwdActivity.startActivity(this@SettingActivity)
            }
        })

        tvExit!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val builder = AlertDialog.Builder(this@SettingActivity)
                // 设置对话框的内容
                builder.setMessage("是否退出？")
                // 设置积极按钮（确定按钮）
                builder.setPositiveButton("退出") { di, i ->
                    // 确定按钮被点击，处理确定的操作
                    PreferencesUtil.saveUserId("")
                    PreferencesUtil.saveToken("123")
                    // The next screen is launched after this call, using this activity as the
                    // context, so it is started after the finish request for the existing screens.
                    AppManager.getAppManager().finishAllActivity()
                    PreferencesUtil.saveIsTourist(true);
                    // A true answer flag sends the user to MainActivity, and a false one sends
                    // them to HomeActivity.
                    if (PreferencesUtil.getIsAnswer()) {
                        MainActivity.startActivity(this@SettingActivity)
                    } else {
                        HomeActivity.startActivity(this@SettingActivity)
                    }
                }
                // 设置消极按钮（取消按钮）
                builder.setNegativeButton("取消", null)
                // 创建对话框
                val dialog = builder.create()
                // 显示对话框
                dialog.show()
            }
        })
    }

    companion object{
        /**
         * Launches the screen from the caller's activity with a plain explicit intent and no
         * extras.
         */
        fun startActivity(activity: Activity){
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }
}
