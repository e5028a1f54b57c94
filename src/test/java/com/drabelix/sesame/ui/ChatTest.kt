/*
 * Drives the chat flows end to end under Robolectric, against a fake server whose store each test
 * seeds and later inspects, while RongIM's conversations are read back to check what was sent. The
 * helpers chain together. conversation resolves the implicit intent a screen fired and starts
 * ConversationActivity with it. screen waits for that activity's fragment view, and views flattens
 * the view tree. say and titled search the flattened list for the input, the send button or a
 * conversation-list row. Chat tokens saved in PreferencesUtil take the form "x" plus a user id, or
 * "l" plus a teacher id for the answerer token, and the same forms are passed as targets to
 * startPrivateChat.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.R
import com.drabelix.sesame.server.User
import com.drabelix.sesame.util.PreferencesUtil
import io.rong.imkit.RongIM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J54–J57: conversations, chatting with a teacher or an asker, and the teacher page or order from a chat. */
class ChatTest : AppTest() {

    /** Starts the screen the chat's implicit intent resolves to, as Android would. */
    private fun conversation(from: Activity): ConversationActivity {
        // nextStartedActivity takes the intent off Robolectric's queue of started activities, so
        // each opened chat is consumed by exactly one call here and a later call sees the
        // following start.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals("rong", intent.data!!.scheme)
        // The intent names no class, so the manifest's intent filters decide the target; single()
        // fails the test if no activity or more than one activity matches.
        val target = from.packageManager.queryIntentActivities(intent, 0).single().activityInfo.name
        assertEquals(ConversationActivity::class.java.name, target)
        // Starting the activity with the same intent lets it read the conversation target from the
        // intent's data, as it would after a real resolution.
        return start(ConversationActivity::class.java, intent)
    }

    /**
     * Pre-order, depth-first flattening: a group precedes its children and a leaf yields only
     * itself. For a row holding a portrait and a title, the result is row, portrait, title.
     */
    private fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /** The open chat's screen, once its fragment has drawn. */
    private fun screen(chat: ConversationActivity): View {
        // Fragments can be attached before their views are inflated, so this polls until at least
        // one has a view and then returns the first listed fragment's view.
        waitUntil("conversation") { chat.supportFragmentManager.fragments.any { it.view != null } }
        return chat.supportFragmentManager.fragments.first().view!!
    }

    /** Types a message into the open chat and sends it. */
    private fun say(chat: ConversationActivity, message: String) {
        // single() requires the chat screen to hold exactly one EditText and one Button, so adding
        // another of either to the layout breaks this helper.
        val screen = screen(chat)
        views(screen).filterIsInstance<EditText>().single().setText(message)
        views(screen).filterIsInstance<Button>().single().performClick()
    }

    /** The conversation-list row titled with the name, if the shell's message tab lists one. */
    private fun titled(shell: Activity, name: String): View? = shell.findViewById<View>(R.id.rong_container)?.let { list ->
        views(list).firstOrNull { it is ViewGroup && it.childCount == 2 && (it.getChildAt(1) as? TextView)?.text == name }
    }

    @Test
    fun chatWithATeacherFromTheTeacherList() {
        // The followed teacher is written straight into the store, so CollectActivity's first load
        // should show exactly one row.
        val teacher = serverTeacher(2, 6)
        val user = serverUser()
        loggedIn(user)
        // No home screen runs in this test to fetch a token, so it is saved by hand in the same
        // "x" plus user id form the home screen stores.
        PreferencesUtil.saveRCToken("x" + user.id)
        server.store.favTeachers.add(com.drabelix.sesame.server.Favourite(user.id, teacher.id, server.store.now()))
        val again = start(CollectActivity::class.java)
        val rows = again.findViewById<RecyclerView>(R.id.mXrecyclerView)
        waitUntil("followed") { count(rows) == 1 }
        // Only the row's chat button opens the conversation; the test consumes that start in
        // conversation.
        row(rows, 0).findViewById<View>(R.id.tv_chat).performClick()
        val chat = conversation(again)
        assertEquals(teacher.name, text(chat, R.id.tv_title))
        say(chat, "老师好")
        // The conversation is keyed by "l" plus the teacher id. The !! fails the test if sending
        // created no conversation under that key.
        assertEquals(listOf("老师好"), RongIM.getConversations()["l" + teacher.id]!!.messages)
    }

    @Test
    fun browseConversationsAndTapAPortrait() {
        val teacher = serverTeacher()
        val asker = serverUser()
        val user = serverUser()
        loggedIn(user)
        val home = start(HomeActivity::class.java)
        // The home screen saves the token asynchronously, so the test waits for it before opening
        // any chat under this user.
        waitUntil("chat token") { PreferencesUtil.getRCToken() == "x" + user.id }
        // One conversation targets a teacher through the "l" form and one targets a plain user
        // through the "x" form, so the two portrait taps below take different paths.
        RongIM.getInstance().startPrivateChat(home, "l" + teacher.id, teacher.name)
        RongIM.getInstance().startPrivateChat(home, "x" + asker.id, asker.name)
        tap(home, R.id.tab_message)
        waitUntil("conversation list") { titled(home, teacher.name) != null }
        // titled returns the row group whose second child is the title, so child 0 is the
        // portrait.
        fun portrait(name: String) = (titled(home, name) as ViewGroup).getChildAt(0)
        portrait(teacher.name).performClick()
        // Peeking leaves the teacher-page intent queued rather than consuming it, so the next
        // portrait tap is checked through the toast instead.
        waitUntil("teacher page") { shadowOf(home).peekNextStartedActivity()?.component?.className == TeacherDetailActivity::class.java.name }
        portrait(asker.name).performClick()
        // The asker has no teacher page, so tapping their portrait produces a toast and no screen.
        waitUntil("not a teacher") { lastToast() == "您尚未开通名师主页" }

        // Logging in a second user in the same process checks that conversations are not shared:
        // the new list settles to a single child, and neither title from the first user's chats
        // appears.
        val second = serverUser()
        loggedIn(second)
        val other = start(HomeActivity::class.java)
        waitUntil("second chat token") { PreferencesUtil.getRCToken() == "x" + second.id }
        tap(other, R.id.tab_message)
        waitUntil("second list") { other.findViewById<ViewGroup>(R.id.rong_container)?.childCount == 1 }
        assertTrue(titled(other, teacher.name) == null && titled(other, asker.name) == null)
    }

    @Test
    fun aTouristHasNoChatToken() {
        tourist()
        val home = start(HomeActivity::class.java)
        tap(home, R.id.tab_message)
        waitUntil("message tab") { home.findViewById<View>(R.id.rong_container) != null }
        // A tourist has no chat token, and the conversation container stays without children.
        assertEquals("", PreferencesUtil.getRCToken())
        assertEquals(0, (home.findViewById<ViewGroup>(R.id.rong_container)).childCount)
    }

    @Test
    fun answererChatsWithAnAskerAndOpensTheOrder() {
        val asker = serverUser()
        val teacher = serverTeacher()
        // The question is marked paid now and gets a type 2 bid from the teacher, which the
        // answerer's order list should then show as the one accepted order.
        val q = serverQuestion(asker, 2).apply { payTime = server.store.now() }
        serverBid(q, teacher, type = 2)
        loggedIn(teacher, answer = true)
        val main = start(MainActivity::class.java)
        // As an answerer, the token is read through getRCTeaToken and takes the "l" plus teacher
        // id form.
        waitUntil("answerer chat token") { PreferencesUtil.getRCTeaToken() == "l" + teacher.id }
        tap(main, R.id.tab_answer)
        waitUntil("answer tab") { main.findViewById<ViewPager>(R.id.viewPager) != null }
        // The pager is moved to its second page directly. The order list is then found by content
        // rather than by position: it is the page list with one row carrying a tv_apply view.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        // This is a lambda, so each call searches the pages again and still finds the list after
        // the pages rebuild.
        val orders = { pageLists(main).firstOrNull { count(it) == 1 && row(it, 0).findViewById<View>(R.id.tv_apply) != null } }
        waitUntil("accepted order") { orders() != null }
        row(orders()!!, 0).performClick()
        val chat = conversation(main)
        // In the answerer's chat the teacher-page button is hidden, while iv_right2 still opens
        // the order.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.iv_right).visibility)
        say(chat, "你好，我们先看顶点式。")
        tap(chat, R.id.iv_right2)
        // The order screen starts asynchronously, so the test waits for any start and then checks
        // that it is AskDetailActivity with q's id.
        waitUntil("order") { shadowOf(chat).peekNextStartedActivity() != null }
        val detail = next(chat, AskDetailActivity::class.java)
        assertEquals(q.id.toString(), detail.intent.getStringExtra("orderId"))
        tap(main, R.id.tab_teamsg)
        waitUntil("answerer's list names the asker") { titled(main, asker.name) != null }

        // The same process switches to the asker. The answerer's message above must then appear as
        // text in the asker's copy of the conversation.
        loggedIn(asker)
        val home = start(HomeActivity::class.java)
        waitUntil("asker chat token") { PreferencesUtil.getRCToken() == "x" + asker.id }
        tap(home, R.id.tab_message)
        waitUntil("asker's list names the answerer") { titled(home, teacher.name) != null }
        titled(home, teacher.name)!!.performClick()
        val reply = conversation(home)
        assertTrue(views(screen(reply)).any { it is TextView && it.text == "你好，我们先看顶点式。" })
    }

    @Test
    fun askerOpensTheTeacherPageAndTheOrderFromAChat() {
        val asker = serverUser()
        val teacher = serverTeacher()
        val q = serverQuestion(asker, 2).apply { payTime = server.store.now() }
        serverBid(q, teacher, type = 2)
        loggedIn(asker)
        // As in the teacher-list test, the token is saved by hand because the home screen's own
        // fetch is not awaited here.
        PreferencesUtil.saveRCToken("x" + asker.id)
        // A second, fresh question's id is saved as the aid, while the assertion below expects q's
        // id. The order shown from the chat therefore must not come from this saved preference.
        PreferencesUtil.saveAid(serverQuestion(asker, 2).id.toString())
        val home = start(HomeActivity::class.java)
        RongIM.getInstance().startPrivateChat(home, "l" + teacher.id, teacher.name)
        val chat = conversation(home)
        tap(chat, R.id.iv_right)
        // The teacher page starts synchronously on the tap and carries the teacher id as the
        // string extra "tid".
        assertEquals(teacher.id.toString(), next(chat, TeacherDetailActivity::class.java).intent.getStringExtra("tid"))
        tap(chat, R.id.iv_right2)
        // Unlike the teacher page, the order start arrives asynchronously, so the test waits
        // before consuming it.
        waitUntil("order") { shadowOf(chat).peekNextStartedActivity() != null }
        assertEquals(q.id.toString(), next(chat, AskDetailActivity::class.java).intent.getStringExtra("orderId"))
    }
}
