/*
 * Registers a new user from a phone number, password, verification code, optional email and an
 * invitation entry. initView must run before initListener, since every listener dereferences
 * views, the timer and the presenter with !!. Tapping the code button starts a 60-second TimeCount
 * that blocks the button and shows the seconds left; a rejected or failed code request cancels it
 * and re-enables the button. Tapping register checks the inputs in order and passes them to
 * UserPresenter. A successful registration saves the returned credentials and replaces this screen
 * with RegisterdSuccessActivity; onDestroy stops the presenter and the timer.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

/**
 * Description:注册界面
 *
 */
class RegisterdActivity : BaseActivity(){

    companion object {
        /**
         * Opens the screen with a plain explicit intent that carries no extras.
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, RegisterdActivity::class.java))
        }
    }
    var etPhone: EditText? = null
    var etPassWord: EditText? = null
    var tvProtocol: TextView? = null
    var ivEye: ImageView? = null
    var etCode: EditText? = null
    var tvGetCode: TextView? = null
    var etEmail: EditText? = null
    var etInvitation: EditText? = null
    var tvRegistered: TextView? = null
    var tvLogin: TextView? = null
    var tvFind: TextView? = null
    var llEyeLayout: LinearLayout? = null
    /**
     * Built in initView, then shared by getCode, both code-request callbacks and onDestroy.
     */
    var timer: TimeCount? = null
    var userPresenter : UserPresenter? = null
    /**
     * These hold the last values read from the inputs. ueserRegisterd sends these fields, not the
     * views, so they must be refreshed just before it is called.
     */
    var phoneStr = ""
    var pwdStr = ""
    var codeStr = ""
    var emailStr = ""
    var yardStr = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registerd_layout)
        initView()
        initListener()
    }

    private fun initView() {
        etPhone = findViewById(R.id.et_phone)
        etPassWord = findViewById(R.id.et_password)
        tvProtocol = findViewById(R.id.tv_protocol)
        ivEye = findViewById(R.id.iv_eye)
        etCode = findViewById(R.id.et_code)
        tvGetCode = findViewById(R.id.tv_getcode)
        etEmail = findViewById(R.id.et_email)
        etInvitation = findViewById(R.id.et_invitation)
        tvRegistered = findViewById(R.id.tv_registered)
        tvLogin = findViewById(R.id.tv_quck_login)
        tvFind = findViewById(R.id.tv_find_password)
        llEyeLayout = findViewById(R.id.ll_eye_layout)
        // A 60000 ms total with 1000 ms ticks gives about sixty onTick calls before onFinish.
        timer = TimeCount(60000, 1000)
        userPresenter = UserPresenter(this)
        // Paired with onStop in onDestroy, so the presenter's lifetime follows this activity's.
        userPresenter!!.onCreate()
    }

    private fun initListener() {
        tvLogin!!.setOnClickListener { LoginActivity.startActivity(this@RegisterdActivity,false) }
        tvFind!!.setOnClickListener { FindPwdActivity.startActivity(this@RegisterdActivity) }
        tvProtocol!!.setOnClickListener { ProtocolActivity.startActivity(this@RegisterdActivity) }
    // 注册
        tvRegistered!!.setOnClickListener(View.OnClickListener {

        // 取出输入框内容
            pwdStr = etPassWord!!.text.toString()
            phoneStr = etPhone!!.text.toString()
            codeStr = etCode!!.text.toString()
            emailStr = etEmail!!.text.toString()
            yardStr = etInvitation!!.text.toString()

            // The checks stop at the first failure, so each tap shows at most one toast.
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show(this@RegisterdActivity, "请输入手机号码")
                return@OnClickListener
            }
            if (!ToolUtils.isMobileNO(phoneStr)) {
                ToastUtils.show(this@RegisterdActivity, "请输入正确的手机号码")
                return@OnClickListener
            }
            if (TextUtils.isEmpty(pwdStr)) {
                ToastUtils.show(this@RegisterdActivity, "请输入密码")
                return@OnClickListener
            }
            if (TextUtils.isEmpty(codeStr)) {
                ToastUtils.show(this@RegisterdActivity, "请输入验证码")
                return@OnClickListener
            }
            // An empty email is allowed and skips the format check. A non-empty email must also
            // pass isEmail before registration.
            if (TextUtils.isEmpty(emailStr)) {
                  ueserRegisterd()
                   return@OnClickListener
            }
            if (!ToolUtils.isEmail(emailStr)) {
                ToastUtils.show(this@RegisterdActivity, "请输入正确的邮箱格式")
                return@OnClickListener
            }
            ueserRegisterd()
        })
        // 密码明文密文切换
        llEyeLayout!!.setOnClickListener {
            val transformationMethod: TransformationMethod? = etPassWord!!.getTransformationMethod()
            // Any transformation other than the password singleton, including null, falls into the
            // else branch and masks the text again.
            if (PasswordTransformationMethod.getInstance() == transformationMethod) {
                etPassWord!!.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                // ic_eye marks plain text and ic_gone marks masked text, so the icon always
                // matches the current state.
                ivEye!!.setImageResource(R.drawable.ic_eye)
            } else {
                etPassWord!!.setTransformationMethod(PasswordTransformationMethod.getInstance())
                ivEye!!.setImageResource(R.drawable.ic_gone)
            }
        }
        // 获取验证码
        tvGetCode!!.setOnClickListener {
            // Only the phone field is read here, and it is sent as typed.
            phoneStr = etPhone!!.getText().toString()
            getCode()
        }
    }


    /**
     * 用户注册
     */
    private fun ueserRegisterd() {
        // The fields are passed in the order phone, password, email, yardStr, code.
        userPresenter!!.ueserRegisterd(phoneStr,pwdStr,emailStr,yardStr,codeStr,object:DefaultRequestListener<ResponseInfo<UserData>>(){
            override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                // A code of 1 means success. The user id, token and non-tourist flag are saved
                // before the success screen opens.
                if(response!!.code == 1){
                    PreferencesUtil.saveUserId(response.data!!.user_id)
                    PreferencesUtil.saveToken(response.data!!.token)
                    PreferencesUtil.saveIsTourist(false)
                    RegisterdSuccessActivity.startActivity(this@RegisterdActivity)
                    // Finishing here keeps the registration form off the back stack behind the
                    // success screen.
                    this@RegisterdActivity.finish()
                }else{
                    ToastUtils.show(this@RegisterdActivity,response.msg)
                }
            }
            // A failed request shows nothing and leaves the inputs as they are, so the user can
            // tap register again.
            override fun onRequestFail(response: String?) {
            }
        })
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        // The timer starts before the request is sent, so the button is blocked while the request
        // is in flight.
        timer!!.start()
        userPresenter!!.getCode(phoneStr,"1",object :DefaultRequestListener<ResponseInfo<UserData>>(){
            override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                // On code 1 only the message is shown, and the countdown keeps running. Any other
                // code takes the else branch and resets the button as on failure.
                if (response!!.code == 1) {
                    ToastUtils.show(this@RegisterdActivity, response.msg);
                } else {
                    ToastUtils.show(this@RegisterdActivity, response.msg);
                    tvGetCode!!.setText("重新验证");
                    tvGetCode!!.setClickable(true);
                    timer!!.cancel();
                }
            }
            // CountDownTimer.cancel does not call onFinish, so the failure paths restore the text
            // and clickability themselves.
            override fun onRequestFail(response: String?) {
                tvGetCode!!.setText("重新验证");
                tvGetCode!!.setClickable(true);
                timer!!.cancel();
            }
        })
    }
    /**
     * 自定义60s 验证码获取
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
         CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            tvGetCode!!.isClickable = false
            // Integer division truncates, so 45500 ms left shows 45秒.
            tvGetCode!!.text = (millisUntilFinished / 1000).toString() + "秒"

        }

        /**
         * Runs only when the full countdown elapses without a cancel.
         */
        override fun onFinish() {
            tvGetCode!!.text = "重新验证"
            tvGetCode!!.isClickable = true
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        if(userPresenter!=null){
            userPresenter!!.onStop()
        }
        // Cancelling stops onTick from touching the views after the activity is destroyed.
        timer?.cancel()
    }
}
