/*
 * Mutable holder for one record with an order's title and images; order_img starts null.
 */
package com.drabelix.sesame.bean

class CollectData {
    var id: Int = 0
    var order_id: String = ""
    var user_id: Int = 0
    var user_type: Int = 0
    var user_name: String = ""
    var user_img: String = ""
    var order_title: String = ""
    var order_img: List<String>? = null
    var time: Long = 0
}
