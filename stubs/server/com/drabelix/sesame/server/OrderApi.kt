// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

import java.math.BigDecimal

/**
 * Paid questions and orders. A question's status: 1 open for bids (may be cancelled), 2 answerer
 * chosen and paid (may be appealed), 3 to rate, 4 rated, 5 appeal in progress, 6 cancelled,
 * 7 refunded. No call moves 2 to 3: that happens once the tutoring time (order_valid from payment)
 * has passed, when the order is next read.
 */
object OrderApi {
    fun refresh(store: Store, question: Question): Question {
        if (question.status == 2 && question.endTime <= store.now()) question.status = 3
        return question
    }

    private fun nodes(store: Store, q: Question) = mapOf("sub_name" to store.seed.nodeName(q.subject), "grade_name" to store.seed.nodeName(q.grade))

    /** AskData: an open question in a list. */
    fun ask(store: Store, q: Question): Map<String, Any?> = nodes(store, q) + mapOf(
        "id" to q.id.toString(), "order_id" to q.id.toString(), "order_title" to q.title, "order_time" to q.time,
        "order_valid" to q.valid.toString(), "title" to q.title, "number" to "", "type" to 1, "content" to q.des, "answer" to "",
        "analysis" to "", "pic" to (q.imgs.firstOrNull() ?: ""), "search" to "", "buy" to 0, "pid" to "", "option" to listOf<String>()
    )

    /** AnswerData: a question seen by an answerer, with the viewer's own bid and favourite. */
    fun answer(store: Store, q: Question, viewer: User?, bid: Bid? = viewer?.let { v -> store.bids.firstOrNull { it.order == q.id && it.teacher == v.id } }): Map<String, Any?> {
        val asker = store.user(q.asker)!!
        return nodes(store, q) + mapOf(
            "id" to q.id, "order_title" to q.title, "order_time" to q.time.toString(), "tea_price" to (bid?.price ?: ""),
            "ans_time" to (bid?.time?.toString() ?: ""), "order_valid" to q.valid, "status" to if (bid != null && bid.chatTime > 0) 2 else 1,
            "end_time" to q.endTime.toString(), "order_des" to q.des, "order_img" to q.imgs,
            "coll" to if (viewer != null && store.favQuestions.any { it.user == viewer.id && it.target == q.id }) "1" else "0",
            "appeal" to if (bid != null) 1 else 0, "user_name" to asker.name, "ans_price" to (bid?.price ?: ""),
            "ans_res" to (bid?.result ?: ""), "chat_time" to (bid?.chatTime?.toString() ?: ""), "ask_id" to asker.id.toString(),
            "type" to (bid?.type ?: 0), "video" to (bid?.video ?: "")
        )
    }

    private fun mine(store: Store, call: Call): Question {
        val user = call.user()
        val q = refresh(store, store.question(call.int("Oid")))
        if (q.asker != user.id) throw Reply(0, "订单不存在")
        return q
    }

    private fun openQuestions(store: Store, call: Call): List<Map<String, Any?>> {
        val grade = call.int("grade")
        val subject = call.int("subject")
        val title = call.p("title")
        return store.questions.filter { it.status == 1 && (grade == 0 || it.grade == grade) && (subject == 0 || it.subject == subject) && it.title.contains(title) }
            .sortedByDescending { it.id }.map { ask(store, it) }
    }

    fun register(server: Server) {
        val store = server.store
        server.route("index/order/ask") { call ->
            val user = call.user()
            val q = Question(store.nextId(), user.id, store.orderNum())
            q.title = call.p("question")
            q.des = call.p("description")
            q.classId = call.int("order_class")
            q.grade = call.int("grade")
            q.subject = call.int("subject")
            q.valid = call.p("valid").toLongOrNull() ?: 0
            q.time = store.now()
            q.imgs = call.files.keys.filter { it.startsWith("image") }.sortedBy { it.removePrefix("image").toIntOrNull() ?: 0 }.mapNotNull { call.save(it) }
            store.questions.add(q)
            store.users.filter { it.teacher?.subjects?.contains(q.subject) == true && it.id != user.id }.forEach { store.inform(it.id, "2", "3", q.id) }
            Ok("发布成功", ask(store, q))
        }
        server.route("answer/order/question") { call -> openQuestions(store, call) }
        server.route("answer/order/order") { call ->
            val title = call.p("title")
            call.userOrNull()?.let { if (title.isNotEmpty()) store.history.add(History(it.id, "3", title, store.now())) }
            openQuestions(store, call)
        }
        server.route("index/index/search") { call ->
            val user = call.userOrNull() ?: return@route emptyList<Any>()
            store.history.filter { it.user == user.id && it.type == call.p("type") }.sortedByDescending { it.time }
                .map { it.search }.distinct().map { mapOf("search" to it, "id" to "", "option" to listOf<String>()) }
        }
        server.route("index/index/seaDelete") { call ->
            val user = call.user()
            store.history.removeIf { it.user == user.id && it.type == call.p("type") }
            Ok("已清空", emptyList<Any>())
        }
        server.route("answer/Order/queInfo") { call -> answer(store, refresh(store, store.question(call.int("Oid"))), call.userOrNull()) }
        server.route("index/index/orderinfo") { call ->
            val q = store.question(call.int("order_id"))
            val bids = store.bids.filter { it.order == q.id }
            answer(store, q, call.user(), bids.firstOrNull { it.type == 2 } ?: bids.lastOrNull())
        }
        server.route("answer/order/answer") { call ->
            val user = call.user()
            if (user.teacher == null) throw Reply(0, "请先申请成为答者")
            val q = store.question(call.int("Oid"))
            if (q.asker == user.id) throw Reply(0, "不能回答自己的提问")
            if (q.status != 1) throw Reply(0, "该问题已停止报名")
            if (store.bids.any { it.order == q.id && it.teacher == user.id }) throw Reply(0, "您已报名")
            val price = call.p("price").toBigDecimalOrNull()?.takeIf { it.signum() >= 0 } ?: throw Reply(0, "请输入价格")
            val bid = Bid(store.nextId(), q.id, user.id)
            bid.price = store.money(price)
            bid.result = call.p("result")
            bid.video = call.save("video") ?: ""
            bid.time = store.now()
            store.bids.add(bid)
            store.inform(q.asker, "1", "1", q.id)
            Ok("报名成功", emptyList<Any>())
        }
        server.route("answer/order/myOrder") { call ->
            val user = call.user()
            val rows = store.bids.filter { it.teacher == user.id }.map { it to refresh(store, store.question(it.order)) }
            val sorted = when (call.p("order")) {
                "end_time" -> rows.sortedBy { it.second.endTime }
                "chat_time" -> rows.sortedBy { it.first.chatTime }
                else -> rows.sortedBy { it.first.id }
            }
            (if (call.p("sc") == "desc") sorted.reversed() else sorted).map { answer(store, it.second, user, it.first) }
        }
        server.route("answer/index/collection") { call ->
            val user = call.user()
            val q = store.question(call.int("Oid"))
            if (store.favQuestions.removeIf { it.user == user.id && it.target == q.id }) Ok("已取消收藏", emptyList<Any>())
            else {
                store.favQuestions.add(Favourite(user.id, q.id, store.now()))
                Ok("收藏成功", emptyList<Any>())
            }
        }
        server.route("answer/index/collList") { call ->
            val user = call.user()
            store.favQuestions.filter { it.user == user.id }.sortedByDescending { it.time }.map {
                val q = store.question(it.target)
                val asker = store.user(q.asker)!!
                mapOf("id" to q.id, "order_id" to q.id.toString(), "user_id" to asker.id, "user_type" to asker.userType, "user_name" to asker.name,
                    "user_img" to asker.img, "order_title" to q.title, "order_img" to q.imgs, "time" to it.time)
            }
        }
        server.route("index/Order/label") { _ -> store.seed.labels }
        server.route("index/Order/orderList") { call ->
            val user = call.user()
            store.questions.filter { it.asker == user.id }.sortedByDescending { it.id }.map { refresh(store, it) }.map {
                nodes(store, it) + mapOf("id" to it.id, "type" to 1, "order_title" to it.title, "order_status" to it.status,
                    "order_num" to it.orderNum, "order_time" to it.time, "order_img" to it.imgs)
            }
        }
        server.route("index/Order/videoOrder") { call ->
            val user = call.user()
            store.videoOrders.filter { it.buyer == user.id }.sortedByDescending { it.id }.map {
                val video = store.video(it.video)
                mapOf("id" to it.id, "type" to 2, "video_id" to video.id, "pic" to video.pic, "sub_name" to store.seed.nodeName(video.subject),
                    "title" to video.title, "des" to video.des, "order_status" to it.status, "order_num" to it.orderNum)
            }
        }
        server.route("index/Order/orderDetail") { call ->
            val q = mine(store, call)
            val bid = store.bids.firstOrNull { it.order == q.id && it.type == 2 }
            val teacher = bid?.let { store.user(it.teacher) }
            mapOf("id" to q.id, "order_num" to q.orderNum, "order_time" to (if (q.payTime > 0) q.payTime else q.time), "order_title" to q.title,
                "order_status" to q.status, "order_price" to store.money(q.price),
                "answer" to mapOf("id" to (bid?.id ?: 0), "user_id" to (teacher?.id?.toString() ?: ""), "user_img" to (teacher?.img ?: ""),
                    "tea_name" to (teacher?.teacher?.realName ?: ""), "ans_time" to (bid?.time ?: 0), "ans_price" to (bid?.price ?: ""),
                    "order_price" to store.money(q.price), "label_name" to listOf<Any>()))
        }
        server.route("index/order/orderInfo") { call ->
            val q = mine(store, call)
            nodes(store, q) + mapOf("id" to q.id, "order_title" to q.title, "order_status" to q.status, "order_time" to q.time,
                "order_valid" to q.valid, "order_num" to q.orderNum, "order_des" to q.des, "order_price" to store.money(q.price),
                "order_img" to q.imgs, "answer" to store.bids.filter { it.order == q.id }.map { bid ->
                    val teacher = TeacherApi.view(store, store.user(bid.teacher)!!, null)
                    teacher + mapOf("id" to bid.id, "user_id" to bid.teacher.toString(), "ans_price" to bid.price, "ans_time" to bid.time, "type" to bid.type)
                })
        }
        server.route("index/order/choose") { call ->
            val user = call.user()
            val bid = store.bids.firstOrNull { it.id == call.int("id") } ?: throw Reply(0, "该报名不存在")
            val q = store.question(bid.order)
            if (q.asker != user.id) throw Reply(0, "订单不存在")
            if (q.status != 1) throw Reply(0, "该订单已选择答者")
            PayApi.create(store, user, "question", listOf(bid.id), BigDecimal(bid.price))
        }
        server.route("index/order/cancel") { call ->
            val q = mine(store, call)
            if (q.status != 1) throw Reply(0, "该订单不能取消")
            q.status = 6
            store.bids.filter { it.order == q.id }.forEach { it.type = 3 }
            Ok("取消成功", emptyMap<String, Any>())
        }
        server.route("index/order/appInfo") { call ->
            val q = mine(store, call)
            nodes(store, q) + mapOf("id" to q.id, "order_price" to store.money(q.price), "order_title" to q.title, "order_des" to q.des)
        }
        server.route("index/order/appeal") { call ->
            val q = mine(store, call)
            if (q.status != 2) throw Reply(0, "该订单不能申诉")
            if (call.p("reason").isBlank()) throw Reply(0, "请输入申诉理由")
            q.reason = call.p("reason")
            q.status = 5
            Ok("申诉已提交", emptyMap<String, Any>())
        }
        server.route("index/order/comAsk") { call ->
            val q = mine(store, call)
            val teacher = store.bids.firstOrNull { it.order == q.id && it.type == 2 }?.let { store.user(it.teacher) }
            nodes(store, q) + mapOf("id" to q.id, "user_img" to (teacher?.img ?: ""), "order_title" to q.title)
        }
        server.route("index/order/comVideo") { call ->
            val user = call.user()
            val bought = store.videoOrders.firstOrNull { it.id == call.int("Oid") && it.buyer == user.id } ?: throw Reply(0, "订单不存在")
            val video = store.video(bought.video)
            mapOf("id" to bought.id, "sub_name" to store.seed.nodeName(video.subject), "title" to video.title, "pic" to video.pic,
                "user_img" to store.user(video.owner)!!.img)
        }
        server.route("index/order/comment") { call ->
            val user = call.user()
            val id = call.int("Oid")
            val xin = Math.round(call.p("xin").toFloatOrNull() ?: 0f)
            if (xin !in 1..5) throw Reply(0, "请选择评分")
            val labels = ProfileApi.ids(call.p("Lid"))
            val q = store.questions.firstOrNull { it.id == id && it.asker == user.id }?.let { refresh(store, it) }
            val bought = store.videoOrders.firstOrNull { it.id == id && it.buyer == user.id }
            when {
                q != null && q.status == 3 -> {
                    q.status = 4
                    val teacher = store.bids.first { it.order == q.id && it.type == 2 }.teacher
                    store.evaluations.add(Evaluation(store.nextId(), q.id, user.id, teacher, 0, xin, call.p("content"), labels, store.now()))
                }
                bought != null && bought.status == 3 -> {
                    bought.status = 4
                    val video = store.video(bought.video)
                    store.evaluations.add(Evaluation(store.nextId(), bought.id, user.id, video.owner, video.id, xin, call.p("content"), labels, store.now()))
                }
                else -> throw Reply(0, "该订单不能评价")
            }
            Ok("评价成功", emptyList<Any>())
        }
        server.route("index/Order/orderCom") { call ->
            val user = call.user()
            val rating = store.evaluations.firstOrNull { it.orderId == call.int("Oid") && it.user == user.id } ?: throw Reply(0, "暂无评价")
            mapOf("id" to rating.orderId, "lab_id" to rating.labels.joinToString(","), "com_xin" to rating.xin, "com_con" to rating.content)
        }
        server.route("index/index/chatOrder") { call ->
            val user = call.user()
            val other = call.int("to_id")
            val (asker, teacher) = if (call.p("type") == "1") user.id to other else other to user.id
            val q = store.questions.lastOrNull { q -> q.asker == asker && store.bids.any { it.order == q.id && it.teacher == teacher } }
                ?: throw Reply(0, "暂无相关订单")
            store.bids.filter { it.order == q.id && it.teacher == teacher }.forEach { it.chatTime = store.now() }
            mapOf("id" to q.id, "order_title" to q.title)
        }
        server.route("answer/order/orderList") { call ->
            val user = call.user()
            store.bids.filter { it.teacher == user.id && it.type == 2 }.sortedByDescending { it.id }.map {
                val q = store.question(it.order)
                mapOf("id" to q.id, "ans_time" to it.time, "user_name" to store.user(q.asker)!!.name, "tea_price" to it.price,
                    "order_num" to q.orderNum, "order_title" to q.title)
            }
        }
        server.route("answer/order/videoOrder") { call ->
            val user = call.user()
            store.videoOrders.filter { store.video(it.video).owner == user.id }.sortedByDescending { it.id }.map {
                mapOf("id" to it.id, "title" to store.video(it.video).title, "order_time" to it.time, "user_name" to store.user(it.buyer)!!.name,
                    "order_price" to store.money(it.price), "order_num" to it.orderNum)
            }
        }
    }
}
