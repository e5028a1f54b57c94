/*
 * Stateless helpers for the app's screens. Phone and email checks test input against regular
 * expressions. The cache path is built from external storage and the package lookup, and upload
 * file names combine a timestamp, the stored user id and random digits. Login state and the jump
 * to the login screen both rely on PreferencesUtil and LoginActivity. Keyboard helpers wrap
 * InputMethodManager, and getAllFiles flattens a directory tree into TaskInfo records.
 */
package com.drabelix.sesame.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.drabelix.sesame.download.TaskInfo
import com.drabelix.sesame.download.dbcontrol.FileHelper
import com.drabelix.sesame.ui.LoginActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

/**
 * 工具类
 */

object ToolUtils {

    /*********************
     * 手机号码验证
     */
    fun isMobileNO(mobiles: String): Boolean {
        if (TextUtils.isEmpty(mobiles)) return false
        // matches() needs the whole string to fit, so only exactly eleven digits pass;
        // "13800000000" is true, while any space or extra character gives false.
        val telRegex = "[1][0123456789]\\d{9}".toRegex()// "[1]"代表第1位为数字1，第二位可以是0～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        return mobiles.matches(telRegex)
    }

    /*****************
     * 邮箱验证
     */
    fun isEmail(email: String?): Boolean {
        if (email == null || "" == email) return false
        val str =
            "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"
        val p = Pattern.compile(str)
        val m = p.matcher(email)
        return m.matches()
    }

    /*******************
     * 获取缓存目录路径（不存在则创建）
     */
    fun cacheUrl(context: Context): String {
        var path = Environment.getExternalStorageDirectory().toString() + "/Android/data/" +
                getPackageName(context) + "/cache/"
        var file = File(path)
        // The path is returned whether or not mkdirs succeeds.
        if (!file.exists()) {
            file.mkdirs()
        }
        return path
    }

    /*******************
     * 获取APP的包名
     */
    fun getPackageName(context: Context): String? {
        val pckMan = context.packageManager
        var packageName: String? = null
        try {
            // On NameNotFoundException the result stays null.
            val pckInfo = pckMan.getPackageInfo(context.packageName, 0)
            packageName = pckInfo.packageName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return packageName
    }


    /**
     * 以当前时间拼凑成一个字符串作为上传到服务器的上传文件名字
     */
    fun createFileName(): String {
        //截取当前时间作为图片名
        val date = Date(System.currentTimeMillis())
        // The pattern gives fourteen digits down to the second, so names made in the same second
        // differ only by the random suffix.
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss") //以当前时间创建图片的名称
        val time = simpleDateFormat.format(date)
        return time + PreferencesUtil.getUserId() + getRandom() + ".jpg"
    }

    /**
     * 设置上传文件重命名的参数
     */
    fun getRandom(): String {
        var value = ""
        val num = 3
        // Each pass truncates Math.random()*10 to a digit 0 to 9, giving strings like "407" with
        // leading zeros kept.
        for (i in 0 until num) {
            val a = (Math.random() * 10).toInt()
            value += a.toString() + ""
        }
        return value
    }

    /**
     * 判断登录状态
     */
    fun isLogin(): Boolean {
        // Any non-empty stored token counts as logged in; the token is not checked further.
        return PreferencesUtil.getToken() != ""
    }

    /**
     * 未登录则跳转到登缕页面
     */
    fun GoToLogin(activity: Activity) {
        // All tracked activities are finished before the login screen opens with false; GoToLogin2
        // keeps the stack and passes true.
        AppManager.getAppManager().finishAllActivity()
        LoginActivity.startActivity(activity, false)
    }

    /**
     * 未登录则跳转到登缕页面
     */
    fun GoToLogin2(activity: Activity) {
        LoginActivity.startActivity(activity, true)
    }

    /**
     * 隐藏键盘
     */
    fun hideInput(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 显示键盘
     */
    fun showInput(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    /**
     * A missing directory is created first; null comes back only when the top directory cannot be
     * listed.
     */
    fun getAllFiles(dirPath: String): List<TaskInfo>? {
        val f = File(dirPath)
        if (!f.exists()) {
            //判断是否存在
            FileHelper.newDirFile(f)
        }
        val files = f.listFiles() ?: return null

        // Files in subdirectories are added through the recursive call.
        val list = mutableListOf<TaskInfo>()
        // Order follows listFiles and is not sorted.
        for (i in files.indices) {
            val file = files[i]
            if (file.isFile) {
                val fileName = file.name
                val filePath = file.absolutePath
                val name = file.name
                // A file whose TaskInfo setup throws is silently left out.
                try { //处理文件名字
                    val taskInfo = TaskInfo()
                    taskInfo.setFileName(name) //文件名字
                    taskInfo.setFilePath(filePath) //文件路径
                    list.add(taskInfo)
                } catch (e: Exception) {
                }

            } else if (file.isDirectory) { //查询子目录
                val filePath = file.absolutePath
                // Directories never appear as entries themselves, and a subdirectory that cannot
                // be listed adds nothing.
                getAllFiles(filePath)?.let { list.addAll(it) }
            }
        }
        return list
    }

}
