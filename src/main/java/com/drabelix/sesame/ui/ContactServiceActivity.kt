/*
 * Shows customer-service contact details fetched from the server. initView sets up the header,
 * creates and starts UserPresenter, then calls contactService. Its callback fills the phone and QQ
 * text views on response code 1, sends the user to login on 3, and otherwise shows the server
 * message as a toast. The presenter is stopped in onDestroy.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

class ContactServiceActivity: BaseActivity() {
    var tvBack: TextView? = null
    var tvTel: TextView? = null
    var tvQQ: TextView? = null
    var tvTitle: TextView? = null
    var userPresenter: UserPresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactservice_layout)
        initView()
    }

    private fun initView() {
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.setText("< 返回")
        tvBack!!.setVisibility(View.VISIBLE)

        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.setText("联系客服")

        // Both views have to be found before contactService runs, because its callback writes into
        // them with !!.
        tvTel = findViewById(R.id.tv_tel)
        tvQQ = findViewById(R.id.tv_qq)
        userPresenter = UserPresenter(this)
        userPresenter!!.onCreate()
        contactService()

        tvBack!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun contactService() {
        userPresenter!!.contactService(object : DefaultRequestListener<ResponseInfo<UserData>>(){
            override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                if (response!!.code == 1){
                    // Each value is shown after a fixed label; a null data on code 1 would throw
                    // on the !!.
                    tvTel!!.setText("联系电话："+response!!.data!!.phone)
                    tvQQ!!.setText("客服："+response.data!!.qq)
                } else if (response!!.code == 3){
                    ToolUtils.GoToLogin(this@ContactServiceActivity)
                } else {
                    ToastUtils.show(this@ContactServiceActivity,response!!.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter that initView started, guarded in case it was never created.
        if (userPresenter != null){
            userPresenter!!.onStop()
        }
    }

    companion object {
        /**
         * Launches this screen from the given activity with an intent that carries no extras.
         */
        fun startActivity(activity: Activity){
            var intent = Intent(activity, ContactServiceActivity::class.java)
            activity.startActivity(intent)
        }

    }
}
