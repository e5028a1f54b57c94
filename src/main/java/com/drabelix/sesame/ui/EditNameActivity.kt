/*
 * Lets the user edit a nickname and return it to the caller. The companion startActivity passes
 * the current name under "NickName" and launches with request code 1000. initView shows that name
 * in the edit box. The confirm button checks the text and, if it passes, returns it under "Name"
 * with result code 1003 before finishing.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.util.ToastUtils

@Suppress("DEPRECATION")
class EditNameActivity : BaseActivity() {

    var tvBack : TextView? = null
    var tvTitle : TextView? = null
    var etName : EditText? = null
    var tvConfirm : TextView? = null
    var nameStr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editname_layout)
        initView()
    }

    private fun initView(){
        tvBack = findViewById(R.id.tv_back)
        tvTitle = findViewById(R.id.tv_title)
        etName = findViewById(R.id.et_name)
        tvConfirm = findViewById(R.id.tv_comfirm)
        tvBack!!.visibility = View.VISIBLE
        tvBack!!.text = "< 返回"
        tvTitle!!.text = "修改昵称"
        // The !! throws if the activity is started without a NickName extra; the companion
        // launcher always supplies one.
        nameStr = intent.getStringExtra("NickName")!!
        etName!!.setText(nameStr)
        tvBack!!.setOnClickListener {
            // Finishing here sets no result, so the caller sees the default canceled result and no
            // Name extra.
            finish()
        }
        tvConfirm!!.setOnClickListener {
            nameStr = etName!!.text.toString()
            if (!TextUtils.isEmpty(nameStr)){
                // Length counts UTF-16 chars and includes both ends: 3 chars is rejected, 4 and 12
                // are accepted, and 13 is rejected.
                if(nameStr.length>=4&&nameStr.length<=12){
                    var intent = Intent()
                    intent.putExtra("Name",nameStr)
                    setResult(1003,intent)
                    finish()
                }else{
                    ToastUtils.show(this,"请输入4-12位昵称")
                }
            }else{
                ToastUtils.show(this,"请输入昵称")
            }

        }
    }

    companion object{
        fun startActivity(activity : Activity,name : String){
            var intent = Intent(activity,EditNameActivity::class.java)
            intent.putExtra("NickName",name)
            activity.startActivityForResult(intent,1000)
        }
    }
}
