/*
 * Drives the answerer side of the app under Robolectric against AppTest's in-process server. Each
 * test seeds users, questions, bids, videos or favourites straight into server.store, saves a
 * session with loggedIn and starts a screen. It then checks both what the screen shows and what
 * the store holds afterwards. Assertions come after settle or waitUntil, so server answers and
 * their main-thread callbacks have run. whileFailing swaps a route for one that throws, to
 * exercise the error paths. deviceVideo and pickVideo fill FakeMedia's list and choose from it,
 * the way a user picks a clip.
 */
package com.drabelix.sesame.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.FakeMedia
import com.drabelix.sesame.R
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.server.Favourite
import com.drabelix.sesame.ui.fragment.GetOrdersFragment
import com.drabelix.sesame.server.Question
import com.drabelix.sesame.server.User
import com.drabelix.sesame.server.VideoOrder
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.videopickup.SelectVideoActivity
import com.drabelix.sesame.widget.IconCenterEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.math.BigDecimal
import java.nio.file.Files

/** J66–J76: the answerer's home, takeable orders, search, question detail, favourites, applying, uploading, records. */
class AnswerTest : AppTest() {

    /** The question titles a list shows, without the "[subject]" before each. */
    private fun titles(list: RecyclerView) = (0 until count(list)).map { row(list, it).findViewById<TextView>(R.id.tv_content).text.toString().substringAfter("]") }

    /**
     * Writes a 64-byte clip whose bytes are 0 to 63, so the later byte-for-byte comparisons would
     * notice a different file. It also grants the storage permission before any screen asks for
     * it.
     */
    private fun deviceVideo(): File {
        val file = File(Files.createTempDirectory("videos").toFile(), "clip.mp4")
        file.writeBytes(ByteArray(64) { it.toByte() })
        // Must come before the add, because devicePicture clears FakeMedia.files and registers the
        // provider; called after the add, it would drop the clip.
        devicePicture()
        FakeMedia.files.add(file)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return file
    }

    /**
     * The picker must be the activity that from started last. FakeMedia answers video queries with
     * the mp4 files only, so item 0 is the clip. The 1001 result code is checked before the result
     * is handed back.
     */
    private fun pickVideo(from: Activity) {
        val picker = next(from, SelectVideoActivity::class.java)
        picker.findViewById<ListView>(R.id.lv_pick).performItemClick(null, 0, 0)
        assertEquals(1001, shadowOf(picker).resultCode)
        deliverResult(from, picker)
    }

    @Test
    fun browseOpenQuestionsOnTheAnswererHome() {
        val asker = serverUser()
        val open = serverQuestion(asker)
        // Status 2 puts the question in the taken state, which the home list must leave out while
        // it still shows the status 1 one.
        val taken = serverQuestion(asker, 2)
        val teacher = serverTeacher()
        loggedIn(teacher, answer = true)
        val main = start(MainActivity::class.java)
        settle()
        val titles = titles(main.findViewById(R.id.rv_subject))
        assertTrue(open.title in titles && taken.title !in titles)
        assertTrue(main.findViewById<RadioButton>(R.id.tab_main).isChecked)
        assertEquals("在线答题", text(main, R.id.tv_answer))
        tap(main, R.id.iv_know_forum)
        assertTrue(main.findViewById<RadioButton>(R.id.tab_forum).isChecked)
        tap(main, R.id.iv_answer_online)
        assertTrue(main.findViewById<RadioButton>(R.id.tab_answer).isChecked)
    }

    @Test
    fun browseTakeableOrdersAndOpenOne() {
        val open = serverQuestion(serverUser())
        loggedIn(serverTeacher(), answer = true)
        val main = start(MainActivity::class.java)
        tap(main, R.id.tab_answer)
        settle()
        val list = main.findViewById<ViewPager>(R.id.viewPager).findViewById<RecyclerView>(R.id.mXrecyclerView)
        // The row is looked up by title rather than assumed to be 0, since the list is not assumed
        // to hold only this question.
        row(list, titles(list).indexOf(open.title)).performClick()
        assertEquals(open.id.toString(), next(main, QuestionDetailActivity::class.java).intent.getStringExtra("orderId"))
    }

    @Test
    fun filterTakeableOrdersByClassGradeAndSubject() {
        // Grade and subject are changed on the object the store already holds, so the server's
        // filtering sees the new values.
        val maths = serverQuestion(serverUser()).apply { grade = 27; subject = 29 }
        loggedIn(serverTeacher(), answer = true)
        // Taps the answer tab, settles, then takes the first page of answerFragment, which holds
        // the takeable orders.
        fun takeable(main: MainActivity): GetOrdersFragment {
            tap(main, R.id.tab_answer)
            settle()
            return main.answerFragment.fragments!![0] as GetOrdersFragment
        }
        // Opens the subject dropdown while the classes2 call fails; the test only needs nothing to
        // throw, and the next start uses the working route.
        whileFailing("index/index/classes2") {
            takeable(start(MainActivity::class.java)).view!!.findViewById<View>(R.id.ll_class3_layout).performClick()
        }
        val orders = takeable(start(MainActivity::class.java))
        fun pick(popup: android.widget.PopupWindow, i: Int) = popup.contentView.findViewById<ListView>(R.id.listview).performItemClick(null, i, i.toLong())
        // Choosing entry 1 of the first-level popup loads its subjects, which must match the names
        // under the seed's second class, first grade, in order.
        pick(orders.class1PopWindow!!, 1)
        settle()
        val subjects = orders.class3PopWindow!!.contentView.findViewById<ListView>(R.id.listview)
        assertEquals(server.store.seed.classes[1].data[0].data.map { it.name }, (0 until subjects.count).map { (subjects.adapter.getItem(it) as ClassData.Class3).name })
        pick(orders.class3PopWindow!!, 1)
        settle()
        // After subject entry 1 is picked, the filtered list must hold the maths question alone.
        assertEquals(listOf(maths.title), titles(orders.view!!.findViewById(R.id.mXrecyclerView)))
    }

    @Test
    fun searchOpenQuestions() {
        val open = serverQuestion(serverUser()).apply { title = "三角形面积" + id }
        val teacher = serverTeacher()
        loggedIn(teacher, answer = true)
        val search = start(SearchActivity::class.java)
        search.findViewById<IconCenterEditText>(R.id.et_search).setText(open.title)
        // The search fires on the IME search action rather than a button, and must also leave a
        // history record for this teacher.
        search.findViewById<IconCenterEditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.findViewById<RecyclerView>(R.id.mXrecyclerView)
        waitUntil("results") { titles(results) == listOf(open.title) }
        assertTrue(server.store.history.any { it.user == teacher.id && it.type == "3" && it.search == open.title })
    }

    /**
     * Starts the detail screen with type "0" and an empty price, then waits until the title shows,
     * so later taps act on a loaded question.
     */
    private fun questionDetail(q: Question): QuestionDetailActivity {
        val page = start(QuestionDetailActivity::class.java, Intent().putExtra("type", "0").putExtra("orderId", q.id.toString()).putExtra("price", ""))
        waitUntil("question") { text(page, R.id.tv_topic).contains(q.title) }
        return page
    }

    @Test
    fun viewAQuestionAndApplyUnlessItIsMine() {
        val teacher = serverTeacher()
        loggedIn(teacher, answer = true)
        val mine = serverQuestion(teacher)
        // With queInfo failing nothing loads, and tapping sign must then show the network-error
        // toast.
        whileFailing("answer/Order/queInfo") {
            val page = start(QuestionDetailActivity::class.java, Intent().putExtra("type", "0").putExtra("orderId", mine.id.toString()).putExtra("price", ""))
            settle()
            tap(page, R.id.tv_sign)
            assertEquals("网络异常！", lastToast())
        }
        tap(questionDetail(mine), R.id.tv_sign)
        // The refusal arrives after a server round trip, so the test waits for the toast instead
        // of asserting at once.
        waitUntil("refused") { lastToast() == "不能回答自己的提问" }
        val other = serverQuestion(serverUser())
        val page = questionDetail(other)
        tap(page, R.id.tv_sign)
        assertEquals(other.id.toString(), next(page, AskDetailActivity::class.java).intent.getStringExtra("orderId"))
    }

    @Test
    fun collectAndUncollectAQuestion() {
        val teacher = serverTeacher()
        loggedIn(teacher, answer = true)
        val q = serverQuestion(serverUser())
        val page = questionDetail(q)
        // The same button toggles the favourite: the first tap adds it to the store and the second
        // removes it.
        tap(page, R.id.iv_right)
        waitUntil("collected") { server.store.favQuestions.any { it.user == teacher.id && it.target == q.id } }
        tap(page, R.id.iv_right)
        waitUntil("uncollected") { server.store.favQuestions.none { it.user == teacher.id } }
    }

    @Test
    fun viewAndRemoveCollectedQuestions() {
        val teacher = serverTeacher()
        val q = serverQuestion(serverUser())
        // The favourite goes into the store before the screen starts, so the first list load
        // already includes it.
        server.store.favQuestions.add(Favourite(teacher.id, q.id, server.store.now()))
        loggedIn(teacher, answer = true)
        val collect = start(ACollectActivity::class.java)
        val list = collect.findViewById<RecyclerView>(R.id.mXrecyclerView)
        waitUntil("collected questions") { count(list) == 1 }
        assertRowSpans(list)
        // Beyond spanning the list's width, the row must give the time label a non-zero height.
        assertTrue(row(list, 0).findViewById<View>(R.id.tv_time).height > 0)
        row(list, 0).findViewById<View>(R.id.tv_cancle).performClick()
        waitUntil("removed") { server.store.favQuestions.none { it.user == teacher.id } && count(list) == 0 }
    }

    @Test
    fun applyToAnswerWithAVideoAndItsChecks() {
        val asker = serverUser()
        val q = serverQuestion(asker)
        val teacher = serverTeacher()
        loggedIn(teacher, answer = true)
        val video = deviceVideo()
        val page = questionDetail(q)
        tap(page, R.id.tv_sign)
        val apply = next(page, AskDetailActivity::class.java)
        // The submit checks run in order, price before answer, and both fail locally before any
        // call is made.
        tap(apply, R.id.tv_submit)
        assertEquals("请输入价格", lastToast())
        type(apply, R.id.et_price, "25")
        tap(apply, R.id.tv_submit)
        assertEquals("请输入答案", lastToast())
        type(apply, R.id.et_result, "先通分再约分")
        assertLostConnectionShown(apply, R.id.tv_submit, "answer/order/answer", apply.loadingDialog!!)
        // Setting status 2 on the stored question makes the server refuse the application, and the
        // loading dialog must close. Status 1 is restored before the real submit.
        q.status = 2
        tap(apply, R.id.tv_submit)
        waitUntil("refused") { lastToast() == "该问题已停止报名" }
        assertFalse(apply.loadingDialog!!.isShowing)
        q.status = 1
        tap(apply, R.id.iv_addvedio)
        pickVideo(apply)
        tap(apply, R.id.tv_submit)
        waitUntil("applied") { server.store.bids.any { it.order == q.id && it.teacher == teacher.id } }
        val bid = server.store.bids.single { it.order == q.id }
        // The typed 25 must reach the store as "25.00".
        assertEquals("25.00", bid.price)
        // The uploaded file must match the device clip byte for byte, and the asker must get a
        // type "1" notice for this order.
        assertTrue(File(server.dataDir, bid.video).readBytes().contentEquals(video.readBytes()))
        assertTrue(server.store.informs.any { it.user == asker.id && it.type == "1" && it.orderId == q.id.toString() })
        waitUntil("locked") { text(apply, R.id.tv_submit) == "已报名" }
        // The player's URL must serve back the same bytes that were uploaded.
        assertTrue(fetch(apply.videoPlayer!!.currentUrl).contentEquals(video.readBytes()))
    }

    @Test
    fun myAppliedAndAcceptedOrdersOpenAChatWithTheAsker() {
        val asker = serverUser()
        val teacher = serverTeacher()
        val applied = serverQuestion(asker)
        serverBid(applied, teacher)
        // The won question has status 2, is paid now, has bid type 2 and is valid 5 days. With a
        // moment already gone it must read 剩余4天, the whole days left.
        val won = serverQuestion(asker, 2, valid = 5 * 86400L).apply { payTime = server.store.now() }
        serverBid(won, teacher, type = 2)
        loggedIn(teacher, answer = true)
        val main = start(MainActivity::class.java)
        tap(main, R.id.tab_answer)
        // The viewPager exists only once the answer tab's fragment has inflated.
        waitUntil("answer tab") { main.findViewById<ViewPager>(R.id.viewPager) != null }
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        // pageLists returns only pages built so far. A list with two rows that both carry tv_apply
        // is taken as the my-orders page.
        waitUntil("my orders") { pageLists(main).any { l -> count(l) == 2 && (0 until 2).all { row(l, it).findViewById<View>(R.id.tv_apply) != null } } }
        val mineList = pageLists(main).first { count(it) == 2 && row(it, 0).findViewById<View>(R.id.tv_apply) != null }
        val captions = (0 until 2).map { row(mineList, it).findViewById<TextView>(R.id.tv_apply).text.toString() }
        assertEquals(setOf("已报名", "已接单"), captions.toSet())
        val wonRow = row(mineList, captions.indexOf("已接单"))
        assertTrue(wonRow.findViewById<TextView>(R.id.tv_time).text.toString().startsWith("剩余4天"))
        wonRow.performClick()
        // Tapping the won row opens a chat whose URI targetId is "x" followed by the asker's id.
        assertEquals("x" + asker.id, shadowOf(main).nextStartedActivity.data!!.getQueryParameter("targetId"))
    }

    @Test
    fun uploadATeachingVideoWithItsChecksInOrder() {
        val teacher = serverTeacher()
        loggedIn(teacher, answer = true)
        deviceVideo()
        val upload = start(UploadVedioActivity::class.java)
        fun release() = tap(upload, R.id.tv_release)
        // Each release checks one field, in order: class, title, price once fee is chosen,
        // description, then video.
        release()
        assertEquals("请选择二级分类", lastToast())
        // Waits for the three class rows, taps the first, then picks grade entry 0 and subject
        // entry 1 in the popup that opens.
        fun chooseVideoClass(upload: UploadVedioActivity) {
            val classes = upload.findViewById<RecyclerView>(R.id.rv_class)
            waitUntil("classes") { count(classes) == 3 }
            row(classes, 0).performClick()
            choosePopupClass(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, 0, 1)
        }
        chooseVideoClass(upload)
        release()
        assertEquals("请输入视频标题", lastToast())
        type(upload, R.id.et_name, "分数的加法")
        // The fee option must be laid out with a width before the click that switches the form to
        // priced.
        upload.findViewById<RadioButton>(R.id.rb_fee).let { assertTrue(it.width > 0); it.performClick() }
        release()
        assertEquals("请输入金额", lastToast())
        type(upload, R.id.et_price, "6")
        release()
        assertEquals("请输入视频简介", lastToast())
        type(upload, R.id.et_desc, "两分钟讲清楚")
        release()
        assertEquals("请选择视频", lastToast())
        tap(upload, R.id.iv_addvedio)
        pickVideo(upload)
        release()
        // The screen finishing marks a successful upload. The stored video must carry the typed
        // title and price, a saved file and two accessories.
        waitUntil("uploaded") { upload.isFinishing }
        val video = server.store.videos.last { it.owner == teacher.id }
        assertEquals("分数的加法", video.title)
        assertEquals(0, video.price.compareTo(BigDecimal("6")))
        assertEquals(4, video.subject)
        assertTrue(File(server.dataDir, video.path).exists())
        assertEquals(2, server.store.accessories.count { it.video == video.id })

        val again = start(UploadVedioActivity::class.java)
        chooseVideoClass(again)
        // Tapping another class row after choosing drops the choice, so release asks for the class
        // again.
        row(again.findViewById(R.id.rv_class), 1).performClick()
        tap(again, R.id.tv_release)
        assertEquals("请选择二级分类", lastToast())
        chooseVideoClass(again)
        // No fee is chosen this time, so the price check is skipped and an upload without a price
        // goes through.
        type(again, R.id.et_name, "分数的减法")
        type(again, R.id.et_desc, "再讲两分钟")
        tap(again, R.id.iv_addvedio)
        pickVideo(again)
        tap(again, R.id.tv_release)
        waitUntil("uploaded again") { again.isFinishing }
        assertEquals("分数的减法", server.store.videos.last { it.owner == teacher.id }.title)
    }

    @Test
    fun viewMyOwnTeacherHomepage() {
        val teacher = serverTeacher()
        loggedIn(teacher, answer = true)
        val main = start(MainActivity::class.java)
        tap(main, R.id.tab_teamine)
        // The mine tab shows the teacher's name once the user data has loaded.
        waitUntil("mine tab") { main.findViewById<TextView>(R.id.tv_unlogin)?.text == teacher.name }
        tap(main, R.id.ll_teahome_layout)
        val page = next(main, TeacherDetailActivity::class.java)
        // The homepage opens for the logged-in teacher's own id, flagged isSelf.
        assertTrue(page.intent.getBooleanExtra("isSelf", false))
        assertEquals(teacher.id.toString(), page.intent.getStringExtra("tid"))
    }

    @Test
    fun failedListLoadsShowTheirErrorWithoutASpinner() {
        // Returns true if any view with the loading_bar id is shown anywhere under root, searching
        // children recursively.
        fun spinning(root: View): Boolean = root.id == R.id.loading_bar && root.isShown ||
            root is ViewGroup && (0 until root.childCount).any { spinning(root.getChildAt(it)) }
        loggedIn(serverTeacher(), answer = true)
        whileFailing("answer/order/order") {
            val search = start(SearchActivity::class.java)
            search.findViewById<IconCenterEditText>(R.id.et_search).setText("面积")
            search.findViewById<IconCenterEditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            settle()
            assertFalse(spinning(search.window.decorView))
        }
        whileFailing("answer/order/myOrder") {
            val main = start(MainActivity::class.java)
            tap(main, R.id.tab_answer)
            settle()
            assertFalse(spinning(main.answerFragment.view!!))
        }
        // The video order record is loaded as an asker, so the session is switched to a plain
        // user.
        loggedIn(serverUser())
        whileFailing("index/Order/videoOrder") {
            val record = start(OrderRecordActivity::class.java)
            settle()
            assertFalse(spinning(record.window.decorView))
        }
    }

    @Test
    fun myAnswererOrderRecords() {
        val asker = serverUser()
        val teacher = serverTeacher()
        val won = serverQuestion(asker, 2).apply { payTime = server.store.now() }
        // Seeds one won question paid at 18.00 and one 5.00 sale of the teacher's video.
        serverBid(won, teacher, "18.00", type = 2)
        val video = serverVideo(teacher, price = "5.00")
        server.store.videoOrders.add(VideoOrder(server.store.nextId(), asker.id, video.id, "V1", BigDecimal("5.00"), server.store.now()))
        loggedIn(teacher, answer = true)
        val record = start(OrderRecordActivity::class.java)
        val pager = record.findViewById<ViewPager>(R.id.viewPager)
        waitUntil("answer orders") { pageLists(record).any { count(it) == 1 } }
        val orders = pageLists(record).first { count(it) == 1 }
        assertRowSpans(orders)
        // The first page's single row must show the won question's order number.
        assertTrue(row(orders, 0).findViewById<TextView>(R.id.tv_orderid).text.toString().contains(won.orderNum))
        pager.currentItem = 1
        // After moving to page 1, two built pages must each hold one row: the answer orders and
        // the video sales.
        waitUntil("video sales") { pageLists(record).count { count(it) == 1 } == 2 }
    }
}
