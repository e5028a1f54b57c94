/*
 * Mutable record of integer ids, a Long time value, two nullable label lists and many text fields,
 * mostly defaulting to zero, null or empty text.
 */
package com.drabelix.sesame.bean

 class TeacherData {
    var ans_id : Int = 0
    var ask_id : Int = 0
    var com_time : Long = 0
    var id : Int = 0 //编号
    var lab_name: List<LableName> ? = null
    /**
     * Both label lists use the nested LableName type and stay null until assigned.
     */
    var label_name: List<LableName> ? = null

    class LableName {
        var id:Int = 0
        var lab_name :String = ""
    }
    var user_id : Int = 0
    var user_type : Int = 0
    var user_img :String = ""
    var tea_name :String = ""
    var user_name :String = ""
    var com_xin :String = ""
    var com_con :String = ""
    var tea_age :String = ""
    var tea_int :String = ""
    var grade_name :String = ""
    var tea_school :String = ""
    var order_num :String = ""
    var com_num :String = ""
    var sub_name :String = ""
    var video_num :String = ""
    var xin :String = ""
    var content :String = ""
    var xin_num :String = ""
    /**
     * Unlike the other strings, coll starts as "1" rather than empty.
     */
    var coll : String = "1"

    var number : String = ""

    var teach_url : String = ""
}
