/*
 * Checks the student home screen, the news screens and the notification list against a fake server
 * seeded per test. The feed test seeds a teacher, a video and one notification, then checks three
 * lists, labels, the badge, the banner and the tabs. The filter test drives the class popup's
 * radio groups. The messages helper seeds one notification per given type, waits for the home
 * badge to show that count and opens the list that the last three tests share.
 */
package com.drabelix.sesame.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.R
import com.drabelix.sesame.popupwindow.AskPopWindow
import com.drabelix.sesame.widget.flowlayout.FlowRadioGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J21–J25: the student home feed, news, and notifications. */
class HomeTest : AppTest() {

    @Test
    fun browseTheStudentHomeFeed() {
        val teacher = serverTeacher()
        val video = serverVideo(teacher)
        val user = serverUser()
        // One notification is seeded for the user, which is why the badge below reads "1".
        server.store.inform(user.id, "1", "1", 1)
        loggedIn(user)
        val home = start(HomeActivity::class.java)
        val videos = home.findViewById<RecyclerView>(R.id.rv_vedio)
        // The news list must reach exactly two rows, while the video and teacher lists only need
        // some rows.
        waitUntil("feed") { count(videos) > 0 && count(home.findViewById(R.id.rv_teacher)) > 0 && count(home.findViewById(R.id.rv_news)) == 2 }
        assertEquals(video.title, row(videos, 0).findViewById<TextView>(R.id.tv_title).text.toString())
        // The container must have been laid out with a positive height once the lists have filled.
        assertTrue(home.findViewById<View>(R.id.home_container).height > 0)
        listOf(R.id.rv_vedio, R.id.rv_teacher, R.id.rv_news).forEach { assertRowSpans(home.findViewById(it)) }
        val teachers = home.findViewById<RecyclerView>(R.id.rv_teacher)
        assertTrue((0 until count(teachers)).any { row(teachers, it).findViewById<TextView>(R.id.tv_name).text.toString() == teacher.name })
        assertEquals("名师答疑", text(home, R.id.tv_tea_answer))
        assertEquals("新闻资讯", text(home, R.id.tv_text7))
        // The class row count, three, comes from the server's seeded class tree.
        assertEquals(3, count(home.findViewById(R.id.rv_class)))
        assertEquals("1", text(home, R.id.tv_tip))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tv_tip).visibility)
        assertTrue(home.findViewById<ConvenientBanner<String>>(R.id.iv_banner).childCount > 0)
        assertTrue(home.findViewById<RadioButton>(R.id.tab_home).isChecked)
        tap(home, R.id.tab_ask)
        // Tapping the ask tab shows an AskPopWindow rather than starting a screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow is AskPopWindow)
    }

    @Test
    fun classFilterNeedsBothChoicesThenReloads() {
        // The teacher and the video share grade 27 and subject 28, and after filtering this video
        // must be the only one listed.
        val teacher = serverTeacher(grade = 27, 28)
        val video = serverVideo(teacher, grade = 27, subject = 28)
        tourist()
        val home = start(HomeActivity::class.java)
        val classes = home.findViewById<RecyclerView>(R.id.rv_class)
        settle()
        // A tourist still gets the three class rows, and settle is enough to load them without
        // polling.
        assertEquals(3, count(classes))
        row(classes, 1).performClick()
        // The popup is reached through the fragment's field, since it is not part of the
        // activity's view tree.
        val popup = home.homeFragment.classPopupWindow!!.contentView
        popup.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming with nothing chosen is refused with the grade toast first.
        assertEquals("请选择年级分类", lastToast())
        (popup.findViewById<FlowRadioGroup>(R.id.class2_flowLayout).getChildAt(1) as RadioButton).isChecked = true
        (popup.findViewById<FlowRadioGroup>(R.id.class3_flowLayout).getChildAt(0) as RadioButton).isChecked = true
        (popup.findViewById<FlowRadioGroup>(R.id.class2_flowLayout).getChildAt(0) as RadioButton).isChecked = true
        // The sequence checks grade 1, then subject 0, then grade 0. Confirming still gives the
        // subject toast, so changing the grade clears the earlier subject choice.
        popup.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请选择学科分类", lastToast())
        (popup.findViewById<FlowRadioGroup>(R.id.class3_flowLayout).getChildAt(0) as RadioButton).isChecked = true
        // With a subject chosen after the final grade, confirming applies the filter and reloads
        // the video list.
        popup.findViewById<View>(R.id.tv_confirm).performClick()
        val videos = home.findViewById<RecyclerView>(R.id.rv_vedio)
        settle()
        assertEquals(1, count(videos))
        assertEquals(video.title, row(videos, 0).findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun readNews() {
        val list = start(NewsActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.mXrecyclerView)
        // Three rows come from the server's seeded news.
        waitUntil("news") { count(rows) == 3 }
        assertRowSpans(rows)
        row(rows, 0).performClick()
        val article = next(list, NewsDetailActivity::class.java)
        // The article loads asynchronously. Its read counter shows one reader after this single
        // open.
        waitUntil("article") { text(article, R.id.tv_news_title) == "如何提出一个好问题" }
        assertEquals("1人已阅读", text(article, R.id.tv_read))
        assertTrue(text(article, R.id.tv_content).startsWith("把问题写清楚"))
    }

    private fun messages(user: com.drabelix.sesame.server.User, vararg types: String): MessageListActivity {
        loggedIn(user)
        // Each type is seeded as one notification, all sharing the same remaining arguments.
        types.forEach { server.store.inform(user.id, "1", it, 7) }
        val home = start(HomeActivity::class.java)
        // The badge must equal the number of seeded types, so all of them count as unread.
        waitUntil("unread") { text(home, R.id.tv_tip) == types.size.toString() }
        tap(home, R.id.iv_message)
        return next(home, MessageListActivity::class.java)
    }

    @Test
    fun openANotificationByItsType() {
        val user = serverUser()
        // Rows appear newest first: deleteANotification shows that row 0 is the later-seeded
        // notification. Here row 0 is type "3" opening QuestionDetailActivity, row 1 is "4"
        // opening OrderRecordActivity, and row 2 is "1" opening AnswerDetailActivity.
        val list = messages(user, "1", "4", "3")
        val rows = list.findViewById<RecyclerView>(R.id.mXrecyclerView)
        assertEquals(View.VISIBLE, row(rows, 0).findViewById<View>(R.id.iv_dot).visibility)
        row(rows, 0).findViewById<View>(R.id.rl_content_layout).performClick()
        // The screen starts at once on the tap, so no wait is needed before consuming the intent.
        assertEquals(QuestionDetailActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        // Opening one notification marks exactly one as read on the server, and the row's unread
        // dot then hides.
        waitUntil("read") { server.store.informs.count { it.user == user.id && it.read } == 1 }
        waitUntil("dot gone") { row(rows, 0).findViewById<View>(R.id.iv_dot).visibility == View.GONE }
        row(rows, 1).findViewById<View>(R.id.rl_content_layout).performClick()
        assertEquals(OrderRecordActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        row(rows, 2).findViewById<View>(R.id.rl_content_layout).performClick()
        assertEquals(AnswerDetailActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun markAllNotificationsRead() {
        val user = serverUser()
        val list = messages(user, "1", "3")
        // The top-right action marks every notification read; the server flags change first and
        // the dots of both rows then hide.
        tap(list, R.id.tv_right)
        waitUntil("all read") { server.store.informs.filter { it.user == user.id }.all { it.read } }
        val rows = list.findViewById<RecyclerView>(R.id.mXrecyclerView)
        waitUntil("dots gone") { (0..1).all { row(rows, it).findViewById<View>(R.id.iv_dot).visibility == View.GONE } }
    }

    @Test
    fun deleteANotification() {
        val user = serverUser()
        val list = messages(user, "1", "3")
        val rows = list.findViewById<RecyclerView>(R.id.mXrecyclerView)
        // Deleting row 0 removes the later-seeded type "3", so the only notification left is type
        // "1".
        row(rows, 0).findViewById<View>(R.id.ll_delete_layout).performClick()
        waitUntil("deleted") { server.store.informs.count { it.user == user.id } == 1 && count(rows) == 1 }
        assertEquals("1", server.store.informs.single { it.user == user.id }.type)
    }
}
