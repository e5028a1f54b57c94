/*
 * Shows the outcome of the Alipay result string that AliPayRunnable posts, parsed by PayResult.
 */
package com.drabelix.sesame.ui

import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.drabelix.sesame.bean.PayResult
import com.drabelix.sesame.util.ToastUtils

/**
 * Description: shows the Alipay payment result
 */
class PayHandler(private val activity: SubjectDetailActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        // Only SDK_PAY_FLAG messages are handled; any other what value is ignored.
        when (msg.what) {
            activity.SDK_PAY_FLAG -> {
                val payResult = PayResult(msg.obj as String)
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // getPayOk gets the order_num that TeacherRewardToPayListener set just before
                    // getAliPay; status 6001 shows a cancel toast and any other status a failure
                    // toast.
                    activity.getPayOk(activity.order_num)
                    ToastUtils.show(activity, "支付成功")
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtils.show(activity, "支付取消")
                } else {
                    ToastUtils.show(activity, "支付失败")
                }
            }
            else -> {
            }
        }
    }
}
