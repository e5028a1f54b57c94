/*
 * Shows the signed-in user's profile, taken from the UserData passed in the launching Intent, and
 * lets the user change the avatar, name, bank card, subjects and role. Row clicks open other
 * screens, and their results come back through onActivityResult. That method updates the matching
 * view and, for the avatar, name and subjects, sends the change through UserPresenter. Every
 * request callback reads ResponseInfo.code the same way: 1 means success, 3 sends the user to
 * login, and anything else shows msg as a toast. The role switch rewrites the isAnswer preference
 * and restarts on a different home screen.
 */
package com.drabelix.sesame.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.CircleImageView
import com.bumptech.glide.Glide

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

import com.drabelix.sesame.photopickup.view.PhotoPickupActivity

/**
 * 个人资料界面
 */
class UserInfoActivity : BaseActivity() {

    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var rlHeadLayout: RelativeLayout? = null
    var civHead: CircleImageView? = null
    var rlNameLayout: RelativeLayout? = null
    var tvName: TextView? = null
    var tvID: TextView? = null
    var rlInvitationLayout: RelativeLayout? = null
    var tvInvitation: TextView? = null
    var ivInvitationNext: ImageView? = null
    var rlBankLayout: RelativeLayout? = null
    var tvBank: TextView? = null
    var rlSubjectLayout: RelativeLayout? = null
    var tvSubject: TextView? = null
    var tvChange: TextView? = null
    var viewSubject: View? = null

    /**
     * Set only from the "UserData" extra that the companion startActivity puts in, and read by
     * every row and click handler.
     */
    var userData: UserData? = null
    /**
     * Replaced with the list returned under result code 1005.
     */
    var selectSubject: MutableList<ClassData.Class3>? = null
    /**
     * Created in initView and stopped in onDestroy, so any request method called before onCreate
     * would fail on the null check.
     */
    var userPresenter: UserPresenter? = null
    var teaSub: MutableList<String>? = null
    var vedioPresenter: VedioPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userinfo_layout)
        initView()
    }

    private fun initView() {
        selectSubject = ArrayList()
        teaSub = ArrayList()

        // Precondition: the Intent must carry a UserData under "UserData", as the companion
        // startActivity does; any other launch fails on this cast.
        userData = intent.getSerializableExtra("UserData") as UserData

        tvBack = findViewById(R.id.tv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvBack!!.visibility = View.VISIBLE
        tvBack!!.text = "< 返回"
        tvTitle!!.text = "个人资料"
        rlHeadLayout = findViewById(R.id.rl_head_layout)
        civHead = findViewById(R.id.civ_head)
        rlNameLayout = findViewById(R.id.rl_name_layout)
        tvName = findViewById(R.id.tv_name)
        tvID = findViewById(R.id.tv_id)
        rlInvitationLayout = findViewById(R.id.rl_invitation_layout)
        tvInvitation = findViewById(R.id.tv_invitation)
        ivInvitationNext = findViewById(R.id.iv_invitation_next)
        rlBankLayout = findViewById(R.id.rl_bank_layout)
        tvBank = findViewById(R.id.tv_bank)
        rlSubjectLayout = findViewById(R.id.rl_subject_layout)
        tvSubject = findViewById(R.id.tv_subject)
        tvChange = findViewById(R.id.tv_change)
        viewSubject = findViewById(R.id.view_subject)

        // In non-answerer mode the subject row and its divider are hidden and the switch button
        // offers the answerer role. In answerer mode the button keeps its layout text.
        if (!PreferencesUtil.getIsAnswer()) {
            rlSubjectLayout!!.visibility = View.GONE
            tvChange!!.text = "切换答者"
            viewSubject!!.visibility = View.GONE
        }

        // An empty user_img loads the placeholder drawable. Otherwise the stored path is relative,
        // so "a.png" becomes ComParams.URL_BASE + "a.png".
        if (userData!!.user_img.equals("")) {
            Glide.with(this).load(R.drawable.ic_head_unlogin).into(civHead!!)
        } else {
            Glide.with(this).load(ComParams.URL_BASE + userData!!.user_img).into(civHead!!)
        }

        tvName!!.text = userData!!.user_name
        tvID!!.text = userData!!.user_num
        // Precondition: bank must not be null, or this line throws before any listener is
        // attached.
        tvBank!!.text = userData!!.bank!!.bank_name
        // With an invitation code present, the code is shown and the arrow becomes INVISIBLE,
        // which keeps its space so the row layout does not shift. The handler further down also
        // stops the row from opening InvitationActivity.
        if (!TextUtils.isEmpty(userData!!.user_code)) {
            tvInvitation!!.text = userData!!.user_code
            ivInvitationNext!!.visibility = View.INVISIBLE
        } else {
            ivInvitationNext!!.visibility = View.VISIBLE
        }
        tvBack!!.setOnClickListener {
            finish()
        }

        // The photo picker opens only from onGuarantee, after storage permission is granted.
        // Closing or denying the request only shows a toast. The picked path comes back in
        // onActivityResult under PhotoPickupActivity.REQUEST_CODE.
        rlHeadLayout!!.setOnClickListener {
            HiPermission.create(this@UserInfoActivity)
                    .checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, object : PermissionCallback {
                        override fun onFinish() {

                        }

                        override fun onClose() {
                            ToastUtils.show(this@UserInfoActivity, "用户关闭读写权限申请")
                        }

                        override fun onDeny(permisson: String, position: Int) {
                            ToastUtils.show(this@UserInfoActivity, "用户拒绝读写权限申请")
                        }

                        override fun onGuarantee(permisson: String, position: Int) {
                            PhotoPickupActivity.startForResult(this@UserInfoActivity)
                        }

                    })
        }

        rlNameLayout!!.setOnClickListener {
            // The edited name is not read here; it comes back in onActivityResult as request 1000
            // with result 1003 and extra "Name".
            EditNameActivity.startActivity(this, userData!!.user_name)
        }

        rlBankLayout!!.setOnClickListener {
            // The chosen card returns as request 1000 with result 1004, and only the label is
            // updated locally.
            CardManagerActivity.startActivityForResult(this)
        }

        rlSubjectLayout!!.setOnClickListener {
            SelectSubjectActivity.startActivity(this@UserInfoActivity, 0)
        }

        // The role is read again from preferences on each click, so the action matches the stored
        // role rather than the role at screen creation.
        tvChange!!.setOnClickListener {
            if (!PreferencesUtil.getIsAnswer()) {
                changeAnswer()
            } else {
                changeStu()
            }
        }

        rlInvitationLayout!!.setOnClickListener {
            if (TextUtils.isEmpty(userData!!.user_code)) {
                InvitationActivity.startActivity(this)
            }
        }

        userPresenter = UserPresenter(this)
        userPresenter!!.onCreate()

        if (PreferencesUtil.getIsAnswer()) {
            // Precondition: in answerer mode teacher must not be null. This shows the server's
            // subject name until a new selection replaces it.
            tvSubject!!.text = userData!!.teacher!!.sub_name
        }

    }

    /**
     * Request code 1000 is shared by several screens, so the result code picks the branch. Results
     * with any other code pass straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // PhotoPickupActivity.REQUEST_CODE: picked head image
        if (requestCode == PhotoPickupActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val pathList = data!!.getStringExtra("image")
                editorImg(pathList)
            }
        } else if (requestCode == 1000) {
            //修改姓名
            if (resultCode == 1003) {
                if (data != null) {
                    // The name label is updated before the server call, so it shows the new name
                    // even if the request later fails.
                    val name = data!!.getStringExtra("Name")
                    tvName!!.text = name
                    editorName(name)
                }
            } else if (resultCode == 1004) {//修改银行卡
                data!!.getStringExtra("BankName")
                val bankName = data!!.getStringExtra("BankName")
                tvBank!!.text = bankName
            } else if (resultCode == 1005) {
                if (data != null) {
                    selectSubject = data!!.getSerializableExtra("selectClass") as MutableList<ClassData.Class3>
                    // The selection is turned into a display string and a comma-separated id list.
                    // For ids 3 and 7 named A and B, selectName becomes "  A  B" and ids becomes
                    // "3,7,". The substring then trims the trailing comma, giving "3,7".
                    var selectName = ""
                    var ids = ""
                    for (select in selectSubject!!) {
                        Log.d("cj", "====" + select.name)
                        selectName = selectName + "  " + select.name
                        ids = ids + select.id.toString() + ","
                    }
                    tvSubject!!.text = selectName

                    var editId = ids.substring(0, ids.length - 1)
                    editorSub(editId)
                }
            }
        }
        // Called after local handling so that BaseActivity still receives every result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The only shown entry point that supplies the "UserData" extra that initView requires.
         */
        fun startActivity(activity: Activity, userData: UserData) {
            val mIntent = Intent(activity, UserInfoActivity::class.java)
            mIntent.putExtra("UserData", userData)
            activity.startActivity(mIntent)
        }
    }

    /**
     * Uploads the local file at path. On success the avatar is loaded straight from that local
     * path, not from URL_BASE, so the new image shows without reloading the profile.
     */
    fun editorImg(path: String) {
        userPresenter!!.editorImg(PreferencesUtil.token, path, object : DefaultRequestListener<ResponseInfo<List<UserData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<UserData>>?) {
                // Only code and msg are read; the list payload is ignored here and in the other
                // callbacks.
                val responseInfo = (response as ResponseInfo<List<UserData>>?)!!
                if (responseInfo.code == 1) {
                    ToastUtils.show(this@UserInfoActivity, responseInfo.msg)
                    Glide.with(this@UserInfoActivity).load(path).into(civHead!!)
                }else if(responseInfo.code==3){
                    ToolUtils.GoToLogin(this@UserInfoActivity)
                }else{
                    ToastUtils.show(this@UserInfoActivity, responseInfo.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }


        })
    }

    /**
     * Sends the new name with the stored token. The label was already set by onActivityResult, so
     * this callback only reports the outcome.
     */
    fun editorName(name: String) {
        userPresenter!!.editorName(PreferencesUtil.token, name, object : DefaultRequestListener<ResponseInfo<List<UserData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<UserData>>?) {
                val responseInfo = (response as ResponseInfo<List<UserData>>?)!!
                if (responseInfo.code == 1) {
                    ToastUtils.show(this@UserInfoActivity, responseInfo.msg)
                }else if(responseInfo.code==3){
                    ToolUtils.GoToLogin(this@UserInfoActivity)
                }else{
                    ToastUtils.show(this@UserInfoActivity, responseInfo.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }


        })
    }

    /**
     * subjectIds is the comma-joined string built in onActivityResult, such as "3,7".
     */
    fun editorSub(subjectIds: String) {
        userPresenter!!.editorSub(PreferencesUtil.token, subjectIds, object : DefaultRequestListener<ResponseInfo<List<UserData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<UserData>>?) {
                val responseInfo = (response as ResponseInfo<List<UserData>>?)!!
                if (responseInfo.code == 1) {
                    ToastUtils.show(this@UserInfoActivity, responseInfo.msg)
                }else if(responseInfo.code==3){
                    ToolUtils.GoToLogin(this@UserInfoActivity)
                }else{
                    ToastUtils.show(this@UserInfoActivity, responseInfo.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }


        })
    }

    /**
     * Code 1 saves isAnswer as true, opens MainActivity and finishes this screen. Code 2 shows msg
     * and opens AnswerInfoActivity while this screen stays open.
     */
    fun changeAnswer() {
        userPresenter!!.changeAnswer(PreferencesUtil.token, object : DefaultRequestListener<ResponseInfo<List<UserData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<UserData>>?) {
                var responseInfo = (response as ResponseInfo<List<UserData>>?)!!
                if (responseInfo.code == 1) {
                    // Saved before navigating, so the next screen reads the new role.
                    PreferencesUtil.saveIsAnswer(true)
                    MainActivity.startActivity(this@UserInfoActivity)
                    finish()
                }else if(responseInfo.code==3){
                    ToolUtils.GoToLogin(this@UserInfoActivity)
                } else if (responseInfo.code == 2) {
                    ToastUtils.show(this@UserInfoActivity, responseInfo.msg)
                    AnswerInfoActivity.startActivity(this@UserInfoActivity)
                } else {
                    ToastUtils.show(this@UserInfoActivity, responseInfo.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }


        })
    }

    /**
     * The mirror of changeAnswer: success saves isAnswer as false, opens HomeActivity and
     * finishes. There is no code-2 branch here.
     */
    fun changeStu() {
        userPresenter!!.changeStu(PreferencesUtil.token, object : DefaultRequestListener<ResponseInfo<List<UserData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<UserData>>?) {
                var responseInfo = (response as ResponseInfo<List<UserData>>?)!!
                if (responseInfo.code == 1) {
                    PreferencesUtil.saveIsAnswer(false)
                    HomeActivity.startActivity(this@UserInfoActivity)
                    finish()
                }else if(responseInfo.code==3){
                    ToolUtils.GoToLogin(this@UserInfoActivity)
                } else {
                    ToastUtils.show(this@UserInfoActivity, responseInfo.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }


        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with userPresenter.onCreate() in initView. The null check covers the case where
        // initView never reached the presenter's creation.
        if (userPresenter != null) {
            userPresenter!!.onStop()
        }
    }
}
