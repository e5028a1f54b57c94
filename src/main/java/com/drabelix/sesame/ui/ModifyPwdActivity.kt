/*
 * A password-change screen that reads an old and a new password from two text fields, checks that
 * neither is empty, and sends both with the stored token through UserPresenter. initView binds the
 * views, attaches every click listener, and then creates and starts the presenter, which onDestroy
 * stops again. The confirm handler copies the field text into oldStr and newStr before calling
 * modifyPwd, which reads those fields rather than the views. Each eye icon toggles its own field
 * between masked and visible text. A response with code 1 shows the server message and closes the
 * screen; any other code shows the message and keeps the screen open.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils

class ModifyPwdActivity : BaseActivity() {

    var  tvBack: TextView?=null
    var  tvTitle: TextView?=null
    var  etNew: EditText?=null
    var  ivNew: ImageView?=null
    var  etOld: EditText?=null
    var  ivOld: ImageView?=null
    var  tvConfirm: TextView?=null

    var userPresenter: UserPresenter? =null
    /**
     * Holds the text captured by the last confirm click; modifyPwd sends these values, so they
     * must be assigned before it is called.
     */
    var oldStr:String =""
    var newStr:String =""

    companion object {

        /**
         * Opens this screen from the given activity with an explicit intent that carries no
         * extras.
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, ModifyPwdActivity::class.java))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_layout)
        initView()
    }


    private fun initView(){
        tvBack = findViewById(R.id.tv_back);
        tvBack!!.setText("< 返回")
        tvBack!!.setVisibility(View.VISIBLE);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle!!.setText("修改密码")
        etNew = findViewById(R.id.et_new);
        etOld = findViewById(R.id.et_old);

        tvConfirm = findViewById(R.id.tv_confirm);
        ivNew = findViewById(R.id.iv_new);
        ivOld = findViewById(R.id.iv_old);

        tvBack!!.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })
        ivNew!!.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View) {
                val transformationMethod: TransformationMethod = etNew!!.getTransformationMethod()
                // The check compares against the shared PasswordTransformationMethod instance. A
                // masked field switches to HideReturnsTransformationMethod, which shows the
                // characters, and the icon becomes ic_eye. Any other current method is treated as
                // visible, so the field is masked again and the icon becomes ic_gone.
                if (PasswordTransformationMethod.getInstance() == transformationMethod) {
                    // 眼睛开
                    etNew!!.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    ivNew!!.setImageResource(R.drawable.ic_eye)
                } else {
                    // 眼睛关
                    etNew!!.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    ivNew!!.setImageResource(R.drawable.ic_gone)
                }
            }
        })
        ivOld!!.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View) {
                val transformationMethod: TransformationMethod = etOld!!.getTransformationMethod()
                // Same toggle as the new-password icon, applied to the old-password field and its
                // own icon.
                if (PasswordTransformationMethod.getInstance() == transformationMethod) {
                    // 眼睛开
                    etOld!!.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    ivOld!!.setImageResource(R.drawable.ic_eye)
                } else {
                    // 眼睛关
                    etOld!!.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    ivOld!!.setImageResource(R.drawable.ic_gone)
                }
            }
        })
        tvConfirm!!.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View) {
                oldStr = etOld!!.getText().toString()
                newStr=etNew!!.getText().toString()
                // The old password is checked first, so when both fields are empty only the
                // old-password prompt appears. TextUtils.isEmpty checks only for length zero, so a
                // value made only of spaces passes.
                if (TextUtils.isEmpty(oldStr)) {
                    ToastUtils.show(this@ModifyPwdActivity, "请输入旧密码")
                    return
                }
                if (TextUtils.isEmpty(newStr)) {
                    ToastUtils.show(this@ModifyPwdActivity, "请输入新密码")
                    return
                }
                modifyPwd()
            }
        })

        // The presenter is created after the listeners are attached and is paired with onStop in
        // onDestroy; modifyPwd dereferences it with !!.
        userPresenter = UserPresenter(this@ModifyPwdActivity)
        userPresenter!!.onCreate()
    }

    private fun modifyPwd(){
        // Sends the saved token together with the captured old and new strings; the result arrives
        // through the listener below.
        userPresenter!!.modifyPwd(PreferencesUtil.token,oldStr,newStr,object:DefaultRequestListener<ResponseInfo<UserData>>(){

            override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                // Code 1 counts as success: the server message is shown and the screen finishes.
                // For any other code the message is shown and the screen stays open for another
                // try.
                if(response!!.code==1){
                    ToastUtils.show(this@ModifyPwdActivity,response.msg)
                    finish()
                }else{
                    ToastUtils.show(this@ModifyPwdActivity,response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check covers an activity destroyed before initView assigned the presenter.
        if (userPresenter != null) {
            userPresenter!!.onStop()
        }
    }
}
