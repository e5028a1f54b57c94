/*
 * Holds one order record and a nested list of Answer entries as mutable properties with defaults,
 * so an instance starts empty and is filled field by field.
 */
package com.drabelix.sesame.bean

class AnswerDetailData {
    var id: Int = 0
    var order_title: String = ""
    var order_status: Int = 0
    var order_time: Long = 0
    var order_valid: Long = 0
    var order_num: String = ""
    var order_des: String = ""
    var order_price: String = ""
    var order_img: List<String>? = null
    var sub_name: String = ""
    var grade_name: String = ""
    var user_img: String = ""
    var lab_id: String = ""
    /**
     * Null until set, unlike the String fields that default to empty; callers must null-check this
     * list and order_img before iterating.
     */
    var answer: List<Answer>? = null
    var com_con: String = ""
    var com_xin: Int = 0


    /**
     * Each entry carries its own copy of order_price and sub_name, separate from the outer
     * record's fields of the same name.
     */
    class Answer {
        var id: Int = 0
        var user_type: Int = 0
        var user_id: String = ""
        var order_price: String = ""
        var ans_price: String = ""
        var user_img: String = ""
        var tea_name: String = ""
        var tea_age: String = ""
        var com_num: String = ""
        var xin_num: String = ""
        var ans_time: Long = 0
        var sub_name: String = ""
        var label_name: List<LabelData>? = null
        var type: Int = 0
        var user_name: String = ""
        var xin: String = ""
    }
}
