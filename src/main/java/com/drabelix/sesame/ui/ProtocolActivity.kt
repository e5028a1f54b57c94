/*
 * Shows the user agreement screen: a fixed layout plus a header with a title and a back action.
 * Everything the user reads comes from the layout resource; the code only sets the header text and
 * wires the back action.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity

class ProtocolActivity : BaseActivity() {

    var tvBack: TextView? = null
    var tvTitle: TextView? = null

    companion object{
        /**
         * Takes no extras because the content is static.
         */
        fun startActivity(activity: Activity){
            val intent = Intent(activity, ProtocolActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol_layout)

        initView()
    }

    private fun initView() {
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "用户协议"

        // Finishing pops this screen and returns to whichever activity launched it.
        tvBack!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
    }
}
