package com.drabelix.sesame

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.drabelix.sesame.server.Server
import com.drabelix.sesame.server.User
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.nio.file.Files

/** The replacement server, started once on a free port; the app is pointed at it before it loads ComParams. */
object TestServer {
    val server = Server(Files.createTempDirectory("sesame-server").toFile())
    val url = "http://127.0.0.1:${server.start(0)}/"

    init {
        System.setProperty("sesame.server", url)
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

    /** Lets requests reach the server and their answers run on the main looper until done() holds. */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        return controller.setup().get()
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

    fun newPhone() = "139" + (10000000 + (System.nanoTime() / 1000 % 9000000) + ++phones).toString().takeLast(8)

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
