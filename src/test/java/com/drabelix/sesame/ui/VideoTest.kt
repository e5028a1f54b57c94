/*
 * Drives the video screens against the in-process server: category lists, search with history, the
 * player, buying videos and courseware, downloads, and the PDF viewer. The helpers open a video's
 * detail page, find the courseware list nested in that page's first row, and record a purchase
 * straight in the store. Tests first seed videos, users and orders, then act on the views and poll
 * the UI or the store with waitUntil, since server calls finish asynchronously. The download test
 * also relies on DownLoadService having been started when the app launched.
 */
package com.drabelix.sesame.ui

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.R
import com.drabelix.sesame.download.DownLoadService
import com.drabelix.sesame.download.dbcontrol.FileHelper
import com.drabelix.sesame.server.History
import com.drabelix.sesame.server.User
import com.drabelix.sesame.server.Video
import com.drabelix.sesame.server.VideoOrder
import com.drabelix.sesame.widget.IconCenterEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.math.BigDecimal

/** J41–J49: video lists, search and history, watching, buying, courseware, downloads, PDF. */
class VideoTest : AppTest() {

    private fun title(list: RecyclerView, i: Int) = row(list, i).findViewById<TextView>(R.id.tv_title).text.toString()

    /**
     * The id goes in as a string under "Vid"; waiting for the title ensures the detail request has
     * loaded.
     */
    private fun watch(video: Video): SubjectDetailActivity {
        val page = start(SubjectDetailActivity::class.java, Intent().putExtra("Vid", video.id.toString()))
        waitUntil("video") { text(page, R.id.tv_title) == video.title }
        return page
    }

    /**
     * Looked up again on every call, because a refresh of the outer list can rebind its first row
     * and replace the nested list.
     */
    private fun courseware(page: SubjectDetailActivity): RecyclerView =
        row(page.findViewById(R.id.mXrecyclerView), 0).findViewById(R.id.rv_courseware)

    /**
     * Writes an order at the video's own price, so the user counts as having bought it without
     * going through the payment sheet.
     */
    private fun bought(user: User, video: Video) {
        server.store.videoOrders.add(VideoOrder(server.store.nextId(), user.id, video.id, server.store.orderNum(), video.price, server.store.now()))
    }

    @Test
    fun browseVideosByCategory() {
        val video = serverVideo(serverTeacher(), subject = 3)
        val other = serverVideo(serverTeacher(), subject = 4)
        tourist()
        val screen = start(RecommentVideoActivity::class.java)
        settle()
        row(screen.findViewById(R.id.rv_class), 0).performClick()
        // The class popup is taken as the application's latest PopupWindow; choosing the second
        // option leaves only the subject 4 video.
        choosePopupClass(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, 0, 1)
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.rv_video)
        val titles = (0 until count(list)).map { title(list, it) }
        assertTrue(other.title in titles && video.title !in titles)
        assertRowSpans(list)
        row(list, titles.indexOf(other.title)).performClick()
        next(screen, SubjectDetailActivity::class.java)
    }

    @Test
    fun searchVideosWithHistoryAndClearIt() {
        val video = serverVideo(serverTeacher())
        val user = serverUser()
        loggedIn(user)
        // A type "3" entry is seeded so the test can show that clearing removes only the video
        // search history, type "2".
        server.store.history.add(History(user.id, "3", "分数", server.store.now()))
        val search = start(SearchVedioActivity::class.java)
        search.findViewById<IconCenterEditText>(R.id.et_search).setText(video.title)
        search.findViewById<IconCenterEditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = search.findViewById<RecyclerView>(R.id.mXrecyclerView)
        waitUntil("results") { count(results) == 1 && title(results, 0) == video.title }
        assertRowSpans(results)
        // Submitting the search must also record the term as a type "2" history entry for this
        // user.
        assertTrue(server.store.history.any { it.user == user.id && it.type == "2" && it.search == video.title })
        tap(search, R.id.tv_delete)
        waitUntil("cleared") { lastToast() == "清除成功" }
        // After clearing, no type "2" entry remains and the seeded type "3" entry is still the
        // only one of its kind.
        assertTrue(server.store.history.none { it.user == user.id && it.type == "2" })
        assertEquals(1, server.store.history.count { it.user == user.id && it.type == "3" })
    }

    @Test
    fun watchAVideoLockedUntilBought() {
        val teacher = serverTeacher()
        val video = serverVideo(teacher, price = "9.90")
        // 64 known bytes (0 to 63) are served as the video file, so fetching the player's URL
        // proves it points at this exact file.
        val clip = ByteArray(64) { it.toByte() }
        video.path = serverFile(clip, "mp4")
        loggedIn(serverUser())
        val page = watch(video)
        assertTrue(fetch(page.videoPlayer!!.currentUrl).contentEquals(clip))
        assertEquals("￥9.90", text(page, R.id.tv_type))
        // Before purchase, a priced video shows its price and an overlay that blocks playback.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_unpay_layout).visibility)
        // The page lists two courseware attachments for the video; both are in the store before
        // the page opens.
        waitUntil("courseware") { count(courseware(page)) == 2 }
        assertRowSpans(courseware(page))
        page.findViewById<View>(R.id.ll_unpay_layout).performClick()
        // Tapping the overlay opens a dialog asking the user to buy the video first.
        assertEquals("请先购买视频", (ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)).text.toString())
    }

    @Test
    fun buyAFreeVideoAndAPricedOneByBalance() {
        val teacher = serverTeacher()
        val free = serverVideo(teacher)
        val user = serverUser(money = "20.00")
        loggedIn(user)
        val page = watch(free)
        assertEquals("免费", text(page, R.id.tv_type))
        // A free video is bought straight away, without a payment sheet, and the label changes to
        // bought.
        tap(page, R.id.tv_buy)
        waitUntil("bought") { text(page, R.id.tv_type) == "已购买" }
        assertTrue(server.store.videoOrders.any { it.buyer == user.id && it.video == free.id })

        val priced = serverVideo(teacher, price = "9.90")
        val pricedPage = watch(priced)
        tap(pricedPage, R.id.tv_buy)
        waitUntil("pay sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rl_yue_layout) != null }
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.rl_yue_layout).performClick()
        sheet.findViewById<View>(R.id.tv_pay).performClick()
        waitUntil("paid") { server.store.videoOrders.any { it.buyer == user.id && it.video == priced.id } }
        // 20.00 minus 9.90 leaves 10.10; the teacher receives the full 9.90 and a type "4" notice.
        assertEquals(0, user.money.compareTo(BigDecimal("10.10")))
        assertEquals(0, teacher.money.compareTo(BigDecimal("9.90")))
        assertTrue(server.store.informs.any { it.user == teacher.id && it.type == "4" })
    }

    @Test
    fun buyCoursewareAttachments() {
        val video = serverVideo(serverTeacher())
        val user = serverUser(money = "10.00")
        bought(user, video)
        loggedIn(user)
        val page = watch(video)
        waitUntil("courseware") { count(courseware(page)) == 2 }
        // The video itself is already bought, so buying now targets only the ticked attachment,
        // the second one.
        row(courseware(page), 1).findViewById<CheckBox>(R.id.cb_select).isChecked = true
        tap(page, R.id.tv_buy)
        waitUntil("pay sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rl_yue_layout) != null }
        val sheet = ShadowDialog.getLatestDialog()
        // The sheet shows the price of the single ticked attachment, 3.00, and paying it from the
        // balance leaves 10.00 minus 3.00, which is 7.00.
        assertEquals("￥3.00", sheet.findViewById<TextView>(R.id.tv_price).text.toString())
        sheet.findViewById<View>(R.id.rl_yue_layout).performClick()
        sheet.findViewById<View>(R.id.tv_pay).performClick()
        val second = server.store.accessories.filter { it.video == video.id }[1]
        waitUntil("bought") { (user.id to second.id) in server.store.accessoriesBought }
        assertEquals(0, user.money.compareTo(BigDecimal("7.00")))
    }

    @Test
    fun downloadCoursewareManageDownloadsAndOpenThePdf() {
        val app = RuntimeEnvironment.getApplication()
        // The app starts DownLoadService when it launches; setting up the service creates it, so
        // the download manager used below is available.
        assertEquals(DownLoadService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        Robolectric.setupService(DownLoadService::class.java)
        val video = serverVideo(serverTeacher())
        val user = serverUser()
        bought(user, video)
        // Every attachment of the video is marked bought, so its download button starts a download
        // instead of asking to buy.
        server.store.accessories.filter { it.video == video.id }.forEach { server.store.accessoriesBought.add(user.id to it.id) }
        loggedIn(user)
        val page = watch(video)
        waitUntil("courseware") { count(courseware(page)) == 2 }
        row(courseware(page), 0).findViewById<View>(R.id.tv_download).performClick()
        assertEquals("已添加至下载列表，请进入我的下载管理中查看", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        row(courseware(page), 0).findViewById<View>(R.id.tv_download).performClick()
        // A second tap while the task is still queued is refused with a toast instead of adding a
        // duplicate task.
        assertEquals("附件已存在任务列表", lastToast())

        // A PDF already placed under the download folder must also be listed, so the downloaded
        // tab shows two files.
        File(FileHelper.getFileDefaultPath(), "旧课件/讲义.pdf").apply { parentFile.mkdirs() }.writeText("%PDF")
        val downloads = start(DownLoadActivity::class.java)
        val pager = downloads.findViewById<ViewPager>(R.id.viewPager)
        // The task list empties once the queued download has finished.
        waitUntil("downloaded") { DownLoadService.getDownLoadManager().allTask.isEmpty() }
        pager.currentItem = 1
        // The pages of the pager each hold a list; the first list that has rows is the downloaded
        // tab's list.
        waitUntil("downloaded tab") { pageLists(downloads).any { count(it) > 0 } }
        val done = pageLists(downloads).first { count(it) > 0 }
        waitUntil("both files listed") { count(done) == 2 }
        val names = (0..1).map { row(done, it).findViewById<TextView>(R.id.tv_name).text.toString() }
        assertEquals(setOf("知识点梳理.pdf", "讲义.pdf"), names.toSet())
        assertRowSpans(done)
        row(courseware(page), 0).findViewById<View>(R.id.tv_download).performClick()
        // Once the file is downloaded, tapping download again only reports that it already exists.
        assertEquals("附件已下载", lastToast())
        row(done, names.indexOf("知识点梳理.pdf")).findViewById<View>(R.id.tv_open).performClick()
        val pdf = next(downloads, PdfViewActivity::class.java)
        // The viewer's text ends with the page count, two pages here.
        assertTrue(pdf.findViewById<TextView>(R.id.pdfView).text.toString().endsWith("共2页"))
    }
}
