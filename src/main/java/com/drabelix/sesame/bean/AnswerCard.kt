/*
 * Mutable holder for an order's answer card, with price and balance strings and a nested list of
 * answers.
 */
package com.drabelix.sesame.bean

class AnswerCard {
    var answer: List<Answer>? = null
    var id: String = ""
    var order_num: String = ""
    var order_price: String = ""
    var user_money: String = ""
    var buy: Int = 0
    var price: String = ""

    class Answer {
        var right: String = ""
        var choose: String = ""
        var result: String = ""
    }

}
