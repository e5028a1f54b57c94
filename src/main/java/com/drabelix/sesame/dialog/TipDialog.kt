/*
 * Shows a confirm/cancel prompt whose body is the string given to the constructor. onCreate
 * inflates the layout, binds the views, writes the content and wires both buttons. Cancel
 * dismisses the dialog; confirm calls onConfirmClickListener when one is assigned and otherwise
 * does nothing. The title view is bound, but its text stays as the layout sets it.
 */
package com.drabelix.sesame.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.drabelix.sesame.R

class TipDialog(context: Context, private val mConetnt: String) : AlertDialog(context) {

    private var tvConfirm: TextView? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvCancle: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip_layout)
        tvConfirm = findViewById(R.id.tv_confirm)
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        tvCancle = findViewById(R.id.tv_cancle)
        tvContent!!.setText(mConetnt)
        tvCancle!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }

        })

        tvConfirm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (onConfirmClickListener != null){
                    onConfirmClickListener!!.onConfirmClick()
                }
            }
        })
    }

    /**
     * Read at click time, so it can be assigned or replaced after the dialog is shown; confirm
     * does not dismiss the dialog itself.
     */
    public var onConfirmClickListener: OnConfirmClickListener? = null

    public abstract interface OnConfirmClickListener {
        fun onConfirmClick()
    }

}
