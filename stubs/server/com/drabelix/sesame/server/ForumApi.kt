// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

/** The answerers' forum: posts with pictures, comments and replies. */
object ForumApi {
    fun register(server: Server) {
        val store = server.store
        fun author(id: Int) = store.user(id)!!.let { mapOf("user_id" to it.id, "user_type" to it.userType, "user_img" to it.img, "user_name" to it.name, "tea_name" to it.name) }
        fun post(p: Post) = author(p.user) + mapOf("id" to p.id, "time" to p.time, "title" to p.title, "des" to p.des, "pic" to p.pics,
            "com_num" to store.comments.count { it.post == p.id }.toString())
        server.route("answer/Forum/forumList") { call ->
            call.user()
            store.posts.sortedByDescending { it.id }.map(::post)
        }
        server.route("answer/Forum/forumInfo") { call ->
            call.user()
            val p = store.posts.firstOrNull { it.id == call.int("Fid") } ?: throw Reply(0, "帖子不存在")
            post(p) + mapOf("comment" to store.comments.filter { it.post == p.id }.map { c ->
                author(c.user) + mapOf("id" to c.id, "com_con" to c.content, "com_time" to c.time, "reply" to store.replies.filter { it.comment == c.id }.map { r ->
                    author(r.user) + mapOf("id" to r.id, "reply_con" to r.content, "reply_time" to r.time.toString())
                })
            })
        }
        server.route("answer/Forum/forum") { call ->
            val user = call.user()
            if (call.p("title").isBlank() || call.p("des").isBlank()) throw Reply(0, "请输入标题和内容")
            val pics = call.files.keys.filter { it.startsWith("image") }.sortedBy { it.removePrefix("image").toIntOrNull() ?: 0 }.mapNotNull { call.save(it) }
            store.posts.add(Post(store.nextId(), user.id, call.p("title"), call.p("des"), pics, store.now()))
            Ok("发布成功", emptyList<Any>())
        }
        server.route("answer/Forum/forumCom") { call ->
            val user = call.user()
            val p = store.posts.firstOrNull { it.id == call.int("Fid") } ?: throw Reply(0, "帖子不存在")
            if (call.p("content").isBlank()) throw Reply(0, "请输入评论内容")
            store.comments.add(Comment(store.nextId(), p.id, user.id, call.p("content"), store.now()))
            Ok("评论成功", emptyList<Any>())
        }
        server.route("answer/Forum/replyCom") { call ->
            val user = call.user()
            val c = store.comments.firstOrNull { it.id == call.int("Cid") } ?: throw Reply(0, "评论不存在")
            if (call.p("content").isBlank()) throw Reply(0, "请输入回复内容")
            store.replies.add(CommentReply(store.nextId(), c.id, user.id, call.p("content"), store.now()))
            Ok("回复成功", emptyList<Any>())
        }
    }
}
