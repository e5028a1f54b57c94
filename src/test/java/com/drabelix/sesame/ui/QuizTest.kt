/*
 * Robolectric tests cover the quiz list, taking and retaking a quiz, the answer sheet, buying a
 * paper's analysis and reviewing with or without it, all against the AppTest server. Paper 2,
 * shown under the title below, is the seeded quiz; answered plants a two-row answer sheet for a
 * user so that the retake and review paths have data, and page reads one question page out of the
 * ViewFlipper. Tests check both the screens and the server store's sheets, analysesBought and
 * payOrders.
 */
package com.drabelix.sesame.ui

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.test.platform.app.InstrumentationRegistry
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.R
import com.drabelix.sesame.server.Sheet
import com.drabelix.sesame.server.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

/** J50–J53: quizzes by category, taking and retaking one, the answer sheet and review, buying the analysis. */
class QuizTest : AppTest() {
    /**
     * Id of the seeded paper that the list shows under title.
     */
    private val paper = 2
    private val title = "一年级语文练习"

    /**
     * Drops everything up to the first "]" in each row title; a title with no "]" is kept whole.
     */
    private fun titles(list: RecyclerView) = (0 until count(list)).map { row(list, it).findViewById<TextView>(R.id.tv_title).text.toString().substringAfter("]") }

    /** The row of this quiz in the list. */
    private fun quizRow(list: RecyclerView) = row(list, titles(list).indexOf(title))

    /**
     * Opens the category screen, whose default list must already contain the quiz.
     */
    private fun quizzes(): RecyclerView {
        val screen = start(AskAndAnswerActivity::class.java)
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.rv_video)
        assertTrue(title in titles(list))
        return list
    }

    /**
     * Stores a finished sheet for this user and paper: the first answer is right, the second
     * wrong.
     */
    private fun answered(user: User) {
        server.store.sheets[user.id to paper] = Sheet(listOf(
            mapOf("choose" to "B", "right" to "B", "result" to "对"), mapOf("choose" to "大", "right" to "小", "result" to "错")))
    }

    /**
     * The flipper holds one page per question, in order.
     */
    private fun page(quiz: AnswerQuestionsActivity, i: Int) = quiz.findViewById<ViewFlipper>(R.id.viewFlipper).getChildAt(i)

    @Test
    fun browseQuizzesOfTheFirstSubjectAndTakeOne() {
        val user = serverUser()
        loggedIn(user)
        val list = quizzes()
        quizRow(list).performClick()
        val quiz = next(list.context as android.app.Activity, AnswerQuestionsActivity::class.java)
        waitUntil("questions") { quiz.findViewById<ViewFlipper>(R.id.viewFlipper).childCount == 2 }
        // The counter shows the current page over the question count.
        assertEquals("1/2", text(quiz, R.id.tv_right))
        page(quiz, 0).findViewById<ListView>(R.id.lv_option).performItemClick(null, 1, 1)
        tap(quiz, R.id.tv_next)
        // A trip to another app and back keeps the answer and the page.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(quiz); callActivityOnResume(quiz) }
        settle()
        assertEquals("2/2 提交", text(quiz, R.id.tv_right) + " " + text(quiz, R.id.tv_next))
        page(quiz, 1).findViewById<EditText>(R.id.et_answer).setText("小")
        tap(quiz, R.id.tv_next)
        waitUntil("submitted") { quiz.isFinishing }
        // The server marks both the picked option and the typed text as right.
        assertEquals(listOf("对", "对"), server.store.sheets[user.id to paper]!!.rows.map { it["result"] })
        // Submitting opens the answer sheet screen.
        assertEquals(AnswerSheetActivity::class.java.name, shadowOf(quiz).nextStartedActivity.component!!.className)
    }

    @Test
    fun aOneQuestionQuizSubmits() {
        val user = serverUser()
        loggedIn(user)
        val id = server.store.nextId()
        // The seed list is changed under the store's lock.
        synchronized(server.store) {
            val two = server.store.seed.papers.first { it["id"] == paper }
            // Copies paper 2 with a new id and subject and keeps only its first question.
            server.store.seed.papers += two + mapOf("id" to id, "subject" to 5, "questions" to (two["questions"] as List<*>).take(1))
        }
        // IsAnswer false opens the paper for answering, not for review.
        val quiz = start(AnswerQuestionsActivity::class.java, Intent().putExtra("Qid", "$id").putExtra("Title", "t").putExtra("Position", 0).putExtra("IsAnswer", false))
        waitUntil("question") { quiz.findViewById<ViewFlipper>(R.id.viewFlipper).childCount == 1 }
        page(quiz, 0).findViewById<ListView>(R.id.lv_option).performItemClick(null, 1, 1)
        tap(quiz, R.id.tv_next)
        waitUntil("submitted") { quiz.isFinishing }
        // The sheet is keyed by the user and the new paper id.
        assertEquals(listOf("对"), server.store.sheets[user.id to id]!!.rows.map { it["result"] })
    }

    @Test
    fun retakeAnAnsweredQuizOrLeaveItHalfDone() {
        val user = serverUser()
        answered(user)
        loggedIn(user)
        val list = quizzes()
        quizRow(list).performClick()
        // An answered quiz asks first; the renew choice starts it afresh with IsAnswer false.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_renew).performClick()
        val quiz = next(list.context as android.app.Activity, AnswerQuestionsActivity::class.java)
        assertEquals(false, quiz.intent.getBooleanExtra("IsAnswer", true))
        waitUntil("questions") { quiz.findViewById<ViewFlipper>(R.id.viewFlipper).childCount == 2 }
        // Going back mid-quiz asks to confirm leaving, and the positive button closes the screen.
        tap(quiz, R.id.tv_back)
        val leave = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否退出答题？", shadowOf(leave).message.toString())
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("left") { quiz.isFinishing }
    }

    @Test
    fun answerSheetBuysTheAnalysisThenReviews() {
        // The balance starts at 5.00, so the 4.00 left afterwards means the analysis cost 1.00.
        val user = serverUser(money = "5.00")
        answered(user)
        loggedIn(user)
        val sheet = start(AnswerSheetActivity::class.java, Intent().putExtra("Qid", "$paper").putExtra("title", "一年级语文练习"))
        waitUntil("answer sheet") { count(sheet.findViewById(R.id.rv_answer)) == 2 }
        tap(sheet, R.id.tv_view)
        waitUntil("pay sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rl_yue_layout) != null }
        val pay = ShadowDialog.getLatestDialog()
        pay.findViewById<View>(R.id.rl_yue_layout).performClick()
        pay.findViewById<View>(R.id.tv_pay).performClick()
        // Buying records the user and paper pair in analysesBought.
        waitUntil("analysis bought") { (user.id to paper) in server.store.analysesBought }
        assertEquals(0, user.money.compareTo(BigDecimal("4.00")))

        // IsAnswer true opens review mode, which shows the right and the chosen answer on each
        // page.
        val review = start(AnswerQuestionsActivity::class.java, Intent().putExtra("Qid", "$paper").putExtra("Title", "t").putExtra("Position", 0).putExtra("IsAnswer", true))
        waitUntil("review pages") { review.findViewById<ViewFlipper>(R.id.viewFlipper).childCount == 2 }
        assertEquals("正确答案：B   你的答案：B", page(review, 0).findViewById<TextView>(R.id.tv_answer).text.toString())
        assertTrue(page(review, 0).findViewById<TextView>(R.id.tv_analysis).text.startsWith("日："))
        tap(review, R.id.tv_next)
        // On the last page the next button reads as the end and then closes the screen.
        assertEquals("结束", text(review, R.id.tv_next))
        tap(review, R.id.tv_next)
        assertTrue(review.isFinishing)
    }

    @Test
    fun reviewWithoutTheAnalysisOffersToBuyIt() {
        val user = serverUser()
        answered(user)
        loggedIn(user)
        val review = start(AnswerQuestionsActivity::class.java, Intent().putExtra("Qid", "$paper").putExtra("Title", "t").putExtra("Position", 0).putExtra("IsAnswer", true))
        waitUntil("review pages") { review.findViewById<ViewFlipper>(R.id.viewFlipper).childCount == 2 }
        assertEquals("正确答案：小   你的答案：大", page(review, 1).findViewById<TextView>(R.id.tv_answer).text.toString())
        // Without a bought analysis its section is hidden, and the view button opens the pay
        // sheet.
        assertEquals(View.GONE, page(review, 0).findViewById<View>(R.id.ll_analysis_layout).visibility)
        page(review, 0).findViewById<View>(R.id.tv_view).performClick()
        waitUntil("pay sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rl_yue_layout) != null }
        // Opening the sheet already leaves an unpaid paper order on the server.
        assertTrue(server.store.payOrders.any { it.user == user.id && it.kind == "paper" && !it.paid })
    }
}
