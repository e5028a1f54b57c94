/*
 * Robolectric tests drive the question screens against the test server from AppTest: asking,
 * choosing and paying an answerer, the order records, cancelling, appealing, rating and the order
 * detail. Each test seeds users, questions and bids through the server helpers, signs in, starts
 * an activity, and waits with waitUntil for replies before it asserts on the views and on the
 * server store. The helpers answers and choose open a question's answerer list and its pay sheet,
 * and records opens the order record list; each waits for its content first, so callers can read
 * rows at once. Tests also change store objects directly (money, status, payTime) to steer the
 * server between steps.
 */
package com.drabelix.sesame.ui

import android.app.Dialog
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.R
import com.drabelix.sesame.photopickup.view.PhotoPickupActivity
import com.drabelix.sesame.photopickup.widget.SimpleGrid
import com.drabelix.sesame.server.Evaluation
import com.drabelix.sesame.server.User
import com.drabelix.sesame.widget.StarBar
import com.drabelix.sesame.widget.flowlayout.TagFlowLayout
import com.drabelix.sesame.wxapi.WXPayEntryActivity
import com.itheima.wheelpicker.WheelPicker
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.math.BigDecimal

/** J33–J40 and J65: asking, choosing and paying an answerer, order records, cancel, appeal, rating, detail. */
class QuestionTest : AppTest() {

    @Test
    fun askAPaidQuestionWithAPhoto() {
        val user = serverUser()
        loggedIn(user)
        val picture = devicePicture()
        val ask = start(AskActivity::class.java)
        // The class tree loads in the background, so the test waits for the subject label to fill
        // before choosing; choosing earlier would hit an empty tree.
        waitUntil("classes") { text(ask, R.id.tv_subject).isNotEmpty() }
        chooseClass(ask, R.id.rl_class_layout, SelectClassActivity::class.java, 2)
        // The expected ids are the grade and subject that the seeded class tree holds under class
        // index 2.
        assertEquals("46/47", ask.gradeStr + "/" + ask.subjectStr)
        assertTrue(ask.findViewById<View>(R.id.tv_class3).width > 0)
        chooseClass(ask, R.id.rl_grade_layout, SelectClass2Activity::class.java, 1)
        assertEquals("高二 语文", text(ask, R.id.tv_grade) + " " + text(ask, R.id.tv_subject))
        // The checks run in a fixed order: title, then description, then valid time; each tap
        // toasts only the first field still missing.
        tap(ask, R.id.tv_confirm)
        assertEquals("请输入问题", lastToast())
        type(ask, R.id.et_answer, "分数怎么约分？")
        tap(ask, R.id.tv_confirm)
        assertEquals("请输入问题描述", lastToast())
        type(ask, R.id.et_detail, "比如 6/8")
        tap(ask, R.id.tv_confirm)
        assertEquals("请选择有效时间", lastToast())
        tap(ask, R.id.rl_valid_layout)
        val time = ShadowDialog.getLatestDialog()
        // Wheel item 1 is the choice that the next assertion shows as 7 days.
        time.findViewById<WheelPicker>(R.id.timePicker).performItemClick(null, 1, 1)
        time.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("7天", text(ask, R.id.tv_valid).trim())
        val grid = ask.findViewById<SimpleGrid>(R.id.img_grid)
        // The grid's last child is the add cell, and tapping it opens the photo picker.
        grid.getChildAt(grid.childCount - 1).performClick()
        val picker = next(ask, PhotoPickupActivity::class.java)
        picker.findViewById<ListView>(R.id.lv_pick).performItemClick(null, 0, 0)
        tap(picker, R.id.tv_confirm)
        deliverResult(ask, picker)
        // One picked photo plus the trailing add cell makes two children.
        assertEquals(2, grid.childCount)
        // The helper gets the confirm button, the ask endpoint path and the screen's loading
        // dialog; the real submit follows on the next tap.
        assertLostConnectionShown(ask, R.id.tv_confirm, "index/order/ask", ask.loadingDialog!!)
        tap(ask, R.id.tv_confirm)
        waitUntil("asked") { ask.isFinishing }
        assertFalse(ask.loadingDialog!!.isShowing)
        // The user is fresh, so the last question with this asker is the one just sent.
        val q = server.store.questions.last { it.asker == user.id }
        assertEquals("分数怎么约分？", q.title)
        // Seven days in seconds: 7 * 86400 = 604800.
        assertEquals(7 * 86400L, q.valid)
        assertEquals(53 to 54, q.grade to q.subject)
        assertEquals(1, q.imgs.size)
        // The stored upload must match the device picture byte for byte, so the photo reaches the
        // server unaltered.
        assertTrue(File(server.dataDir, q.imgs[0]).readBytes().contentEquals(picture.readBytes()))
        // After asking, the screen opens the answerer list with the new question id passed as the
        // string extra "Oid".
        assertEquals(q.id.toString(), next(ask, AnswerDetailActivity::class.java).intent.getStringExtra("Oid"))
    }

    /**
     * The first part fails the class tree endpoint and checks that every screen still opens its
     * pickers; the second uses a class tree with bare classes.
     */
    @Test
    fun classScreensSurviveAFailedOrBareClassTree() {
        serverVideo(serverTeacher())
        loggedIn(serverUser())
        whileFailing("index/index/classes2") {
            val ask = start(AskActivity::class.java)
            settle()
            // Only a non-empty failure toast is checked, not its wording.
            assertTrue(lastToast()!!.isNotEmpty())
            tap(ask, R.id.rl_grade_layout)
            next(ask, SelectClass2Activity::class.java)
            val info = start(AnswerInfoActivity::class.java)
            settle()
            tap(info, R.id.rl_subject_layout)
            next(info, SelectClass3Activity::class.java)
            val home = start(HomeActivity::class.java)
            settle()
            // The home lists of videos and teachers must still fill while the class tree fails.
            assertTrue(count(home.findViewById(R.id.rv_vedio)) > 0 && count(home.findViewById(R.id.rv_teacher)) > 0)
        }
        withBareClasses {
            val ask = start(AskActivity::class.java)
            settle()
            // With the bare tree, the first class and grade are preselected and their ids fill
            // gradeStr.
            assertEquals("大学 大一 901", text(ask, R.id.tv_class) + " " + text(ask, R.id.tv_grade) + " " + ask.gradeStr)
            chooseClass(ask, R.id.rl_class_layout, SelectClassActivity::class.java, server.store.seed.classes.size - 1)
            // The last class has no grades, so picking it leaves both ids empty and the joined
            // string is just "/".
            assertEquals("/", ask.gradeStr + "/" + ask.subjectStr)
            val quizzes = start(AskAndAnswerActivity::class.java)
            settle()
            // The category list shows one row per seeded class.
            assertEquals(server.store.seed.classes.size, count(quizzes.findViewById(R.id.rv_class)))
            val info = start(AnswerInfoActivity::class.java)
            settle()
            chooseClass(info, R.id.rl_grade_layout, SelectClass2Activity::class.java, 1)
            // Grade index 1 has a subject, so both ids fill.
            assertEquals("902/903", info.gradeIds + "/" + info.subjectIds)
            chooseClass(info, R.id.rl_grade_layout, SelectClass2Activity::class.java, 0)
            // Grade index 0 has no subject, so subjectIds is cleared instead of keeping 903.
            assertEquals("901/", info.gradeIds + "/" + info.subjectIds)
            chooseClass(info, R.id.rl_class_layout, SelectClassActivity::class.java, server.store.seed.classes.size - 1)
            // Switching to the last class clears both the grade and the subject ids.
            assertEquals("研究生 /", text(info, R.id.tv_class) + " " + info.gradeIds + "/" + info.subjectIds)
            val videos = start(RecommentVideoActivity::class.java)
            val home = start(HomeActivity::class.java)
            tap(home, R.id.tab_teacher)
            loggedIn(serverTeacher(), answer = true)
            val main = start(MainActivity::class.java)
            tap(main, R.id.tab_answer)
            settle()
            // These screens only have to stay open when given the bare tree.
            listOf(videos, home, main).forEach { assertFalse(it.isFinishing) }
        }
    }

    /**
     * Signs in, opens the answerer list of the question, and returns once at least one answerer
     * row is shown.
     */
    private fun answers(user: User, questionId: Int): AnswerDetailActivity {
        loggedIn(user)
        val page = start(AnswerDetailActivity::class.java, Intent().putExtra("Oid", questionId.toString()))
        waitUntil("answerers") { count(page.findViewById(R.id.mXrecyclerView)) > 0 }
        return page
    }

    /**
     * Taps the choose area of answerer row i and returns the pay sheet. The latest dialog can
     * still be an older one, so the wait also requires the balance row and a showing dialog.
     */
    private fun choose(page: AnswerDetailActivity, i: Int): Dialog {
        row(page.findViewById(R.id.mXrecyclerView), i).findViewById<View>(R.id.rl_sign_layout).performClick()
        waitUntil("pay sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rl_yue_layout) != null && ShadowDialog.getLatestDialog().isShowing }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun chooseAnAnswererAndPayByBalance() {
        val user = serverUser(money = "50.00")
        val q = serverQuestion(user)
        val teacher = serverTeacher()
        // Two teachers bid; only the first row's bid, 20.00, is chosen.
        val chosen = serverBid(q, teacher, "20.00")
        val other = serverBid(q, serverTeacher(), "15.00")
        val page = answers(user, q.id)
        val list = page.findViewById<RecyclerView>(R.id.mXrecyclerView)
        assertEquals("聊一聊", row(list, 0).findViewById<TextView>(R.id.tv_chat).text.toString())
        val sheet = choose(page, 0)
        assertEquals("￥20.00", sheet.findViewById<TextView>(R.id.tv_price).text.toString())
        sheet.findViewById<View>(R.id.rl_yue_layout).performClick()
        sheet.findViewById<View>(R.id.tv_pay).performClick()
        // Paying by balance moves the question to status 2, marks the chosen bid type 2 and the
        // other bid type 3.
        waitUntil("paid") { q.status == 2 }
        assertEquals(2, chosen.type)
        assertEquals(3, other.type)
        // compareTo ignores scale, unlike BigDecimal.equals, so 50.00 - 20.00 matches whatever
        // scale the server stores; the teacher receives the 20.00.
        assertEquals(0, user.money.compareTo(BigDecimal("30.00")))
        assertEquals(0, teacher.money.compareTo(BigDecimal("20.00")))
        // After paying, a chat is started whose URI has targetId "l" followed by the teacher id.
        waitUntil("chat with the answerer") { shadowOf(page).peekNextStartedActivity()?.data?.getQueryParameter("targetId") == "l" + teacher.id }
    }

    @Test
    fun eachPaymentOutcome() {
        val user = serverUser(money = "10.00")
        val q = serverQuestion(user)
        serverBid(q, serverTeacher(), "20.00")
        val page = answers(user, q.id)
        // With no method tapped the sheet pays by Alipay, which ends here as cancelled.
        choose(page, 0).findViewById<View>(R.id.tv_pay).performClick()
        waitUntil("alipay unpaid") { lastToast() == "支付取消" }
        // Choosing WeChat without it installed ends in a toast, not a payment.
        choose(page, 0).apply { findViewById<View>(R.id.rl_weixin_layout).performClick() }.findViewById<View>(R.id.tv_pay).performClick()
        waitUntil("no wechat") { lastToast() == "没有安装微信" }
        // The balance row can't be chosen when the balance is short: the sheet pays by Alipay.
        val sheet = choose(page, 0)
        sheet.findViewById<View>(R.id.rl_yue_layout).performClick()
        // Clearing the toasts keeps the previous cancel toast from satisfying the next wait early.
        org.robolectric.shadows.ShadowToast.reset()
        sheet.findViewById<View>(R.id.tv_pay).performClick()
        waitUntil("alipay instead") { lastToast() == "支付取消" }
        // The balance is 30.00 while the sheet opens so its balance row can be chosen, then 5.00
        // before paying, so the server refuses for lack of balance and the question stays at
        // status 1.
        user.money = BigDecimal("30.00")
        val enough = choose(page, 0)
        user.money = BigDecimal("5.00")
        enough.findViewById<View>(R.id.rl_yue_layout).performClick()
        enough.findViewById<View>(R.id.tv_pay).performClick()
        waitUntil("refused") { lastToast() == "余额不足" }
        assertEquals(1, q.status)

        // The WeChat result screen is fed pay responses directly: cancel and a communication error
        // each map to their own toast.
        val wx = start(WXPayEntryActivity::class.java)
        wx.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals("支付取消", lastToast())
        wx.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_COMM })
        assertEquals("支付失败", lastToast())
    }

    /**
     * Opens the order records and waits until the list in the pager shows one row per question
     * this user asked, so every row can be read.
     */
    private fun records(user: User): RecyclerView {
        loggedIn(user)
        val record = start(OrderRecordActivity::class.java)
        val list = record.findViewById<ViewPager>(R.id.viewPager).findViewById<RecyclerView>(R.id.mXrecyclerView)
        waitUntil("orders") { count(list) == server.store.questions.count { it.asker == user.id } }
        return list
    }

    @Test
    fun orderRecordsShowEachStatus() {
        val user = serverUser()
        // Statuses 3 and 4 share a caption; statuses 6 and 7 have no right-hand label, so rights
        // skips them.
        val captions = mapOf(1 to "选择答者", 2 to "订单进行中", 3 to "订单已完成", 4 to "订单已完成", 5 to "订单进行中", 6 to "订单已取消", 7 to "订单已退款")
        val rights = mapOf(1 to "取消订单", 2 to "申诉/退款", 3 to "待评价", 4 to "已评价", 5 to "申诉中")
        // Questions are made in key order 1 to 7; the status 2 order is paid just now, so it is
        // still inside its time and offers appeal or refund.
        captions.keys.forEach { status -> serverQuestion(user, status).also { if (status == 2) it.payTime = server.store.now() } }
        val list = records(user)
        // The list shows the newest order first, so row i holds status 7 - i: row 0 is status 7,
        // row 6 is status 1.
        for (i in 0 until 7) {
            val status = 7 - i
            assertEquals(captions[status], row(list, i).findViewById<TextView>(R.id.tv_left).text.toString())
            rights[status]?.let { assertEquals(it, row(list, i).findViewById<TextView>(R.id.tv_right).text.toString()) }
        }
    }

    @Test
    fun cancelAnUnansweredQuestion() {
        val user = serverUser()
        val q = serverQuestion(user)
        val bid = serverBid(q, serverTeacher())
        val list = records(user)
        // On a status 1 row the right button asks for confirmation before cancelling.
        row(list, 0).findViewById<View>(R.id.ll_right_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Cancelling sets status 6, and the open bid gets type 3, the same type the losing bid
        // gets after a payment.
        waitUntil("cancelled") { q.status == 6 }
        assertEquals(3, bid.type)
        waitUntil("caption") { row(list, 0).findViewById<TextView>(R.id.tv_left)?.text?.toString() == "订单已取消" }
    }

    @Test
    fun appealAPaidOrderAndEmptyReasonIgnored() {
        val user = serverUser()
        // A status 2 order paid just now still offers appeal, so its right button opens the refund
        // screen.
        val q = serverQuestion(user, 2).apply { payTime = server.store.now(); price = BigDecimal("20.00") }
        val list = records(user)
        row(list, 0).findViewById<View>(R.id.ll_right_layout).performClick()
        // The list's context is the record screen, which started the refund screen.
        val refund = next(list.context as android.app.Activity, RefundsActivity::class.java)
        waitUntil("appeal info") { text(refund, R.id.tv_topic).endsWith(q.title) }
        tap(refund, R.id.tv_confirm)
        // Confirming with an empty reason leaves the order at status 2.
        assertEquals(2, q.status)
        type(refund, R.id.et_reason, "答案不完整")
        tap(refund, R.id.tv_confirm)
        // With a reason the order moves to status 5 and the server keeps the reason text.
        waitUntil("appealed") { q.status == 5 }
        assertEquals("答案不完整", q.reason)
    }

    @Test
    fun rateAnOrderAfterItsTutoringTimeWithItsChecks() {
        val user = serverUser()
        val teacher = serverTeacher()
        // Valid is 60 seconds and payment was 120 seconds ago, so the tutoring time has ended and
        // the order waits for a rating.
        val q = serverQuestion(user, 2, valid = 60).apply { payTime = server.store.now() - 120 }
        serverBid(q, teacher, type = 2)
        val list = records(user)
        assertEquals("待评价", row(list, 0).findViewById<TextView>(R.id.tv_right).text.toString())
        row(list, 0).findViewById<View>(R.id.ll_right_layout).performClick()
        val rate = next(list.context as android.app.Activity, EvaluationActivity::class.java)
        val tags = rate.findViewById<TagFlowLayout>(R.id.tag_flowlayout)
        waitUntil("labels") { tags.childCount == 4 }
        // The checks run as score, then labels, then content, each toasting the first gap.
        tap(rate, R.id.tv_confirm)
        assertEquals("请评分", lastToast())
        rate.findViewById<StarBar>(R.id.rating).setStarMark(3.6f)
        tap(rate, R.id.tv_confirm)
        assertEquals("请选择评价标签", lastToast())
        tags.getChildAt(0).performClick()
        tags.getChildAt(2).performClick()
        // Tags 0 and 2 are selected; the server stores them as labels 1 and 3.
        tap(rate, R.id.tv_confirm)
        assertEquals("请填写评价内容", lastToast())
        type(rate, R.id.et_content, "讲得很好")
        tap(rate, R.id.tv_confirm)
        waitUntil("rated") { q.status == 4 }
        val rating = server.store.evaluations.single { it.orderId == q.id }
        // The 3.6 star mark reaches the server as 4.
        assertEquals(4, rating.xin)
        assertEquals(listOf(1, 3), rating.labels.sorted())
        assertEquals(teacher.id, rating.teacher)
    }

    @Test
    fun viewMyEvaluation() {
        val user = serverUser()
        val teacher = serverTeacher()
        val q = serverQuestion(user, 4)
        serverBid(q, teacher, type = 2)
        // The evaluation is seeded straight into the store with 5 stars, the content text and
        // label 2.
        server.store.evaluations.add(Evaluation(server.store.nextId(), q.id, user.id, teacher.id, 0, 5, "非常耐心", listOf(2), server.store.now()))
        val list = records(user)
        row(list, 0).findViewById<View>(R.id.ll_right_layout).performClick()
        val seen = next(list.context as android.app.Activity, EvaluationedActivity::class.java)
        waitUntil("evaluation") { text(seen, R.id.tv_content) == "非常耐心" }
        assertEquals(5f, seen.findViewById<StarBar>(R.id.rating).starMark)
        waitUntil("labels") { seen.findViewById<TagFlowLayout>(R.id.tag_flowlayout).childCount > 0 }
        // Label 2 is shown with this text.
        assertEquals("耐心细致", (seen.findViewById<TagFlowLayout>(R.id.tag_flowlayout).getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun viewAnOrdersDetail() {
        val user = serverUser()
        val teacher = serverTeacher()
        val q = serverQuestion(user, 2).apply { payTime = server.store.now(); price = BigDecimal("20.00") }
        serverBid(q, teacher, type = 2)
        val list = records(user)
        // Tapping the row itself, not its right button, opens the detail screen.
        row(list, 0).performClick()
        val detail = next(list.context as android.app.Activity, OrderDetailActivity::class.java)
        waitUntil("detail") { text(detail, R.id.tv_orderid).contains(q.orderNum) }
        assertEquals("￥20.00", text(detail, R.id.tv_price))
        assertEquals(teacher.teacher!!.realName, text(detail, R.id.tv_name))
        // The tips line stays hidden for this paid, running order.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_tips).visibility)
    }
}
