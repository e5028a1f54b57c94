// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

import java.math.BigDecimal

/** Teaching videos: lists, search, detail with courseware and comments, buying, uploading. */
object VideoApi {
    fun brief(store: Store, video: Video): MutableMap<String, Any?> {
        val owner = store.user(video.owner)!!
        return linkedMapOf(
            "id" to video.id, "title" to video.title, "subject_id" to video.subject.toString(), "price" to store.money(video.price),
            "read_num" to video.readNum.toString(), "static" to "0", "user_id" to owner.id.toString(), "user_name" to owner.name,
            "user_img" to owner.img, "video_num" to store.videos.count { it.owner == owner.id }.toString(), "time" to video.time,
            "status" to "1", "pic" to video.pic, "path" to video.path, "des" to video.des, "pay_num" to video.payNum.toString(),
            "sub_name" to store.seed.nodeName(video.subject), "order_status" to "", "order_id" to "", "buy" to 0,
            "xin" to (store.evaluations.filter { it.video == video.id }.map { it.xin }.average().takeIf { !it.isNaN() }?.toFloat() ?: 0f),
            "accessory" to listOf<Any>(), "comment" to listOf<Any>()
        )
    }

    private fun record(store: Store, call: Call, type: String, term: String) {
        val user = call.userOrNull() ?: return
        if (term.isNotEmpty()) store.history.add(History(user.id, type, term, store.now()))
    }

    fun register(server: Server) {
        val store = server.store
        server.route("index/index/video") { call ->
            val grade = call.int("grade_id")
            store.videos.filter { grade == 0 || it.grade == grade }.sortedByDescending { it.id }.map { brief(store, it) }
        }
        server.route("index/index/videoList") { call ->
            val subject = call.int("subject")
            val name = call.p("name")
            record(store, call, "2", name)
            store.videos.filter { (subject == 0 || it.subject == subject) && it.title.contains(name) }.sortedByDescending { it.id }.map { brief(store, it) }
        }
        server.route("index/index/homeVideo") { call ->
            store.videos.filter { it.owner == call.int("Aid") }.sortedByDescending { it.id }.map { brief(store, it) }
        }
        server.route("index/index/subject") { _ ->
            store.seed.classes.flatMap { it.data }.flatMap { it.data }.map { mapOf("id" to it.id, "sub_name" to it.name) }
        }
        server.route("index/index/grade") { _ ->
            store.seed.classes.map { l1 ->
                mapOf("id" to l1.id, "grade_name" to l1.name, "pid" to 0, "grades" to l1.data.map { mapOf("id" to it.id, "grade_name" to it.name, "pid" to l1.id) })
            }
        }
        server.route("index/index/videoInfo") { call ->
            val video = store.video(call.int("Vid"))
            val user = call.userOrNull()
            video.readNum++
            val view = brief(store, video)
            val bought = store.videoOrders.lastOrNull { it.video == video.id && it.buyer == user?.id }
            if (bought != null) {
                view["buy"] = 1
                view["order_status"] = bought.status.toString()
                view["order_id"] = bought.id.toString()
            }
            view["accessory"] = store.accessories.filter { it.video == video.id }.map {
                mapOf("id" to it.id, "name" to it.name, "image" to "", "url" to it.url, "price" to store.money(it.price),
                    "buy" to if (user != null && (user.id to it.id) in store.accessoriesBought) 1 else 0)
            }
            view["comment"] = store.evaluations.filter { it.video == video.id }.sortedByDescending { it.id }.map {
                val by = store.user(it.user)!!
                mapOf("id" to it.id, "user_img" to by.img, "user_name" to by.name, "com_con" to it.content, "com_time" to it.time,
                    "lab_id" to it.labels.joinToString(","), "lab_name" to store.labels(it.labels))
            }
            view
        }
        server.route("index/index/buyVideo") { call ->
            val user = call.user()
            val video = store.video(call.int("Vid"))
            if (video.price.signum() > 0) throw Reply(0, "请先支付")
            PayApi.fulfil(store, PayOrder(store.orderNum(), user.id, "video", listOf(video.id), BigDecimal.ZERO).also { store.payOrders.add(it) })
            emptyList<Any>()
        }
        server.route("index/index/videoOrder") { call ->
            val user = call.user()
            val video = store.video(call.int("Vid"))
            if (store.videoOrders.any { it.video == video.id && it.buyer == user.id }) throw Reply(0, "已购买")
            PayApi.create(store, user, "video", listOf(video.id), video.price)
        }
        server.route("index/index/accbuy") { call ->
            val user = call.user()
            val ids = call.params.filterKeys { it.startsWith("acc_id") }.values.mapNotNull { it.toIntOrNull() }
            val chosen = store.accessories.filter { it.id in ids && (user.id to it.id) !in store.accessoriesBought }
            if (chosen.isEmpty()) throw Reply(0, "请选择课件")
            PayApi.create(store, user, "accessory", chosen.map { it.id }, chosen.fold(BigDecimal.ZERO) { sum, it -> sum + it.price })
        }
        server.route("index/Qiniu/getToken") { _ -> mapOf("token" to "") }
        server.route("index/Qiniu/Qiniu") { call ->
            mapOf("video" to (call.save("video") ?: throw Reply(0, "请选择视频")))
        }
        server.route("answer/Index/videoSet") { call ->
            val user = call.user()
            if (user.teacher == null) throw Reply(0, "请先申请成为答者")
            val video = Video(store.nextId(), user.id)
            video.title = call.p("title")
            video.des = call.p("des")
            video.price = call.p("video_price").toBigDecimalOrNull() ?: BigDecimal.ZERO
            video.path = call.p("path")
            // No cover is uploaded: the video shows its uploader's avatar.
            video.pic = user.img
            video.classId = call.int("class_id")
            video.grade = call.int("grade_id")
            video.subject = call.int("subject_id")
            video.time = store.now()
            store.videos.add(video)
            // Each new video carries the courseware of the seed, stored and served by this server.
            store.seed.courseware.forEach {
                store.accessories.add(Accessory(store.nextId(), video.id, it["name"] as String, it["url"] as String, BigDecimal(it["price"] as String)))
            }
            Ok("上传成功", emptyList<Any>())
        }
    }
}
