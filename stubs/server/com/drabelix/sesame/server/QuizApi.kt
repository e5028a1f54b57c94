// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

import java.math.BigDecimal

/** Quizzes: the seed's test papers, the answer sheets users submit, and bought analyses. */
object QuizApi {
    @Suppress("UNCHECKED_CAST")
    private fun questions(paper: Map<String, Any>) = paper["questions"] as List<Map<String, Any>>

    fun register(server: Server) {
        val store = server.store
        fun paper(call: Call) = store.seed.papers.firstOrNull { it["id"] == call.int("pid") } ?: throw Reply(0, "试卷不存在")
        fun bought(user: User?, paper: Map<String, Any>) = user != null && (user.id to paper["id"] as Int) in store.analysesBought
        server.route("index/test/test_paper") { call ->
            val user = call.userOrNull()
            store.seed.papers.filter { call.int("subject") == 0 || it["subject"] == call.int("subject") }.map {
                mapOf("id" to it["id"].toString(), "title" to it["title"], "pic" to it["pic"], "grade_name" to store.seed.nodeName(it["grade"] as Int),
                    "sub_name" to store.seed.nodeName(it["subject"] as Int), "answer" to if (user != null && (user.id to it["id"] as Int) in store.sheets) "1" else "0",
                    "buy" to if (bought(user, it)) 1 else 2, "option" to listOf<String>())
            }
        }
        server.route("index/test/paper_sun") { call ->
            val paper = paper(call)
            val open = bought(call.userOrNull(), paper)
            questions(paper).map {
                mapOf("id" to it["number"].toString(), "number" to it["number"].toString(), "type" to it["type"], "content" to it["content"],
                    "option" to (it["option"] ?: listOf<String>()), "analysis" to if (open) it["analysis"] else "", "pid" to paper["id"].toString())
            }
        }
        server.route("index/test/answer_paper") { call ->
            val user = call.user()
            val paper = paper(call)
            val rows = questions(paper).mapIndexed { i, q ->
                val chosen = call.p("answer[$i]").trim()
                mapOf("choose" to chosen, "right" to q["answer"] as String, "result" to if (chosen == q["answer"]) "对" else "错")
            }
            store.sheets[user.id to paper["id"] as Int] = Sheet(rows)
            Ok("提交成功", emptyList<Any>())
        }
        server.route("index/test/sun") { call ->
            val user = call.user()
            val paper = paper(call)
            val sheet = store.sheets[user.id to paper["id"] as Int] ?: throw Reply(0, "请先答题")
            mapOf("id" to paper["id"].toString(), "price" to paper["price"], "buy" to if (bought(user, paper)) 1 else 2, "answer" to sheet.rows)
        }
        val order = { call: Call ->
            val user = call.user()
            val paper = paper(call)
            if (bought(user, paper)) throw Reply(0, "已购买解析")
            PayApi.create(store, user, "paper", listOf(paper["id"] as Int), BigDecimal(paper["price"] as String))
        }
        server.route("index/test/paperOrder", order)
        server.route("index/test/buyAnalysis", order)
    }
}
