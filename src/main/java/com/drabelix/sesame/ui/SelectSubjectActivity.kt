/*
 * Lets the user drill down a three-level category tree fetched from the server and returns the
 * chosen third-level entries to the caller. The caller starts it for a result with a type, and
 * initView fetches the tree through UserPresenter and fills the first radio group. Checking a
 * button in one level builds the next level's buttons or tags from that entry's data list. The
 * confirm button steps through the levels by their visibility; on its last step it maps the
 * selected tag positions back to class3List and sends those entries back.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ScreenUtils
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.flowlayout.FlowLayout
import com.drabelix.sesame.widget.flowlayout.FlowRadioGroup
import com.drabelix.sesame.widget.flowlayout.TagAdapter
import com.drabelix.sesame.widget.flowlayout.TagFlowLayout
import java.io.Serializable

/**
 * 选择类别
 */
class SelectSubjectActivity : BaseActivity() {

    var class_flowLayout: FlowRadioGroup? = null
    var class_flowLayout2: FlowRadioGroup? = null

    var tagFlowLayout: TagFlowLayout? = null

    var params_rb: RadioGroup.LayoutParams? = null

    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var tvConfirm: TextView? = null

    var mType: Int = 0
    /**
     * Filled only on the final confirm step, from the positions in selectPos.
     */
    var selectClass: MutableList<ClassData.Class3>? = null
    /**
     * Starts as an empty set, so confirming with no tag chosen returns an empty list.
     */
    var selectPos: Set<Int>? = null

    var classList: List<ClassData>? = null
    /**
     * Holds the third-level list behind the tags now shown, which selectPos positions index into.
     */
    var class3List: List<ClassData.Class3>? = null
    var inflater: LayoutInflater? = null
    var userPresenter: UserPresenter? = null

    companion object {
        /**
         * Request code 1000 goes out; the answer comes back with result code 1005 and a
         * "selectClass" extra.
         */
        fun startActivity(activity: Activity, type: Int) {
            val intent = Intent(activity, SelectSubjectActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivityForResult(intent, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selectsubject_layout)
        initView()
        initListener()
    }

    fun initView() {
        selectClass = ArrayList()
        selectPos = HashSet()
        class3List = ArrayList()
        // A missing extra falls back to 1, which limits the tag layout to one selection.
        mType = intent.getIntExtra("type", 1)
        inflater = LayoutInflater.from(this)
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "分类"
        class_flowLayout = findViewById<FlowRadioGroup>(R.id.class_flowLayout)
        class_flowLayout2 = findViewById<FlowRadioGroup>(R.id.class_flowLayout2)
        tagFlowLayout = findViewById<TagFlowLayout>(R.id.tag_flowlayout)
        tvConfirm = findViewById(R.id.tv_confirm)

        params_rb = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
        )// 设置宽高
        // Ten dp in pixels, used as the left and top margin of every radio button in both groups
        // through this one shared params object.
        val height = ScreenUtils.dip2px(10f)
        params_rb!!.setMargins(height, height, 0, 0) // 设置左边距和上边距

        // 设置能选择的最大数
        if (mType == 0) {
            // Type 0 passes -1 to the tag layout; any other type caps the selection at one tag.
            tagFlowLayout!!.setMaxSelectCount(-1)
        } else {
            tagFlowLayout!!.setMaxSelectCount(1)
        }

        userPresenter = UserPresenter(this)
        // Paired with onStop in onDestroy.
        userPresenter!!.onCreate()

        getClassData()
    }

    private fun getClassData() {
        userPresenter!!.getClass(PreferencesUtil.getToken(), "", "", object : DefaultRequestListener<ResponseInfo<List<ClassData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<ClassData>>?) {
                // Code 1 carries the tree, code 3 sends the user to log in, and any other code
                // shows the server's msg. Names are added in list order, so class1List[i] matches
                // classList[i].
                if (response!!.code == 1) {
                    classList = response.data!!
                    val class1List = ArrayList<String>()
                    for (i in 0 until classList!!.size) {
                        class1List.add(classList!![i].name)
                    }

                    initClass1(class1List)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@SelectSubjectActivity)
                } else {
                    ToastUtils.show(this@SelectSubjectActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }

    private fun initClass1(classNameList: List<String>) {
        for (i in 0 until classNameList.size) {
            val rb = inflater!!.inflate(R.layout.class_item_layout, null) as RadioButton
            rb.text = classNameList[i]
            // The button id equals its index, so checkedId in the listener indexes classList
            // directly; for example, checking the third button gives checkedId 2 and loads
            // classList[2].data.
            rb.id = i
            class_flowLayout!!.addView(rb, params_rb)
        }

        class_flowLayout!!.setOnCheckedChangeListener { _, checkedId ->
            val classList2 = classList!![checkedId].data!!
            initClass2(classList2)
        }
    }

    private fun initClass2(classList2: List<ClassData.Class2>) {
        // The buttons of an earlier first-level choice make way for this one's.
        class_flowLayout2!!.removeAllViews()
        for (i in 0 until classList2.size) {
            val rb = inflater!!.inflate(R.layout.class_item_layout, null) as RadioButton
            rb.text = classList2[i].name
            // The same id-to-index mapping, here into classList2, lets the listener pick that
            // entry's third-level data.
            rb.id = i
            class_flowLayout2!!.addView(rb, params_rb)
        }

        class_flowLayout2!!.setOnCheckedChangeListener { _, checkedId ->
            val classList3 = classList2[checkedId].data!!
            initClass3(classList3)
        }
    }

    private fun initClass3(classList3: List<ClassData.Class3>) {
        // Kept so that confirm can turn selected positions back into entries.
        class3List = classList3
        val mAdapter: TagAdapter<ClassData.Class3> = object : TagAdapter<ClassData.Class3>(classList3) {
            override fun getView(parent: FlowLayout?, position: Int, class3Data: ClassData.Class3): View {
                val textView = inflater!!.inflate(R.layout.item_selectsubject_layout, parent, false) as TextView
                textView.text = class3Data.name
                return textView
            }
        }
        tagFlowLayout!!.adapter = mAdapter
        tagFlowLayout!!.setOnSelectListener { selectPosSet ->
            Log.d("cj", "selectPosSet=====>>>" + selectPosSet.toString())
            // Each change replaces selectPos with the whole current set of selected positions.
            selectPos = selectPosSet
        }
    }

    private fun initListener() {
        tvBack!!.setOnClickListener { finish() }
        tvConfirm!!.setOnClickListener {
            // Each tap moves one stage: from the first group to the second, then from the second
            // to the tags, and from the tags to returning the result.
            if (class_flowLayout!!.visibility == View.VISIBLE) {
                class_flowLayout2!!.visibility = View.VISIBLE
                class_flowLayout!!.visibility = View.GONE
            } else if (class_flowLayout2!!.visibility == View.VISIBLE) {
                class_flowLayout2!!.visibility = View.GONE
                tagFlowLayout!!.visibility = View.VISIBLE
            } else {
                // Positions refer to class3List, the list last handed to the tag adapter.
                for (pos in selectPos!!) {
                    selectClass!!.add(class3List!![pos])
                }
                // This reuses the intent that launched the activity, so its "type" extra goes back
                // along with selectClass.
                val intent = intent
                intent.putExtra("selectClass", selectClass as Serializable?)
                setResult(1005, intent)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        userPresenter?.onStop()
    }
}
