/*
 * Shows a form with answer and detail text fields, an add-picture image and a confirm button under
 * a header with a back link. Only the back link does anything: it finishes the activity.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity

class AcademicEducationActivity : BaseActivity() {
    var tvBack : TextView? = null
    var tvTitle : TextView? = null
    var etAnswer : EditText? = null
    var etDetail : EditText? = null
    var ivAddpic : ImageView? = null
    var tvConfirm : TextView? = null

    companion object {
        /**
         * Opens this screen with a plain intent that carries no extras.
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity,AcademicEducationActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_education_layout)
        initView()
    }

    private fun initView(){
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE

        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "学能教育"

        // These views are only looked up and stored here. No listeners are set on the inputs, the
        // picture or the confirm button.
        etAnswer = findViewById(R.id.et_answer)
        etDetail = findViewById(R.id.et_detail)
        ivAddpic = findViewById(R.id.iv_addpic)
        tvConfirm = findViewById(R.id.tv_confirm)

        tvBack!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

}
