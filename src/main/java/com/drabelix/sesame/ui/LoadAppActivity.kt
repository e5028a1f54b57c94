/*
 * Shows the launch screen, fades it in and then routes the user by stored preferences. onCreate
 * inflates the layout, shows a toast when no network is available, and starts an AlphaAnimation.
 * Its end callback checks the saved token: it either opens LoginActivity or lets TOMain choose
 * MainActivity or HomeActivity from the isAnswer flag. Every route finishes this activity so it
 * does not stay in the back stack.
 */
package com.drabelix.sesame.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.util.NetUtil
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils

/**
 * @desc : 引导页
 */
class LoadAppActivity:BaseActivity(){

    var animation: AlphaAnimation?=null
    var loadView:View?=null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // When this activity is not the root of its task, it closes at once instead of replaying
        // the intro over the screens already there.
        if (!isTaskRoot)
        {
            finish()
            return
        }
        loadView=LayoutInflater.from(this).inflate(R.layout.activity_load_layout,null)
        setContentView(loadView)
        if (!NetUtil.isNetworkAvailable(this)){
             ToastUtils.show(this,"亲，您的网络挂了！")
        }
        // Opacity rises from 0.3 to 1.0 over 3000 ms. The listener is attached right after
        // startAnimation, before the first animated frame is drawn.
        animation= AlphaAnimation(0.3f,1.0f)
        animation!!.duration=3000
        loadView!!.startAnimation(animation)
        animation!!.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                //判断是否登录
                val token=PreferencesUtil.token
                if (token==""){
                    // Passing false makes LoginActivity open HomeActivity itself after login,
                    // since nothing else sits below it.
                    LoginActivity.startActivity(this@LoadAppActivity,false)
                    finish()
                }else{
                    TOMain()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

        })
    }

    private fun TOMain() {
       if (PreferencesUtil.isAnswer){
           MainActivity.startActivity(this)
           finish()
       }else{
           HomeActivity.startActivity(this)
           finish()
       }
    }
}
