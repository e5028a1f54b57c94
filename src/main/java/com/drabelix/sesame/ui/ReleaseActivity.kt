/*
 * Lets the user write a forum post with a title, body text and picked images, then sends it
 * through ForumPresenter. PhotoPresenter owns the image grid and the current selection. Results
 * from the picker and the image viewer come back through onActivityResult and are passed on to it.
 * Tapping the right header button checks both text fields, then getForumRelease copies the
 * selected paths into picList and sends the request while a LoadingDialog is shown. A response
 * code of 1 closes the screen, and any other code shows the server message.
 */
package com.drabelix.sesame.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.ForumData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.dialog.LoadingDialog
import com.drabelix.sesame.photopickup.presenter.PhotoPresenter
import com.drabelix.sesame.photopickup.view.ImageLookActivity
import com.drabelix.sesame.photopickup.view.PhotoPickupActivity
import com.drabelix.sesame.photopickup.widget.SimpleGrid
import com.drabelix.sesame.presenter.ForumPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils

class ReleaseActivity : BaseActivity() {

    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var tvRight: TextView? = null
    var etTitle: EditText? = null
    var etShare: EditText? = null
    var imgGrid: SimpleGrid? = null
    /**
     * Rebuilt from the photo selection on each submit: the click handler clears it before
     * getForumRelease refills it, so repeated taps do not pile up duplicate paths.
     */
    var picList: MutableList<String>? = null
    var mPhotoPresenter: PhotoPresenter? = null
    var forumPresenter: ForumPresenter? = null
    /**
     * Captured from the edit texts at tap time and read later by getForumRelease when it builds
     * the request.
     */
    var titleStr = ""
    var desStr = ""
    var loadingDialog:LoadingDialog?=null

    companion object {

        /**
         * Plain launch with no extras and no request code, so the caller gets no result back.
         */
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, ReleaseActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release_layout)
        initView()
    }

    private fun initView() {
        picList = ArrayList()
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "发新帖"
        tvRight = findViewById(R.id.tv_right)
        tvRight!!.visibility = View.VISIBLE
        tvRight!!.text = "发布"

        etTitle = findViewById(R.id.et_title)
        etShare = findViewById(R.id.et_share)
        imgGrid = findViewById(R.id.img_grid)
        loadingDialog= LoadingDialog(this)

        // The presenter binds to the grid before the layout settings are applied, and
        // updateImgGrid runs last, so the first render uses three items per row and zero margins.
        mPhotoPresenter = PhotoPresenter(this)
        mPhotoPresenter!!.initView(imgGrid)
        imgGrid!!.setMaxItemPerRow(3)
        imgGrid!!.setItemMarginHor(0f)
        imgGrid!!.setItemMarginVer(0f)
        mPhotoPresenter!!.updateImgGrid()


        tvBack!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        tvRight!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                titleStr = etTitle!!.text.toString()
                desStr = etShare!!.text.toString()
                // The title is checked first, so when both fields are empty only the title prompt
                // appears.
                if (!TextUtils.isEmpty(titleStr)) {
                    if (!TextUtils.isEmpty(desStr)) {
                        picList!!.clear()
                        getForumRelease()
                    } else {
                        ToastUtils.show(this@ReleaseActivity, "请输入内容")
                    }
                } else {
                    ToastUtils.show(this@ReleaseActivity, "请输入标题")
                }


            }
        })
        // Created after the listeners are attached, but taps cannot arrive before onCreate
        // returns, so the presenter is ready before getForumRelease can run.
        forumPresenter = ForumPresenter(this)
        forumPresenter!!.onCreate()
    }

    private fun getForumRelease() {
        // Shown before the request, and both callbacks dismiss it, so it stays up until the
        // request finishes either way.
        loadingDialog!!.show()
        for (mediaItem in mPhotoPresenter!!.getSelectedList()) {
            var path = mediaItem.fullPath
            picList!!.add(path)
        }
        var token = PreferencesUtil.getToken()
        var userId = PreferencesUtil.getUserId()
        forumPresenter!!.getForumRelease(token, userId, titleStr,desStr,picList!!, object : DefaultRequestListener<ResponseInfo<List<ForumData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<ForumData>>?) {
                // Only code 1 counts as success. Any other code keeps the screen open with the
                // form intact and shows the server's msg.
                if(response!!.code==1){
                    finish()
                }else{
                    ToastUtils.show(this@ReleaseActivity, response.msg)
                }
                // Runs after finish() on the success path, which is fine because finish only
                // schedules the close.
                loadingDialog!!.dismiss()
            }

            // A failure shows no toast. It only removes the dialog and leaves the screen open so
            // the user can tap again.
            override fun onRequestFail(msg: String?) {
                loadingDialog!!.dismiss()
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PhotoPickupActivity.REQUEST_CODE) {  //选择图片后返回的数据
            // Picker results are forwarded only when the result is OK and getSelectedImgPros finds
            // selected images. Viewer results need OK and non-null data. super runs after either
            // case.
            if (resultCode == Activity.RESULT_OK && PhotoPickupActivity.getSelectedImgPros(data)!=null) { //返回图片数据
                mPhotoPresenter!!.pickPhotoResult(data)
            }
        } else if (requestCode == ImageLookActivity.REQUEST_CODE) { //查看大图
            if (resultCode == Activity.RESULT_OK && data != null) {
                mPhotoPresenter!!.lookImageResult(data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
