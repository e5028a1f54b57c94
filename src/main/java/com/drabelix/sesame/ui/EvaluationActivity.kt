/*
 * Shows a screen where the user rates and reviews one order, then submits the review. On creation
 * it reads the order id and video flag from the intent, loads a header for either a video order or
 * a question order, and fetches the available labels into a tag layout. Star changes store the
 * score in ratingStr, and tag selection replaces labelId with the positions of the selected tags.
 * The confirm button checks the score, the labels and the text, in that order, before calling
 * getComment. Every response handler treats code 1 as success and code 3 as a reason to send the
 * user to login, and shows the server message for any other code.
 */
package com.drabelix.sesame.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.LabelData
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.presenter.OrderPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.widget.CircleImageView
import com.drabelix.sesame.widget.StarBar
import com.drabelix.sesame.widget.flowlayout.FlowLayout
import com.drabelix.sesame.widget.flowlayout.TagAdapter
import com.drabelix.sesame.widget.flowlayout.TagFlowLayout
import com.bumptech.glide.Glide

class EvaluationActivity : BaseActivity() {
    var orderPresenter: OrderPresenter? = null
    var mOid: String = ""
    /**
     * Holds positions of selected tags in tagFlowLayout, not label ids. It starts as an empty set,
     * and each onSelected callback replaces the whole set.
     */
    var labelId: Set<Int>? = null
    var civHead: CircleImageView? = null
    var ivPic: ImageView? = null
    var tvTopic: TextView? = null
    var ratingBar: StarBar? = null
    var etContent: EditText? = null
    /**
     * Holds the latest star mark. It stays 0 until the user touches the StarBar, and 0 blocks
     * submission in the confirm handler.
     */
    var ratingStr: Float = 0.toFloat()
    var commentStr: String = ""
    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var tvConfirm: TextView? = null
    var tagFlowLayout: TagFlowLayout? = null
    /**
     * Rebuilt on each confirm with every id followed by a comma. For example, selected positions
     * holding ids 4 and 9 give "4,9,", in HashSet iteration order.
     */
    var lableStr: String = ""
    /**
     * Starts empty and is filled by getOrderLabel with the same list given to the tag adapter, so
     * selected positions index into it.
     */
    var labelList: List<LabelData>? = null

    var inflater: LayoutInflater? = null
    var isVideo: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluation_layout)
        initView()

    }

    private fun initView() {
        labelId = HashSet()
        labelList = ArrayList()
        // Both extras are written under these keys by the companion startActivity.
        mOid = intent.getStringExtra("Oid")
        isVideo = intent.getBooleanExtra("isVideo", false)
        inflater = LayoutInflater.from(this)
        tvBack = findViewById<TextView>(R.id.tv_back)
        tvBack!!.setText("< 返回")
        tvBack!!.setVisibility(View.VISIBLE)
        tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle!!.setText("评价")
        civHead = findViewById(R.id.civ_head)
        tvTopic = findViewById(R.id.tv_topic)
        ratingBar = findViewById(R.id.rating)
        etContent = findViewById(R.id.et_content)
        tvConfirm = findViewById(R.id.tv_confirm)
        ivPic = findViewById(R.id.iv_pic)
        tagFlowLayout = findViewById(R.id.tag_flowlayout)
        ratingBar!!.setIntegerMark(true)
        tvBack!!.setOnClickListener { finish() }
        ratingBar!!.setOnStarChangeListener(object : StarBar.OnStarChangeListener {
            override fun onStarChange(mark: Float) {
                ratingStr = mark
            }
        })
        // Checks run in a fixed order: a rating above 0, then at least one tag, then non-empty
        // text. Each failed check shows a toast and stops, and only when all three pass is the
        // review sent.
        tvConfirm!!.setOnClickListener(View.OnClickListener {
            // The text is read at click time, so edits made up to the moment of the tap are
            // included.
            commentStr = findViewById<EditText>(R.id.et_content)!!.getText().toString()
            if (ratingStr > 0) {
                if (labelId!!.size > 0) {
                    // Clearing the string first keeps ids from an earlier confirm tap from piling
                    // up when the user taps again after a failed or pending submit.
                    lableStr = ""
                    // selected tag positions map to label ids, sent comma-separated
                    for (index in labelId as HashSet<Int>) {
                        // Each index is a tag position, so it is valid only while labelList is the
                        // list the adapter was built from.
                        lableStr += labelList!![index].id.toString() + ","
                    }
                    if (!TextUtils.isEmpty(commentStr)) {
                        getComment()
                    } else {
                        ToastUtils.show(this@EvaluationActivity, "请填写评价内容")
                    }

                } else {
                    ToastUtils.show(this@EvaluationActivity, "请选择评价标签")
                }

            } else {
                ToastUtils.show(this@EvaluationActivity, "请评分")
            }
        })
        // The presenter must be created and started here, before any of the requests below use it.
        orderPresenter = OrderPresenter(this)
        orderPresenter!!.onCreate()
        // The header request depends on isVideo. The label request runs in both cases, and since
        // both requests are asynchronous, their responses may arrive in either order.
        if (isVideo)
            getVedioComment()
        else
            getAskComment()
        getOrderLabel()
    }

    private fun getOrderLabel() {
        orderPresenter!!.getOrderLabel(PreferencesUtil.getToken(), object : DefaultRequestListener<ResponseInfo<List<LabelData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<LabelData>>?) {
                if (response!!.code == 1) {
                    // Keeping the list lets tag positions from onSelected be mapped back to label
                    // ids on confirm.
                    labelList = response!!.data!!
                    tagFlowLayout!!.setAdapter(object : TagAdapter<LabelData>(response!!.data!!) {

                        override fun getView(parent: FlowLayout?, position: Int, labelData: LabelData?): View {
                            // Each tag is inflated from its own layout and attached later by the
                            // flow layout, so attachToRoot is false.
                            val lable = inflater!!.inflate(R.layout.item_evaluationed_lable_layout, parent, false) as TextView
                            lable.text = labelData!!.lab_name

                            return lable
                        }

                    })
                    tagFlowLayout!!.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
                        override fun onSelected(selectPosSet: Set<Int>?) {
                            Log.d("cj", "selectPosSet====>>>" + selectPosSet.toString())

                            // Each callback carries the full current selection, so replacing the
                            // set is enough to track it.
                            labelId = selectPosSet
                        }
                    })
                } else if (response!!.code == 3) {
                    ToolUtils.GoToLogin(this@EvaluationActivity)
                } else {
                    ToastUtils.show(this@EvaluationActivity, response!!.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }
        })
    }

    private fun getComment() {
        // The rating is sent as a Float string, so a mark of 4 is sent as "4.0". The label ids are
        // sent as the comma-terminated lableStr.
        orderPresenter!!.getComment(PreferencesUtil.getToken(), mOid, ratingStr.toString(), commentStr, lableStr, object : DefaultRequestListener<ResponseInfo<List<OrderData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<OrderData>>?) {
                if (response!!.code == 1) {
                    ToastUtils.show(this@EvaluationActivity, "评价成功")
                    // A successful submit shows a confirmation toast and closes the screen.
                    finish()
                } else if (response!!.code == 3) {
                    ToolUtils.GoToLogin(this@EvaluationActivity)
                } else {
                    ToastUtils.show(this@EvaluationActivity, response!!.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }
        })
    }

    private fun getAskComment() {
        orderPresenter!!.getAskComment(PreferencesUtil.getToken(), mOid, object : DefaultRequestListener<ResponseInfo<OrderData>>() {
            override fun onRequestSuccess(response: ResponseInfo<OrderData>?) {
                if (response!!.code == 1) {
                    // user_img is appended to ComParams.URL_BASE to form the image address.
                    Glide.with(this@EvaluationActivity).load(ComParams.URL_BASE + response!!.data!!.user_img).into(civHead)
                    // The topic is sub_name in 【】 brackets followed by order_title, e.g.
                    // "【Math】Question 3".
                    tvTopic!!.text = "【" + response!!.data!!.sub_name + "】" + response!!.data!!.order_title

                } else if (response!!.code == 3) {
                    ToolUtils.GoToLogin(this@EvaluationActivity)
                } else {
                    ToastUtils.show(this@EvaluationActivity, response!!.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }
        })
    }

    private fun getVedioComment() {
        orderPresenter!!.getVedioComment(PreferencesUtil.getToken(), mOid, object : DefaultRequestListener<ResponseInfo<OrderData>>() {
            override fun onRequestSuccess(response: ResponseInfo<OrderData>?) {
                if (response!!.code == 1) {
                    // Video orders show the picture view and hide the round head image. They take
                    // their text from title instead of order_title.
                    ivPic!!.visibility = View.VISIBLE
                    civHead!!.visibility = View.GONE
                    tvTopic!!.text = "【" + response!!.data!!.sub_name + "】" + response!!.data!!.title
                    Glide.with(this@EvaluationActivity).load(ComParams.URL_BASE + response!!.data!!.pic).into(ivPic)

                } else if (response!!.code == 3) {
                    ToolUtils.GoToLogin(this@EvaluationActivity)
                } else {
                    ToastUtils.show(this@EvaluationActivity, response!!.msg)
                }
            }

            override fun onRequestFail(response: String?) {
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter that initView started with onCreate.
        if (orderPresenter != null) {
            orderPresenter!!.onStop()
        }
    }

    companion object {
        /**
         * Callers open this screen through this method, which writes the "isVideo" and "Oid"
         * extras that initView reads back.
         */
        fun startActivity(activity: Context, isVideo: Boolean, oid: String) {
            var intent = Intent(activity, EvaluationActivity::class.java)
            intent!!.putExtra("isVideo", isVideo)
            intent!!.putExtra("Oid", oid)
            activity.startActivity(intent)
        }
    }
}
