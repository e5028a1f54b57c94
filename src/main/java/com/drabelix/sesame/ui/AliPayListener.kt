/*
 * Routes the Alipay order response by code: 1 starts AliPayRunnable on a new thread, 3 sends the
 * user to login, and any other code shows the server message.
 */
package com.drabelix.sesame.ui

import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

/**
 * Description: handles the Alipay order response and starts the payment
 */
class AliPayListener(val activity: SubjectDetailActivity) : DefaultRequestListener<ResponseInfo<String>>(){


    override fun onRequestSuccess(response: ResponseInfo<String>?) {

        if (response!!.code == 1) {
            val payRunnable = AliPayRunnable(this, response)
            // 必须异步调用
            val payThread = Thread(payRunnable)
            // Its result comes back to the activity's mHandler as a message tagged SDK_PAY_FLAG.
            payThread.start()
        } else if (response.code == 3) {
            ToolUtils.GoToLogin(activity)
        } else {
            ToastUtils.show(activity, response.msg)
        }

    }

    override fun onRequestFail(response: String?) {

    }

}
