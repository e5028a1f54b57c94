// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

/** Teachers (users who became answerers): lists, search, homepage, evaluations, favourites. */
object TeacherApi {
    /** The TeacherData the app reads; its numbers come from the teacher's evaluations, answers and videos. */
    fun view(store: Store, user: User, viewer: User?): MutableMap<String, Any?> {
        val teacher = user.teacher!!
        val rated = store.evaluations.filter { it.teacher == user.id }
        val answered = store.bids.count { it.teacher == user.id && it.type == 2 }
        return linkedMapOf(
            "id" to user.id, "ans_id" to user.id, "user_id" to user.id, "user_type" to user.userType,
            "user_img" to user.img, "user_name" to user.name, "tea_name" to teacher.realName, "tea_age" to teacher.age,
            "tea_int" to teacher.intro, "tea_school" to teacher.school,
            "grade_name" to teacher.grades.joinToString(" ") { store.seed.nodeName(it) },
            "sub_name" to teacher.subjects.joinToString(" ") { store.seed.nodeName(it) },
            "video_num" to store.videos.count { it.owner == user.id }.toString(),
            "xin" to if (rated.isEmpty()) "0" else "%.1f".format(rated.map { it.xin }.average()),
            "com_num" to answered.toString(), "xin_num" to answered.toString(), "number" to answered.toString(),
            "content" to teacher.intro,
            "label_name" to store.labels(rated.flatMap { it.labels }.distinct()),
            "coll" to if (viewer != null && store.favTeachers.any { it.user == viewer.id && it.target == user.id }) "1" else "0"
        )
    }

    fun register(server: Server) {
        val store = server.store
        fun teachers() = store.users.filter { it.teacher != null }
        server.route("index/index/tuiTea") { call ->
            val grade = call.int("grade_id")
            teachers().filter { grade == 0 || grade in it.teacher!!.grades }.map { view(store, it, call.userOrNull()) }
        }
        server.route("index/index/teacher") { call ->
            val subject = call.int("subject")
            val name = call.p("name")
            teachers().filter { (subject == 0 || subject in it.teacher!!.subjects) && (name.isEmpty() || it.name.contains(name) || it.teacher!!.realName.contains(name)) }
                .map { view(store, it, call.userOrNull()) }
        }
        server.route("index/index/teaInfo") { call -> view(store, store.teacher(call.int("Aid")), call.userOrNull()) }
        server.route("index/index/teaCom") { call ->
            store.evaluations.filter { it.teacher == call.int("Aid") }.sortedByDescending { it.id }.map {
                val by = store.user(it.user)!!
                mapOf("user_img" to by.img, "user_name" to by.name, "com_con" to it.content, "com_time" to it.time,
                    "com_xin" to it.xin.toString(), "lab_name" to store.labels(it.labels))
            }
        }
        server.route("index/index/collList") { call ->
            val user = call.user()
            store.favTeachers.filter { it.user == user.id }.map { view(store, store.teacher(it.target), user) }
        }
        server.route("index/index/collection") { call ->
            val user = call.user()
            val teacher = store.teacher(call.int("Aid"))
            if (store.favTeachers.removeIf { it.user == user.id && it.target == teacher.id }) Ok("已取消关注", emptyList<Any>())
            else {
                store.favTeachers.add(Favourite(user.id, teacher.id, store.now()))
                Ok("关注成功", emptyList<Any>())
            }
        }
    }
}
