/*
 * Maps the payment type chosen in ToPayDialog to an activity request for the reward order, then
 * closes the dialog whatever the type; a type other than 0, 1 or 2 starts no request.
 */
package com.drabelix.sesame.ui

import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.dialog.ToPayDialog

/**
 * Description: starts the chosen payment method for a teacher reward order
 */
internal class TeacherRewardToPayListener( val activity: SubjectDetailActivity, private val response: ResponseInfo<PayData>, private val toPayDialog: ToPayDialog) : ToPayDialog.OnToPayListener {


    override fun onToPay(money: String, type: Int) {

        if (type == 0) { // 余额支付
            activity.getYuePay(response.data!!.order_num)
        } else if (type == 1) { // 支付宝支付
            // Only Alipay stores order_num on the activity first, because PayHandler passes it to
            // getPayOk when the Alipay result arrives.
            activity.order_num = response.data!!.order_num
            activity.getAliPay(response.data!!.order_num, response.data!!.order_price)
        } else if (type == 2) { // 微信支付
            activity.getWxPay(response.data!!.order_num, response.data!!.order_price)
        }
        toPayDialog.dismiss()
    }
}
