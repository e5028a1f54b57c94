package com.drabelix.sesame.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.util.ToastUtils

/**
 * Shows the user's invitation code and lets it be copied.
 */
class InvitationActivity : BaseActivity() {

    var tvBack: TextView? = null

    var tvTitle: TextView? = null

    var tvCopy:TextView ? = null

    var tvInviation:TextView ? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation_layout)
        initView()
    }

    private fun initView() {
        tvBack = findViewById(R.id.tv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvCopy = findViewById(R.id.tv_copy)
        tvInviation = findViewById(R.id.tv_inviation)

        tvBack!!.visibility = View.VISIBLE
        tvBack!!.text = "< 返回"
        tvTitle!!.text = "我的邀请码"

        tvBack!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        tvCopy!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // This copies whatever text tv_inviation currently shows, even if it is empty.
                val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                //创建ClipData对象
                //第一个参数只是一个标记，随便传入。
                //第二个参数是要复制到剪贴板的文本。
                val clipData = ClipData.newPlainText("Label",tvInviation!!.text.toString())
                //传入clipData对象.
                manager.setPrimaryClip(clipData)

                ToastUtils.show(this@InvitationActivity,"复制成功")
            }

        })
    }

    companion object {

        /**
         * No intent flags are set, so this opens on top of the caller and the back button returns
         * there through finish().
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, InvitationActivity::class.java))
        }
    }

}
