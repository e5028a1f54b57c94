/*
 * Robolectric tests cover signing in with phone and password, entering as a tourist, registering
 * by SMS code, the agreement page, resetting a password, logging out and leaving the app with two
 * back presses. Each flow is driven through its screen and then checked against the token, user id
 * and tourist flag kept by PreferencesUtil and against the server store's tokens, SMS codes and
 * users. The validation tests tap submit again after filling one more field, so each toast names
 * the first field still missing or malformed. catchExit installs a SecurityManager for the second
 * back press, so that leaving the app becomes an exception the test can catch.
 */
package com.drabelix.sesame.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.R
import com.drabelix.sesame.util.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.security.Permission

/** J2–J8: log in, tourist, register, agreement, password reset, log out, exit. */
class SessionTest : AppTest() {

    @Test
    fun logInWithPhoneAndPassword() {
        val user = serverUser("secret1")
        val login = start(LoginActivity::class.java)
        type(login, R.id.et_phone, user.phone)
        type(login, R.id.et_password, "secret1")
        eyeToggles(login, R.id.et_password, R.id.iv_eye)
        tap(login, R.id.tv_lgoin)
        waitUntil("login") { lastToast() == "登录成功" }
        // The stored token must map to this user on the server.
        assertEquals(user.id, server.store.tokens[PreferencesUtil.getToken()])
        assertEquals(user.id.toString(), PreferencesUtil.getUserId())
        // A successful login opens the home screen and closes the login screen.
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun loginChecksInOrderAndServerRefusesWrongPassword() {
        val user = serverUser("secret1")
        val login = start(LoginActivity::class.java)
        tap(login, R.id.tv_lgoin)
        assertEquals("请输入手机号码", lastToast())
        // Four digits fail the phone format check.
        type(login, R.id.et_phone, "1234")
        tap(login, R.id.tv_lgoin)
        assertEquals("请输入正确的手机号码", lastToast())
        type(login, R.id.et_phone, user.phone)
        tap(login, R.id.tv_lgoin)
        assertEquals("请输入密码", lastToast())
        type(login, R.id.et_password, "wrong")
        tap(login, R.id.tv_lgoin)
        waitUntil("refusal") { lastToast() == "手机号或密码错误" }
        // After the refusal no token has been stored.
        assertEquals("", PreferencesUtil.getToken())
    }

    @Test
    fun enterAsTourist() {
        val login = start(LoginActivity::class.java)
        tap(login, R.id.tv_tourist)
        // Tourists get the fixed token "123", the same one that logging out restores.
        assertEquals("123", PreferencesUtil.getToken())
        assertTrue(PreferencesUtil.getIsTourist())
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun registerWithSmsCode() {
        val phone = newPhone()
        // Registration starts from the tourist state; the flag must be cleared afterwards.
        tourist()
        val login = start(LoginActivity::class.java)
        tap(login, R.id.tv_quck_registerd)
        val register = next(login, RegisterdActivity::class.java)
        type(register, R.id.et_phone, phone)
        tap(register, R.id.tv_getcode)
        waitUntil("code sent") { lastToast() == "验证码已发送" }
        type(register, R.id.et_password, "secret1")
        // SMS codes are keyed by phone and a type string: "1" here for registration, "2" in the
        // reset test.
        type(register, R.id.et_code, server.store.sms[phone to "1"]!!.code)
        tap(register, R.id.tv_registered)
        waitUntil("registered") { register.isFinishing }
        val user = server.store.userByPhone(phone)!!
        assertEquals(user.id.toString(), PreferencesUtil.getUserId())
        assertEquals(user.id, server.store.tokens[PreferencesUtil.getToken()])
        assertFalse(PreferencesUtil.getIsTourist())
        // The success screen offers to apply as an answerer.
        assertEquals("申请成为答者", text(next(register, RegisterdSuccessActivity::class.java), R.id.tv_answer))
    }

    @Test
    fun registerAndResetChecksInOrder() {
        val register = start(RegisterdActivity::class.java)
        eyeToggles(register, R.id.et_password, R.id.ll_eye_layout)
        tap(register, R.id.tv_registered)
        assertEquals("请输入手机号码", lastToast())
        // Ten digits fail the phone format check.
        type(register, R.id.et_phone, "2345678901")
        tap(register, R.id.tv_registered)
        assertEquals("请输入正确的手机号码", lastToast())
        type(register, R.id.et_phone, newPhone())
        tap(register, R.id.tv_registered)
        assertEquals("请输入密码", lastToast())
        type(register, R.id.et_password, "secret1")
        tap(register, R.id.tv_registered)
        assertEquals("请输入验证码", lastToast())
        type(register, R.id.et_code, "123456")
        // The email is optional: a malformed one is refused, an empty one passes, and then the
        // server rejects the made-up code.
        type(register, R.id.et_email, "not-an-email")
        tap(register, R.id.tv_registered)
        assertEquals("请输入正确的邮箱格式", lastToast())
        type(register, R.id.et_email, "")
        tap(register, R.id.tv_registered)
        waitUntil("wrong code refused") { lastToast() == "验证码错误" }

        val reset = start(FindPwdActivity::class.java)
        eyeToggles(reset, R.id.et_password, R.id.ll_eye_layout)
        type(reset, R.id.et_phone, newPhone())
        // The reset screen checks the code before the password, the reverse of the registration
        // order.
        tap(reset, R.id.tv_comfirm)
        assertEquals("请输入验证码", lastToast())
        type(reset, R.id.et_code, "123456")
        tap(reset, R.id.tv_comfirm)
        assertEquals("请输入密码", lastToast())
    }

    @Test
    fun readUserAgreement() {
        val register = start(RegisterdActivity::class.java)
        tap(register, R.id.tv_protocol)
        val protocol = next(register, ProtocolActivity::class.java)
        assertEquals("用户协议", text(protocol, R.id.tv_title))
    }

    @Test
    fun resetForgottenPassword() {
        val user = serverUser("oldpass")
        val reset = start(FindPwdActivity::class.java)
        type(reset, R.id.et_phone, user.phone)
        tap(reset, R.id.tv_getcode)
        waitUntil("code sent") { server.store.sms[user.phone to "2"] != null }
        type(reset, R.id.et_code, server.store.sms[user.phone to "2"]!!.code)
        type(reset, R.id.et_password, "newpass")
        tap(reset, R.id.tv_comfirm)
        waitUntil("back to login") { shadowOf(reset).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(reset).nextStartedActivity.component!!.className)
        // The server keeps only a hash, so the new password is compared through the same hash.
        assertEquals(server.store.hash("newpass"), user.passwordHash)
    }

    @Test
    fun logOut() {
        val user = serverUser()
        // Signs in through the store directly, without the login screen.
        PreferencesUtil.saveToken(server.store.login(user))
        PreferencesUtil.saveUserId(user.id.toString())
        val setting = start(SettingActivity::class.java)
        tap(setting, R.id.tv_loginout)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Logging out puts back the tourist token and clears the user id.
        waitUntil("logged out") { PreferencesUtil.getToken() == "123" }
        assertEquals("", PreferencesUtil.getUserId())
        assertTrue(PreferencesUtil.getIsTourist())
        assertEquals(HomeActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
    }

    @Test
    fun exitWithBackTwice() {
        // A tourist token lets the home screen open without a user.
        PreferencesUtil.saveToken("123")
        val home = start(HomeActivity::class.java, Intent())
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press only shows a toast; the second one exits.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", lastToast())
        val exited = catchExit { home.onKeyDown(KeyEvent.KEYCODE_BACK, back) }
        assertNotNull(exited)
        assertTrue(home.isFinishing)
    }

    /** Runs the block with System.exit turned into an exception, and returns that exception. */
    private fun catchExit(block: () -> Unit): SecurityException? {
        // The previous manager is restored in finally, so later tests run without the exit trap.
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check passes, so the block runs as usual apart from exiting.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            block()
        } catch (e: SecurityException) {
            return e
        } finally {
            System.setSecurityManager(previous)
        }
        // Null means the block returned without trying to exit.
        return null
    }
}
