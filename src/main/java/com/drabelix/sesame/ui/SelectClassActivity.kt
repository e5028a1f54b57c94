/*
 * Shows a list of class names as single-choice radio buttons and returns the chosen name to the
 * screen that opened it. The companion startActivity passes the title and names as extras and
 * starts this screen for a result. initView builds one button per name and keeps the checked name
 * in className, and initListener then wires the back and confirm buttons to views found in
 * initView. Confirm returns the name, or shows a toast while className is still empty.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.util.ScreenUtils
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.widget.flowlayout.FlowRadioGroup

class SelectClassActivity : BaseActivity() {
    var tvTitle: TextView? = null
    var tvBack: TextView? = null
    // Getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title: String = ""
    var classTagFrameLayout: FlowRadioGroup? = null
    var classNameList: List<String>? = null
    var params_rb: RadioGroup.LayoutParams? = null
    var inflater: LayoutInflater? = null
    var tvConfirm: TextView? = null
    /**
     * An empty string means nothing is chosen, so a class name that is itself empty also counts as
     * no selection when confirm is pressed.
     */
    var className: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_layout)
        initView()
        initListener()
    }

    private fun initView() {
        inflater = LayoutInflater.from(this)
        title = intent.getStringExtra("title") as String
        // This reads the ArrayList that startActivity stored under the same key.
        classNameList = intent.getStringArrayListExtra("classNameList")
        tvBack = findViewById<TextView>(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle!!.text = title
        classTagFrameLayout = findViewById<FlowRadioGroup>(R.id.class_flowLayout)
        tvConfirm = findViewById<TextView>(R.id.tv_confirm)
        params_rb = RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val margin: Int = ScreenUtils.dip2px(10f)
        params_rb!!.setMargins(margin, margin, 0, 0)
        var i = 0
        val len = classNameList!!.size
        while (i < len) {
            val tv = inflater!!.inflate(R.layout.class_item_layout, null) as RadioButton
            tv.text = classNameList!![i]
            // Ids run 0 to size minus 1, so the checkedId passed to the listener is also the index
            // into classNameList.
            tv.id = i
            classTagFrameLayout!!.addView(tv, params_rb)
            i++
        }
          classTagFrameLayout!!.setOnCheckedChangeListener { group, checkedId ->
              className = classNameList!![checkedId]
          }
    }

    private fun initListener() {
        tvBack!!.setOnClickListener { finish() }
        tvConfirm!!.setOnClickListener {
            // TextUtils.isEmpty is true for both null and "", so confirm only finishes after a
            // name has been checked.
            if (!TextUtils.isEmpty(className)) {
            val intent = intent
            // The caller has to read the name back under exactly this key.
            intent.putExtra("classNmae", className)
            // Result code 1006 lets the caller tell this screen's result apart from the 1008 that
            // SelectClass3Activity sends under the same request code.
            setResult(1006, intent)
           finish()
            } else {
                ToastUtils.show(this@SelectClassActivity, "请选择分类")
            }
        }
    }

    companion object {
        fun startActivity(activity: Activity, title: String, classNameList: List<String>) {
            val intent = Intent(activity, SelectClassActivity::class.java)
            intent.putExtra("title", title)
            // The cast succeeds only if the caller's list is an ArrayList at runtime.
            intent.putStringArrayListExtra("classNameList", classNameList as ArrayList<String>)
            activity.startActivityForResult(intent, 1000)
        }
    }
}
