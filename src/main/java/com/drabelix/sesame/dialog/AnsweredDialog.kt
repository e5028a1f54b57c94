/*
 * Shows a two-button dialog and forwards each button tap to a caller-supplied listener. The caller
 * registers the listener through setOnConfirmListener, and the layout's tv_renew and tv_view
 * views, found once in initView, call onRenew and onView respectively.
 */
package com.drabelix.sesame.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.drabelix.sesame.R

class AnsweredDialog(context: Context?): AlertDialog(context){
    private lateinit var onConfirmListener: OnConfirmListener
    var tvRenew:TextView?=null
    var tvView: TextView?=null
    /**
     * The content view has to be set before initView, because findViewById only finds the buttons
     * once the layout is inflated. Outside taps are disabled, so the dialog stays open until a
     * button or the back key is used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_answered_layout)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView(){
        tvRenew = findViewById(R.id.tv_renew)
        tvView = findViewById(R.id.tv_view)

        tvRenew!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                if(onConfirmListener!=null){
                    onConfirmListener.onRenew()
                }
            }

        })
        tvView!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                if(onConfirmListener!=null){
                    onConfirmListener.onView()
                }
            }

        })

    }

    fun setOnConfirmListener(onConfirmListener: OnConfirmListener){
        this.onConfirmListener = onConfirmListener
    }
    /**
     * Gets one callback per button; neither callback path here dismisses the dialog, so the
     * implementer decides whether to close it.
     */
    interface OnConfirmListener{
        fun onRenew()
        fun onView()
    }
}
