/*
 * Collects a withdrawal amount and shows a masked bank card, passing card selection and
 * confirmation back to a listener. onCreate inflates the layout and initView binds the views,
 * masks bankNum and wires the three clicks. setData later swaps the shown card. Confirm validates
 * the text before calling onDrawCash.
 */
package com.drabelix.sesame.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.util.ToastUtils

class DrawcashDialog(context: Context, var bankNum: String, bid: String): AlertDialog(context) {
    var etMoney: EditText? = null
    var rlDefaultcardLayout: RelativeLayout? = null
    var tvCard: TextView? = null
    var tvCancle: TextView? = null
    var tvConfirm: TextView? = null
    /**
     * Holds the raw text from the last confirm tap, not a parsed number.
     */
    var money = "";
    var onConfirmListener: OnConfirmListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_drawcash_layout)
        // Clearing this flag lets the soft keyboard open for the amount field inside an
        // AlertDialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        etMoney = findViewById(R.id.et_money)
        rlDefaultcardLayout = findViewById(R.id.rl_defaultcard_layout)
        tvCard = findViewById(R.id.tv_card)
        tvCancle = findViewById(R.id.tv_cancle)
        tvConfirm = findViewById(R.id.tv_confirm)

        // Keeps only the last four digits, e.g. "6222021234567890" becomes "(****7890)"; anything
        // shorter than four characters shows blank. The field is overwritten, so the full number
        // is not kept.
        if (bankNum.length >= 4) {
         bankNum = "(****" + bankNum.substring(bankNum.length - 4, bankNum.length) + ")"
        } else {
            bankNum = ""
        }
        tvCard!!.setText(bankNum)
        //选择银行卡
        rlDefaultcardLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Card choice is left to the listener, which can then call setData with the chosen
                // number.
                if (onConfirmListener != null) {
                    onConfirmListener!!.onSelectCard()
                }
            }
        })
        //取消
        tvCancle!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        //确定
        tvConfirm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                money = etMoney!!.text.toString()
                if (!TextUtils.isEmpty(money)) {
                    // Unparseable text such as "abc" becomes 0.0 and gets the zero-amount toast,
                    // as does "0.00". "12.5" passes, and the original string is sent on unchanged.
                    if((money.toDoubleOrNull() ?: 0.0)>0){
                        if (onConfirmListener != null) {
                            onConfirmListener!!.onDrawCash(money)
                        }
                    }else{
                        ToastUtils.show(context,"提现金额不能为0")
                    }

                } else {
                    ToastUtils.show(context,"请输入提现金额")
                }
            }
        })
    }

    /**
     * Masks the number the same way as initView. tvCard is only assigned in initView, so this
     * needs the dialog to have been created first.
     */
    fun setData(bankNo: String){
        if (bankNo.length >= 4) {
            bankNum = "(****" + bankNo.substring(bankNo.length - 4, bankNo.length) + ")"
        } else {
            bankNum = ""
        }
        tvCard!!.setText(bankNum)
    }


    interface OnConfirmListener {
        fun onSelectCard()
        fun onDrawCash(money: String)
    }
}
