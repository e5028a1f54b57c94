package com.drabelix.sesame

import android.os.Looper
import com.drabelix.sesame.ui.LoadAppActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Not a test of its own: the README's command that starts the app from its launcher against the
 * server named by -Dsesame.server, and prints where it lands. The build's test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launch() {
        println("Server: " + System.getProperty("sesame.server"))
        val splash = Robolectric.buildActivity(LoadAppActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        val next = shadowOf(splash).nextStartedActivity
        println("Landed on: " + next?.component?.className)
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<android.app.Activity>, next).setup()
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        println("Opened: " + next.component!!.shortClassName)
    }
}
