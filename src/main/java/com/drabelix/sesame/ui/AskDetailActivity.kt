/*
 * Shows one question passed in by intent and lets the user answer it with a price, a text answer
 * and an optional video, mark it as collected, or share it to WeChat. startActivity packs the
 * AnswerData and order id into the intent. onCreate calls initView, which reads them, binds views,
 * wires the click handlers and the presenter, and then calls initData to fill the screen.
 * Submitting goes through getApplayAnswer; on success getQuestionDetail fetches the question again
 * and re-runs initData. The video picker returns through onActivityResult, which stores the file
 * path that the next submission sends.
 */
package com.drabelix.sesame.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jzvd.JZVideoPlayerStandard

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.AnswerData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.dialog.LoadingDialog
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.photopickup.view.ImageLookActivity
import com.drabelix.sesame.popupwindow.SharePopupWindow
import com.drabelix.sesame.presenter.AnswerPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ScreenUtils
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UtilOfTime
import com.drabelix.sesame.videopickup.SelectVideoActivity
import com.bumptech.glide.Glide

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

import java.io.File

/**
 * View fields stay null until initView assigns them, and every later use dereferences them with
 * !!, so initData, the request callbacks and onActivityResult depend on initView having run first.
 */
class AskDetailActivity : BaseActivity() {

    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var ivCollect: ImageView? = null
    var ivShare: ImageView? = null
    var tvOrderTime: TextView? = null
    var tvSub: TextView? = null
    var tvPrice: TextView? = null
    var tvTopoic: TextView? = null
    var tvTime: TextView? = null
    var tvContent: TextView? = null
    var llAddLayout: LinearLayout? = null
    var tvSubmit: TextView? = null
    var etPrice: EditText? = null
    var etResult: EditText? = null
    var ivAddVedio: ImageView? = null
    var ivCover: ImageView? = null
    var videoPlayer: JZVideoPlayerStandard? = null
    var llAddVideoLayout: LinearLayout? = null
    var cardVideo: CardView? = null
    var answerPresenter: AnswerPresenter? = null
    /**
     * Starts as the intent extra and is replaced by the server copy in getQuestionDetail;
     * initData, the share handlers and getApplayAnswer all read it.
     */
    var mAnswerData: AnswerData? = null
    var mPrice = ""
    var mResult = ""
    /**
     * Local path of the chosen video, set only in onActivityResult; it stays empty when no video
     * was picked and is sent as it is with the answer.
     */
    var path = ""
    /**
     * Order id from the intent, used for the detail refetch, the collect request and the share
     * link.
     */
    var mOrderId = ""
    var loadingDialog: LoadingDialog? = null
    /**
     * Local copy of the collected state: initData sets it from coll, while a successful collect
     * request just flips it instead of reading a server value.
     */
    var isCollect = false

    companion object {
        /**
         * The extra keys "AnswerData" and "orderId" must match the ones read at the top of
         * initView.
         */
        fun startActivity(activity: Context, answerData: AnswerData, orderId: String) {
            val intent: Intent = Intent(activity, AskDetailActivity::class.java)
            intent.putExtra("AnswerData",answerData)
            intent.putExtra("orderId",orderId)
            activity.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_askdetail_layout)
        initView()
    }

    private fun initView() {
        // Both extras are read before any view is bound, because initData at the end of this
        // method uses them to fill the screen.
        mOrderId = intent.getStringExtra("orderId")
        mAnswerData = intent.getSerializableExtra("AnswerData") as AnswerData?
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "问题详情"
        ivCollect = findViewById(R.id.iv_right)
        ivShare = findViewById(R.id.iv_right2)
        tvOrderTime = findViewById(R.id.tv_order_time)
        tvSub = findViewById(R.id.tv_sub)
        tvPrice = findViewById(R.id.tv_price)
        tvTopoic = findViewById(R.id.tv_topic)
        tvTime = findViewById(R.id.tv_time)
        tvContent = findViewById(R.id.tv_content)
        llAddLayout = findViewById(R.id.ll_add_layout)
        tvSubmit = findViewById(R.id.tv_submit)
        etPrice = findViewById(R.id.et_price)
        etResult = findViewById(R.id.et_result)
        ivAddVedio = findViewById(R.id.iv_addvedio)
        ivCover = findViewById(R.id.iv_cover)
        videoPlayer = findViewById(R.id.video_player)
        llAddVideoLayout = findViewById(R.id.ll_addvideo_layout)
        cardVideo = findViewById(R.id.card_video)
        loadingDialog = LoadingDialog(this)
        ivShare!!.visibility = View.VISIBLE
        ivCollect!!.visibility = View.VISIBLE
        ivShare!!.setImageResource(R.drawable.ic_share)
        ivCollect!!.setImageResource(R.drawable.ic_uncollect)
        tvBack!!.setOnClickListener {
            finish()
        }

        ivCollect!!.setOnClickListener {
            getAnswerCollect()
        }
        // Write-storage permission must be granted before the video picker opens; request code
        // 1000 is the value onActivityResult checks.
        ivAddVedio!!.setOnClickListener {
            HiPermission.create(this)
                    .checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, object : PermissionCallback {
                        override fun onClose() {
                            ToastUtils.show(this@AskDetailActivity, "用户关闭读写权限申请")
                        }

                        override fun onFinish() {

                        }

                        override fun onDeny(permisson: String, position: Int) {
                            ToastUtils.show(this@AskDetailActivity, "用户拒绝读写权限申请")
                        }

                        override fun onGuarantee(permisson: String, position: Int) {
                            //跳转到视频选择页面
                            startActivityForResult(Intent(this@AskDetailActivity, SelectVideoActivity::class.java), 1000)
                        }
                    })
        }
        // Sharing needs mAnswerData for the title and description; without it only a toast is
        // shown.
        ivShare!!.setOnClickListener { _ ->
            if (mAnswerData != null) {
                val sharePopupWindow = SharePopupWindow(this)
                sharePopupWindow.showAtLocation(ivShare, Gravity.BOTTOM, 0, 0)
                var imageUrl = ""
                if (mAnswerData!!.order_img.size > 0) {
                    imageUrl = mAnswerData!!.order_img[0]
                }
                sharePopupWindow.setListener(object : SharePopupWindow.onPopupWindowItemClickListener {
                    override fun onPopupWindowWeixinClick() {
                        Log.d("cj","order_title===>>>${mAnswerData!!.order_title}===order_des===${mAnswerData!!.order_des}====" +
                                "imageUrl===${ComParams.URL_BASE}${imageUrl}")
                        // Both share targets use the same title, description and link, built from
                        // URL_BASE plus the share page with mOrderId as Oid; only the last
                        // argument differs, 0 here and 1 in the friend handler.
                        sharePopupWindow.shareToWeixin(this@AskDetailActivity, mAnswerData!!.order_title, mAnswerData!!.order_des,
                                "", "${ComParams.URL_BASE}public/share/index.html?Oid=${mOrderId}", 0)
                        sharePopupWindow.dismiss()
                    }

                    override fun onPopupWindowWeixinFriend() {

                        sharePopupWindow.shareToWeixin(this@AskDetailActivity, mAnswerData!!.order_title, mAnswerData!!.order_des,
                                "", "${ComParams.URL_BASE}public/share/index.html?Oid=${mOrderId}", 1)
                        sharePopupWindow.dismiss()
                    }

                })
            } else {
                ToastUtils.show(this, "网络异常！")
            }
        }
        // The presenter is created here, and the submit, collect and refetch paths all use it;
        // they are reached only through later clicks and callbacks.
        answerPresenter = AnswerPresenter(this)
        answerPresenter!!.onCreate()
        //提交按钮
        tvSubmit!!.setOnClickListener {
            // Price is checked before the answer, so when both fields are empty only the price
            // toast appears.
            mPrice = etPrice!!.text.toString()
            mResult = etResult!!.text.toString()
            if (!TextUtils.isEmpty(mPrice)) {
                if (!TextUtils.isEmpty(mResult)) {
                    getApplayAnswer(mPrice, mResult)
                } else {
                    ToastUtils.show(this, "请输入答案")
                }
            } else {
                ToastUtils.show(this, "请输入价格")
            }
        }
        initData()
    }

    private fun initData() {
        // Fills every view from mAnswerData; it runs once at start and again after each successful
        // refetch, so every step has to be safe to repeat.
        tvTopoic!!.text = "[${mAnswerData!!.sub_name}]${mAnswerData!!.order_title}"
        tvSub!!.text = "年级：${mAnswerData!!.grade_name}${mAnswerData!!.sub_name}"
        // order_time is taken as seconds and scaled by 1000 to milliseconds for stampToDate;
        // substring(5) then drops the first five characters of the formatted text.
        val date = UtilOfTime.stampToDate(mAnswerData!!.order_time.toLong() * 1000)
        val substring = date.substring(5, date.length)
        tvOrderTime!!.text = substring
        // order_valid is also in seconds; multiplying by 1000L keeps the product a Long before
        // getDayByLong turns it into a day count.
        tvTime!!.text = "辅导时间： ${UtilOfTime.getDayByLong(mAnswerData!!.order_valid * 1000L)}天"
        tvContent!!.text = mAnswerData!!.order_des

        // One LayoutParams instance is shared by every image view, and its top margin is set to
        // the same 10dp value on each pass.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Clearing first keeps a re-run of initData from adding the images a second time.
        llAddLayout!!.removeAllViews()
        if (mAnswerData!!.order_img.size > 0) {
            for (i in 0 until mAnswerData!!.order_img.size) {
                val view = ImageView(this)
                Glide.with(this).load(ComParams.URL_BASE + mAnswerData!!.order_img[i]).into(view)
                params.topMargin = ScreenUtils.dip2px(10.0)
                view.layoutParams = params
                llAddLayout!!.addView(view)
                // Each thumbnail opens the image viewer with the full list and its own index i, so
                // the viewer starts on the tapped image.
                view.setOnClickListener { _ ->
                    ImageLookActivity.startImageLookActivity(this, 0, i,
                            mAnswerData!!.order_img)
                }

            }
        }

        // The collect icon shows only when PreferencesUtil.getIsAnswer() is true; coll equal to
        // "1" shows the collected drawable, and any other value shows the empty one.
        if (PreferencesUtil.getIsAnswer()) {
            if (mAnswerData!!.coll == "1") {
                isCollect = true
                Glide.with(this).load(R.drawable.ic_collected).into(ivCollect)
            } else {
                isCollect = false
                Glide.with(this).load(R.drawable.ic_uncollect).into(ivCollect)
            }
        } else {
            ivCollect!!.visibility = View.GONE
        }

        // With appeal equal to 1 the form is locked: the inputs and button are disabled and filled
        // with the saved price and answer, and the button is restyled and relabelled.
        if (mAnswerData!!.appeal == 1) {
            etPrice!!.isEnabled = false
            etResult!!.isEnabled = false
            tvSubmit!!.isEnabled = false
            etPrice!!.setText(mAnswerData!!.ans_price)
            etResult!!.setText(mAnswerData!!.ans_res)
            tvSubmit!!.setBackgroundResource(R.drawable.bg_btn_submit_sub)
            tvSubmit!!.setTextColor(resources.getColor(R.color.text_mid_sub))
            if (!TextUtils.isEmpty(mAnswerData!!.video)) {
                // The video URL is URL_VIDEO_CDN plus the stored name; the add-video area is
                // hidden in both branches, and the player card shows only when a video exists.
                videoPlayer!!.setUp(ComParams.URL_VIDEO_CDN + mAnswerData!!.video,
                        0, "")
                llAddVideoLayout!!.visibility = View.GONE
                cardVideo!!.visibility = View.VISIBLE
            } else {
                llAddVideoLayout!!.visibility = View.GONE
                cardVideo!!.visibility = View.GONE
            }
            tvSubmit!!.text = "已报名"
        }
    }
    /**
     * Reloads the question by order id. Code 1 replaces mAnswerData and redraws, code 3 sends the
     * user to login, and any other code shows the server message; a failed request does nothing.
     */
    private fun getQuestionDetail(){
        answerPresenter!!.getQuestionDetail(PreferencesUtil.getToken(),mOrderId,object :
                DefaultRequestListener<ResponseInfo<AnswerData>>(){
            override fun onRequestSuccess(response: ResponseInfo<AnswerData>?) {
                if(response!!.code == 1){
                    mAnswerData = response!!.data
                    initData()
                }else if(response!!.code == 3){
                    ToolUtils.GoToLogin(this@AskDetailActivity)
                }else{
                    ToastUtils.show(this@AskDetailActivity, response!!.msg)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }

    /**
     * The loading dialog is shown before the request, and both callbacks dismiss it. The request
     * sends the question id, the user id, the answer, the price and the video path, which may be
     * empty.
     */
    private fun getApplayAnswer(price: String, result: String) {
        loadingDialog!!.show()
        answerPresenter!!.getApplayAnswer(PreferencesUtil.getToken(), mAnswerData!!.id.toString(), PreferencesUtil.getUserId(),
                result, price, path, object : DefaultRequestListener<ResponseInfo<List<AnswerData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<AnswerData>>?) {
                loadingDialog!!.dismiss()
                if (response!!.code == 1) {
                    ToastUtils.show(this@AskDetailActivity, response!!.msg!!)
                    // After a successful submit the question is fetched again, so initData redraws
                    // from the server's state, including the locked form when appeal comes back as
                    // 1.
                    getQuestionDetail()
                } else if (response!!.code == 3) {
                    ToolUtils.GoToLogin(this@AskDetailActivity)
                } else {
                    ToastUtils.show(this@AskDetailActivity, response!!.msg!!)
                }
            }

            override fun onRequestFail(response: String?) {
                loadingDialog!!.dismiss()
                ToastUtils.show(this@AskDetailActivity, response)
            }

        })
    }
    /**
     * Toggles the collect state for mOrderId. Only code 1 flips isCollect and swaps the icon; code
     * 3 goes to login, other codes show the message, and a failed request is ignored.
     */
    private fun getAnswerCollect(){
        answerPresenter!!.getAnswerCollect(PreferencesUtil.getToken(),mOrderId,PreferencesUtil.getUserId(),
                object :DefaultRequestListener<ResponseInfo<List<AnswerData>>>(){
            override fun onRequestSuccess(response: ResponseInfo<List<AnswerData>>?) {
                if(response!!.code == 1){
                    isCollect = !isCollect
                    if (isCollect){
                        Glide.with(this@AskDetailActivity).load(R.drawable.ic_collected).into(ivCollect)
                    }else{
                        Glide.with(this@AskDetailActivity).load(R.drawable.ic_uncollect).into(ivCollect)
                    }
                    ToastUtils.show(this@AskDetailActivity, response!!.msg!!)
                }else if(response!!.code == 3){
                    ToolUtils.GoToLogin(this@AskDetailActivity)
                }else{
                    ToastUtils.show(this@AskDetailActivity, response!!.msg!!)
                }
            }

            override fun onRequestFail(response: String?) {

            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a picker result with request 1000 and result 1001 is handled: the cover overlay is
        // shown and the chosen file is loaded into the add-video image as its thumbnail.
        if (requestCode == 1000 && resultCode == 1001) {
            ivCover!!.visibility = View.VISIBLE
            path = data!!.getStringExtra("path")
            Glide.with(this).load(Uri.fromFile(File(path))).into(ivAddVedio)
        }
        // super runs after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
