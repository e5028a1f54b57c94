/*
 * A password-reset screen: the user enters a phone number, a verification code and a new password,
 * then submits them through a UserPresenter. Tapping the get-code button starts a 60-second
 * countdown on that button and asks the presenter to send a code. A failed or rejected request
 * stops the countdown and re-enables the button. The presenter and timer are created in initView,
 * and onDestroy stops and cancels them. Every listener dereferences the views with !!, so initView
 * must run before initListener.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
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
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

class FindPwdActivity : BaseActivity() {

    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var etPhone: EditText? = null
    var etPassWord: EditText? = null
    var ivEye: ImageView? = null
    var etCode: EditText? = null
    var tvGetCode: TextView? = null
    var llEyeLayout: LinearLayout? = null
    var tvConfirm: TextView? = null
    /**
     * Created in initView with a 60000 ms total and a 1000 ms tick, and used only to drive the
     * get-code button's text and clickability.
     */
    var timer: TimeCount? = null
    var userPresenter: UserPresenter? = null
    /**
     * These three strings are overwritten from the input fields on each click, just before they
     * are used, so they never carry stale text into a request.
     */
    var pwdStr = ""
    var phoneStr = ""
    var codeStr = ""

    /** 跳转 */
    companion object {
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, FindPwdActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgetpassword_layout)
        initView()
        initListener()
    }

    private fun initView() {
        tvBack = findViewById(R.id.tv_back)
        tvTitle = findViewById(R.id.tv_title)
        etPhone = findViewById(R.id.et_phone)
        etPassWord = findViewById(R.id.et_password)
        ivEye = findViewById(R.id.iv_eye)
        etCode = findViewById(R.id.et_code)
        tvGetCode = findViewById(R.id.tv_getcode)
        tvConfirm = findViewById(R.id.tv_comfirm)
        tvBack!!.visibility = View.VISIBLE
        tvBack!!.text = "< 返回"
        tvTitle!!.text = "忘记密码"
        llEyeLayout = findViewById(R.id.ll_eye_layout)
        timer = TimeCount(60000, 1000)
        userPresenter = UserPresenter(this)
        // Paired with onStop in onDestroy; the presenter is not usable for requests until this
        // call has run.
        userPresenter!!.onCreate()
    }

    private fun initListener() {
        tvBack!!.setOnClickListener { finish() }
        tvConfirm!!.setOnClickListener(View.OnClickListener {
            pwdStr = etPassWord!!.text.toString()
            phoneStr = etPhone!!.text.toString()
            codeStr = etCode!!.text.toString()
            // Checks run in order and stop at the first failure, so only one toast shows. For
            // example, an empty phone and an empty code show only the phone message. The password
            // is checked only for emptiness.
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show(this, "请输入手机号码")
                return@OnClickListener
            } else if (!ToolUtils.isMobileNO(phoneStr)) {
                ToastUtils.show(this, "请输入正确的手机号码")
                return@OnClickListener
            } else if (TextUtils.isEmpty(codeStr)) {
                ToastUtils.show(this, "请输入验证码")
                return@OnClickListener
            } else if (TextUtils.isEmpty(pwdStr)) {
                ToastUtils.show(this, "请输入密码")
                return@OnClickListener
            }
            userForgetPwd()
        })
        //密码明文与密文转换
        llEyeLayout!!.setOnClickListener(
            View.OnClickListener {
                // The eye toggle compares the field's current method with the shared singleton
                // instance. A masked field switches to plain text; any other state switches back
                // to masked.
                if (PasswordTransformationMethod.getInstance() == etPassWord!!.transformationMethod) {
                    etPassWord!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    ivEye!!.setImageResource(R.drawable.ic_eye)
                } else {
                    etPassWord!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    ivEye!!.setImageResource(R.drawable.ic_gone)
                }
            })
        tvGetCode!!.setOnClickListener(View.OnClickListener {
            phoneStr = etPhone!!.text.toString()
            // Only the phone field is read here, and getCode receives it without the emptiness or
            // format checks that confirm applies.
            getCode()
        })
    }

    /**
     * 忘记密码
     */
    private fun userForgetPwd() {
        userPresenter!!.userForgetPwd(
            phoneStr,
            pwdStr,
            codeStr,
            object : DefaultRequestListener<ResponseInfo<UserData>>() {
                override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                    // Code 1 leads to the login screen. Any other code shows the server's msg and
                    // keeps the user on this screen.
                    if (response!!.code == 1) {
                        ToolUtils.GoToLogin(this@FindPwdActivity)
                    } else {
                        ToastUtils.show(this@FindPwdActivity, response.msg)
                    }
                }

                // A transport failure shows nothing on this screen and leaves the inputs
                // unchanged.
                override fun onRequestFail(response: String?) {}
            })
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        // The countdown starts before the request returns. A success with code 1 lets it run on;
        // any other code or a failure cancels it and restores the button.
        timer!!.start()
        userPresenter!!.getCode(
            phoneStr,
            "2",
            object : DefaultRequestListener<ResponseInfo<UserData>>() {
                override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                    if (response!!.code == 1) {
                        ToastUtils.show(this@FindPwdActivity, response.msg)
                    } else {
                        ToastUtils.show(this@FindPwdActivity, response.msg)
                        // This restores the same state as onFinish, so the user can request a code
                        // again at once.
                        tvGetCode!!.text = "重新验证"
                        tvGetCode!!.isClickable = true
                        timer!!.cancel()
                    }
                }

                override fun onRequestFail(response: String?) {
                    tvGetCode!!.text = "重新验证"
                    tvGetCode!!.isClickable = true
                    timer!!.cancel()
                }
            })
    }

    /*定义一个倒计时的内部类*/
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            tvGetCode!!.text = "重新验证"
            tvGetCode!!.isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            tvGetCode!!.isClickable = false
            // Integer division truncates, so 59000 ms shows "59秒" and 58999 ms shows "58秒". The
            // button is made unclickable again on every tick.
            tvGetCode!!.text = (millisUntilFinished / 1000).toString() + "秒"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (userPresenter != null) {
            userPresenter!!.onStop()
        }
        // Cancelling here stops further onTick or onFinish calls from touching views after the
        // activity is destroyed.
        timer?.cancel()
    }
}
