/*
 * Serializable order record holding the order's own details alongside a nested Answer that
 * describes the responder and pricing; all fields are mutable with empty or zero defaults, and
 * answer and order_img start as null.
 */
package com.drabelix.sesame.bean

import java.io.Serializable

class OrderData : Serializable {
    var id: Int = 0
    var type: Int = 0
    var sub_name: String = ""
    var title: String = ""
    var pic: String = ""
    var des: String = ""
    var grade_name: String = ""
    var user_img: String = ""
    var lab_id: String = ""
    var path: String = ""
    var com_con: String = ""
    var tea_price: String = ""
    var user_name: String = ""
    /**
     * Null until set; Answer is itself Serializable so it can travel with the order.
     */
    var answer: Answer? = null
    var ans_price: String = ""
    var order_num: String = ""
    var order_title: String = ""
    var order_des: String = ""
    var ans_time: Long = 0
    var user_id: String = ""
    var order_status: Int = 0
    /**
     * Null by default rather than empty, unlike the string fields, so callers must check before
     * use.
     */
    var order_img: List<String>? = null
    var user_money: String = ""
    var order_price: String = ""
    var order_time: Long = 0
    var order_id: String = ""
    var time: Int = 0
    var video_id: Int = 0
    var buy:Int =0
    var com_xin:Int =0


    class Answer : Serializable {
        var id: Int = 0
        var user_id: String = ""
        var user_img: String = ""
        var tea_name: String = ""
        var tea_age: String = ""
        var ans_price: String = ""
        var ans_time: Long = 0
        var com_num: String = ""
        var xin: String = ""
        var sub_name: String = ""
        var order_price: String = ""
        var xin_num: String = ""
        var label_name: List<LabelData>? = null
    }
}
