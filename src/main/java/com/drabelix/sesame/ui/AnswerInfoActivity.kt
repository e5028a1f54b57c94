/*
 * Collects a profile form (avatar, name, a three-level category choice, a home category pair, age,
 * school, email and introduction) and submits it through UserPresenter.becomeAnswer. On creation
 * it binds the views, then loads the category tree and fills grade and subject from the first
 * entry at each level. The picker rows open other screens or a popup, and their results come back
 * through onActivityResult or a confirm callback. Those results rewrite the shared id strings
 * (home_class, gradeIds, subjectIds, homegradeIds, homesubjectIds) and position, which the confirm
 * button later sends. A successful submit stores the new state and hands over to MainActivity.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.GradeData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.SubjectData
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.popupwindow.ClassPopWindow
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.CircleImageView
import com.bumptech.glide.Glide
import com.drabelix.sesame.photopickup.view.PhotoPickupActivity

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

class AnswerInfoActivity : BaseActivity() {

    var civHead: CircleImageView? = null
    var etName: EditText? = null
    var rlGradeLayout: RelativeLayout? = null
    var tvGrade: TextView? = null
    var rlSubjectLayout: RelativeLayout? = null
    var tvSubject: TextView? = null
    var rlHomeLayout: RelativeLayout? = null
    var tvHome: TextView? = null
    var etAge: EditText? = null
    var etSchool: EditText? = null
    var etEmail: EditText? = null
    var etIntroduce: EditText? = null
    var tvConfirm: TextView? = null
    var tvTitle: TextView? = null
    var rlClassLayout: RelativeLayout? = null // 一级分类布局
    var tvClass: TextView? = null // 一级分类文字
    var tvClass2: TextView? = null
    var tvClass3: TextView? = null
    /**
     * Full category tree from getClassData. Index i here lines up with class1NameList[i], because
     * that list is filled by walking this one in order.
     */
    var classList: List<ClassData>? = null
    /**
     * Second-level children of the currently chosen top-level entry. It is replaced whenever the
     * top-level choice changes.
     */
    var class2List: List<ClassData.Class2>? = null
    /**
     * Third-level children of the currently chosen second-level entry. The subject picker is
     * opened with this list.
     */
    var class3List: List<ClassData.Class3>? = null
    var class1NameList: ArrayList<String>? = null
    var userPresenter: UserPresenter? = null
    /**
     * The form strings below are copied from the views only when confirm is tapped, so they hold
     * stale values between taps.
     */
    var nameStr = ""
    var ageStr = ""
    var schoolStr = ""
    var emailStr = ""
    var introduceStr = ""
    /**
     * Stays empty until the photo picker returns RESULT_OK. Confirm refuses to submit while it is
     * empty.
     */
    var filePath = ""
    var subjectStr = ""
    /**
     * Holds either one category id or a comma-joined list from the 1005 result, depending on which
     * path set it last.
     */
    var subjectIds = ""
    var gradeStr = ""
    var gradeIds = ""
    var homesubjectStr = ""
    var homesubjectIds = ""
    var homegradeStr = ""
    var homegradeIds = ""
    var home_class = ""
    /**
     * Index into classList of the chosen top-level entry. It starts at 0 to match the defaults
     * shown by getClassData, and the home popup reads it.
     */
    var position = 0
    var selectSubject: List<SubjectData>? = null
    var selectGrade: List<GradeData.Grades>? = null
    var homeSubject: List<SubjectData>? = null
    var homeGrade: List<GradeData.Grades>? = null
    var class2Data: ClassData.Class2? = null
    var class3Data: ClassData.Class3? = null
    /**
     * A fresh instance is built on every tap of the home row, after any previous one is dismissed.
     */
    var classPopupWindow: ClassPopWindow? = null


    companion object {
        /**
         * Launches with no extras; all form state is rebuilt from the network on creation.
         */
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, AnswerInfoActivity::class.java)
            activity.startActivity(intent)
        }
    }


    /**
     * The layout must be set before initView, because initView looks views up by id. initListener
     * must run after initView, since it dereferences those views with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answerinfo_layout)
        initView()
        initListener()
    }

    private fun initView() {
        // The lists start empty rather than null, so picker taps made before the network reply
        // arrives pass empty lists instead of throwing on !!.
        selectSubject = ArrayList()
        selectGrade = ArrayList()
        homeSubject = ArrayList()
        homeGrade = ArrayList()
        class1NameList = ArrayList()
        class2List = ArrayList()
        class3List = ArrayList()
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "个人资料"
        civHead = findViewById(R.id.civ_head)
        etName = findViewById(R.id.et_name)
        rlGradeLayout = findViewById(R.id.rl_grade_layout)
        tvGrade = findViewById(R.id.tv_grade)
        rlSubjectLayout = findViewById(R.id.rl_subject_layout)
        tvSubject = findViewById(R.id.tv_subject)
        rlHomeLayout = findViewById(R.id.rl_home_layout)
        tvHome = findViewById(R.id.tv_home)
        etAge = findViewById(R.id.et_age)
        etSchool = findViewById(R.id.et_school)
        etEmail = findViewById(R.id.et_email)
        etIntroduce = findViewById(R.id.et_introduce)
        tvConfirm = findViewById(R.id.tv_confirm)
        rlClassLayout = findViewById(R.id.rl_class_layout)
        tvClass = findViewById(R.id.tv_class)
        tvClass2 = findViewById(R.id.tv_class2)
        tvClass3 = findViewById(R.id.tv_class3)
        // The presenter is created and started before getClassData, because the request goes
        // through it.
        userPresenter = UserPresenter(this)
        userPresenter!!.onCreate()
        getClassData()
    }

    /**
     * Fetches the category tree with the stored token and two empty strings. Code 1 fills the
     * defaults, code 3 sends the user to login, and any other code shows the server message.
     * Example: for a tree [A(id 5) → G(id 7) → S(id 9)], the code shows A, sets home_class to "5",
     * gradeIds to "7" and subjectIds to "9".
     */
    private fun getClassData() {
        userPresenter!!.getClass(PreferencesUtil.token, "", "", object : DefaultRequestListener<ResponseInfo<List<ClassData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<ClassData>>?) {
                if (response!!.code == 1) {
                    classList = response.data!!
                    tvClass!!.text = classList!![0].name
                    tvClass2!!.text = classList!![0].name1
                    tvClass3!!.text = classList!![0].name2
                    var size = classList!!.size
                    // Appends to class1NameList without clearing it first; it is built once per
                    // successful response.
                    for (i in 0 until size) {
                        class1NameList!!.add(classList!![i].name)
                    }
                    class2List = classList!![0].data!!
                    home_class = classList!![0].id.toString()
                    // If the first top-level entry has no children, the grade and subject views
                    // keep their layout text and both ids stay empty.
                    if (class2List!!.size > 0) {
                        class3List = classList!![0].data!![0].data!!
                        tvGrade!!.text = class2List!![0].name
                        gradeIds = class2List!![0].id.toString()
                        if (class3List!!.size > 0) {
                            tvSubject!!.text = class3List!![0].name
                            subjectIds = class3List!![0].id.toString()
                        }
                    }
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@AnswerInfoActivity)
                } else {
                    ToastUtils.show(this@AnswerInfoActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {
                ToastUtils.show(this@AnswerInfoActivity, response)
            }
        })
    }


    private fun initListener() {
        tvConfirm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Grade and subject are read from the TextViews, so any text set by the defaults
                // or the pickers counts as a filled field.
                nameStr = etName!!.text.toString()
                gradeStr = tvGrade!!.text.toString()
                subjectStr = tvSubject!!.text.toString()
                ageStr = etAge!!.text.toString()
                schoolStr = etSchool!!.text.toString()
                emailStr = etEmail!!.text.toString()
                introduceStr = etIntroduce!!.text.toString()
                Log.d("cj", "nameStr====>>>" + nameStr + "gradeStr====" +gradeStr+"gradeIds===="+gradeIds+"\n"+
                        "====subjectStr"+subjectStr+"====="+subjectIds+"ageStr==="+ageStr+"=====schoolStr"+schoolStr+"\n"+
                        "===introduceStr====" + introduceStr + "====="+homegradeIds+"====="+homesubjectIds)
                // Checks run in the order avatar, name, grade, subject. The first one that fails
                // shows its toast and stops the submit. Age, school, email and introduction are
                // not checked.
                if (!TextUtils.isEmpty(filePath)) {
                    if (!TextUtils.isEmpty(nameStr)) {
                        if (!TextUtils.isEmpty(gradeStr)) {
                            if (!TextUtils.isEmpty(subjectStr)) {
                                becomeAnswer()
                            } else {
                                ToastUtils.show(this@AnswerInfoActivity, "请选择学科")
                            }
                        } else {
                            ToastUtils.show(this@AnswerInfoActivity, "请选择年级")
                        }
                    } else {
                        ToastUtils.show(this@AnswerInfoActivity, "请输入真实姓名")
                    }
                } else {
                    ToastUtils.show(this@AnswerInfoActivity, "请选择头像")
                }
            }
        })
        rlClassLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only names are passed to the top-level picker. The result is mapped back to an
                // entry by name in the 1006 branch.
                SelectClassActivity.startActivity(this@AnswerInfoActivity, "分类", class1NameList!!)
            }
        })
        rlGradeLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The label passed here is the name1 of the chosen top-level entry, as set by
                // getClassData or the 1006 branch.
                var s = tvClass2!!.text.toString()
                SelectClass2Activity.startActivity(this@AnswerInfoActivity, s, class2List!!)
            }
        })
        rlSubjectLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Uses the entry's name2 label, and the third-level list for the current
                // second-level choice.
                var s = tvClass3!!.text.toString()
                SelectClass3Activity.startActivity(this@AnswerInfoActivity, s, class3List!!)
            }
        })
        rlHomeLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Does nothing until classList has loaded. The popup is seeded with the whole tree
                // and the current position.
                if (classList != null) {
                    if (classPopupWindow != null) {
                        classPopupWindow!!.dismiss()
                    }
                    classPopupWindow = ClassPopWindow(this@AnswerInfoActivity)
                    classPopupWindow!!.setData(classList!!, position)
                    if (!classPopupWindow!!.isShowing) {
                        classPopupWindow!!.showAsDropDown(rlHomeLayout!!)
                    }
                    classPopupWindow!!.setOnConfirmListener(object : ClassPopWindow.OnConfirmListener {
                        // pid is matched among the second-level ids under classList[position], and
                        // id among that entry's third-level ids. The second-level id goes into
                        // homesubjectIds and the third-level id into homegradeIds. The display
                        // shows the second-level name, three spaces, then the third-level name.
                        override fun onConfirm(pid: String, id: String) {
                            homesubjectIds = pid
                            homegradeIds = id
                            val grade = classList!![position].data!!.first { it.id.toString() == pid }
                            tvHome!!.text = grade.name + "   " + grade.data!!.first { it.id.toString() == id }.name
                            classPopupWindow!!.dismiss()
                        }
                    })
                }
            }
        })
        civHead!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only onGuarantee opens the picker. Its result arrives in onActivityResult under
                // PhotoPickupActivity.REQUEST_CODE.
                HiPermission.create(this@AnswerInfoActivity)
                        .checkSinglePermission("android.permission.WRITE_EXTERNAL_STORAGE", object : PermissionCallback {
                            override fun onClose() {
                                ToastUtils.show(this@AnswerInfoActivity, "用户关闭读写权限申请")
                            }

                            override fun onDeny(permisson: String, position: Int) {
                                ToastUtils.show(this@AnswerInfoActivity, "用户拒绝读写权限申请")
                            }

                            override fun onGuarantee(permisson: String, position: Int) {
                                PhotoPickupActivity.startForResult(this@AnswerInfoActivity)
                            }

                            override fun onFinish() {
                            }
                        })

            }
        })
    }

    /**
     * Sends the stored user id along with the form values and category ids. On code 1 it marks the
     * user as answering, replaces the stored user id with the returned one, opens MainActivity and
     * finishes, so Back does not return here. Any other code only shows the message and leaves the
     * form open.
     */
    fun becomeAnswer() {
        // gradeIds and subjectIds are comma-joined id strings, and home_class is the shown
        // top-level category.
        userPresenter!!.becomeAnswer(PreferencesUtil.userId, nameStr, gradeIds, subjectIds, ageStr, schoolStr, introduceStr, filePath,
                home_class, homegradeIds, homesubjectIds,emailStr,
                object : DefaultRequestListener<ResponseInfo<UserData>>() {
                    override fun onRequestSuccess(response: ResponseInfo<UserData>?) {
                        if (response!!.code == 1) {
                            PreferencesUtil.saveIsAnswer(true)
                            PreferencesUtil.saveUserId(response.data!!.user_id)
                            ToastUtils.show(this@AnswerInfoActivity, response.msg)
                            MainActivity.startActivity(this@AnswerInfoActivity)
                            finish()
                        } else {
                            ToastUtils.show(this@AnswerInfoActivity, response.msg)
                        }
                    }

                    override fun onRequestFail(response: String?) {
                    }
                })
    }

    /**
     * Photo results are keyed by the picker's own request code. Every other result uses request
     * 1000 and is told apart by its result code. Each branch then falls through to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PhotoPickupActivity.REQUEST_CODE) {
            // A cancelled pick leaves the previous avatar and filePath unchanged.
            if (resultCode == Activity.RESULT_OK) {
                filePath = data!!.getStringExtra("image")
                Glide.with(this)
                        .load(filePath)
                        .into(civHead!!)
            }
        } else if (requestCode == 1000 && resultCode == 1005) {
            if (data != null) {
                // Both strings are reset first, so a new selection replaces the old one instead of
                // appending to it. Example: subjects with ids 3 and 8 build "3,8,", and the
                // trailing comma is then cut to give "3,8". The display text gets two spaces
                // before each name.
                subjectStr = ""
                subjectIds = ""
                selectSubject = data.getSerializableExtra("selectSubject") as MutableList<SubjectData>
                for (data in selectSubject!!) {
                    Log.d("cj","===="+data.sub_name)
                    subjectStr = subjectStr + "  " + data.sub_name
                    subjectIds = subjectIds + data.id.toString() + ","
                }
                subjectIds = subjectIds.substring(0, subjectIds.length - 1)
                tvSubject!!.text = subjectStr
            }
        } else if (requestCode == 1000 && resultCode == 1002) {
            // The grade list is rebuilt the same way as subjects. A single grade with id 4 becomes
            // "4," and then "4".
            gradeStr = ""
            gradeIds = ""
            selectGrade = data!!.getSerializableExtra("selectGrade") as ArrayList<GradeData.Grades>
            for (grades in selectGrade!!) {
                gradeStr = gradeStr + "  " + grades.grade_name
                gradeIds = gradeIds + grades.id.toString() + ","
            }
            gradeIds = gradeIds.substring(0, gradeIds.length - 1)
            tvGrade!!.text = gradeStr
        } else if (requestCode == 1000 && resultCode == 10006) {
            if (data != null) {
                homesubjectStr = ""
                homesubjectIds = ""
                homegradeStr = ""
                homegradeIds = ""
                homeSubject = data.getSerializableExtra("homeSubject") as MutableList<SubjectData>
                homeGrade = data.getSerializableExtra("homeGrade") as ArrayList<GradeData.Grades>
                // Only the first element of each list is used. The display shows the grade name
                // first, then the subject.
                homesubjectStr = homeSubject!![0].sub_name
                homesubjectIds = homeSubject!![0].id.toString()
                homegradeStr = homeGrade!![0].grade_name
                homegradeIds = homeGrade!![0].id.toString()
                tvHome!!.text = homegradeStr + "   " + homesubjectStr
            }
        } else if (requestCode == 1000 && resultCode == 1006) {
            // The extra key "classNmae" must match the key the sender uses, spelled exactly as it
            // stands.
            var stringExtra = data!!.getStringExtra("classNmae")
            tvClass!!.text = stringExtra
            var size = class1NameList!!.size
            // The loop does not break, so if several names are equal the last match wins. If
            // nothing matches, only tvClass changes and every id keeps its old value.
            for (i in 0 until size) {
                if (stringExtra == class1NameList!![i]) {
                    home_class = classList!![i].id.toString()
                    // Updating position here makes the home popup and its onConfirm look up
                    // children of this entry.
                    position = i
                    tvClass2!!.text = classList!![i].name1
                    tvClass3!!.text = classList!![i].name2
                    class2List = classList!![i].data
                    // Grade and subject reset to the first child at each level. A level with no
                    // children hides its row and clears its id.
                    if (class2List!!.size > 0) {
                        tvGrade!!.text = class2List!![0].name
                        gradeIds = class2List!![0].id.toString()
                        // The third-level list is taken from the first second-level child,
                        // matching the grade just shown.
                        class3List = classList!![i].data!![0].data
                        rlGradeLayout!!.visibility = View.VISIBLE
                        if (class3List!!.size > 0) {
                            rlSubjectLayout!!.visibility = View.VISIBLE
                            tvSubject!!.text = class3List!![0].name
                            subjectIds = class3List!![0].id.toString()
                        } else {
                            rlSubjectLayout!!.visibility = View.GONE
                            subjectIds = ""
                        }
                    } else {
                        rlGradeLayout!!.visibility = View.GONE
                        rlSubjectLayout!!.visibility = View.GONE
                        gradeIds = ""
                        subjectIds = ""
                    }
                }
            }
        } else if (requestCode == 1000 && resultCode == 1007) {
            // The chosen entry is matched by id against the current class2List. If none matches,
            // only the grade text changes, and gradeIds and class3List keep their old values.
            class2Data = (data!!.getSerializableExtra("class2Data")) as ClassData.Class2
            tvGrade!!.text = class2Data!!.name
            var size = class2List!!.size
            for (i in 0 until size) {
                if (class2Data!!.id == class2List!![i].id) {
                    class3List = class2List!![i].data
                    gradeIds = class2List!![i].id.toString()
                    // With no third-level children, the subject row is hidden and subjectIds
                    // cleared.
                    if (class3List!!.size>0){
                        rlSubjectLayout!!.visibility = View.VISIBLE
                        tvSubject!!.text = class3List!![0].name
                        subjectIds = class3List!![0].id.toString()
                    }else{
                        rlSubjectLayout!!.visibility = View.GONE
                        subjectIds = ""
                    }
                }
            }
        } else if (requestCode == 1000 && resultCode == 1008) {
            // A single chosen subject replaces subjectIds outright, dropping any comma-joined list
            // built by the 1005 branch.
            class3Data = (data!!.getSerializableExtra("class3Data")) as ClassData.Class3
            tvSubject!!.text = class3Data!!.name
            subjectIds = class3Data!!.id.toString()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

}
