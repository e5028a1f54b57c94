/*
 * Mutable holder for one banner record, every field defaulting to zero or empty.
 */
package com.drabelix.sesame.bean

class BannerData {
    var id: Int = 0
    var ban_img: String = ""
    var article_id: String = ""
    var ban_src: String = ""
    var ban_status: String = ""
}
