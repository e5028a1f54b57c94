package com.drabelix.sesame.base

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * PopupWindow base: full width, dismissed by a touch outside. Subclasses inflate through inflater
 * and call initView, initData and initEvent themselves; the constructor calls none of them.
 */
open class BasePopWindow(context: Context) : PopupWindow(context) {
    @JvmField
    var inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    open fun initView() {}

    open fun initData() {}

    open fun initEvent() {}

    open fun setView(view: View) {
        contentView = view
    }

    fun setViews(view: View) = setView(view)
}
