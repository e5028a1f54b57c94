// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

/** The session and account calls: login, register, SMS codes, passwords, chat token, profile, contact. */
object AccountApi {
    fun register(server: Server) {
        val store = server.store
        server.route("index/User/login") { call ->
            val user = store.userByPhone(call.p("phone"))
            if (user == null || user.passwordHash != store.hash(call.p("password"))) throw Reply(0, "手机号或密码错误")
            Ok("登录成功", store.userData(user, store.login(user)))
        }
        server.route("index/User/getMessage") { call ->
            val phone = call.p("phone")
            val type = call.p("type")
            if (type == "1" && store.userByPhone(phone) != null) throw Reply(0, "该手机号已注册")
            if (type == "2" && store.userByPhone(phone) == null) throw Reply(0, "该手机号未注册")
            val code = (100000..999999).random().toString()
            store.sms[phone to type] = Sms(code, store.now() + 600)
            // There is no SMS gateway: the code goes to the log.
            println("SMS code for $phone (type $type): $code")
            Ok("验证码已发送", emptyMap<String, Any>())
        }
        server.route("index/User/register") { call ->
            val phone = call.p("phone")
            if (store.userByPhone(phone) != null) throw Reply(0, "该手机号已注册")
            store.checkSms(phone, "1", call.p("code"))
            val user = User(store.nextId(), phone)
            user.passwordHash = store.hash(call.p("password"))
            user.email = call.p("email")
            user.yard = call.p("yard")
            user.name = phone.take(3) + "****" + phone.takeLast(4)
            user.num = (100000 + user.id).toString()
            user.code = "Y" + user.id
            store.users.add(user)
            Ok("注册成功", store.userData(user, store.login(user)))
        }
        server.route("index/user/forget") { call ->
            val user = store.userByPhone(call.p("phone")) ?: throw Reply(0, "该手机号未注册")
            store.checkSms(user.phone, "2", call.p("code"))
            user.passwordHash = store.hash(call.p("password"))
            store.logoutEverywhere(user)
            Ok("密码已重置", store.userData(user))
        }
        server.route("index/Index/changePass") { call ->
            val user = call.user()
            if (user.passwordHash != store.hash(call.p("password"))) throw Reply(0, "原密码错误")
            user.passwordHash = store.hash(call.p("newpass"))
            Ok("修改成功", store.userData(user))
        }
        server.route("index/User/ryToken") { call ->
            val user = call.userOrNull()
            val data = if (user == null) store.userData(User(0, "")) else store.userData(user)
            // The chat stand-in connects with any non-empty token: "x" marks the asker, "l" the answerer.
            data["ry_token"] = if (user == null) "" else (if (call.p("type") == "2") "l" else "x") + user.id
            data
        }
        server.route("index/user/data") { call ->
            val user = store.user(call.int("uid")) ?: throw Reply(0, "未登录")
            store.userData(user)
        }
        server.route("index/Index/system") { _ ->
            mapOf("phone" to store.seed.contact["phone"], "qq" to store.seed.contact["qq"])
        }
    }
}
