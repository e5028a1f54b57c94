/*
 * Mutable holder for one question record; each property defaults to zero or an empty string.
 */
package com.drabelix.sesame.bean

class AskData {
    var id: String = ""
    var number: String = ""
    var type: Int = 0
    var title: String = ""
    var order_title: String = ""
    var sub_name: String = ""
    var grade_name: String = ""
    var order_time: Long = 0
    var order_valid: String = ""
    var content: String = ""
    var answer: String = ""
    var analysis: String = ""
    var pic: String = ""
    var search: String = ""
    var buy: Int = 0
    var pid: String = ""
    var order_id: String = ""
    /**
     * Has no default, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var option: List<String>

}
