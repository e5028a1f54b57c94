/*
 * Lets the user pick grades from groups of grades, shown as one tag flow per group, and returns
 * the picks to the caller as an activity result. The group list comes from the Reservoir cache
 * under "GradeList"; if that is missing or null, it comes from the presenter's request, which then
 * fills the cache. In both cases initData builds the views. The "type" extra sets the mode: mode 0
 * keeps each group's chosen positions in selectPosSetList and turns them into Grades only on
 * confirm, while mode 1 updates selectGrade on each tap and lets only one group hold a selection.
 * Grades passed in as "selectedGrade" are preselected by matching grade_name.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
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
import java.io.Serializable
import java.util.HashSet

class SelectGradeActivity : BaseActivity() {
    var vedioPresenter: VedioPresenter? = null
    var gradeLists: List<GradeData>? = null
    /**
     * The list returned under "selectGrade"; in mode 1 it always mirrors the current selection.
     */
    var selectGrade: MutableList<GradeData.Grades>? = null
    var mType: Int = 0
    var adapterList: MutableList<TagAdapter<GradeData.Grades>>? = null
    /**
     * The caller's earlier picks, used only to preselect tags by name.
     */
    var selectedGrade: MutableList<GradeData.Grades>? = null
    var tvBack: TextView? = null
    var llAddLayout: LinearLayout? = null
    var tvTitle: TextView? = null
    var tvConfirm: TextView? = null
    /**
     * One position set per group, indexed in the same order as gradeLists and the tag layouts'
     * ids.
     */
    var selectPosSetList = mutableListOf<MutableSet<Int>>()
    /**
     * Index of the group that last held a selection, so mode 1 can clear it when another group is
     * tapped.
     */
    var preIndex  = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selectgrade_layout)
        initView()
    }

    private fun initView() {
        selectGrade = mutableListOf<GradeData.Grades>()
        adapterList = mutableListOf<TagAdapter<GradeData.Grades>>()
        selectedGrade = ArrayList<GradeData.Grades>()
        mType = intent.getIntExtra("type", 0)
        // Both extras must be present, as startActivity supplies them, because this cast does not
        // accept a missing list.
        selectedGrade = intent.getSerializableExtra("selectedGrade") as MutableList<GradeData.Grades>
        tvBack = findViewById<TextView>(R.id.tv_back)
        tvBack!!.setText("< 返回")
        tvBack!!.setVisibility(View.VISIBLE)
        tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle!!.text = "选择年级"
        llAddLayout = findViewById<LinearLayout>(R.id.ll_add_layout)
        tvConfirm = findViewById<TextView>(R.id.tv_confirm)
        tvConfirm!!.visibility = View.VISIBLE

        tvBack!!.setOnClickListener {
            this.finish()
        }
        tvConfirm!!.setOnClickListener {
            if (mType == 0) {
                // Example: with selectPosSetList [{0,2},{1}], this adds grades 0 and 2 of group 0,
                // then grade 1 of group 1.
                for (i in selectPosSetList.indices) {
                    for (num in selectPosSetList.get(i)) {
                        selectGrade!!.add(gradeLists!!.get(i).grades!!.get(num))
                    }
                }
            }

            // The launching intent is reused as the result data and returned with result code
            // 1002.
            val data = intent
            data.putExtra("selectGrade", selectGrade as Serializable?)
            this@SelectGradeActivity.setResult(1002, data)
            this.finish()
        }
        vedioPresenter = VedioPresenter(this)
        // Paired with onStop in onDestroy.
        vedioPresenter!!.onCreate()
        // A cached list skips the network request; a missing or null entry falls back to
        // getGradeList.
        if (Reservoir.contains("GradeList")) {
            gradeLists = Reservoir.get<List<GradeData>>(
                "GradeList",
                object : TypeToken<List<GradeData?>?>() {}.type
            )

            if (gradeLists != null)
            {
                initData(gradeLists!!)
            }
            else
            {
                getGradeList()
            }

        }
        else
        {
            getGradeList()
        }
    }

    private fun getGradeList()
    {
        vedioPresenter!!.getGradeList(PreferencesUtil.getToken(), object : DefaultRequestListener<ResponseInfo<List<GradeData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<GradeData>>?) {
                // Only code 1 is treated as success; any other code shows the server's msg and
                // builds nothing.
                if (response!!.code == 1) {
                    gradeLists = response.data!!
                    if (gradeLists != null) {
                        // Caches the list so that later openings read it from Reservoir instead.
                        Reservoir.put("GradeList", gradeLists)
                        if (gradeLists != null) initData(gradeLists!!)
                    }
                }
                else
                {
                    ToastUtils.show(this@SelectGradeActivity,response.msg)
                }
            }

            // A failed request leaves the screen without any groups.
            override fun onRequestFail(response: String?) {}
        })
    }

    /**
     * Adds one inflated group view per GradeData to llAddLayout, in list order, so position i,
     * selectPosSetList[i], adapterList[i] and layout id i all refer to the same group.
     */
    fun initData(gradeList: List<GradeData>) {
        var i = 0
        val size = gradeList.size
        while (i < size) {
            var selectPosSet = HashSet<Int>()
            selectPosSetList.add(selectPosSet)

            val mView = layoutInflater.inflate(R.layout.item_grade_layout, null)
            mView.findViewById<TextView>(R.id.tv_name).text = gradeList[i].grade_name
            val tagFlowLayout = mView.findViewById<TagFlowLayout>(R.id.tag_flowlayout)
            // Mode 0 passes -1 and mode 1 passes 1 as the layout's select count.
            if (mType == 0) {
                tagFlowLayout.setMaxSelectCount(-1)
            } else {
                tagFlowLayout.setMaxSelectCount(1)
            }


            // The id is the group index that the select listener uses to find its group.
            tagFlowLayout.id = i

            // A per-iteration copy of i, because i keeps changing after the listener is created.
            val index : Int = i
            val tagAdapter = object : TagAdapter<GradeData.Grades>(gradeList[i].grades) {
                override fun getView(parent: FlowLayout?, position: Int, gradeBean: GradeData.Grades?): View {
                    val mView = layoutInflater.inflate(R.layout.item_selectsubject_layout, parent, false) as TextView
                    mView.text = gradeBean!!.grade_name
                    return mView
                }
            }

            adapterList!!.add(tagAdapter)
            tagFlowLayout.setAdapter(tagAdapter)

            // Matching is by grade_name, so a selected name that appears in several groups is
            // preselected in each of them; in mode 1 preIndex ends on the last such group.
            for (j in 0 until gradeList[i].grades!!.size) {
                for (k in selectedGrade!!.indices) {
                    if (gradeList[i].grades!![j].grade_name == selectedGrade!![k].grade_name) {
                        selectPosSetList[i].add(j)
                        // Mode 1 returns selectGrade itself, so the preselection goes in it too.
                        if (mType == 1) selectGrade!!.add(gradeList[i].grades!![j])
                        preIndex = i
                        adapterList!![i]!!.setSelectedList(selectPosSetList[i])
                    }
                }
            }
            llAddLayout!!.addView(mView)
            // Fires with the group's whole current position set, not just the tapped tag.
            tagFlowLayout.setOnSelectListener { selectPosSet ->
                if (mType == 1) {
                    // Single-select mode: only one group may hold a selection at a time
                    selectGrade!!.clear()
                    Log.d("cj","preIndex====>>>"+preIndex)
                    Log.d("cj","tagFlowLayout====>>>"+tagFlowLayout.id)
                    // Tapping inside the same group needs no clearing, because that layout already
                    // holds only its own selection.
                    if(preIndex!=tagFlowLayout.id)
                    {
                        // Clears the other group's tags so that only one group shows a selection.
                        adapterList!![preIndex]!!.setSelectedList()
                        Log.d("cj","setSelectedList====>>>")
                    }

                    for (num in selectPosSet) {
                        selectGrade!!.add(gradeList[tagFlowLayout.id].grades!!.get(num))
                    }

                    preIndex = index
                    Log.d("cj",selectGrade!!.toString())
                    Log.d("cj","selectPosSet====>>>"+selectPosSet.toString())
                }else{
                    Log.d("cj","selectPosSet====>>>"+selectPosSet.toString())
                    Log.d("cj","preIndex====>>>"+preIndex+"===="+index)
                    // Replaces the group's stored set, which confirm later reads.
                    selectPosSetList[tagFlowLayout.id] = selectPosSet
                }
            }
            i++
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (vedioPresenter != null) {
            vedioPresenter!!.onStop()
        }
    }

    companion object {
        /**
         * Opens the picker with request code 1000; the caller receives the chosen list under
         * "selectGrade" with result code 1002.
         */
        fun startActivity(activity: Activity, type: Int, selectedGrade: MutableList<GradeData.Grades>) {
            val intent = Intent(activity, SelectGradeActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("selectedGrade", selectedGrade as Serializable)
            activity.startActivityForResult(intent, 1000)
        }
    }
}
