/*
 * Mutable holder for one record; pay_type defaults to 1, the other numbers to 0.
 */
package com.drabelix.sesame.bean

class FlowDetailData {
    var id: Int = 0
    var det_status: Int = 0
    var user_id: String = ""
    var det_money: String = ""
    var det_time: Long = 0
    var det_type: Int = 0
    var pay_type: Int = 1
}
