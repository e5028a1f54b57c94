/*
 * Shows a list of Class3 items as single-choice radio buttons in a flow layout and hands the
 * chosen item back to the screen that opened it. The companion startActivity packs a title and the
 * list as extras and starts this screen for a result. onCreate then runs initView, which builds
 * one button per item and records the checked item in clasData, and then initListener.
 * initListener dereferences views found in initView, so that order must hold. Confirm returns the
 * chosen item, or shows a toast if none is chosen.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.util.ScreenUtils
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.widget.flowlayout.FlowRadioGroup
import java.io.Serializable

class SelectClass3Activity : BaseActivity() {
    var tvTitle: TextView? = null
    var tvBack: TextView? = null
    // Getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title: String = ""
    var classTagFrameLayout: FlowRadioGroup? = null
    var classList: List<ClassData.Class3>? = null
    var params_rb: RadioGroup.LayoutParams? = null
    var inflater: LayoutInflater? = null
    var tvConfirm: TextView? = null
    /**
     * Stays null until the user checks a button, and the confirm handler checks for that null.
     */
    var clasData: ClassData.Class3? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_layout)
        initView()
        initListener()
    }

    private fun initView() {
        inflater = LayoutInflater.from(this)
        // Both casts need the extras that the companion startActivity writes.
        title = intent.getStringExtra("title") as String
        classList = intent.getSerializableExtra("classList") as List<ClassData.Class3>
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
        // The margin is 10 dp converted to pixels and applied to the left and top of each button
        // only.
        val margin: Int = ScreenUtils.dip2px(10f)
        params_rb!!.setMargins(margin, margin, 0, 0)
        var i = 0
        val len = classList!!.size
        while (i < len) {
            // It is inflated without a parent, so its layout params come from params_rb when it is
            // added to the group.
            val tv = inflater!!.inflate(R.layout.class_item_layout, null) as RadioButton
            tv.text = classList!![i].name
            // The button id is its list index, so the listener below can index directly: checking
            // the third button gives checkedId 2 and then classList[2].
            tv.id = i
            classTagFrameLayout!!.addView(tv, params_rb)
            i++
        }
        classTagFrameLayout!!.setOnCheckedChangeListener { group, checkedId ->
            clasData = classList!![checkedId]
        }
    }

    private fun initListener() {
        tvBack!!.setOnClickListener { finish() }
        tvConfirm!!.setOnClickListener {
            if (clasData != null) {
                // This reuses the activity's own launch intent, so the result still carries the
                // title and classList extras beside class3Data.
                val intent = intent
                intent.putExtra("class3Data", clasData as Serializable)
                // The caller sees result code 1008 together with request code 1000 from
                // startActivity.
                setResult(1008, intent)
                finish()
            } else {
                ToastUtils.show(this@SelectClass3Activity, "请选择${title}分类")
            }
        }
    }

    companion object {
        fun startActivity(activity: Activity, title: String, classList: List<ClassData.Class3>) {
            val intent = Intent(activity, SelectClass3Activity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("classList", classList as Serializable)
            // The list must be Serializable at runtime for this cast to succeed.
            activity.startActivityForResult(intent, 1000)
        }
    }
}
