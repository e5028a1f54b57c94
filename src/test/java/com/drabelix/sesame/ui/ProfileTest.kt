/*
 * Walks the profile and settings flows: avatar, nickname, teaching subjects, invitation code,
 * password, image cache, contact details and switching between student and answerer roles. Each
 * test seeds a user on the fake server, logs in where needed and starts the screen directly or
 * through the control that opens it. It then checks toasts, PreferencesUtil flags and the server's
 * user record. Child screens return through deliverResult, and the parent screen applies their
 * outcome after the result is handed back.
 */
package com.drabelix.sesame.ui

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import com.bumptech.glide.Glide
import com.drabelix.sesame.AppTest
import com.drabelix.sesame.R
import com.drabelix.sesame.photopickup.view.PhotoPickupActivity
import com.drabelix.sesame.server.Teacher
import com.drabelix.sesame.server.User
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.widget.flowlayout.FlowRadioGroup
import com.drabelix.sesame.widget.flowlayout.TagFlowLayout
import me.weyye.hipermission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** J9–J20: profile, avatar, nickname, subjects, invitation, password, cache, contact, roles. */
class ProfileTest : AppTest() {

    /**
     * The profile screen takes the user's data as the "UserData" extra rather than loading it
     * itself.
     */
    private fun profile(user: User): UserInfoActivity =
        start(UserInfoActivity::class.java, Intent().putExtra("UserData", userData(user)))

    private fun teacher(user: User): User {
        // This mutates the server's own user record, giving it a Teacher with subject 3, so later
        // server calls see the user as a teacher.
        user.teacher = Teacher().apply { subjects = listOf(3) }
        return user
    }

    @Test
    fun viewMyProfile() {
        val user = serverUser()
        loggedIn(user)
        val home = start(HomeActivity::class.java)
        tap(home, R.id.tab_mine)
        // Once the user is logged in, the header's tv_unlogin view shows the user's name.
        waitUntil("profile header") { home.findViewById<android.widget.TextView>(R.id.tv_unlogin)?.text == user.name }
        // The header prefixes the number with "ID:", while the info screen shows the bare number.
        assertEquals("ID:" + user.num, text(home, R.id.tv_id))
        tap(home, R.id.rl_content_layout)
        val info = next(home, UserInfoActivity::class.java)
        assertEquals(user.name, text(info, R.id.tv_name))
        assertEquals(user.num, text(info, R.id.tv_id))
    }

    @Test
    fun changeAvatar() {
        val user = serverUser()
        loggedIn(user)
        val picture = devicePicture()
        // Granting the storage permission first makes the avatar tap open the picker directly.
        // Without it, the PermissionActivity opens instead, as permissionDeniedOrClosed shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val info = profile(user)
        tap(info, R.id.rl_head_layout)
        val picker = next(info, PhotoPickupActivity::class.java)
        val list = picker.findViewById<ListView>(R.id.lv_pick)
        list.performItemClick(list, 0, 0)
        // The picker returns the chosen file's path under the "image" extra.
        assertEquals(picture.path, shadowOf(picker).resultIntent.getStringExtra("image"))
        deliverResult(info, picker)
        waitUntil("uploaded") { lastToast() == "修改成功" }
        // After upload, the server's stored avatar file must match the picked picture byte for
        // byte.
        assertTrue(File(server.dataDir, user.img).readBytes().contentEquals(picture.readBytes()))
    }

    @Test
    fun permissionDeniedOrClosed() {
        val user = serverUser()
        loggedIn(user)
        val info = profile(user)
        tap(info, R.id.rl_head_layout)
        val ask = next(info, PermissionActivity::class.java)
        // A denied result produces one toast, while the empty arrays below, as when the request is
        // closed, produce a different toast.
        ask.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("用户拒绝读写权限申请", lastToast())
        tap(info, R.id.rl_head_layout)
        next(info, PermissionActivity::class.java).onRequestPermissionsResult(1, arrayOf(), intArrayOf())
        assertEquals("用户关闭读写权限申请", lastToast())
    }

    @Test
    fun changeNicknameWithItsRules() {
        val user = serverUser()
        loggedIn(user)
        val info = profile(user)
        tap(info, R.id.rl_name_layout)
        val edit = next(info, EditNameActivity::class.java)
        // An empty name gives the first toast, and "abc" has 3 characters, below the 4 to 12
        // range. "新的昵称abc" has 7 characters, so it passes and the edit screen's result goes back
        // to the profile.
        type(edit, R.id.et_name, "")
        tap(edit, R.id.tv_comfirm)
        assertEquals("请输入昵称", lastToast())
        type(edit, R.id.et_name, "abc")
        tap(edit, R.id.tv_comfirm)
        assertEquals("请输入4-12位昵称", lastToast())
        type(edit, R.id.et_name, "新的昵称abc")
        tap(edit, R.id.tv_comfirm)
        deliverResult(info, edit)
        // The rename is checked on the server's user record, then on the profile screen's label.
        waitUntil("renamed") { user.name == "新的昵称abc" }
        assertEquals("新的昵称abc", text(info, R.id.tv_name))
    }

    @Test
    fun changeTeachingSubjects() {
        val user = teacher(serverUser())
        loggedIn(user, answer = true)
        val info = profile(user)
        tap(info, R.id.rl_subject_layout)
        val select = next(info, SelectSubjectActivity::class.java)
        val level1 = select.findViewById<FlowRadioGroup>(R.id.class_flowLayout)
        // The class tree loads asynchronously, so the radio group fills only after the response
        // arrives.
        waitUntil("class tree") { level1.childCount > 0 }
        (level1.getChildAt(0) as RadioButton).isChecked = true
        (level1.getChildAt(1) as RadioButton).isChecked = true
        // Within a radio group only the last check remains, so confirming moves on with child 1,
        // the second top-level class.
        tap(select, R.id.tv_confirm)
        // The second level lists that class's grades, so its child count equals
        // classes[1].data.size.
        assertEquals(server.store.seed.classes[1].data.size, select.findViewById<FlowRadioGroup>(R.id.class_flowLayout2).childCount)
        (select.findViewById<FlowRadioGroup>(R.id.class_flowLayout2).getChildAt(0) as RadioButton).isChecked = true
        tap(select, R.id.tv_confirm)
        val tags = select.findViewById<TagFlowLayout>(R.id.tag_flowlayout)
        // Tapping tags 0 and 2 of the first grade saves exactly those two subject ids in tap
        // order, replacing the subject 3 set by teacher().
        tags.getChildAt(0).performClick()
        tags.getChildAt(2).performClick()
        tap(select, R.id.tv_confirm)
        deliverResult(info, select)
        val grade = server.store.seed.classes[1].data[0]
        waitUntil("subjects saved") { user.teacher!!.subjects == listOf(grade.data[0].id, grade.data[2].id) }
    }

    @Test
    fun viewAndCopyInvitationCode() {
        val invited = serverUser().apply { code = "Y9" }
        // The invitation code comes from the passed user data, here "Y9", without a login.
        assertEquals("Y9", text(profile(invited), R.id.tv_invitation))

        val user = serverUser()
        loggedIn(user)
        val info = profile(user)
        tap(info, R.id.rl_invitation_layout)
        val invitation = next(info, InvitationActivity::class.java)
        tap(invitation, R.id.tv_copy)
        assertEquals("复制成功", lastToast())
        val clipboard = invitation.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copying puts the displayed invitation text on the system clipboard as its first item.
        assertEquals(text(invitation, R.id.tv_inviation), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun changePasswordWithEmptyFieldsRefused() {
        val user = serverUser("oldpass")
        loggedIn(user)
        val setting = start(SettingActivity::class.java)
        tap(setting, R.id.rl_modify_layout)
        val modify = next(setting, ModifyPwdActivity::class.java)
        // eyeToggles is checked on each password field with its own eye icon before any input.
        eyeToggles(modify, R.id.et_old, R.id.iv_old)
        eyeToggles(modify, R.id.et_new, R.id.iv_new)
        tap(modify, R.id.tv_confirm)
        // The old password is checked first and the new one second, each empty field leaving its
        // own toast.
        assertEquals("请输入旧密码", lastToast())
        type(modify, R.id.et_old, "oldpass")
        tap(modify, R.id.tv_confirm)
        assertEquals("请输入新密码", lastToast())
        type(modify, R.id.et_new, "newpass")
        tap(modify, R.id.tv_confirm)
        waitUntil("changed") { modify.isFinishing }
        // The server keeps only a hash, so the new password is compared through the store's hash
        // function.
        assertEquals(server.store.hash("newpass"), user.passwordHash)
    }

    @Test
    fun clearImageCache() {
        // Glide is a singleton that outlives each test's application; start from this one's.
        Glide.tearDown()
        // The photo cache directory is taken from the current application after the teardown
        // above.
        val cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication())!!
        // 4096 bytes divided by 1024 gives the "4KB" label shown when the settings screen opens.
        File(cache, "cached").writeBytes(ByteArray(4096))
        val setting = start(SettingActivity::class.java)
        assertEquals("4KB", text(setting, R.id.tv_size))
        tap(setting, R.id.rl_cache_layout)
        // Clearing asks for confirmation first; only the positive button empties the directory.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // listFiles can return null as well as an empty array, and either counts as cleared.
        waitUntil("cache cleared") { cache.listFiles().isNullOrEmpty() }
        assertEquals("0KB", text(setting, R.id.tv_size))
    }

    @Test
    fun contactCustomerService() {
        val contact = start(ContactServiceActivity::class.java)
        waitUntil("contact") { text(contact, R.id.tv_tel).contains("400-000-0000") }
        assertTrue(text(contact, R.id.tv_qq).contains("100000"))
    }

    @Test
    fun becomeAnAnswererThroughTheApplyForm() {
        val user = serverUser()
        loggedIn(user)
        devicePicture()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val apply = start(AnswerInfoActivity::class.java)
        // The apply form waits for the class tree before its grade label fills.
        waitUntil("class tree") { text(apply, R.id.tv_grade).isNotEmpty() }
        // Before any choice, the form's home_class, gradeIds and subjectIds already hold 1, 2 and
        // 3.
        assertEquals("1 2 3", apply.home_class + " " + apply.gradeIds + " " + apply.subjectIds)
        tap(apply, R.id.tv_confirm)
        // Checks run avatar first, then real name, so each refusal is reached by filling the
        // fields one at a time.
        assertEquals("请选择头像", lastToast())
        tap(apply, R.id.civ_head)
        val picker = next(apply, PhotoPickupActivity::class.java)
        picker.findViewById<ListView>(R.id.lv_pick).performItemClick(null, 0, 0)
        deliverResult(apply, picker)
        tap(apply, R.id.tv_confirm)
        assertEquals("请输入真实姓名", lastToast())
        type(apply, R.id.et_name, "王老师")
        // chooseClass opens each selector, picks index 1 and hands the result back.
        chooseClass(apply, R.id.rl_class_layout, SelectClassActivity::class.java, 1)
        chooseClass(apply, R.id.rl_grade_layout, SelectClass2Activity::class.java, 1)
        tap(apply, R.id.rl_home_layout)
        // The home class is chosen in a popup, not a screen, so it is found as the application's
        // latest popup window.
        choosePopupClass(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, 0, 1)
        assertEquals("初一   数学", text(apply, R.id.tv_home))
        tap(apply, R.id.tv_confirm)
        // Success is signalled by the answerer flag in PreferencesUtil. The server record then
        // holds the name, plus grade and subject ids taken from classes[1].
        waitUntil("applied") { PreferencesUtil.getIsAnswer() }
        val junior = server.store.seed.classes[1]
        assertEquals("王老师", user.teacher!!.realName)
        assertEquals(listOf(junior.data[1].id), user.teacher!!.grades)
        assertEquals(listOf(junior.data[1].data[0].id), user.teacher!!.subjects)
        // After applying, the form starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(apply).nextStartedActivity.component!!.className)
    }

    @Test
    fun switchToAnswererOrToTheApplyForm() {
        val student = serverUser()
        loggedIn(student)
        val info = profile(student)
        tap(info, R.id.tv_change)
        waitUntil("apply form") { shadowOf(info).peekNextStartedActivity() != null }
        // A user without a teacher record cannot switch roles: a toast shows and the apply form
        // opens.
        assertEquals("请先申请成为答者", lastToast())
        assertEquals(AnswerInfoActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)

        // A user with a teacher record switches to answerer, and the flag is set before
        // MainActivity opens.
        val user = teacher(serverUser())
        loggedIn(user)
        val teacherInfo = profile(user)
        tap(teacherInfo, R.id.tv_change)
        waitUntil("answerer") { PreferencesUtil.getIsAnswer() }
        next(teacherInfo, MainActivity::class.java)
    }

    @Test
    fun switchToStudent() {
        val user = teacher(serverUser())
        loggedIn(user, answer = true)
        val info = profile(user)
        tap(info, R.id.tv_change)
        // Switching back clears the flag and opens HomeActivity.
        waitUntil("student") { !PreferencesUtil.getIsAnswer() }
        assertEquals(HomeActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
    }

    @Test
    fun academicEducationOpensFromMineForAnAnswerer() {
        val user = teacher(serverUser())
        loggedIn(user, answer = true)
        // The controller is kept so that pause and resume can be driven later on the same
        // activity.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        tap(main, R.id.tab_teamine)
        waitUntil("mine tab") { main.findViewById<android.view.View>(R.id.ll_education_layout) != null }
        // The rows follow the role when it changes while the screen lives on.
        fun role(answer: Boolean) { PreferencesUtil.saveIsAnswer(answer); screen.pause().resume(); settle() }
        // As a student, the education row hides and the download row shows; switching to answerer
        // reverses both.
        role(false)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.ll_education_layout, R.id.ll_download_layout).map { main.findViewById<View>(it).visibility })
        role(true)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.ll_education_layout, R.id.ll_download_layout).map { main.findViewById<View>(it).visibility })
        assertEquals("学能教育", (main.findViewById<android.view.ViewGroup>(R.id.ll_education_layout).getChildAt(0) as android.widget.TextView).text.toString())
        tap(main, R.id.ll_education_layout)
        assertEquals("学能教育", text(next(main, AcademicEducationActivity::class.java), R.id.tv_title))
    }

    @Test
    fun unknownTokenSendsTheUserToLogin() {
        val user = serverUser()
        loggedIn(user)
        // The saved token is replaced with one the server does not recognise, so the next request
        // fails authentication.
        PreferencesUtil.saveToken("expired")
        val info = profile(user)
        // Calling editorName directly sends the rename request, and its rejection starts
        // LoginActivity.
        info.editorName("新的昵称abc")
        waitUntil("login") { shadowOf(info).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
    }
}
