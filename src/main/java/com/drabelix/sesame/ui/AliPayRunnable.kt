package com.drabelix.sesame.ui

import com.alipay.sdk.app.PayTask
import com.drabelix.sesame.bean.ResponseInfo
import android.os.Message

/**
 * Description: runs the Alipay payment and posts the result to the activity's handler
 */
internal class AliPayRunnable(private val listener: AliPayListener,private val response: ResponseInfo<String>): Runnable{


    override fun run() {
        val alipay = PayTask(listener.activity)
        val result = alipay.pay(response.data!!, true)
        val msg = Message()
        msg.what = listener.activity.SDK_PAY_FLAG
        msg.obj = result
        listener.activity.mHandler.sendMessage(msg)
    }
}
