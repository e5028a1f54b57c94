// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

/** The profile calls: avatar, nickname, subjects, becoming an answerer, switching roles, the class tree. */
object ProfileApi {
    fun register(server: Server) {
        val store = server.store
        server.route("index/Index/editorImg") { call ->
            val user = call.user()
            user.img = call.save("image") ?: throw Reply(0, "请选择头像")
            Ok("修改成功", emptyList<Any>())
        }
        server.route("index/index/editorName") { call ->
            val user = call.user()
            if (call.p("name").isBlank()) throw Reply(0, "请输入昵称")
            user.name = call.p("name")
            Ok("修改成功", emptyList<Any>())
        }
        server.route("answer/index/editorSub") { call ->
            val teacher = call.user().teacher ?: throw Reply(0, "请先申请成为答者")
            teacher.subjects = ids(call.p("subject"))
            Ok("修改成功", emptyList<Any>())
        }
        server.route("index/User/become") { call ->
            val user = store.user(call.int("Uid")) ?: throw Reply(0, "用户不存在")
            val teacher = user.teacher ?: Teacher()
            teacher.realName = call.p("name")
            teacher.grades = ids(call.p("grade"))
            teacher.subjects = ids(call.p("subject"))
            teacher.age = call.p("age")
            teacher.school = call.p("school")
            teacher.intro = call.p("introduce")
            teacher.email = call.p("email")
            teacher.homeClass = call.int("home_class")
            // The app sends the level-3 id as home_grade and the level-2 id as home_subject.
            teacher.homeGrade = call.int("home_subject")
            teacher.homeSubject = call.int("home_grade")
            call.save("image")?.let { user.img = it }
            user.teacher = teacher
            Ok("申请成功", store.userData(user))
        }
        server.route("index/index/change") { call ->
            if (call.user().teacher == null) throw Reply(2, "请先申请成为答者")
            Ok("已切换为答者", emptyList<Any>())
        }
        server.route("answer/index/change") { call ->
            call.user()
            Ok("已切换为学生", emptyList<Any>())
        }
        server.route("index/index/userType") { call ->
            call.user()
            store.userData(store.user(call.int("user_id")) ?: throw Reply(0, "用户不存在"))
        }
        server.route("index/index/classes2") { _ -> store.seed.classes }
    }

    fun ids(text: String) = text.split(',').mapNotNull { it.trim().toIntOrNull() }
}
