/*
 * Exercises the answerers' forum against the fake server. Posts, comments and pictures are seeded
 * straight into server.store or created through the screens, then read back from the store. post
 * adds a post with the body "内容" and no pictures. detail opens ForumDetailActivity by a string
 * "Fid" extra and waits for its list. loaded pulls the model out of the Glide request kept in a
 * view's tag, so the test can fetch the image and compare its bytes.
 */
package com.drabelix.sesame.ui

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.R
import com.drabelix.sesame.photopickup.view.PhotoPickupActivity
import com.drabelix.sesame.photopickup.widget.SimpleGrid
import com.drabelix.sesame.server.Comment
import com.drabelix.sesame.server.Post
import com.drabelix.sesame.server.User
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** J77–J81: the answerers' forum: browse, read, post with photos, comment and reply. */
class ForumTest : AppTest() {

    /**
     * Ids come from the store's shared counter, and the post is appended to the store's list; the
     * default title serves tests that only need some post to exist.
     */
    private fun post(author: User, title: String = "帖子") =
        Post(server.store.nextId(), author.id, title, "内容", listOf(), server.store.now()).also { server.store.posts.add(it) }

    private fun detail(postId: Int): ForumDetailActivity {
        // The id is passed as a string extra, the same form the forum list sends when a row is
        // tapped.
        val page = start(ForumDetailActivity::class.java, Intent().putExtra("Fid", postId.toString()))
        // The page counts as loaded once its list has any row; the post itself fills row 0.
        waitUntil("post") { count(page.findViewById(R.id.mXrecyclerView)) > 0 }
        return page
    }

    @Test
    fun browseForumPostsAndOpenOne() {
        val author = serverTeacher()
        val p = post(author, "怎样讲好分数")
        val me = serverTeacher()
        loggedIn(me, answer = true)
        val main = start(MainActivity::class.java)
        tap(main, R.id.tab_forum)
        // Before the forum tab inflates, findViewById returns null, so the == true guard keeps
        // polling rather than failing.
        waitUntil("forum") { main.findViewById<RecyclerView>(R.id.mXrecyclerView)?.let { count(it) > 0 } == true }
        val list = main.findViewById<RecyclerView>(R.id.mXrecyclerView)
        assertRowSpans(list)
        val first = row(list, 0)
        assertEquals("怎样讲好分数", first.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(author.name, first.findViewById<TextView>(R.id.tv_name).text.toString())
        first.performClick()
        // The tapped row opens the detail screen with that post's id as the "Fid" extra.
        assertEquals(p.id.toString(), next(main, ForumDetailActivity::class.java).intent.getStringExtra("Fid"))
        // A newer post is added behind the screen's back and a pull-to-refresh is triggered.
        // Idling the main looper for one second lets delayed refresh work run before settling. The
        // new post must then be row 0, so the list shows the newest post first.
        post(author, "新的帖子")
        (list as XRecyclerView).refresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        settle()
        assertEquals("新的帖子", row(list, 0).findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun postWithAPhotoAndItsChecks() {
        val me = serverTeacher()
        loggedIn(me, answer = true)
        val picture = devicePicture()
        val release = start(ReleaseActivity::class.java)
        // Validation runs in order: the title is checked first and the content second, each
        // refusal leaving its own toast.
        tap(release, R.id.tv_right)
        assertEquals("请输入标题", lastToast())
        type(release, R.id.et_title, "新帖")
        tap(release, R.id.tv_right)
        assertEquals("请输入内容", lastToast())
        type(release, R.id.et_share, "大家好")
        val grid = release.findViewById<SimpleGrid>(R.id.img_grid)
        // The last grid cell is tapped, so the add-picture cell is expected to sit after any
        // chosen pictures.
        grid.getChildAt(grid.childCount - 1).performClick()
        val picker = next(release, PhotoPickupActivity::class.java)
        // Item 0 is the picture prepared by devicePicture; the picker's confirm returns it, and
        // deliverResult hands that result back to the release screen.
        picker.findViewById<ListView>(R.id.lv_pick).performItemClick(null, 0, 0)
        tap(picker, R.id.tv_confirm)
        deliverResult(release, picker)
        tap(release, R.id.tv_right)
        // A successful post finishes the screen, which is the only sign the test waits for.
        waitUntil("posted") { release.isFinishing }
        val p = server.store.posts.last { it.user == me.id }
        assertEquals("新帖", p.title)
        // single() requires exactly one stored picture, and the file saved under the server's data
        // directory must match the device picture byte for byte.
        assertTrue(File(server.dataDir, p.pics.single()).readBytes().contentEquals(picture.readBytes()))
    }

    @Test
    fun commentOnAPostAndReplyToAComment() {
        val author = serverTeacher()
        val p = post(author)
        val me = serverTeacher()
        loggedIn(me, answer = true)
        val page = detail(p.id)
        // An empty comment is refused locally with a toast before any request.
        tap(page, R.id.tv_send)
        assertEquals("请填写评论", lastToast())
        type(page, R.id.et_comment, "写得好")
        tap(page, R.id.tv_send)
        waitUntil("commented") { lastToast() == "评论成功" }
        val comment = server.store.comments.single { it.post == p.id }
        assertEquals("写得好", comment.content)
        val list = page.findViewById<RecyclerView>(R.id.mXrecyclerView)
        // Two rows means the post header in row 0 plus the one new comment in row 1.
        waitUntil("comment row") { count(list) == 2 }
        // Tapping the comment row turns the next send into a reply, which the store then holds
        // against that comment's id.
        row(list, 1).performClick()
        type(page, R.id.et_comment, "谢谢")
        tap(page, R.id.tv_send)
        waitUntil("replied") { lastToast() == "回复成功" }
        assertEquals("谢谢", server.store.replies.single { it.comment == comment.id }.content)
    }

    /** The URL Glide was asked to load into the view. */
    private fun loaded(view: View): Any? {
        // The view's tag holds the request object, and reflection reads its private model field.
        // This depends on that field being named model.
        val request = view.tag
        return request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }

    @Test
    fun readAPostWithCommentsAndReplies() {
        val author = serverTeacher()
        // These bytes are stored as a server file and become the author's avatar; the assertions
        // below compare the downloaded images with them.
        val avatar = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)
        author.img = serverFile(avatar, "png")
        val p = post(author)
        // The comment is written straight into the store, so the page loads with the post and one
        // comment.
        server.store.comments.add(Comment(server.store.nextId(), p.id, author.id, "补充一点", server.store.now()))
        loggedIn(serverTeacher(), answer = true)
        val page = detail(p.id)
        val list = page.findViewById<RecyclerView>(R.id.mXrecyclerView)
        waitUntil("comments") { count(list) == 2 }
        assertEquals(p.title, row(list, 0).findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("内容", row(list, 0).findViewById<TextView>(R.id.tv_detail).text.toString())
        assertEquals("补充一点", row(list, 1).findViewById<TextView>(R.id.tv_title).text.toString())
        // Both the post header's avatar and the comment's avatar must load the author's image,
        // each through its own view id.
        assertTrue(fetch(loaded(row(list, 0).findViewById(R.id.iv_head))).contentEquals(avatar))
        assertTrue(fetch(loaded(row(list, 1).findViewById(R.id.civHead))).contentEquals(avatar))
    }
}
