/*
 * Collects a phone number and password, validates them and logs in through UserPresenter, saving
 * the returned user data in PreferencesUtil. The isTourist extra decides what follows. When it is
 * false, this screen opens HomeActivity after login or guest entry. When it is true, it only
 * finishes and returns to its caller. initView must run before initListener, because the listeners
 * dereference the views it looks up. The presenter is started in initView and stopped in
 * onDestroy.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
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
 * @desc : 登录界面
 */
class LoginActivity:BaseActivity(){
    var tvRegisterd: TextView? = null
    var tvFind:TextView?=null
    var tvLgoin: TextView? = null
    var tvTourist:TextView?=null
    var etPhone: EditText? = null
    var etPassWord:EditText?=null
    var ivEye:ImageView?=null
    var llEyeLayout:LinearLayout?=null
    var userPresenter: UserPresenter? = null
    var pwdStr = ""
    var phoneStr = ""
    /**
     * Copied from the launching intent in initView, and false when the extra is absent.
     */
    var isTourist=false

    companion object
    {
        fun startActivity(activity: Activity,isTourist:Boolean)
        {
            val intent= Intent(activity,LoginActivity::class.java)
            intent.putExtra("isTourist",isTourist)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2_layout)
        initView()
        initListener()
    }

    private fun initView() {
        isTourist=intent.getBooleanExtra("isTourist",false)
        etPhone=findViewById(R.id.et_phone)
        etPassWord=findViewById(R.id.et_password)
        ivEye=findViewById(R.id.iv_eye)
        tvLgoin = findViewById(R.id.tv_lgoin)
        tvTourist=findViewById(R.id.tv_tourist)
        tvRegisterd=findViewById(R.id.tv_quck_registerd)
        tvFind=findViewById(R.id.tv_find_password)
        llEyeLayout=findViewById(R.id.ll_eye_layout)
        userPresenter = UserPresenter(this)
        userPresenter!!.onCreate()
        // The guest entry is hidden once isAnswer is set. LoadAppActivity uses the same flag to
        // choose MainActivity over HomeActivity.
        if (PreferencesUtil.isAnswer){
            tvTourist!!.visibility=View.GONE
        }else{
            tvTourist!!.visibility=View.VISIBLE
        }

    }

    private fun initListener() {
        tvLgoin!!.setOnClickListener {
            pwdStr=etPassWord!!.text.toString()
            phoneStr=etPhone!!.text.toString()
            // Checks run in order: empty phone, then phone format via ToolUtils.isMobileNO, then
            // empty password. Only the first failure shows a toast, and only input that passes all
            // three reaches userLogin.
            if (!TextUtils.isEmpty(phoneStr))
            {
                if (ToolUtils.isMobileNO(phoneStr))
                {
                    if (!TextUtils.isEmpty(pwdStr))
                    {
                        userLogin()
                    }else{
                        ToastUtils.show(this,"请输入密码")
                    }
                }
                else
                {
                    ToastUtils.show(this,"请输入正确的手机号码")
                }
            }
            else
            {
                ToastUtils.show(this,"请输入手机号码")
            }
        }
        tvRegisterd!!.setOnClickListener {
            RegisterdActivity.startActivity(this)
        }

        tvFind!!.setOnClickListener {
            FindPwdActivity.startActivity(this)
        }

        // Marks the session as tourist. From the startup path it also stores a fixed token, so the
        // token check in LoadAppActivity no longer routes to this screen, and then it opens
        // HomeActivity. A tourist caller just gets control back.
        tvTourist!!.setOnClickListener {
            PreferencesUtil.saveIsTourist(true)
            if (!isTourist){
                PreferencesUtil.saveToken("123")
                HomeActivity.startActivity(this)
            }
            finish()
        }
        ivEye!!.setOnClickListener {
            var type = etPassWord!!.transformationMethod
            Log.d("cj","type=====>>>>"+type)
            // Compares against the shared PasswordTransformationMethod instance. Any other method,
            // including none, counts as visible and switches to masked.
            if (PasswordTransformationMethod.getInstance() == type) {
                etPassWord!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                ivEye!!.setImageResource(R.drawable.ic_eye)
            } else {
                etPassWord!!.transformationMethod = PasswordTransformationMethod.getInstance()
                ivEye!!.setImageResource(R.drawable.ic_gone)
            }
        }


    }


    private fun userLogin()
    {

        userPresenter!!.userLogin(phoneStr,pwdStr,object : DefaultRequestListener<ResponseInfo<UserData>>() {
            override fun onRequestFail(response: String?)
            {

            }
            override fun onRequestSuccess(response: ResponseInfo<UserData>?)
            {
                // A code of 1 counts as success. The token, id, name and image are stored,
                // isAnswer is reset and the tourist flag cleared before navigating. Any other code
                // shows the server's msg and keeps the screen open.
                if (response!!.code==1){
                    PreferencesUtil.saveIsAnswer(false)
                    PreferencesUtil.saveToken(response.data!!.token)
                    PreferencesUtil.saveUserId(response.data!!.id.toString())
                    PreferencesUtil.saveUserName(response.data!!.user_name)
                    PreferencesUtil.saveUserImage(response.data!!.user_img)
                    PreferencesUtil.saveIsTourist(false)
                    ToastUtils.show(this@LoginActivity,"登录成功")
                    if (!isTourist){
                        HomeActivity.startActivity(this@LoginActivity)
                    }
                    finish()
                }else{
                    ToastUtils.show(this@LoginActivity,response.msg)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. call skips stopping when the presenter was never created.
        userPresenter?.onStop()
    }
}
