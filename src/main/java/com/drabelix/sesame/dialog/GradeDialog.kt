/*
 * Shows a dialog that lists grade groups, each with a title and a row of selectable grade tags,
 * and reports the picked grade to a registered listener. onCreate sets the layout and inflater.
 * initView then either reuses the list stored in Reservoir under "GradeList" or requests it
 * through VedioPresenter, caching a successful response under that key. initData builds one row
 * per group, preselects the tag whose id equals gradeId and forwards later selections.
 */
package com.drabelix.sesame.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.bean.GradeData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.widget.flowlayout.FlowLayout
import com.drabelix.sesame.widget.flowlayout.TagAdapter
import com.drabelix.sesame.widget.flowlayout.TagFlowLayout
import com.anupcowkur.reservoir.Reservoir
import com.google.gson.reflect.TypeToken

/**
 * gradeId is the grade whose tag starts out selected; it is compared against each GradeData.Grades
 * id.
 */
class GradeDialog(context: Context?, var gradeId: Int) : AlertDialog(context) {


    var vedioPresenter: VedioPresenter? = null
    var llAddLayout: LinearLayout? = null
    var type = 1
    var inflater: LayoutInflater? = null
    var gradeLists: List<GradeData>? = null
    /**
     * This is lateinit, so setOnGradeCheckListener must be called before the user selects a tag,
     * because the select callback reads this field.
     */
    private lateinit var onGradeCheckListener: OnGradeCheckListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_grade_layout)
        setCanceledOnTouchOutside(true)
        // The inflater has to exist before initView, because a cache hit calls initData
        // synchronously and initData inflates every row with it.
        inflater = LayoutInflater.from(context)
        initView()
    }

    private fun initView() {


        llAddLayout = findViewById(R.id.ll_add_layout)

        vedioPresenter = VedioPresenter(context)
        vedioPresenter!!.onCreate()

        // Use the cached grade list when present, otherwise load it from the server
        if (Reservoir.contains("GradeList")) {
            gradeLists = Reservoir.get<List<GradeData>>(
                "GradeList",
                object : TypeToken<List<GradeData>?>() {}.type
            )
            // A stored entry that reads back as null falls through to a network request rather
            // than building an empty dialog.
            if (gradeLists != null) {
                initData(gradeLists!!)
            } else {
                getGradeList()
            }
        } else {
            getGradeList()
        }


    }

    private fun getGradeList() {
        vedioPresenter!!.getGradeList(
            PreferencesUtil.token,
            object : DefaultRequestListener<ResponseInfo<List<GradeData>>>() {
                override fun onRequestSuccess(response: ResponseInfo<List<GradeData>>?) {

                    // Only code 1 counts as success; any other code shows the response message and
                    // leaves the dialog without rows, and a failed request is ignored silently.
                    if (response!!.code == 1) {
                        gradeLists = response.data!!
                        if (gradeLists != null) {
                            Reservoir.put("GradeList", gradeLists)
                            initData(gradeLists!!)
                        }
                    } else {
                        ToastUtils.show(this@GradeDialog.context, response.msg)
                    }
                }

                override fun onRequestFail(response: String?) {}
            })
    }

    fun setOnGradeCheckListener(onGradeCheckListener: OnGradeCheckListener) {
        this.onGradeCheckListener = onGradeCheckListener
    }

    interface OnGradeCheckListener {
        fun onCheck(gradeStr: String, type: Int)
    }

    /**
     * Must run after onCreate, because it dereferences inflater and llAddLayout. Rows are
     * appended, so calling it twice adds every group twice.
     */
    fun initData(gradeList: List<GradeData>) {
        for (i in gradeList.indices) {

            var item = gradeList[i]

            var view = inflater!!.inflate(R.layout.item_grade_layout, null)

            var tvName = view.findViewById<TextView>(R.id.tv_name)

            tvName.text = item.grade_name

            var flowlayout = view.findViewById<TagFlowLayout>(R.id.tag_flowlayout)

            flowlayout.id = item.id

            var tagAdapter = object : TagAdapter<GradeData.Grades?>(item.grades) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    grade: GradeData.Grades?
                ): View {
                    var textView =
                        inflater!!.inflate(R.layout.item_selectsubject_layout, parent, false) as TextView
                    textView.text = grade!!.grade_name
                    return textView
                }
            }

            flowlayout.adapter = tagAdapter

            // Preselect the grade matching the current grade id
            for (j in 0 until item.grades!!.size) {
                Log.d("cj", "id====>>>" + item.grades!![j].id + "=====" + gradeId + "====" + j)
                if (item.grades!![j].id == gradeId) {
                    tagAdapter.setSelectedList(j)
                }
            }

            llAddLayout!!.addView(view)

            // Only the first position in the selected set is reported, with the grade's name and
            // its id as the second onCheck argument; an empty set, such as after a deselect,
            // reports nothing.
            flowlayout.setOnSelectListener { selectPosSet ->

                if (onGradeCheckListener != null && selectPosSet.size > 0) {
                    onGradeCheckListener.onCheck(
                        item.grades!![selectPosSet.elementAt(0)].grade_name,
                        item.grades!![selectPosSet.elementAt(0)].id
                    )

                }
            }

        }
    }
}
