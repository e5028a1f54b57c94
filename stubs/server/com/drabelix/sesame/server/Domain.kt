// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

import java.math.BigDecimal

/** A paid question (order type 1) and its lifecycle status 1..7 (see Orders). */
class Question(val id: Int, val asker: Int, val orderNum: String) {
    var title = ""
    var des = ""
    var imgs = listOf<String>()
    var classId = 0
    var grade = 0
    var subject = 0
    var valid = 0L
    var time = 0L
    var status = 1
    var price = BigDecimal.ZERO
    var payTime = 0L
    var reason = ""
    val endTime get() = if (payTime == 0L) 0L else payTime + valid
}

/** A teacher's application to answer a question: type 1 pending, 2 accepted, 3 failed. */
class Bid(val id: Int, val order: Int, val teacher: Int) {
    var price = "0.00"
    var result = ""
    var video = ""
    var time = 0L
    var type = 1
    var chatTime = 0L
}

class Video(val id: Int, val owner: Int) {
    var title = ""
    var des = ""
    var price = BigDecimal.ZERO
    var path = ""
    var pic = ""
    var classId = 0
    var grade = 0
    var subject = 0
    var readNum = 0
    var time = 0L
    var payNum = 0
}

class Accessory(val id: Int, val video: Int, val name: String, val url: String, val price: BigDecimal)

/** A bought video (order type 2): status 3 to rate, 4 rated. */
class VideoOrder(val id: Int, val buyer: Int, val video: Int, val orderNum: String, val price: BigDecimal, val time: Long) {
    var status = 3
}

/** What an order_num pays for: kind question / video / accessory / reward / paper. */
class PayOrder(val orderNum: String, val user: Int, val kind: String, val targets: List<Int>, val amount: BigDecimal) {
    var paid = false
}

class Ledger(val id: Int, val user: Int, val type: Int, val status: Int, val payType: Int, val money: BigDecimal, val time: Long)

class Card(val id: Int, val user: Int, val bank: Map<String, Any>, val num: String, val realName: String, val phone: String, val time: Long) {
    var status = 1
}

/** A notification: role 1 asker, 2 answerer; type "1".."4". */
class Inform(val id: Int, val user: Int, val role: String, val type: String, val orderId: String, val time: Long) {
    var read = false
}

class History(val user: Int, val type: String, val search: String, val time: Long)

class Post(val id: Int, val user: Int, val title: String, val des: String, val pics: List<String>, val time: Long)

class Comment(val id: Int, val post: Int, val user: Int, val content: String, val time: Long)

class CommentReply(val id: Int, val comment: Int, val user: Int, val content: String, val time: Long)

/** A rating of a question (order) or of a bought video (video order). */
class Evaluation(val id: Int, val orderId: Int, val user: Int, val teacher: Int, val video: Int, val xin: Int, val content: String, val labels: List<Int>, val time: Long)

class Favourite(val user: Int, val target: Int, val time: Long)

class Sheet(val rows: List<Map<String, String>>)
