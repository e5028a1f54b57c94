/*
 * Serializable user record with numeric ids and status, text profile and token fields, and
 * optional nested bank and teacher details.
 */
package com.drabelix.sesame.bean

import java.io.Serializable

class UserData : Serializable {
    var bank: Bank? = null
    var id:Int = 0
    var teacher: Teacher? = null
    var user_status:Int = 0

    var user_type: Int = 0
    var token: String = ""
    var user_id: String = ""
    var user_money: String = ""
    var user_img: String = ""
    var user_name: String = ""
    var user_yard: String = ""
    var user_num:String = ""
    var user_code:String = ""
    var ry_token: String = ""
    var name: String = ""
    var phone:String = ""
    var qq:String = ""
    /**
     * The nested types implement Serializable too, because serializing a UserData that holds a
     * Bank or Teacher would otherwise throw NotSerializableException.
     */
    class Bank : Serializable {
        var id :Int = 0
        var bank_num :String = ""
        var bank_name :String = ""
    }
    class Teacher : Serializable {
        var tea_sub = ""
        var tea_grade = ""
        var sub_name = ""
    }
}
