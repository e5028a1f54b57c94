/*
 * Collects a video's title, description, free-or-paid price and category, plus a locally picked
 * video, then submits them in two chained requests. Categories load through userPresenter as soon
 * as the screen is built. Tapping one sets class_id and opens a ClassPopWindow whose confirm
 * supplies grade_id and subject_id. The video path returns from SelectVideoActivity through
 * onActivityResult, but the picker opens only after the storage permission is granted. Release
 * validates the fields and sends the local path through getQiNiuPath; the video value that comes
 * back goes, with the other fields, to UploadVideo. Response code 1 means success, 3 leads to
 * login, and any other code shows the server's message.
 */
package com.drabelix.sesame.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.VedioData
import com.drabelix.sesame.dialog.LoadingDialog
import com.drabelix.sesame.popupwindow.ClassPopWindow
import com.drabelix.sesame.presenter.UserPresenter
import com.drabelix.sesame.presenter.VedioPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.ui.adapter.ClassAdapter
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.videopickup.SelectVideoActivity
import com.bumptech.glide.Glide

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

import java.io.File

class UploadVedioActivity : BaseActivity() {
    var loadingDialog: LoadingDialog? = null
    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var classPopupWindow: ClassPopWindow? = null

    /**
     * Nothing here assigns pid or id, so initView passes them to getClassData unchanged.
     */
    var pid = ""
    var id = ""
    var etName: EditText? = null
    var etDesc: EditText? = null
    var etPrice: EditText? = null
    var ivAddVedio: ImageView? = null
    var ivCover: ImageView? = null
    var tvRelease: TextView? = null
    var rvClass: RecyclerView? = null
    var rgPrice: RadioGroup? = null
    var rbFree: RadioButton? = null
    var rbFee: RadioButton? = null
    var userPresenter: UserPresenter? = null
    var vedioPresenter: VedioPresenter? = null
    var classAdapter: ClassAdapter? = null
    /**
     * Local file path of the picked video, set only in onActivityResult; while it is empty,
     * release stops at the video check.
     */
    var path = ""
    /**
     * Activity already has a getTitle() method, so this property's getter gets another JVM name to
     * avoid a signature clash.
     */
    @get:JvmName("getTitle_2")
    var title = ""
    /**
     * Kept as text: "0" when free, otherwise whatever etPrice holds, with no parsing or range
     * check before it is sent.
     */
    var price = "0"
    /**
     * Starts true, so the price sent is "0" until the paid button is checked.
     */
    var isFree = true
    var des = ""
    /**
     * Loading the categories sets class_id to the first one, and tapping a category replaces it.
     * grade_id and subject_id are set only when the popup is confirmed, so release is blocked
     * until a confirm follows the latest tap.
     */
    var class_id = ""
    var subject_id = ""
    var grade_id = ""
    /**
     * Written by getQiNiuToken when the response code is 1.
     */
    var qnToken: String? = null
    /**
     * Same order as classNameList, so an adapter position indexes both lists and maps a tapped
     * name back to its category id and popup data.
     */
    var classList: List<ClassData>? = null

    companion object {
        /**
         * Starts the screen with no extras, since all state is gathered here.
         */
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, UploadVedioActivity::class.java)
            activity.startActivity(intent)
        }
    }

    var classNameList: ArrayList<String>? = null

    /**
     * initListener dereferences the views with !!, so it must run after initView has found them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uploadvedio_layout)
        initView()
        initListener()

    }

    private fun initView() {
        classNameList = ArrayList()
        loadingDialog = LoadingDialog(this)
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE

        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "上传视频"

        etName = findViewById(R.id.et_name)
        etDesc = findViewById(R.id.et_desc)
        etPrice = findViewById(R.id.et_price)
        rgPrice = findViewById(R.id.rg_price)
        rbFree = findViewById(R.id.rb_free)
        rbFee = findViewById(R.id.rb_fee)

        ivAddVedio = findViewById(R.id.iv_addvedio)
        ivCover = findViewById(R.id.iv_cover)

        tvRelease = findViewById(R.id.tv_release)

        rvClass = findViewById(R.id.rv_class)
        rvClass!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter is handed the same classNameList instance that getClassData later fills.
        classAdapter = ClassAdapter(this, classNameList!!)
        rvClass!!.adapter = classAdapter

        userPresenter = UserPresenter(this)
        userPresenter!!.onCreate()
        // Called after userPresenter.onCreate(), so the presenter is ready when the request goes
        // out; the list stays empty until the response arrives.
        getClassData(pid, id)

        vedioPresenter = VedioPresenter(this)
        vedioPresenter!!.onCreate()


    }

    private fun initListener() {
        tvBack!!.setOnClickListener { finish() }
        // The picker opens only from onGuarantee. Its request code 1000 must match the check in
        // onActivityResult.
        ivAddVedio!!.setOnClickListener {
            //添加视频
            HiPermission.create(this@UploadVedioActivity)
                    .checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            object : PermissionCallback {
                                // Closing the dialog only shows a message, so no picker is opened.
                                override fun onClose() {
                                    ToastUtils.show(this@UploadVedioActivity, "用户关闭读写权限申请")
                                }

                                override fun onFinish() {

                                }

                                // A denial likewise only shows a message.
                                override fun onDeny(permisson: String, position: Int) {
                                    ToastUtils.show(this@UploadVedioActivity, "用户拒绝读写权限申请")
                                }

                                override fun onGuarantee(permisson: String, position: Int) {
                                    val intent = Intent(this@UploadVedioActivity, SelectVideoActivity::class.java)
                                    startActivityForResult(intent, 1000)
                                }
                            })

        }


        // isFree controls both whether price is forced to "0" on release and whether the amount
        // check runs. The price field is shown only for the paid option.
        rgPrice!!.setOnCheckedChangeListener { radioGroup, i ->
            if (rbFree!!.id == i) {
                etPrice!!.visibility = View.GONE
                isFree = true
            } else if (rbFee!!.id == i) {
                etPrice!!.visibility = View.VISIBLE
                isFree = false
            }
        }
        // Reads all fields, then checks grade, subject, title, price when paid, description and
        // video in that order, showing a message for the first one missing and stopping there.
        tvRelease!!.setOnClickListener {
            // Fields are read at click time. For example, with paid checked and etPrice empty,
            // price becomes "" and validation stops at the amount check. With free checked, any
            // typed amount is replaced by "0".
            title = etName!!.text.toString()
            if (isFree) {
                price = "0"
            } else {
                price = etPrice!!.text.toString()
            }
            des = etDesc!!.text.toString()
            if (TextUtils.isEmpty(grade_id)) {
                ToastUtils.show(this@UploadVedioActivity, "请选择二级分类")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(subject_id)) {
                ToastUtils.show(this@UploadVedioActivity, "请选择三级分类")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show(this@UploadVedioActivity, "请输入视频标题")
                return@setOnClickListener
            }
            if (!isFree) {
                if (TextUtils.isEmpty(price)) {
                    ToastUtils.show(this@UploadVedioActivity, "请输入金额")
                    return@setOnClickListener
                }
            }
            if (TextUtils.isEmpty(des)) {
                ToastUtils.show(this@UploadVedioActivity, "请输入视频简介")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(path)) {
                ToastUtils.show(this@UploadVedioActivity, "请选择视频")
                return@setOnClickListener
            }

            // This dialog is dismissed in getQiNiuPath's callbacks as soon as the first response
            // arrives, even when UploadVideo has just been started, and UploadVideo dismisses it
            // again when it finishes.
            loadingDialog!!.show()
            getQiNiuPath()
        }
    }

    /**
     * Stores the token from a code-1 response; code 3 leads to login, other codes show the
     * message, and a failed request is ignored.
     */
    private fun getQiNiuToken() {
        vedioPresenter!!.getQiNiuToken(object : DefaultRequestListener<ResponseInfo<VedioData>>() {
            override fun onRequestSuccess(response: ResponseInfo<VedioData>?) {
                if (response!!.code == 1) {
                    qnToken = response.data!!.token
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@UploadVedioActivity)
                } else {
                    ToastUtils.show(this@UploadVedioActivity, response.msg!!)
                }
            }

            override fun onRequestFail(response: String?) {

            }
        })
    }

    /**
     * Sends the local path. On code 1, response.data.video becomes the filePath argument of
     * UploadVideo, so the second request starts only after this one succeeds.
     */
    private fun getQiNiuPath() {
        vedioPresenter!!.getQiNiuPath(path, object : DefaultRequestListener<ResponseInfo<VedioData>>() {
            override fun onRequestSuccess(response: ResponseInfo<VedioData>?) {
                if (response!!.code == 1) {
                    UploadVideo(response.data!!.video)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@UploadVedioActivity)
                } else {
                    ToastUtils.show(this@UploadVedioActivity, response.msg!!)
                }
                loadingDialog!!.dismiss()
            }

            override fun onRequestFail(response: String?) {
                loadingDialog!!.dismiss()
            }
        })
    }

    private fun UploadVideo(filePath: String) {
        // Sends the stored login token with the title, price and description captured at release
        // time and the three category ids. Success shows a message and closes the screen.
        vedioPresenter!!.UploadVideo(PreferencesUtil.getToken(), title, price, filePath, des, class_id, subject_id, grade_id,
                object : DefaultRequestListener<ResponseInfo<List<VedioData>>>() {
                    override fun onRequestSuccess(response: ResponseInfo<List<VedioData>>?) {
                        if (response!!.code == 1) {
                            ToastUtils.show(this@UploadVedioActivity, "上传成功")
                            finish()
                        } else if (response!!.code == 3) {
                            ToolUtils.GoToLogin(this@UploadVedioActivity)
                        } else {
                            ToastUtils.show(this@UploadVedioActivity, response.msg!!)
                        }
                        loadingDialog!!.dismiss()
                    }

                    override fun onRequestFail(response: String?) {
                        loadingDialog!!.dismiss()
                    }
                })
    }


    /**
     * The pid and id parameters shadow the fields of the same names inside this method.
     */
    private fun getClassData(pid: String, id: String) {
        userPresenter!!.getClass(PreferencesUtil.getToken(),pid, id,
                object : DefaultRequestListener<ResponseInfo<List<ClassData>>>() {
                    override fun onRequestSuccess(response: ResponseInfo<List<ClassData>>?) {
                        if (response!!.code == 1) {
                            classList = response.data!!
                            // Defaults to the first category, so a class_id is sent even if the
                            // user never taps one. Grade and subject still have to come from the
                            // popup.
                            class_id = classList!![0].id.toString()
                            var size = classList!!.size
                            // Covers indexes 0 to size-1, appending every name to the existing
                            // list, so each call adds the names again after any already there.
                            for (i in 0..size - 1) {
                                classNameList!!.add(classList!![i].name!!)
                            }
                            classAdapter!!.setData(classNameList!!)
                            classAdapter!!.setOnItemClickListener(object : ClassAdapter.OnItemClickListener {
                                override fun onItemClick(position: Int) {
                                    Log.d("cj", "position=====>>>" + position)
                                    // Marks the tapped item as selected in the adapter.
                                    classAdapter!!.setSelection(position)
                                    class_id = classList!![position].id.toString()
                                    // The grade and subject of another category don't belong to
                                    // this one, so they are chosen again.
                                    grade_id = ""
                                    subject_id = ""
                                    // Any open popup is closed and a new one is built for each
                                    // tap, so only one shows and its data matches the tapped
                                    // position.
                                    if (classPopupWindow != null) {
                                        classPopupWindow!!.dismiss()
                                    }
                                    classPopupWindow = ClassPopWindow(this@UploadVedioActivity)
                                    classPopupWindow!!.setData(classList!!, position)
                                    if (!classPopupWindow!!.isShowing) {
                                        classPopupWindow!!.showAsDropDown(rvClass!!)
                                    }
                                    classPopupWindow!!.setOnConfirmListener(object : ClassPopWindow.OnConfirmListener {
                                        override fun onConfirm(pid: String, id: String) {
                                            // The popup's pid becomes grade_id and its id becomes
                                            // subject_id, which are the two values release checks
                                            // first.
                                            grade_id = pid
                                            subject_id = id

                                            classPopupWindow!!.dismiss()

                                        }

                                    })
                                }

                            })
                        } else if (response!!.code == 3) {
                            ToolUtils.GoToLogin(this@UploadVedioActivity)
                        } else {
                            ToastUtils.show(this@UploadVedioActivity, response.msg!!)
                        }
                    }

                    override fun onRequestFail(response: String?) {

                    }
                })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 1000 answered with result code 1001 is handled. Any other result leaves
        // path and the preview unchanged.
        if (requestCode == 1000 && resultCode == 1001) {
            ivCover!!.visibility = View.VISIBLE

            path = data!!.getStringExtra("path")
            // Glide loads the picked file into ivAddVedio as a preview, and ivCover is made
            // visible beside it.
            Glide.with(this).load(Uri.fromFile(File(path))).into(ivAddVedio)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Stops the user presenter that initView created and started.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (userPresenter != null)
            userPresenter!!.onStop()
    }

}
