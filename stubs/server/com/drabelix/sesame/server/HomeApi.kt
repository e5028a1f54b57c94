// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

/** The home page's banners and column names, the news, and the notifications. */
object HomeApi {
    fun register(server: Server) {
        val store = server.store
        val seed = store.seed
        server.route("index/index/banner") { _ -> seed.banners }
        server.route("index/index/column") { call ->
            (seed.columns[call.p("type")] ?: listOf()).mapIndexed { i, name -> mapOf("id" to i + 1, "name" to name) }
        }
        server.route("index/Index/articleList") { _ -> seed.articles }
        server.route("index/Index/articleIs") { _ -> seed.articles.filter { it["status"] == "1" } }
        server.route("index/Index/articleInfo") { call ->
            val article = seed.articles.firstOrNull { (it["id"] as Number).toInt() == call.int("Aid") } ?: throw Reply(0, "文章不存在")
            @Suppress("UNCHECKED_CAST")
            (article as MutableMap<String, Any>)["read_num"] = ((article["read_num"] as String).toInt() + 1).toString()
            article
        }
        server.route("answer/Index/inform") { call ->
            val user = call.user()
            val mine = store.informs.filter { it.user == user.id && it.role == call.p("type") }.sortedByDescending { it.id }
            mapOf("count" to mine.count { !it.read }, "inform" to mine.map {
                mapOf("id" to it.id, "time" to it.time.toString(), "type" to it.type, "order_id" to it.orderId, "status" to if (it.read) 2 else 1)
            })
        }
        server.route("answer/Index/look") { call ->
            val user = call.user()
            store.informs.filter { it.user == user.id && it.id == call.int("id") }.forEach { it.read = true }
            emptyList<Any>()
        }
        server.route("answer/Index/lookAll") { call ->
            val user = call.user()
            store.informs.filter { it.user == user.id && it.role == call.p("type") }.forEach { it.read = true }
            Ok("已全部标为已读", emptyList<Any>())
        }
        server.route("answer/Index/delete") { call ->
            val user = call.user()
            if (!store.informs.removeIf { it.user == user.id && it.id == call.int("id") }) throw Reply(0, "消息不存在")
            Ok("删除成功", emptyList<Any>())
        }
    }
}
