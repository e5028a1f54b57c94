/*
 * Shows a screen where the user picks grades and subjects and returns them to the calling screen.
 * startActivity passes the earlier choices as extras. initView reads them, wires the back and
 * confirm buttons and creates the presenter. It then loads grades from the Reservoir cache or the
 * network, and subjects always from the network. initGradeData and initSubjectData turn each
 * loaded list into tag groups and preselect entries whose names match the passed-in choices, while
 * selection listeners keep selectGrade, selectPos and selectSubject current for the confirm
 * handler, which returns them with result code 1006.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.GradeData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.SubjectData
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.flowlayout.FlowLayout
import com.drabelix.sesame.widget.flowlayout.TagAdapter
import com.drabelix.sesame.widget.flowlayout.TagFlowLayout
import com.anupcowkur.reservoir.Reservoir
import com.google.gson.reflect.TypeToken

import java.io.Serializable

class TeacherHomeActivity : BaseActivity() {

    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    /**
     * One adapter per grade group, in group order, so adapterList[i] belongs to the flow layout
     * whose id is i.
     */
    var adapterList: MutableList<TagAdapter<GradeData.Grades>>? = null
    var tagFlowLayout: TagFlowLayout? = null
    var llAddLayout: LinearLayout? = null
    var tvConfirm: TextView? = null
    var subjectDataList: List<SubjectData>? = null
    var selectSubject: MutableList<SubjectData>? = null
    var selectGrade: MutableList<GradeData.Grades>? = null
    var selectedSubject: MutableList<SubjectData>? = null
    var selectedGrade: MutableList<GradeData.Grades>? = null
    var inflater: LayoutInflater? = null
    /**
     * Positions selected in the subject flow layout; the confirm handler rebuilds selectSubject
     * from this set.
     */
    var selectPos: MutableSet<Int>? = null
    var vedioPresenter: VedioPresenter? = null
    /**
     * Index of the grade group that last held a selection; in single-select mode that group is
     * cleared when a tag in another group is picked.
     */
    var preIndex: Int = 0
    /**
     * One set of selected positions per grade group, filled during preselection and replaced per
     * group in the multi-select branch.
     */
    var selectPosSetList: MutableList<MutableSet<Int>> = ArrayList()
    /**
     * 1 makes each grade group hold one tag and keeps one selection across all groups; 0 takes the
     * multi-select branch.
     */
    var mType = 1
    var gradeLists: List<GradeData>? = null

    companion object {

        /**
         * The caller receives the chosen lists under homeSubject and homeGrade with result code
         * 1006.
         */
        fun startActivity(activity: Activity, selectSubject: List<SubjectData>,

                          selectedGrade: List<GradeData.Grades>) {
            val intent = Intent(activity, TeacherHomeActivity::class.java)
            intent.putExtra("selectedGrade", selectedGrade as Serializable)
            intent.putExtra("selectSubject", selectSubject as Serializable)

            activity.startActivityForResult(intent, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teahome_layout)
        initView()
    }

    private fun initView() {
        selectGrade = arrayListOf()
        adapterList = arrayListOf()
        selectSubject = arrayListOf()
        selectedGrade = arrayListOf()
        selectPos = HashSet()
        // Replaces the empty list created just above with the caller's list, which initGradeData
        // matches by grade_name.
        selectedGrade = intent.getSerializableExtra("selectedGrade") as MutableList<GradeData.Grades>
        selectedSubject = arrayListOf()
        selectedSubject = intent.getSerializableExtra("selectSubject") as MutableList<SubjectData>

        tvBack = findViewById(R.id.tv_back)


        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "名师主页"

        llAddLayout = findViewById(R.id.ll_add_layout)
        tvConfirm = findViewById(R.id.tv_confirm)
        tvConfirm!!.visibility = View.VISIBLE
        tagFlowLayout = findViewById(R.id.tag_flowlayout)
        inflater = LayoutInflater.from(this)

        tvBack!!.setOnClickListener({ finish() })
        tvConfirm!!.setOnClickListener({
            // Rebuilt from selectPos because preselected subjects go only into selectPos, and
            // selectSubject is filled only once the user taps a subject tag.
            selectSubject!!.clear()
            for (intValue in selectPos!!) {
                selectSubject!!.add(subjectDataList!![intValue])
            }
            // Grade is checked before subject, so with neither chosen only the grade prompt is
            // shown.
            if (selectGrade!!.size > 0) {
                if (selectSubject!!.size > 0) {
                    // Reuses the launching intent, so the result also still carries the original
                    // selectedGrade and selectSubject extras.
                    val intent = intent
                    intent.putExtra("homeSubject", selectSubject as Serializable)
                    intent.putExtra("homeGrade", selectGrade as Serializable)
                    setResult(1006, intent)
                    finish()
                } else {

                    ToastUtils.show(this@TeacherHomeActivity, "请选择学科")
                }
            } else {
                ToastUtils.show(this@TeacherHomeActivity, "请选择年级")
            }

        })

        // Must exist before getGradeList and getSubjectList, which both dereference it with !!.
        vedioPresenter = VedioPresenter(this)
        vedioPresenter!!.onCreate()


        // Use the cached grade list when available, otherwise request it
        if (Reservoir.contains("GradeList")) {
            // A cached list builds the grade groups at once; a missing key or a null value falls
            // back to the network request.
            gradeLists = Reservoir.get("GradeList", object : TypeToken<List<GradeData>>() {}.type)
            if (gradeLists != null) {
                initGradeData(gradeLists!!)
            } else {
                getGradeList()
            }
        } else {
            getGradeList()
        }

        // Subjects are always requested, whichever way the grades were loaded.
        getSubjectList()

    }

    private fun getGradeList() {
        vedioPresenter!!.getGradeList(PreferencesUtil.getToken(), object : DefaultRequestListener<ResponseInfo<List<GradeData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<GradeData>>?) {
                // Only code 1 counts as success, and the list is then cached under GradeList so
                // later openings skip the request; other codes show the server message, and a
                // failed request does nothing.
                if (response!!.code == 1) {
                    gradeLists = response.data!!
                    if (gradeLists != null) {
                        Reservoir.put("GradeList", gradeLists)
                        if (gradeLists != null) {
                            initGradeData(gradeLists!!)
                        }
                    }

                } else {
                    ToastUtils.show(this@TeacherHomeActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }


    /**
     * Adds one titled TagFlowLayout per grade group to llAddLayout, then applies the preselection.
     * llAddLayout and the adapterList and selectPosSetList it appends to must already exist.
     */
    fun initGradeData(gradeList: List<GradeData>) {
        for (i in gradeList.indices) {
            val set = HashSet<Int>()
            selectPosSetList.add(set)
            val view = layoutInflater!!.inflate(R.layout.item_grade_layout, null)
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            tvName.text = gradeList[i].grade_name
            val gradeFlowLayout = view.findViewById<TagFlowLayout>(R.id.tag_flowlayout)

            if (mType == 0) {
                //多选0  单选1
                gradeFlowLayout.maxSelectCount = -1
            } else {
                gradeFlowLayout.maxSelectCount = 1
            }
            // The view id stores the group index, which the listener uses to find this group's
            // grades and to detect a change of group.
            gradeFlowLayout.id = i

            // Copy of i captured by the listener to record preIndex.
            val index = i
            val tagAdapter = object : TagAdapter<GradeData.Grades>(gradeList[i].grades) {
                override fun getView(parent: FlowLayout?, position: Int, t: GradeData.Grades?): View {
                    val tagTv = layoutInflater!!.inflate(R.layout.item_selectsubject_layout, parent, false) as TextView
                    tagTv.text = t!!.grade_name
                    return tagTv
                }

            }

            adapterList!!.add(tagAdapter)
            gradeFlowLayout!!.adapter = tagAdapter
            llAddLayout!!.addView(view)
            gradeFlowLayout.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
                override fun onSelected(selectPosSet: MutableSet<Int>?) {

                    // Example: group 0 holds tag 2 and preIndex is 0; tapping tag 1 in group 2
                    // clears group 0, sets selectGrade to group 2's grade at position 1 and sets
                    // preIndex to 2.
                    if (mType == 1) {
                        selectGrade!!.clear()
                        Log.d("cj", "preIndex====>>>" + preIndex)
                        Log.d("cj", "tagFlowLayout====>>>" + gradeFlowLayout.id)
                        // Single select: clear the selection left in the previously used grade group
                        if (preIndex != gradeFlowLayout.id) {
                            adapterList!![preIndex].setSelectedList()
                        }
                        // With maxSelectCount 1 the set holds at most one position; an empty set
                        // after a deselect leaves selectGrade empty.
                        for (intValue in selectPosSet!!) {
                            selectGrade!!.add(gradeList[gradeFlowLayout.id].grades!![intValue])
                        }
                        preIndex = index
                        Log.d("cj", selectGrade!!.toString())

                        Log.d("cj", "selectPosSet====>>>" + selectPosSet.toString())
                    } else {
                        Log.d("cj", "selectPosSet====>>>" + selectPosSet.toString())
                        Log.d("cj", "preIndex====>>>" + preIndex + "====" + index)
                        // Only this group's set is stored here; selectGrade is not updated on this
                        // path.
                        selectPosSetList.set(gradeFlowLayout.id, selectPosSet!!)

                    }

                }
            })
        }
        // Preselect the grades that were passed in
        for (i in gradeList.indices) {
            // Matching is by grade_name. A name found in several groups, or repeated in
            // selectedGrade, selects every match and adds it to selectGrade once per match, and
            // preIndex ends at the last matching group.
            for (j in gradeList[i].grades!!.indices) {
                for (element in selectedGrade!!.indices) {

                    if (gradeList[i].grades!![j].grade_name == selectedGrade!![element].grade_name) {
                        selectPosSetList[i].add(j)
                        selectGrade!!.add(gradeList[i].grades!![j])
                        preIndex = i
                        adapterList!![i].setSelectedList(selectPosSetList[i])

                    }
                }
            }
        }

    }

    /**
     * Called only after subjectDataList has loaded; the preselection fills selectPos without
     * touching selectSubject.
     */
    fun initSubjectData() {

        val mAdapter = object : TagAdapter<SubjectData>(subjectDataList) {

            override fun getView(parent: FlowLayout?, position: Int, t: SubjectData): View {
                val tagTv = inflater!!.inflate(R.layout.item_selectsubject_layout, parent, false) as TextView
                tagTv.text = t.sub_name
                return tagTv
            }

        }
        tagFlowLayout!!.adapter = mAdapter
        // Preselect the subjects that were passed in
        for (i in subjectDataList!!.indices) {
            for (element in selectedSubject!!.indices) {
                // selectPos is a set, so a subject named twice in selectedSubject is still
                // selected once.
                if (subjectDataList!![i].sub_name == selectedSubject!![element].sub_name) {
                    selectPos!!.add(i)
                }
            }

        }
        mAdapter.setSelectedList(selectPos)
        // The listener swaps in the layout's own set, so the confirm handler reads the latest
        // taps.
        tagFlowLayout!!.setOnSelectListener { selectPosSet ->
            Log.d("cj", "selectPosSet=====>>>" + selectPosSet!!.toString())
            selectPos = selectPosSet
            selectSubject!!.clear()
            for (intValue in selectPosSet) {
                selectSubject!!.add(subjectDataList!![intValue])
            }
        }
    }

    private fun getSubjectList() {
        vedioPresenter!!.getSubjectList(PreferencesUtil.getToken(), "1", object : DefaultRequestListener<ResponseInfo<List<SubjectData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<SubjectData>>?) {
                // Code 1 builds the subject tags, code 3 sends the user to login, and any other
                // code shows the server message.
                if (response!!.code == 1) {
                    subjectDataList = response.data!!

                    if (subjectDataList != null) {
                        initSubjectData()
                    }
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@TeacherHomeActivity)
                } else {
                    ToastUtils.show(this@TeacherHomeActivity, response.msg)
                }
            }

            // A failed request leaves the subject area empty, so confirming then prompts for a
            // subject once a grade is chosen.
            override fun onRequestFail(response: String?) {

            }

        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with onCreate on the presenter in initView; ?. skips the call when the presenter
        // was never created.
        vedioPresenter?.onStop()
    }
}
