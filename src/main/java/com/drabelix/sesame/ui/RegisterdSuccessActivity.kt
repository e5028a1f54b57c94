/*
 * Shown after a successful registration, this screen offers two ways on. One opens MainActivity
 * and the other opens AnswerInfoActivity. Each also finishes this screen, so going back does not
 * return to it.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity

class RegisterdSuccessActivity : BaseActivity(){
    companion object {
        /**
         * Opens the screen with a plain intent and no extras, so it needs no input from the
         * caller.
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, RegisterdSuccessActivity::class.java))
        }
    }
    var tvExperience: TextView? = null
    var tvAnswer: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registerdsuccess_layout)
        initView()
    }
    /**
     * Looks up both views and attaches their listeners in one step. The layout must therefore
     * contain both ids, or the !! calls throw.
     */
    private fun initView() {
        tvExperience = findViewById(R.id.tv_experience)
        tvAnswer = findViewById(R.id.tv_answer)
        tvExperience!!.setOnClickListener {
            MainActivity.startActivity(this@RegisterdSuccessActivity)
            this@RegisterdSuccessActivity.finish()
        }
        tvAnswer!!.setOnClickListener {
            AnswerInfoActivity.startActivity(this@RegisterdSuccessActivity)
            this@RegisterdSuccessActivity.finish()
        }

    }
}
