package com.drabelix.sesame.util

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

/** Size and clearing of Glide's image cache. */
class GlideCacheUtil private constructor() {

    fun getCacheSize(context: Context): String {
        val dir = Glide.getPhotoCacheDir(context) ?: return "0KB"
        return formatSize(folderSize(dir))
    }

    /** Memory is cleared on this (main) thread, the disk cache on another, as Glide requires. */
    fun clearImageAllCache(context: Context) {
        Glide.get(context).clearMemory()
        val appContext = context.applicationContext
        Thread { Glide.get(appContext).clearDiskCache() }.start()
    }

    private fun folderSize(file: File): Long =
        if (file.isDirectory) (file.listFiles() ?: arrayOf()).sumOf { folderSize(it) } else file.length()

    private fun formatSize(bytes: Long): String {
        val kb = bytes / 1024.0
        return if (kb < 1024) String.format("%.0fKB", kb) else String.format("%.2fMB", kb / 1024)
    }

    companion object {
        private val INSTANCE = GlideCacheUtil()
        fun getInstance() = INSTANCE
    }
}
