/*
 * Mutable holder for a bank account record; numbers default to zero, strings to empty.
 */
package com.drabelix.sesame.bean

class AccountData {
    var id: Int = 0
    var status: Int = 0
    var time: Int = 0
    var bank_name: String = ""
    var user_id: String = ""
    var bank_num: String = ""
    var phone: String = ""
    var real_name: String = ""
    var bank_img: String = ""

}
