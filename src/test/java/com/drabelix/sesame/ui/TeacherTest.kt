/*
 * Drives the teacher screens end to end against the in-process server: listing by category and by
 * name, a teacher's homepage with evaluations and videos, following, tipping and sharing. Most
 * tests seed the server store directly, start an activity, act on its views, and then poll with
 * waitUntil until the UI or the store shows the result. Requests finish asynchronously, so checks
 * the screen makes locally can be asserted at once through lastToast, while anything the server
 * decides has to be polled. The helpers above the tests open a homepage and a tip payment sheet so
 * each test starts from the same state.
 */
package com.drabelix.sesame.ui

import android.app.Dialog
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.R
import com.drabelix.sesame.server.Evaluation
import com.drabelix.sesame.server.Favourite
import com.drabelix.sesame.server.User
import com.drabelix.sesame.widget.IconCenterEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

/** J26–J32: teachers by category and by name, homepage, follow, followed list, tips, sharing. */
class TeacherTest : AppTest() {

    /**
     * Reads the tv_name text of row i, so the caller must have let the list bind at least i + 1
     * rows.
     */
    private fun name(list: RecyclerView, i: Int) = row(list, i).findViewById<TextView>(R.id.tv_name).text.toString()

    /**
     * The id goes in as a string under "tid" with isSelf false, which shows a visitor's view;
     * waiting for the name means the detail request has loaded before the page is returned.
     */
    private fun homepage(teacher: User): TeacherDetailActivity {
        val page = start(TeacherDetailActivity::class.java,
            android.content.Intent().putExtra("tid", teacher.id.toString()).putExtra("isSelf", false))
        waitUntil("teacher info") { text(page, R.id.tv_name) == teacher.name }
        return page
    }

    @Test
    fun browseTeachersByCategory() {
        val teacher = serverTeacher(2, 3)
        val other = serverTeacher(2, 4)
        tourist()
        val home = start(HomeActivity::class.java)
        tap(home, R.id.tab_teacher)
        waitUntil("teacher tab") { home.findViewById<View>(R.id.rv_subject) != null }
        val list = home.findViewById<RecyclerView>(R.id.rv_subject)
        // A lambda rather than a value, so every call reads the rows again after the category
        // filter has rebound the list.
        val names = { (0 until count(list)).map { name(list, it) } }
        settle()
        assertTrue(teacher.name in names())
        row(home.teacherFragment.view!!.findViewById(R.id.rv_class), 0).performClick()
        // Opening the class list creates the fragment's popup, so it must be tapped before the
        // popup's content view is read; choosing the second option leaves only the other teacher
        // in the list.
        choosePopupClass(home.teacherFragment.classPopupWindow!!.contentView, 0, 1)
        settle()
        assertTrue(other.name in names() && teacher.name !in names())
        // A teacher with no evaluations shows a score of 0.
        assertEquals("评分 0", row(list, 0).findViewById<TextView>(R.id.tv_score).text.toString())
    }

    @Test
    fun searchTeachersByName() {
        val teacher = serverTeacher(2, 5)
        tourist()
        val home = start(HomeActivity::class.java)
        tap(home, R.id.tab_teacher)
        waitUntil("teacher tab") { home.findViewById<View>(R.id.et_search) != null }
        val search = home.findViewById<IconCenterEditText>(R.id.et_search)
        search.setText(teacher.name)
        // The search layout becomes visible as soon as there is text, before the search is
        // submitted.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_search_layout).visibility)
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil("search results") {
            // The results list sits inside ll_search_layout and shares the id rv_subject with the
            // tab's own list, so it is looked up inside that layout.
            val results = home.findViewById<View>(R.id.ll_search_layout).findViewById<RecyclerView>(R.id.rv_subject)
            results != null && count(results) == 1 && name(results, 0) == teacher.name
        }
    }

    @Test
    fun viewATeachersHomepage() {
        val teacher = serverTeacher()
        val video = serverVideo(teacher)
        val student = serverUser()
        // The evaluation is written straight into the store, so the homepage must show exactly
        // this one entry with its text.
        server.store.evaluations.add(Evaluation(server.store.nextId(), 1, student.id, teacher.id, 0, 4, "讲得很清楚", listOf(1), server.store.now()))
        val page = homepage(teacher)
        assertEquals("一年级", text(page, R.id.tv_gread).trim())
        val pager = page.findViewById<ViewPager>(R.id.myViewPager)
        // The pager's pages may not be inflated yet, so the lookup can return null and is polled;
        // the evaluations are on page 0.
        waitUntil("evaluations") { page.findViewById<RecyclerView>(R.id.mXrecyclerView)?.let { count(it) == 1 } == true }
        assertEquals("讲得很清楚", row(page.findViewById(R.id.mXrecyclerView), 0).findViewById<TextView>(R.id.tv_content).text.toString())
        assertRowSpans(page.findViewById(R.id.mXrecyclerView))
        // Switching to page 1 loads the videos page, which is checked the same way.
        pager.currentItem = 1
        waitUntil("videos") { page.findViewById<RecyclerView>(R.id.rv_video)?.let { count(it) == 1 } == true }
        assertEquals(video.title, row(page.findViewById(R.id.rv_video), 0).findViewById<TextView>(R.id.tv_title).text.toString())
        assertRowSpans(page.findViewById(R.id.rv_video))
    }

    @Test
    fun followAndUnfollowATeacherOrGoToLoginAsTourist() {
        val teacher = serverTeacher()
        tourist()
        val asTourist = homepage(teacher)
        tap(asTourist, R.id.iv_right)
        // A tourist who taps follow is sent to login, and nothing is sent to the server.
        assertEquals(LoginActivity::class.java.name, shadowOf(asTourist).nextStartedActivity.component!!.className)

        val user = serverUser()
        loggedIn(user)
        val page = homepage(teacher)
        tap(page, R.id.iv_right)
        waitUntil("followed") { server.store.favTeachers.any { it.user == user.id && it.target == teacher.id } }
        tap(page, R.id.iv_right)
        // The same button toggles: the second tap deletes the follow record the first tap created.
        waitUntil("unfollowed") { server.store.favTeachers.none { it.user == user.id } }
    }

    @Test
    fun viewAndRemoveFollowedTeachers() {
        val teacher = serverTeacher()
        val user = serverUser()
        server.store.favTeachers.add(Favourite(user.id, teacher.id, server.store.now()))
        loggedIn(user)
        val collect = start(CollectActivity::class.java)
        val list = collect.findViewById<RecyclerView>(R.id.mXrecyclerView)
        waitUntil("followed teachers") { count(list) == 1 }
        assertEquals(teacher.name, name(list, 0))
        row(list, 0).findViewById<View>(R.id.tv_cancle).performClick()
        // Cancelling must remove the record from the store and the row from the list; both are
        // polled because the row goes only after the server replies.
        waitUntil("removed") { server.store.favTeachers.none { it.user == user.id } && count(list) == 0 }
    }

    /**
     * Opens the tip dialog, enters an amount and waits for a different dialog, the payment sheet,
     * to become the latest one, which the caller then drives.
     */
    private fun payDialog(page: TeacherDetailActivity, money: String): Dialog {
        tap(page, R.id.tv_reward)
        val reward = ShadowDialog.getLatestDialog()
        // The amount field keeps only the digits and the dot, so "5.5元" types as 5.5.
        assertEquals("5.5", typed(reward.findViewById(R.id.et_money), "5.5元"))
        reward.findViewById<EditText>(R.id.et_money).setText(money)
        reward.findViewById<View>(R.id.tv_pay).performClick()
        // The sheet is checked by identity because the tip dialog stays the latest dialog until
        // the sheet opens.
        waitUntil("pay sheet") { ShadowDialog.getLatestDialog() !== reward }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun tipATeacherByBalance() {
        val teacher = serverTeacher()
        val user = serverUser(money = "10.00")
        loggedIn(user)
        val page = homepage(teacher)
        val sheet = payDialog(page, "6")
        assertEquals("￥6", (sheet.findViewById<TextView>(R.id.tv_price)).text.toString())
        // Choosing rl_yue_layout pays from the balance; 10.00 minus the 6 tip leaves 4, and the
        // teacher's money goes to 6.
        sheet.findViewById<View>(R.id.rl_yue_layout).performClick()
        sheet.findViewById<View>(R.id.tv_pay).performClick()
        waitUntil("paid") { teacher.money.compareTo(BigDecimal("6")) == 0 }
        assertEquals(0, user.money.compareTo(BigDecimal("4")))
        assertTrue(server.store.ledger.any { it.user == user.id && it.type == 5 && it.payType == 2 })
    }

    @Test
    fun tipAmountChecksAndEveryWayToPay() {
        val teacher = serverTeacher()
        val user = serverUser(money = "10.00")
        loggedIn(user)
        val page = homepage(teacher)
        tap(page, R.id.tv_reward)
        val reward = ShadowDialog.getLatestDialog()
        // The three amount checks happen on the device, in order: empty, then 0, then "." which
        // also counts as 0; none of them reaches the server.
        reward.findViewById<View>(R.id.tv_pay).performClick()
        assertEquals("请输入打赏金额", lastToast())
        reward.findViewById<EditText>(R.id.et_money).setText("0")
        reward.findViewById<View>(R.id.tv_pay).performClick()
        assertEquals("打赏金额不能为0", lastToast())
        reward.findViewById<EditText>(R.id.et_money).setText(".")
        reward.findViewById<View>(R.id.tv_pay).performClick()
        assertEquals("打赏金额不能为0", lastToast())

        payDialog(page, "3").findViewById<View>(R.id.tv_pay).performClick()
        // With no method chosen the sheet pays through Alipay, whose PayTask.pay always answers
        // with a cancelled status, so the cancel toast follows.
        waitUntil("alipay unpaid") { lastToast() == "支付取消" }
        payDialog(page, "3").apply { findViewById<View>(R.id.rl_weixin_layout).performClick() }.findViewById<View>(R.id.tv_pay).performClick()
        // WeChat is not installed on the test device, so choosing it stops before any request.
        waitUntil("no wechat") { lastToast() == "没有安装微信" }
        val sheet = payDialog(page, "8")
        // The balance drops to 1.00 after the sheet opens, so the shortfall for 8 is found by the
        // server when paying, and the teacher receives nothing.
        user.money = BigDecimal("1.00")
        sheet.findViewById<View>(R.id.rl_yue_layout).performClick()
        sheet.findViewById<View>(R.id.tv_pay).performClick()
        waitUntil("refused") { lastToast() == "余额不足" }
        assertEquals(0, teacher.money.signum())
    }

    @Test
    fun shareATeacherPageToWechat() {
        val teacher = serverTeacher()
        val page = homepage(teacher)
        tap(page, R.id.iv_right2)
        val popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.popup_weixin).performClick()
        // Choosing WeChat in the share popup must close the popup.
        assertTrue(!popup.isShowing)
    }
}
