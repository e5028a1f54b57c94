/*
 * Checks where the splash screen routes for three saved session states: no token, a token, and a
 * token plus the answer flag. Preferences persist between launches, so each step builds on the
 * state the last one left.
 */
package com.drabelix.sesame.ui

import android.os.Looper
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.util.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartTest : AppTest() {

    private fun routeAfterSplash(): String? {
        val splash = start(LoadAppActivity::class.java)
        // Advancing the main looper 3.5 seconds gets past the splash fade, which is when the next
        // activity is started; the result is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    /** J1: the splash routes by the saved session once its fade ends. */
    @Test
    fun startRoutesBySavedSession() {
        assertEquals(LoginActivity::class.java.name, routeAfterSplash())

        val user = serverUser()
        PreferencesUtil.saveToken(server.store.login(user))
        assertEquals(HomeActivity::class.java.name, routeAfterSplash())

        PreferencesUtil.saveIsAnswer(true)
        assertEquals(MainActivity::class.java.name, routeAfterSplash())
    }
}
