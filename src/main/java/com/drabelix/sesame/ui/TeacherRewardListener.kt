/*
 * Turns the reward order response into a payment choice: code 1 opens ToPayDialog with the amount
 * and the user's balance, code 3 goes to login, and other codes show the server message.
 */
package com.drabelix.sesame.ui

import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.dialog.ToPayDialog
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

/**
 * Description: handles the teacher reward order response and shows the payment dialog
 */
class TeacherRewardListener(val activity: SubjectDetailActivity, private val money: String) : DefaultRequestListener<ResponseInfo<PayData>>() {


    override fun onRequestSuccess(response: ResponseInfo<PayData>?) {

        if (response!!.code == 1) {

                // canYuePay is true only when buy is exactly 1, so a buy of 0 or 2 passes false to
                // ToPayDialog.
                val canYuePay = response.data!!.buy == 1

                val toPayDialog = ToPayDialog(activity, money, response.data!!.user_money, "打赏", canYuePay)
                toPayDialog.show()
                // TeacherRewardToPayListener later reads order_num and order_price from this
                // response.
                toPayDialog.setOnToPayListener(TeacherRewardToPayListener(activity, response, toPayDialog))


        } else if (response.code == 3) {
            ToolUtils.GoToLogin(activity)
        } else {
            ToastUtils.show(activity, response.msg)
        }
    }

    override fun onRequestFail(response: String?) {

    }
}
