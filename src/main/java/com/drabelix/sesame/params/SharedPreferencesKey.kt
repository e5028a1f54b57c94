/*
 * Declares constant string keys for user and session values (access, answer status, login, user
 * id, tokens, name, avatar, grade, order, activity); each key's value is simply its upper-case
 * suffix.
 */
package com.drabelix.sesame.params

//SP
object SharedPreferencesKey{
    val SHAREDPREFERENCES_ACCESS = "ACCESS"
    val SHAREDPREFERENCES_ISANSWER = "ISANSWER"//是否已答题
    val SHAREDPREFERENCES_ISTOURIST = "ISTOURIST"//是否是登录状态
    val SHAREDPREFERENCES_USERID = "USERID"//用户id
    val SHAREDPREFERENCES_TOKEN = "TOKEN"//用户token
    val SHAREDPREFERENCES_RCTOKEN= "RCTOKEN"//融云token
    /**
     * Distinct from RCTOKEN, so the two tokens are saved under separate keys.
     */
    val SHAREDPREFERENCES_RCTEATOKEN= "RCTEATOKEN"
    val SHAREDPREFERENCES_USERNAME= "USERNAME"//用户名字
    val SHAREDPREFERENCES_USERIMAGE= "USERIMAGE"//用户头像
    val SHAREDPREFERENCES_GRADEID = "GRADEID"//用户入学年份
    val SHAREDPREFERENCES_ORDERNUM = "ORDERNUM"//订单号
    val SHAREDPREFERENCES_AID = "AID"//活动id
}
