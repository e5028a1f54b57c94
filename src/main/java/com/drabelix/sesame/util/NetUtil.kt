/*
 * Reports whether an active network exists and is connected; no active network yields false.
 */
package com.drabelix.sesame.util

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
