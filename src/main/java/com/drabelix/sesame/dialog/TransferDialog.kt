/*
 * Collects a transfer amount and an account in a dialog and passes both strings to
 * onConfirmListener when they pass validation. On confirm, the amount is checked for presence,
 * then for being positive, then the account is checked for presence. The first failed check shows
 * a toast. The dialog closes after every confirm tap, whether or not the checks passed.
 */
package com.drabelix.sesame.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.util.ToastUtils

class TransferDialog(context: Context) : AlertDialog(context) {
    var etMoney: EditText? = null
    var etAccount: EditText? = null
    var tvCancle: TextView? = null
    var tvConfirm: TextView? = null
    /**
     * If this stays null, a valid confirm only closes the dialog.
     */
    var onConfirmListener: OnConfirmListener? = null
    var money = ""
    var account = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_transfer_layout)
        setCanceledOnTouchOutside(false)
        // lets the soft keyboard open for the input fields
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        initView()
    }

    private fun initView() {
        etMoney = findViewById(R.id.et_money) as EditText?
        etAccount = findViewById(R.id.et_account) as EditText?
        tvCancle = findViewById(R.id.tv_cancle) as TextView?
        tvConfirm = findViewById(R.id.tv_confirm) as TextView?
        tvCancle!!.setOnClickListener { dismiss() }
        tvConfirm!!.setOnClickListener(View.OnClickListener {
            // money and account are overwritten on every confirm tap, even one that fails
            // validation.
            money = etMoney!!.getText().toString()
            account = etAccount!!.getText().toString()
            if (!TextUtils.isEmpty(money)) {
                // Text that is no number counts as 0. This check rejects "0" and "-3".
                if ((money.toDoubleOrNull() ?: 0.0) > 0) {
                    // For example, money "12.5" with an empty account passes both amount checks
                    // and stops here with a toast.
                    if (!TextUtils.isEmpty(account)) {
                        if (onConfirmListener != null) {
                            onConfirmListener!!.onTransfer(money, account)
                        }
                    } else {
                        ToastUtils.show(context, "请输入账号")
                    }
                } else {
                    ToastUtils.show(context, "提现金额不能为0")
                }
            } else {
                ToastUtils.show(context, "请输入转账金额")
            }
            // This runs after every branch, so a validation toast appears as the dialog closes and
            // the typed text is lost.
            dismiss()
        })
    }

    interface OnConfirmListener {
        fun onTransfer(money: String, account: String)
    }
}
