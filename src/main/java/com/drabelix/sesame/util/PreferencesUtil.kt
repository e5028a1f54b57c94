/*
 * Keeps the user's session values in one private SharedPreferences file named by
 * SHAREDPREFERENCES_ACCESS, looked up through the BaseApplication instance on every call, so
 * nothing is cached here. Each value has a save and a get function sharing one key; saves use
 * commit(), which writes synchronously on the calling thread and returns whether the write
 * succeeded. Saves are @Synchronized on this object, so two saves never overlap, while getters
 * take no lock. Getters fall back to an empty string, 0 or false when nothing was saved. The
 * properties at the end just call the getters, so each property read also goes to
 * SharedPreferences.
 */
package com.drabelix.sesame.util

import android.content.Context
import com.drabelix.sesame.base.BaseApplication
import com.drabelix.sesame.params.SharedPreferencesKey

object PreferencesUtil {

    /**
     * 是否做了答题
     *
     */
    fun getIsAnswer(): Boolean {
        // Returns false both when the flag was saved as false and when it was never saved.
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE)
                .getBoolean(SharedPreferencesKey.SHAREDPREFERENCES_ISANSWER, false)
    }

    @Synchronized
    fun saveIsAnswer(isAnswer: Boolean): Boolean {
        // commit() blocks until the value is on disk; apply() would return at once without
        // reporting success, which the Boolean result here depends on.
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE).edit().putBoolean(SharedPreferencesKey.SHAREDPREFERENCES_ISANSWER, isAnswer).commit()
    }

    /**
     * 是否是游客模式
     *
     */
    fun getIsTourist(): Boolean {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE)
                .getBoolean(SharedPreferencesKey.SHAREDPREFERENCES_ISTOURIST, false)
    }

    @Synchronized
    fun saveIsTourist(isTourist: Boolean): Boolean {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE).edit().putBoolean(SharedPreferencesKey.SHAREDPREFERENCES_ISTOURIST, isTourist).commit()
    }

    /**
     * 保存用户id
     *
     * @param userid
     * @return
     */
    @Synchronized
    fun saveUserId(userid: String): Boolean {
        // Overwrites any id saved before; the result is false only when commit could not write the
        // file.
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE).edit().putString(SharedPreferencesKey.SHAREDPREFERENCES_USERID, userid).commit()
    }

    fun getUserId(): String {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE)
                .getString(SharedPreferencesKey.SHAREDPREFERENCES_USERID, "")
    }
    /**
     * 保存token
     *
     * @param token
     * @return
     */
    @Synchronized
    fun saveToken(token: String): Boolean {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE).edit().putString(SharedPreferencesKey.SHAREDPREFERENCES_TOKEN, token).commit()
    }

    /**
     * Read by TeacherVedioFragment for each video request; returns the empty default until
     * saveToken has run.
     */
    fun getToken(): String {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE)
                .getString(SharedPreferencesKey.SHAREDPREFERENCES_TOKEN, "")
    }

    /**
     * 保存融云token
     *
     * @param rctoken
     * @return
     */
    @Synchronized
    fun saveRCToken(rctoken: String): Boolean {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE).edit().putString(SharedPreferencesKey.SHAREDPREFERENCES_RCTOKEN, rctoken).commit()
    }

    fun getRCToken(): String {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE)
                .getString(SharedPreferencesKey.SHAREDPREFERENCES_RCTOKEN, "")
    }

    /**
     * 保存老师的融云token
     *
     * @param rcteatoken
     * @return
     */
    @Synchronized
    fun saveRCTeaToken(rcteatoken: String): Boolean {
        // Kept under SHAREDPREFERENCES_RCTEATOKEN, apart from the key saveRCToken writes, so each
        // token is saved and read on its own.
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE).edit().putString(SharedPreferencesKey.SHAREDPREFERENCES_RCTEATOKEN, rcteatoken).commit()
    }
    fun getRCTeaToken(): String {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE)
                .getString(SharedPreferencesKey.SHAREDPREFERENCES_RCTEATOKEN, "")
    }

    /**
     * 保存userName
     *
     * @param username
     * @return
     */
    @Synchronized
    fun saveUserName(username: String): Boolean {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE).edit().putString(SharedPreferencesKey.SHAREDPREFERENCES_USERNAME, username).commit()
    }

    fun getUserName(): String {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE)
                .getString(SharedPreferencesKey.SHAREDPREFERENCES_USERNAME, "")
    }
    /**
     * 保存userImage
     *
     * @param userImage
     * @return
     */
    @Synchronized
    fun saveUserImage(userImage: String): Boolean {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE).edit().putString(SharedPreferencesKey.SHAREDPREFERENCES_USERIMAGE, userImage).commit()
    }

    fun getUserImage(): String {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE)
                .getString(SharedPreferencesKey.SHAREDPREFERENCES_USERIMAGE, "")
    }

    /**
     * 保存年级ID
     *
     * @param gradeId
     * @return
     */
    @Synchronized
    fun saveGradeId(gradeId: Int): Boolean {
        // Stored with putInt, so it must be read back with getInt; reading the same key as another
        // type makes SharedPreferences throw ClassCastException.
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE).edit().putInt(SharedPreferencesKey.SHAREDPREFERENCES_GRADEID, gradeId).commit()
    }

    fun getGradeId(): Int {
        // 0 is returned when no grade was saved, so a saved id of 0 can't be told apart from none.
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE)
                .getInt(SharedPreferencesKey.SHAREDPREFERENCES_GRADEID, 0)
    }

    /**
     * 保存订单编号
     *
     * @param orderNum
     * @return
     */
    @Synchronized
    fun saveOrderNum(orderNum: String): Boolean {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE).edit().putString(SharedPreferencesKey.SHAREDPREFERENCES_ORDERNUM, orderNum).commit()
    }

    /**
     * The order number has no property form in the list below; callers read it through this
     * function.
     */
    fun getOrderNum(): String {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE)
                .getString(SharedPreferencesKey.SHAREDPREFERENCES_ORDERNUM, "")
    }

    /**
     * 保存aid
     *
     * @param aid
     * @return
     */
    @Synchronized
    fun saveAid(aid: String): Boolean {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE).edit().putString(SharedPreferencesKey.SHAREDPREFERENCES_AID, aid).commit()
    }

    fun getAid(): String {
        return BaseApplication.getInstance().getSharedPreferences(SharedPreferencesKey.SHAREDPREFERENCES_ACCESS, Context.MODE_PRIVATE)
                .getString(SharedPreferencesKey.SHAREDPREFERENCES_AID, "")
    }

    /*
     * Property forms of the getters above, for the callers that read them as properties.
     */
    val token: String @JvmName("token") get() = getToken()
    val userId: String @JvmName("userId") get() = getUserId()
    val userName: String @JvmName("userName") get() = getUserName()
    val userImage: String @JvmName("userImage") get() = getUserImage()
    val aid: String @JvmName("aid") get() = getAid()
    val gradeId: Int @JvmName("gradeId") get() = getGradeId()
    val isTourist: Boolean get() = getIsTourist()
    val isAnswer: Boolean get() = getIsAnswer()
    /**
     * rcToken and RCToken read the same key and always return the same value; they differ only in
     * the name callers use.
     */
    val rcToken: String @JvmName("rcToken") get() = getRCToken()
    val RCToken: String @JvmName("RCToken") get() = getRCToken()
    /**
     * Reads the teacher token key, not the one behind rcToken.
     */
    val RCTeaToken: String @JvmName("RCTeaToken") get() = getRCTeaToken()
}
