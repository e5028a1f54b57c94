package com.drabelix.sesame

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.text.InputFilter
import android.text.SpannedString
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.drabelix.sesame.server.Server
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.server.Accessory
import com.drabelix.sesame.server.Bid
import com.drabelix.sesame.server.Call
import com.drabelix.sesame.server.Question
import com.drabelix.sesame.server.Seed
import com.drabelix.sesame.server.Teacher
import com.drabelix.sesame.server.Upload
import com.drabelix.sesame.server.User
import com.drabelix.sesame.server.Video
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.widget.flowlayout.FlowRadioGroup
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.math.BigDecimal
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit
import rx.Scheduler
import rx.Subscription
import rx.android.plugins.RxAndroidPlugins
import rx.android.plugins.RxAndroidSchedulersHook
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.plugins.RxJavaHooks
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** The replacement server, started once on a free port; the app is pointed at it before it loads ComParams. */
object TestServer {
    val server = Server(Files.createTempDirectory("sesame-server").toFile())
    val url = "http://127.0.0.1:${server.start(0)}/"

    /** Calls the app has made and not yet had answered: the presenters make each on RxJava's io scheduler. */
    val calls = AtomicInteger()

    /** Calls the app has made so far. */
    val made = AtomicInteger()

    init {
        listOf("sesame.server", "sesame.video", "sesame.video-cdn", "sesame.media").forEach { System.setProperty(it, url) }
        // As on a phone, an answer reaches the main thread after the screen that asked has drawn
        // its first frame: here, a frame (16 ms) later than it arrives.
        RxJavaHooks.setOnIOScheduler { io ->
            object : Scheduler() {
                override fun createWorker(): Worker = object : Worker() {
                    val worker = io.createWorker()
                    val unfinished = CopyOnWriteArrayList<() -> Unit>()
                    override fun schedule(action: Action0): Subscription = schedule(action, 0, TimeUnit.MILLISECONDS)
                    override fun schedule(action: Action0, delay: Long, unit: TimeUnit): Subscription {
                        val done = AtomicBoolean()
                        val finish = { if (done.compareAndSet(false, true)) calls.decrementAndGet() }
                        calls.incrementAndGet()
                        made.incrementAndGet()
                        unfinished.add(finish)
                        return worker.schedule({ try { action.call() } finally { finish() } }, delay, unit)
                    }
                    override fun unsubscribe() {
                        worker.unsubscribe()
                        unfinished.forEach { it() }
                    }
                    override fun isUnsubscribed() = worker.isUnsubscribed
                }
            }
        }
        RxAndroidPlugins.getInstance().registerSchedulersHook(object : RxAndroidSchedulersHook() {
            override fun getMainThreadScheduler(): Scheduler = object : Scheduler() {
                override fun createWorker(): Worker = object : Worker() {
                    val looper = AndroidSchedulers.from(Looper.getMainLooper()).createWorker()
                    override fun schedule(action: Action0): Subscription = looper.schedule(action, 20, TimeUnit.MILLISECONDS)
                    override fun schedule(action: Action0, delay: Long, unit: TimeUnit): Subscription =
                        looper.schedule(action, unit.toMillis(delay) + 20, TimeUnit.MILLISECONDS)
                    override fun unsubscribe() = looper.unsubscribe()
                    override fun isUnsubscribed() = looper.isUnsubscribed
                }
            }
        })
    }
}

/** The device's media store: the pictures and videos on it are the files added to FakeMedia.files. */
class FakeMedia : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(projection ?: arrayOf("_data"))
        files.filter { (it.extension == "mp4") == uri.toString().contains("video") }.forEach { cursor.addRow(arrayOf(it.path)) }
        return cursor
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        val files = mutableListOf<File>()
    }
}

/** Runs the app under Robolectric against TestServer. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server: Server = TestServer.server
    private var phones = 0

    init {
        TestServer.url
    }

    /**
     * Lets requests reach the server and their answers run on the main looper until done() holds;
     * the app's clock moves a frame each round, so screens lay out and draw as on a device.
     */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // The server answers under the store's lock, so a check that reads the store never meets a change half made.
            if (synchronized(server.store) { done() }) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Waits until every call the app has made, and each call that an answer made in turn, is answered and its answer has run. */
    fun settle() = waitUntil("every call answered") {
        val made = TestServer.made.get()
        TestServer.calls.get() == 0 &&
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)).let { TestServer.calls.get() == 0 && TestServer.made.get() == made }
    }

    /** Starts the activity as Android does and draws its first frame, before any answer from the server arrives. */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        val activity = controller.setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        return activity
    }

    /** Starts the activity the given one started last, as Android would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        if (intent.component?.className != type.name) throw AssertionError("started ${intent.component?.className}")
        return start(type, intent)
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun type(root: Activity, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    fun tap(root: Activity, id: Int) = root.findViewById<View>(id).performClick()

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** The item view at position i of a list, after laying the list out tall enough to hold it. */
    fun row(list: RecyclerView, i: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        val offset = if (list is XRecyclerView) 1 else 0
        return list.findViewHolderForAdapterPosition(i + offset)?.itemView ?: throw AssertionError("no row $i")
    }

    fun count(list: RecyclerView) = list.adapter?.itemCount ?: 0

    /** The lists that the pages of the screen's viewPager hold so far. */
    fun pageLists(screen: Activity): List<RecyclerView> {
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        return (0 until pager.childCount).mapNotNull { pager.getChildAt(it).findViewById<RecyclerView>(R.id.mXrecyclerView) }
    }

    /** Fails unless the list's first row, measured afresh, is as wide as the list, less its padding. */
    fun assertRowSpans(list: RecyclerView) {
        row(list, 0).requestLayout()
        assertEquals(list.width - list.paddingLeft - list.paddingRight, row(list, 0).width)
    }

    /** A teacher as applying (J17) leaves one, teaching the given grade and subjects. */
    fun serverTeacher(grade: Int = 2, vararg subjects: Int = intArrayOf(9)): User {
        val user = serverUser()
        user.teacher = Teacher().apply { realName = "李老师"; age = "5"; grades = listOf(grade); this.subjects = subjects.toList() }
        return user
    }

    /** A question as asking (J33) leaves one, in the first branch of the class tree. */
    fun serverQuestion(asker: User, status: Int = 1, valid: Long = 3 * 86400L): Question {
        val store = server.store
        val q = Question(store.nextId(), asker.id, store.orderNum()).apply {
            title = "问题" + id; des = "描述"; classId = 1; grade = 2; subject = 3; this.valid = valid; time = store.now(); this.status = status
        }
        synchronized(store) { store.questions.add(q) }
        return q
    }

    /** A teacher's application on the question, as applying (J72) leaves one. */
    fun serverBid(question: Question, teacher: User, price: String = "20.00", type: Int = 1): Bid {
        val store = server.store
        val bid = Bid(store.nextId(), question.id, teacher.id).apply { this.price = price; result = "答案"; time = store.now(); this.type = type }
        synchronized(store) { store.bids.add(bid) }
        return bid
    }

    /** A video as uploading (J74) leaves one, with the seed's courseware. */
    fun serverVideo(owner: User, price: String = "0.00", grade: Int = 2, subject: Int = 3): Video {
        val store = server.store
        val video = Video(store.nextId(), owner.id).apply {
            title = "视频" + id; des = "讲解"; this.price = BigDecimal(price); this.grade = grade; this.subject = subject; time = store.now()
        }
        synchronized(store) {
            store.videos.add(video)
            store.seed.courseware.forEach { store.accessories.add(Accessory(store.nextId(), video.id, it["name"] as String, it["url"] as String, BigDecimal(it["price"] as String))) }
        }
        return video
    }

    fun newPhone() = "139" + (10000000 + (System.nanoTime() / 1000 % 9000000) + ++phones).toString().takeLast(8)

    /** Saves the session as logging in does, in the asker or the answerer role. */
    fun loggedIn(user: User, answer: Boolean = false) {
        PreferencesUtil.saveToken(server.store.login(user))
        PreferencesUtil.saveUserId(user.id.toString())
        PreferencesUtil.saveUserName(user.name)
        PreferencesUtil.saveIsTourist(false)
        PreferencesUtil.saveIsAnswer(answer)
    }

    /** Saves the tourist session, as the tourist button leaves it. */
    fun tourist() {
        PreferencesUtil.saveToken("123")
        PreferencesUtil.saveIsTourist(true)
    }

    /** The user as the app's UserData, as index/user/data hands it over. */
    fun userData(user: User): UserData = Gson().fromJson(Gson().toJson(server.store.userData(user)), UserData::class.java)

    /** Hands the finished callee's result to the caller that started it for a result, as Android does. */
    fun deliverResult(caller: Activity, callee: Activity) {
        shadowOf(caller).receiveResult(callee.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
    }

    /** Taps the caller's row that opens a class screen, checks the screen's entry i and confirms it, handing the choice back. */
    fun chooseClass(caller: Activity, row: Int, type: Class<out Activity>, i: Int) {
        tap(caller, row)
        val screen = next(caller, type)
        (screen.findViewById<FlowRadioGroup>(R.id.class_flowLayout).getChildAt(i) as RadioButton).isChecked = true
        tap(screen, R.id.tv_confirm)
        deliverResult(caller, screen)
    }

    /** The password field starts masked and a tap on the eye shows it. */
    fun eyeToggles(screen: Activity, field: Int, eye: Int) {
        val password = screen.findViewById<EditText>(field)
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
        tap(screen, eye)
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
    }

    /** In the class popup, checks grade entry [grade] and subject entry [subject], then confirms. */
    fun choosePopupClass(popup: View, grade: Int, subject: Int) {
        (popup.findViewById<FlowRadioGroup>(R.id.class2_flowLayout).getChildAt(grade) as RadioButton).isChecked = true
        (popup.findViewById<FlowRadioGroup>(R.id.class3_flowLayout).getChildAt(subject) as RadioButton).isChecked = true
        popup.findViewById<View>(R.id.tv_confirm).performClick()
    }

    /** What typing the text into the field leaves in it: its key listener drops what it doesn't take. */
    fun typed(field: EditText, text: String): String =
        ((field.keyListener as? InputFilter)?.filter(text, 0, text.length, SpannedString(""), 0, 0) ?: text).toString()

    /** A file the server keeps, as an upload leaves one; returns the path it hands out. */
    fun serverFile(bytes: ByteArray, ext: String): String = Call(server, mapOf(), mapOf("file" to Upload("file.$ext", bytes))).save("file")!!

    /** Runs block while the server drops each call to the path unanswered, as a lost connection does. */
    fun whileFailing(path: String, block: () -> Unit) {
        val key = path.lowercase()
        val handler = server.routes.getValue(key)
        server.routes[key] = { throw IllegalStateException("offline") }
        try { block() } finally { server.routes[key] = handler }
    }

    /** Taps the button while its call's connection is lost: the dialog must close and a message show. */
    fun assertLostConnectionShown(screen: Activity, button: Int, path: String, dialog: android.app.Dialog) {
        ShadowToast.reset()
        whileFailing(path) {
            tap(screen, button)
            settle()
        }
        assertFalse(dialog.isShowing)
        assertTrue(lastToast()!!.isNotEmpty())
    }

    private fun node(id: Int, name: String, vararg data: Seed.Node) =
        Seed.Node().also { it.id = id; it.name = name; it.name1 = "年级"; it.name2 = "学科"; it.data = data.toList() }

    /**
     * Runs block while the class tree starts with 大学 (900), whose first grade 大一 (901) has no
     * subjects and whose second 大二 (902) has 高数 (903), and ends with 研究生 (904), which has no grades.
     */
    fun withBareClasses(block: () -> Unit) {
        val classes = server.store.seed.classes
        server.store.seed.classes = listOf(node(900, "大学", node(901, "大一"), node(902, "大二", node(903, "高数")))) + classes + node(904, "研究生")
        try { block() } finally { server.store.seed.classes = classes }
    }

    /** The bytes the server answers at the URL. */
    fun fetch(url: Any?): ByteArray = java.net.URL(url.toString()).readBytes()

    /** A picture file on the device, listed by the media store. */
    fun devicePicture(name: String = "photo.png"): File {
        val file = File(Files.createTempDirectory("pictures").toFile(), name)
        file.writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        FakeMedia.files.clear()
        FakeMedia.files.add(file)
        Robolectric.setupContentProvider(FakeMedia::class.java, "media")
        return file
    }

    /** A user registered on the server, as the register job leaves one. */
    fun serverUser(password: String = "secret1", money: String = "0.00"): User {
        val user = User(server.store.nextId(), newPhone())
        user.passwordHash = server.store.hash(password)
        user.name = "用户" + user.id
        user.num = (100000 + user.id).toString()
        user.money = BigDecimal(money)
        synchronized(server.store) { server.store.users.add(user) }
        return user
    }
}
