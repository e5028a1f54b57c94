// Part of the stand-in for the app's backend server, which can't be had (see Server.kt).
package com.drabelix.sesame.server

import java.math.BigDecimal
import java.security.MessageDigest
import java.util.UUID

class Teacher {
    var realName = ""
    var age = ""
    var school = ""
    var intro = ""
    var email = ""
    var grades = listOf<Int>()
    var subjects = listOf<Int>()
    var homeClass = 0
    var homeGrade = 0
    var homeSubject = 0
}

class User(val id: Int, val phone: String) {
    var passwordHash = ""
    var name = ""
    var img = ""
    var email = ""
    var yard = ""
    var num = ""
    var code = ""
    var money: BigDecimal = BigDecimal.ZERO
    var teacher: Teacher? = null
    val userType get() = if (teacher == null) 1 else 2
}

class Sms(val code: String, val expires: Long)

/** All the server keeps, in memory. */
class Store(val seed: Seed) {
    private var lastId = 1000
    val users = mutableListOf<User>()
    val tokens = HashMap<String, Int>()
    /** The SMS codes sent, by phone and type ("1" register, "2" password reset). */
    val sms = HashMap<Pair<String, String>, Sms>()
    val questions = mutableListOf<Question>()
    val bids = mutableListOf<Bid>()
    val videos = mutableListOf<Video>()
    val accessories = mutableListOf<Accessory>()
    val videoOrders = mutableListOf<VideoOrder>()
    val payOrders = mutableListOf<PayOrder>()
    val ledger = mutableListOf<Ledger>()
    val cards = mutableListOf<Card>()
    val informs = mutableListOf<Inform>()
    val history = mutableListOf<History>()
    val posts = mutableListOf<Post>()
    val comments = mutableListOf<Comment>()
    val replies = mutableListOf<CommentReply>()
    val evaluations = mutableListOf<Evaluation>()
    val favQuestions = mutableListOf<Favourite>()
    val favTeachers = mutableListOf<Favourite>()
    /** Quiz answer sheets and bought analyses, by user and paper. */
    val sheets = HashMap<Pair<Int, Int>, Sheet>()
    val analysesBought = HashSet<Pair<Int, Int>>()
    val accessoriesBought = HashSet<Pair<Int, Int>>()

    fun nextId() = ++lastId

    fun now() = System.currentTimeMillis() / 1000

    fun user(id: Int) = users.firstOrNull { it.id == id }

    fun userByPhone(phone: String) = users.firstOrNull { it.phone == phone }

    fun userByToken(token: String) = tokens[token]?.let { user(it) }

    fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    fun login(user: User): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user.id
        return token
    }

    fun logoutEverywhere(user: User) {
        tokens.values.removeAll { it == user.id }
    }

    /** The code must be the last one sent to the phone for that purpose, and unexpired; it is used up. */
    fun checkSms(phone: String, type: String, code: String) {
        val sent = sms[phone to type]
        if (code.isEmpty() || sent == null || sent.code != code || sent.expires < now()) throw Reply(0, "验证码错误")
        sms.remove(phone to type)
    }

    fun orderNum() = "S" + System.currentTimeMillis() + nextId()

    fun inform(user: Int, role: String, type: String, orderId: Any) {
        informs.add(Inform(nextId(), user, role, type, orderId.toString(), now()))
    }

    fun addLedger(user: Int, type: Int, payType: Int, money: BigDecimal, status: Int = 1) {
        ledger.add(Ledger(nextId(), user, type, status, payType, money, now()))
    }

    fun question(id: Int) = questions.firstOrNull { it.id == id } ?: throw Reply(0, "订单不存在")

    fun video(id: Int) = videos.firstOrNull { it.id == id } ?: throw Reply(0, "视频不存在")

    fun teacher(id: Int) = user(id)?.takeIf { it.teacher != null } ?: throw Reply(0, "该老师不存在")

    fun labels(ids: List<Int>) = seed.labels.filter { (it["id"] as Number).toInt() in ids }.map { mapOf("id" to (it["id"] as Number).toInt(), "lab_name" to it["lab_name"]) }

    fun money(value: BigDecimal): String = value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()

    /** The UserData the app reads. */
    fun userData(user: User, token: String = ""): MutableMap<String, Any?> {
        val teacher = user.teacher
        return linkedMapOf(
            "id" to user.id, "user_id" to user.id.toString(), "token" to token, "user_name" to user.name,
            "user_img" to user.img, "user_type" to user.userType, "user_money" to money(user.money),
            "user_num" to user.num, "user_code" to user.code, "user_yard" to user.yard, "user_status" to 1,
            "ry_token" to "", "name" to user.name, "phone" to user.phone, "qq" to "",
            "bank" to (cards.firstOrNull { it.user == user.id && it.status == 2 }
                ?.let { linkedMapOf("id" to it.id, "bank_num" to it.num, "bank_name" to it.bank["bank_name"]) }
                ?: linkedMapOf("id" to 0, "bank_num" to "", "bank_name" to "")),
            "teacher" to linkedMapOf(
                "tea_sub" to (teacher?.subjects?.joinToString(",") ?: ""),
                "tea_grade" to (teacher?.grades?.joinToString(",") ?: ""),
                "sub_name" to (teacher?.subjects?.joinToString(",") { seed.nodeName(it) } ?: "")
            )
        )
    }
}
