package com.drabelix.sesame.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import com.anupcowkur.reservoir.Reservoir
import com.drabelix.sesame.download.DownLoadService
import io.rong.imkit.RongIM

/**
 * The application: keeps its instance for PreferencesUtil and the request classes, and does the
 * start-up work of the cache, the chat client and the download service.
 */
class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        Reservoir.init(this, 2048 * 1024)
        RongIM.init(this)
        startService(Intent(this, DownLoadService::class.java))
    }

    companion object {
        private var app: BaseApplication? = null

        @JvmStatic
        fun getInstance(): BaseApplication = app!!

        val instance: BaseApplication
            @JvmName("instance") get() = app!!

        /** The name of the process this code runs in, or null when it is not listed. */
        @JvmStatic
        fun getCurProcessName(context: Context): String? {
            val pid = android.os.Process.myPid()
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        }
    }
}
