/*
 * Runs a screen for posting a question. It collects the question and its description, a
 * three-level choice (class, then Class2, then Class3), a validity period and picked images, then
 * submits them through AskPresenter and opens AnswerDetailActivity with the returned order id.
 * onCreate builds the views and loads the class tree, and getClassData fills the defaults. The
 * rows open selection screens, and their picks return through onActivityResult under requestCode
 * 1000, where the resultCode decides which extra is read. classList, class2List and class3List
 * track the current branch of the tree, while classId, gradeStr, subjectStr and validStr hold the
 * values orderAsk sends.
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
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.GradeData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.SubjectData
import com.drabelix.sesame.dialog.LoadingDialog
import com.drabelix.sesame.dialog.TimeDialog
import com.drabelix.sesame.photopickup.presenter.PhotoPresenter
import com.drabelix.sesame.photopickup.view.ImageLookActivity
import com.drabelix.sesame.photopickup.view.PhotoPickupActivity
import com.drabelix.sesame.photopickup.widget.SimpleGrid
import com.drabelix.sesame.presenter.AskPresenter
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

import java.util.ArrayList

/**
 * 作用 提问界面
 */
class AskActivity : BaseActivity() {
    /**
     * Owns the image grid and the set of picked images, and orderAsk reads its selectedList at
     * submit time.
     */
    var mPhotoPresenter: PhotoPresenter? = null
    /**
     * Top-level class names in classList order, so index i here must match classList[i]; the
     * class-pick branch of onActivityResult relies on this.
     */
    var class1NameList: ArrayList<String>? = null
    var userPresenter: UserPresenter? = null
    /**
     * Filled from selection results; only element 0 of each list is ever read.
     */
    var selectSubject: List<SubjectData>? = null
    var selectGrade: List<GradeData.Grades>? = null
    var etAnswer: EditText? = null
    var etDetail: EditText? = null
    var rlClassLayout: RelativeLayout? = null
    var rlGradeLayout: RelativeLayout? = null
    var rlSubjectLayout: RelativeLayout? = null
    var rlValidLayout: RelativeLayout? = null
    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var tvClass2: TextView? = null
    var tvClass3: TextView? = null
    var tvGrade: TextView? = null
    var tvClass: TextView? = null
    var tvValid: TextView? = null
    var tvSubject: TextView? = null
    var tvConfirm: TextView? = null
    var imgGrid: SimpleGrid? = null
    var loadingDialog: LoadingDialog? = null
    var askPresenter: AskPresenter? = null
    /**
     * Image paths sent with the question, rebuilt from the photo presenter on each submit.
     */
    var picList: MutableList<String>? = null

    /**
     * Class2 entries of the chosen class and Class3 entries of the chosen Class2, passed to the
     * selection screens, so every pick that changes a level above must refresh them.
     */
    var class2List: List<ClassData.Class2>? = null
    var class3List: List<ClassData.Class3>? = null
    var classList: List<ClassData>? = null
    var class2Data: ClassData.Class2? = null
    var class3Data: ClassData.Class3? = null

    /**
     * Values passed to orderAsk. An empty string means nothing is chosen, and validStr is in
     * seconds.
     */
    var gradeStr = ""
    var subjectStr = ""
    var questionStr = ""
    var descriptionStr = ""
    var validStr = ""
    var classId = ""

    /**
     * initView must run before initListener because the listeners dereference the views with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_layout)
        initView()
        initListener()
    }

    private fun initView() {
        // Lists start empty so the selection rows can open before getClassData's response arrives
        // without hitting null.
        picList = ArrayList()
        selectSubject = ArrayList()
        selectGrade = ArrayList()
        class1NameList = ArrayList()
        class2List = ArrayList()
        class3List = ArrayList()
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "提问"
        etAnswer = findViewById(R.id.et_answer)
        etDetail = findViewById(R.id.et_detail)
        rlClassLayout = findViewById(R.id.rl_class_layout)
        tvClass = findViewById(R.id.tv_class)
        tvClass2 = findViewById(R.id.tv_class2)
        tvClass3 = findViewById(R.id.tv_class3)
        rlGradeLayout = findViewById(R.id.rl_grade_layout)
        tvGrade = findViewById(R.id.tv_grade)
        rlSubjectLayout = findViewById(R.id.rl_subject_layout)
        tvSubject = findViewById(R.id.tv_subject)
        rlValidLayout = findViewById(R.id.rl_valid_layout)
        tvValid = findViewById(R.id.tv_valid)
        tvConfirm = findViewById(R.id.tv_confirm)
        imgGrid = findViewById(R.id.img_grid)
        loadingDialog = LoadingDialog(this)
        mPhotoPresenter = PhotoPresenter(this)
        mPhotoPresenter!!.initView(imgGrid)
        // Grid settings are applied before updateImgGrid, so the first render uses three items per
        // row with no margins.
        imgGrid!!.maxItemPerRow = 3
        imgGrid!!.itemMarginHor = 0f
        imgGrid!!.itemMarginVer = 0f
        mPhotoPresenter!!.updateImgGrid()

        //班级科目
        userPresenter = UserPresenter(this)
        // The presenter is set up before getClassData sends its request through it.
        userPresenter!!.onCreate()
        getClassData()

        //提交问题
        askPresenter = AskPresenter(this)
        // Paired with askPresenter.onStop in onDestroy.
        askPresenter!!.onCreate()
    }

    private fun initListener() {
        tvBack!!.setOnClickListener { finish() }
        // The three selection rows pass the current label and list, and the pick comes back
        // through onActivityResult.
        rlClassLayout!!.setOnClickListener {
            //分类
            SelectClassActivity.startActivity(this@AskActivity, "分类", class1NameList!!)
        }
        rlGradeLayout!!.setOnClickListener {
            // 年级
            SelectClass2Activity.startActivity(this@AskActivity, tvClass2!!.text.toString(), class2List!!)
        }
        rlSubjectLayout!!.setOnClickListener {
            // 科目
            SelectClass3Activity.startActivity(this@AskActivity, tvClass3!!.text.toString(), class3List!!)
        }
        rlValidLayout!!.setOnClickListener {
            val timeDialog = TimeDialog(this@AskActivity)
            timeDialog.show()
            timeDialog.setOnDaySelectListener(object : TimeDialog.OnDaySelectListener {
                override fun onSelect(timeStr: String) {
                    // 有效时间以秒计
                    validStr = (timeStr.toInt() * 3600 * 24).toString()
                    tvValid!!.text = "$timeStr" + "天"
                    timeDialog.dismiss()
                }
            })
        }
        // Checks run in order: question, then description, then validity. The first one missing
        // shows a toast and stops. Class, grade and subject are not checked, so empty ids are sent
        // as they stand.
        tvConfirm!!.setOnClickListener {
            questionStr = etAnswer!!.text.toString()
            descriptionStr = etDetail!!.text.toString()
            if (TextUtils.isEmpty(questionStr)) {
                ToastUtils.show(this@AskActivity, "请输入问题")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(descriptionStr)) {
                ToastUtils.show(this@AskActivity, "请输入问题描述")
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(validStr)) {
                // Clearing first keeps repeated taps from adding the same paths again, since
                // orderAsk appends every selected image.
                picList!!.clear()
                orderAsk() //提交问题
            } else {
                ToastUtils.show(this@AskActivity, "请选择有效时间")
            }
        }

    }

    //获取班级
    private fun getClassData() {
        // The token plus two empty strings are sent. Code 1 loads the tree, code 3 sends the user
        // to login, and any other code shows the server message.
        userPresenter!!.getClass(PreferencesUtil.getToken(), "", "", object : DefaultRequestListener<ResponseInfo<List<ClassData>>>() {
            public override fun onRequestSuccess(info: ResponseInfo<List<ClassData>>?) {
                if (info!!.code == 1) {
                    classList = info.data!!
                    // The first class, its first Class2 and that one's first Class3 are the
                    // defaults. A level with no entries leaves its row and id as they were.
                    tvClass!!.text = classList!![0].name
                    tvClass2!!.text = classList!![0].name1
                    tvClass3!!.text = classList!![0].name2
                    classId = classList!![0].id.toString()
                    val size = classList!!.size
                    // Names are appended in list order. Because this runs once per screen, the
                    // list is not duplicated.
                    for (i in 0 until size) {
                        class1NameList!!.add(classList!![i].name)
                    }
                    class2List = classList!![0].data
                    // If the first class has no Class2 entries, class3List stays the empty list
                    // from initView and grade and subject stay unset.
                    if (class2List!!.size > 0) {
                        class3List = class2List!![0].data
                        tvGrade!!.text = class2List!![0].name
                        gradeStr = class2List!![0].id.toString()
                        if (class3List!!.size > 0) {
                            tvSubject!!.text = class3List!![0].name
                            subjectStr = class3List!![0].id.toString()
                        }
                    }
                } else if (info.code == 3) {
                    ToolUtils.GoToLogin(this@AskActivity)
                } else {
                    ToastUtils.show(this@AskActivity, info.msg)
                }
            }

            public override fun onRequestFail(thrown: String?) {
                ToastUtils.show(this@AskActivity, thrown)
            }
        })
    }

    //提交问题
    private fun orderAsk() {
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        loadingDialog!!.show()
        val selectedList = mPhotoPresenter!!.selectedList
        for (imageProperties in selectedList) {
            // Each picked image contributes its fullPath, in selection order.
            val fullPath = imageProperties.fullPath
            picList!!.add(fullPath)
        }
        val userId = PreferencesUtil.getUserId()
        val token = PreferencesUtil.getToken()
        // Arguments go in the order the presenter takes them, with ids as strings and validStr in
        // seconds.
        askPresenter!!.orderAsk(userId, token, questionStr, descriptionStr, classId, gradeStr, subjectStr, validStr, picList!!, object : DefaultRequestListener<ResponseInfo<AskData>?>() {
            public override fun onRequestSuccess(responseInfo: ResponseInfo<AskData>?) {
                loadingDialog!!.dismiss()
                // On code 1 the response must carry data, whose order_id opens the detail screen
                // before this one finishes.
                if (responseInfo!!.code == 1) {
                    ToastUtils.show(this@AskActivity, responseInfo.msg)
                    AnswerDetailActivity.startActivity(this@AskActivity, responseInfo.data!!.order_id)
                    finish()
                } else if (responseInfo.code == 3) {
                    ToolUtils.GoToLogin(this@AskActivity)
                } else {
                    ToastUtils.show(this@AskActivity, responseInfo.msg)
                }
            }

            public override fun onRequestFail(thrown: String?) {
                loadingDialog!!.dismiss()
                ToastUtils.show(this@AskActivity, thrown)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result 1005 returns a subject list, and only its first entry sets the label and
        // subjectStr. An empty list would fail at index 0.
        if (requestCode == 1000 && resultCode == 1005) {
            selectSubject = data!!.getSerializableExtra("selectSubject") as ArrayList<SubjectData>
            tvSubject!!.text = selectSubject!![0].sub_name
            subjectStr = selectSubject!![0].id.toString() + ""
        } else if (requestCode == 1000 && resultCode == 1002) {
            selectGrade = data!!.getSerializableExtra("selectGrade") as ArrayList<GradeData.Grades>
            tvGrade!!.text = selectGrade!![0].grade_name
            gradeStr = selectGrade!![0].id.toString() + ""
        } else if (requestCode == 1000 && resultCode == 1006) {
            // The extra key "classNmae" must match the key the class picker writes.
            val stringExtra = data!!.getStringExtra("classNmae")
            tvClass!!.text = stringExtra
            val size = class1NameList!!.size
            // Matching is by name, and the loop does not stop at the first hit. With names [A, B,
            // A], picking A leaves the values from classList[2].
            for (i in 0 until size) {
                if (stringExtra == class1NameList!![i]) {
                    tvClass2!!.text = classList!![i].name1
                    tvClass3!!.text = classList!![i].name2
                    classId = classList!![i].id.toString()
                    Log.d("AskActivity", "classId====" + classId + "===" + stringExtra)
                    class2List = classList!![i].data
                    if (class2List!!.size > 0) {
                        tvGrade!!.text = class2List!![0].name
                        gradeStr = class2List!![0].id.toString()
                        // Same list as class2List[0].data, so grade and subject default to the
                        // first entry of each level.
                        class3List = classList!![i].data!![0].data
                        // Rows hidden by a class without grades are shown again when a class with
                        // grades is picked.
                        rlGradeLayout!!.visibility = View.VISIBLE
                        if (class3List!!.size > 0) {
                            rlSubjectLayout!!.visibility = View.VISIBLE
                            tvSubject!!.text = class3List!![0].name
                            subjectStr = class3List!![0].id.toString()
                        } else {
                            rlSubjectLayout!!.visibility = View.GONE
                            subjectStr = ""
                        }
                    } else {
                        // A class without grades takes neither grade nor subject.
                        rlGradeLayout!!.visibility = View.GONE
                        rlSubjectLayout!!.visibility = View.GONE
                        gradeStr = ""
                        subjectStr = ""
                    }
                }
            }
        } else if (requestCode == 1000 && resultCode == 1007) {
            // Result 1007 returns a Class2. The label updates even when no id below matches.
            class2Data = data!!.getSerializableExtra("class2Data") as ClassData.Class2
            tvGrade!!.text = class2Data!!.name
            val size = class2List!!.size
            for (i in 0 until size) {
                // Matching is by id against the current class2List. gradeStr, class3List and
                // subjectStr change only when the returned Class2 is found in that list.
                if (class2Data!!.id == class2List!![i].id) {
                    gradeStr = class2Data!!.id.toString()
                    class3List = class2List!![i].data
                    if (class3List!!.size > 0) {
                        rlSubjectLayout!!.visibility = View.VISIBLE
                        tvSubject!!.text = class3List!![0].name
                        subjectStr = class3List!![0].id.toString()
                    } else {
                        rlSubjectLayout!!.visibility = View.GONE
                        subjectStr = ""
                    }
                }
            }
        } else if (requestCode == 1000 && resultCode == 1008) {
            // Result 1008 sets only the subject. It is not checked against class3List.
            class3Data = data!!.getSerializableExtra("class3Data") as ClassData.Class3
            tvSubject!!.text = class3Data!!.name
            subjectStr = class3Data!!.id.toString()
        } else if (requestCode == PhotoPickupActivity.REQUEST_CODE) { //选择图片
            // The pick is applied only when the picker returned OK and selected images are
            // present.
            if (resultCode == RESULT_OK && PhotoPickupActivity.getSelectedImgPros(data) != null) {
                mPhotoPresenter!!.pickPhotoResult(data)
            }
        } else if (requestCode == ImageLookActivity.REQUEST_CODE) { //查看照片
            // The presenter applies changes made in the image viewer to the grid.
            if (resultCode == RESULT_OK && data != null) {
                mPhotoPresenter!!.lookImageResult(data)
            }
        }
        // The base class still receives every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The null check covers a destroy that happens before initView has set the presenter.
        if (askPresenter != null) {
            askPresenter!!.onStop()
        }
    }

    companion object {
        //启动当前Activity
        fun startActivity(activity: Activity) {
            // Starts with no extras, because the screen loads its class tree itself.
            activity.startActivity(Intent(activity, AskActivity::class.java))
        }
    }
}
