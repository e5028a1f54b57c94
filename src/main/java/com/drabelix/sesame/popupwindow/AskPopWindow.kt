/*
 * Builds a popup with an ask entry and a close area. Construction inflates the views and then
 * wires the clicks. The ask text opens AskActivity for non-tourists and the login flow for
 * tourists. The close area hands off to a listener the caller supplies.
 */
package com.drabelix.sesame.popupwindow

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BasePopWindow
import com.drabelix.sesame.ui.AskActivity
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToolUtils

class AskPopWindow(val mContext: Context) : BasePopWindow(mContext) {
    private var mView: View? = null
    private var tvAsk : TextView? = null
    private var llCloseLayout : LinearLayout? = null
    private lateinit var onCloseListener: OnCloseListener
    override fun initView() {
        mView = inflater.inflate(R.layout.pop_ask_layout, null)
        setViews(mView!!)
        setContentView(mView)
        llCloseLayout = mView!!.findViewById(R.id.ll_close_layout)
        tvAsk = mView!!.findViewById(R.id.tv_ask)
    }

    override fun initData() {

    }

    override fun initEvent() {
        tvAsk!!.setOnClickListener {
            if (!PreferencesUtil.isTourist){
                // Both branches cast the context, so the popup must be built with an Activity.
                AskActivity.startActivity(mContext as Activity)
            }else{
                ToolUtils.GoToLogin2(mContext as Activity)
            }
        }
        // Call setOnCloseListener before the close area can be tapped, because reading the unset
        // lateinit listener throws.
        llCloseLayout!!.setOnClickListener {
            onCloseListener.onClose()
        }
    }

    fun setOnCloseListener(onCloseListener: OnCloseListener) {
        this.onCloseListener = onCloseListener
    }

    interface OnCloseListener {
        fun onClose()
    }
    /**
     * This block sits after the property declarations, so their null initializers run first and
     * cannot overwrite the views that initView assigns.
     */
    init {
        initView()
        initData()
        initEvent()
    }
}
