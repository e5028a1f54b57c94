/*
 * Holds one news item; time, status and read_num are kept as strings.
 */
package com.drabelix.sesame.bean

class NewsData {
    var id: Int = 0
    var title: String = ""
    var pic: String = ""
    var content: String = ""
    var time: String = ""
    var status: String = ""
    var read_num: String = ""

}
