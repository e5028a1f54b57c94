package com.drabelix.sesame.util

import android.content.Context
import android.content.res.Resources

/** dp to px by the screen's density. */
object ScreenUtils {
    fun dip2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun dip2px(dp: Double): Int = dip2px(dp.toFloat())

    fun dip2pxf(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /** The screen width in px. */
    fun getWidthJust(context: Context): Int = context.resources.displayMetrics.widthPixels
}
