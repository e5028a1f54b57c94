// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

/** The wallet: balance, ledger, withdrawals, transfers and bank cards. */
object WalletApi {
    fun register(server: Server) {
        val store = server.store
        fun card(it: Card) = mapOf("id" to it.id, "status" to it.status, "time" to it.time, "bank_name" to it.bank["bank_name"],
            "user_id" to it.user.toString(), "bank_num" to it.num, "phone" to it.phone, "real_name" to it.realName, "bank_img" to it.bank["bank_img"])
        fun amount(call: Call) = call.p("money").toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: throw Reply(0, "请输入金额")
        server.route("index/Index/detail") { call ->
            val user = call.user()
            val type = call.int("type")
            store.ledger.filter { it.user == user.id && (type == 0 || it.type == type) }.sortedByDescending { it.id }.map {
                mapOf("id" to it.id, "det_status" to it.status, "user_id" to it.user.toString(), "det_money" to store.money(it.money),
                    "det_time" to it.time, "det_type" to it.type, "pay_type" to it.payType)
            }
        }
        server.route("index/Index/fanyong") { call ->
            val user = call.user()
            store.ledger.filter { it.user == user.id && it.type == 3 }.map {
                mapOf("id" to it.id, "det_status" to it.status, "det_money" to store.money(it.money), "det_time" to it.time, "det_type" to 3, "pay_type" to it.payType)
            }
        }
        server.route("index/Index/account") { call -> store.userData(call.user()) }
        server.route("answer/Index/deposit") { call ->
            val user = call.user()
            val money = amount(call)
            store.cards.firstOrNull { it.id == call.int("bid") && it.user == user.id } ?: throw Reply(0, "请选择银行卡")
            if (money > user.money) throw Reply(0, "余额不足")
            user.money -= money
            store.addLedger(user.id, 6, 2, money, 3)
            Ok("提现申请已提交", emptyList<Any>())
        }
        server.route("answer/index/transfer") { call ->
            val user = call.user()
            val money = amount(call)
            val to = store.users.firstOrNull { it.num == call.p("num") || it.phone == call.p("num") } ?: throw Reply(0, "该账号不存在")
            if (to.id == user.id) throw Reply(0, "不能转账给自己")
            if (money > user.money) throw Reply(0, "余额不足")
            user.money -= money
            to.money += money
            store.addLedger(user.id, 7, 2, money)
            store.addLedger(to.id, 7, 1, money)
            Ok("转账成功", emptyList<Any>())
        }
        server.route("index/Index/bank_name") { _ -> store.seed.banks }
        server.route("index/Index/addBank") { call ->
            val user = call.user()
            val bank = store.seed.banks.firstOrNull { it["id"] == call.int("bank") } ?: throw Reply(0, "请选择银行")
            val card = Card(store.nextId(), user.id, bank, call.p("card"), call.p("name"), call.p("phone"), store.now())
            if (store.cards.none { it.user == user.id }) card.status = 2
            store.cards.add(card)
            Ok("添加成功", emptyList<Any>())
        }
        server.route("index/Index/bank") { call ->
            val user = call.user()
            store.cards.filter { it.user == user.id }.map(::card)
        }
        server.route("index/Index/bankdelete") { call ->
            val user = call.user()
            val card = store.cards.firstOrNull { it.id == call.int("id") && it.user == user.id } ?: throw Reply(0, "银行卡不存在")
            store.cards.remove(card)
            if (card.status == 2) store.cards.firstOrNull { it.user == user.id }?.status = 2
            Ok("删除成功", emptyList<Any>())
        }
        server.route("index/Index/bankMo") { call ->
            val user = call.user()
            val card = store.cards.firstOrNull { it.id == call.int("id") && it.user == user.id } ?: throw Reply(0, "银行卡不存在")
            store.cards.filter { it.user == user.id }.forEach { it.status = if (it === card) 2 else 1 }
            Ok("设置成功", emptyList<Any>())
        }
    }
}
