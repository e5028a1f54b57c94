/*
 * Mutable holder for an order's number, price, user balance and signed payment-request fields.
 */
package com.drabelix.sesame.bean

class PayData {
    var buy = 0
    var order_num = ""
    var order_price = ""//价格
    var user_money = ""//用户余额
    var appid = ""
    var noncestr = ""
    var packages = ""
    var partnerid = ""
    var prepayid = ""
    var timestamp = ""
    var sign = ""
}
