/*
 * Shows a caller-supplied list of ClassData.Class2 entries as single-choice radio buttons and
 * returns the chosen one. startActivity puts a title and the serialized list into the intent and
 * starts this screen for a result with request code 1000. initView reads them back and adds one
 * RadioButton per entry to a FlowRadioGroup. Checking a button stores the matching entry, and
 * confirm returns it under "class2Data" with result code 1007.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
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

class SelectClass2Activity : BaseActivity() {
    /**
     * Null until a button is checked, and confirm refuses to finish while it is null.
     */
    var clasData: ClassData.Class2? = null
    var classList: MutableList<ClassData.Class2>? = null
    var tvBack: TextView? = null
    var tvTitle: TextView? = null

    // Getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    var title: String = ""
    var classTagFrameLayout: FlowRadioGroup? = null
    var inflater: LayoutInflater? = null
    var params_rb: RadioGroup.LayoutParams? = null
    var tvConfirm: TextView? = null

    companion object {

        fun startActivity(activity: Activity, title: String, classList: List<ClassData.Class2>) {
            val intent = Intent(activity, SelectClass2Activity::class.java)
            intent.putExtra("title", title)
            // Cast so the list is stored as a Serializable extra; initView reads it back under the
            // same key.
            intent.putExtra("classList", classList as Serializable)

            activity.startActivityForResult(intent, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_layout)
        initView()
        initListener()
    }

    private fun initView() {
        inflater = LayoutInflater.from(this)
        title = intent.getStringExtra("title")
        classList = intent.getSerializableExtra("classList") as MutableList<ClassData.Class2>
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = title
        classTagFrameLayout = findViewById(R.id.class_flowLayout)
        tvConfirm = findViewById(R.id.tv_confirm)
        params_rb = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT,
            RadioGroup.LayoutParams.WRAP_CONTENT
        )

        // One params object is shared by every button: 10dp top and left margins, none on the
        // right or bottom.
        var margin = ScreenUtils.dip2px(10f)
        params_rb!!.setMargins(margin, margin, 0, 0)
        for (i in 0 until classList!!.size) {
            var rbtn = inflater!!.inflate(R.layout.class_item_layout, null) as RadioButton
            rbtn.text = classList!![i].name
            // The id equals the list index, so the checked-change listener uses checkedId directly
            // as an index. For example, the third entry gets id 2 and maps back to classList[2].
            rbtn.id = i
            classTagFrameLayout!!.addView(rbtn, params_rb)
        }

        classTagFrameLayout!!.setOnCheckedChangeListener { group, checkedId ->
            clasData = classList!![checkedId]
        }
    }

    private fun initListener() {

        tvBack!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        tvConfirm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (clasData != null) {
                    // Reuses the launching intent, so the returned intent still carries the title
                    // and classList extras alongside class2Data.
                    val intent = intent
                    intent.putExtra("class2Data", clasData as Serializable)
                    setResult(1007, intent)
                    finish()
                } else {
                    // The prompt embeds the screen title, so it names whichever category level the
                    // caller passed in.
                    ToastUtils.show(this@SelectClass2Activity, "请选择$title"+"分类")
                }

            }
        })
    }

}
