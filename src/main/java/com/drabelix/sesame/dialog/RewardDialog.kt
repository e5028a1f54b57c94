/*
 * Shows a modal, loading_dialog-styled prompt for a reward amount and forwards a valid amount to a
 * listener. onCreate inflates the layout, lets the field take keyboard input, blocks outside-touch
 * cancelling, then initView binds the views and wires both buttons. The pay click stores the field
 * text in money and calls OnRewardListener.onReward only for non-empty text that parses above
 * zero, otherwise showing a toast. setOnRewardListener must be called before pay is tapped.
 */
package com.drabelix.sesame.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.util.ToastUtils

class RewardDialog(context: Context) : AlertDialog(context, R.style.loading_dialog) {

    var etMoney: EditText? = null
    var tvPay: TextView? = null
    var ivCancle: ImageView? = null
    /**
     * Last text read by the pay click, kept as typed rather than as a number; starts empty.
     */
    var money: String = ""

    private lateinit var onRewardListener: OnRewardListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reward_layout)
        // lets the amount field bring up the soft keyboard inside the dialog
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        etMoney = findViewById(R.id.et_money)
        tvPay = findViewById(R.id.tv_pay)
        ivCancle = findViewById(R.id.iv_cancle)
        tvPay!!.setOnClickListener(object :View.OnClickListener {
            override fun onClick(view: View?) {
                money = etMoney!!.text.toString()
                if (!TextUtils.isEmpty(money)) {
                    // Non-numeric text falls back to 0.0, so "abc" and "0" both get the
                    // zero-amount toast, while "0.5" passes and is forwarded unchanged as the
                    // string "0.5".
                    if ((money.toDoubleOrNull() ?: 0.0) > 0) {
                        if (onRewardListener != null){
                            onRewardListener.onReward(money)
                        }
                    }else {
                        ToastUtils.show(context, "打赏金额不能为0")
                    }
                }else {
                    ToastUtils.show(context, "请输入打赏金额")
                }
            }

        })

        ivCancle!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }

        })
    }

    public fun setOnRewardListener(onRewardListener: OnRewardListener){
        this.onRewardListener = onRewardListener
    }

    public interface OnRewardListener {
        fun onReward(money: String)
    }
}
