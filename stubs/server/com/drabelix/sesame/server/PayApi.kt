// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Pay orders and their settlement. Alipay and WeChat Pay can't be had here: their calls answer
 * placeholders and pay nothing, so a priced order is paid by balance; payok settles only what owes
 * nothing, or confirms what is paid already.
 */
object PayApi {
    /** The inviter's commission: this share of what a user who registered with the inviter's code pays. */
    val REBATE_SHARE = BigDecimal("0.10")

    /** The PayData of a new pay order; buy 1 means the balance covers it. */
    fun create(store: Store, user: User, kind: String, targets: List<Int>, amount: BigDecimal): Map<String, Any> {
        val order = PayOrder(store.orderNum(), user.id, kind, targets, amount)
        store.payOrders.add(order)
        return mapOf("order_num" to order.orderNum, "order_price" to store.money(amount), "user_money" to store.money(user.money),
            "buy" to if (user.money >= amount) 1 else 2)
    }

    private fun pay(store: Store, to: Int, type: Int, amount: BigDecimal) {
        val payee = store.user(to) ?: return
        payee.money += amount
        store.addLedger(payee.id, type, 1, amount)
    }

    /** Gives the buyer what the order pays for, once. */
    fun fulfil(store: Store, order: PayOrder) {
        if (order.paid) return
        order.paid = true
        val buyer = store.user(order.user)!!
        when (order.kind) {
            "question" -> {
                val bid = store.bids.first { it.id == order.targets[0] }
                val question = store.question(bid.order)
                store.bids.filter { it.order == question.id }.forEach { it.type = if (it === bid) 2 else 3 }
                question.status = 2
                question.price = order.amount
                question.payTime = store.now()
                store.addLedger(buyer.id, 1, 2, order.amount)
                pay(store, bid.teacher, 1, order.amount)
                // The answerer's notice opens a chat with "x" + order_id, so it carries the asker's id.
                store.inform(bid.teacher, "2", "2", buyer.id)
            }
            "video" -> {
                val video = store.video(order.targets[0])
                val bought = VideoOrder(store.nextId(), buyer.id, video.id, order.orderNum, order.amount, store.now())
                store.videoOrders.add(bought)
                video.payNum++
                store.addLedger(buyer.id, 2, 2, order.amount)
                pay(store, video.owner, 2, order.amount)
                store.inform(video.owner, "2", "4", bought.id)
            }
            "accessory" -> {
                order.targets.forEach { store.accessoriesBought.add(buyer.id to it) }
                store.addLedger(buyer.id, 2, 2, order.amount)
                val video = store.video(store.accessories.first { it.id == order.targets[0] }.video)
                pay(store, video.owner, 2, order.amount)
            }
            "reward" -> {
                store.addLedger(buyer.id, 5, 2, order.amount)
                pay(store, order.targets[0], 5, order.amount)
            }
            "paper" -> {
                store.analysesBought.add(buyer.id to order.targets[0])
                store.addLedger(buyer.id, 8, 2, order.amount)
            }
        }
        val inviter = store.users.firstOrNull { buyer.yard.isNotEmpty() && it.code == buyer.yard }
        if (inviter != null && order.amount.signum() > 0) pay(store, inviter.id, 3, (order.amount * REBATE_SHARE).setScale(2, RoundingMode.DOWN))
    }

    fun register(server: Server) {
        val store = server.store
        fun order(call: Call, user: User) =
            store.payOrders.firstOrNull { it.orderNum == call.p("order_num") && it.user == user.id } ?: throw Reply(0, "订单不存在")
        server.route("index/index/reward") { call ->
            val user = call.user()
            val teacher = store.teacher(call.int("Aid"))
            val money = call.p("money").toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: throw Reply(0, "请输入打赏金额")
            create(store, user, "reward", listOf(teacher.id), money)
        }
        server.route("index/order/money") { call ->
            val user = call.user()
            val order = order(call, user)
            if (order.paid) throw Reply(0, "订单已支付")
            if (user.money < order.amount) throw Reply(0, "余额不足")
            user.money -= order.amount
            fulfil(store, order)
            Ok("支付成功", emptyList<Any>())
        }
        server.route("index/order/payok") { call ->
            val user = call.user()
            val order = order(call, user)
            if (!order.paid && order.amount.signum() > 0) throw Reply(0, "订单未支付")
            fulfil(store, order)
            Ok("购买成功", emptyList<Any>())
        }
        server.route("index/Alipay/Alipay") { call ->
            // No merchant keys: an unsigned order string that the Alipay stand-in refuses to pay.
            "out_trade_no=" + call.p("order_num") + "&total_amount=" + call.p("order_price")
        }
        server.route("index/Wxpay/Wxpay") { call ->
            mapOf("appid" to "", "partnerid" to "", "prepayid" to call.p("order_num"), "noncestr" to "",
                "timestamp" to store.now().toString(), "sign" to "", "packages" to "Sign=WXPay")
        }
    }
}
