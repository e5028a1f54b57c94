/*
 * Shows a read-only view of an evaluation already submitted for one order, filled in from several
 * server requests. initView reads the order id and the video flag from the launching intent, binds
 * the views, starts OrderPresenter, then issues the header request chosen by isVideo and
 * getOrderComment one after another without waiting between them. getOrderComment stores the
 * chosen label ids in labelStr and only then calls getOrderLabel, which needs those ids to pick
 * label names. Every callback treats code 1 as success, code 3 as a reason to send the user to
 * login, and any other code as a message to toast, while onRequestFail does nothing.
 */
package com.drabelix.sesame.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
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

class EvaluationedActivity : BaseActivity() {

    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var civHead: CircleImageView? = null
    var tvTopic: TextView? = null
    var ratingBar: StarBar? = null
    var tvContent: TextView? = null
    var ivPic: ImageView? = null
    /**
     * Picks which header request runs (video or ask) and whether the picture view is shown.
     */
    var isVideo: Boolean = false
    /**
     * Order id sent with each comment request; read from the "Oid" extra.
     */
    var mOid: String = ""
    var orderPresenter: OrderPresenter? = null
    var tagFlowLayout: TagFlowLayout? = null
    /**
     * Comma-separated label ids from the order comment; stays empty until getOrderComment
     * succeeds.
     */
    var labelStr = ""
    var inflater: LayoutInflater? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluationed_layout)
        initView()
    }

    private fun initView() {
        // These extra keys must match the ones written in startActivity.
        mOid = intent.getStringExtra("Oid")
        isVideo = intent.getBooleanExtra("isVideo", false)
        inflater = LayoutInflater.from(this)
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "评价"
        civHead = findViewById(R.id.civ_head)
        tvTopic = findViewById(R.id.tv_topic)
        ratingBar = findViewById(R.id.rating)
        tvContent = findViewById(R.id.tv_content)
        ivPic = findViewById(R.id.iv_pic)
        tagFlowLayout = findViewById(R.id.tag_flowlayout)
        // Shows the picture early for videos so the layout does not jump when the header response
        // arrives.
        if (isVideo) {
            ivPic!!.visibility = View.VISIBLE
        }

        tvBack!!.setOnClickListener { finish() }
        orderPresenter = OrderPresenter(this)
        // The presenter must be started before any of the requests below use it.
        if (orderPresenter != null) {
            orderPresenter!!.onCreate()
        }

        // Only the header differs between kinds: videos fetch a picture and title, asks fetch an
        // order title.
        if (isVideo) {
            getVedioComment()
        } else {
            getAskComment()
        }
        // Runs for both kinds; the label lookup is chained from its success callback, not started
        // here.
        getOrderComment()
    }

    private fun getOrderLabel() {
        orderPresenter!!.getOrderLabel(PreferencesUtil.getToken(), object : DefaultRequestListener<ResponseInfo<List<LabelData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<LabelData>>?) {
                if (response!!.code == 1) {
                    val labelDatas:MutableList<LabelData> = ArrayList()
                    // For example, lab_id "2,5" becomes ["2", "5"], and each label is matched by
                    // comparing its id as a string.
                    val labelIds = labelStr.split(",")
                    val lables: MutableList<String> = ArrayList()
                    // keep the names of the labels whose ids were chosen in the comment
                    for (labelData in response.data!!) {
                        for (id in labelIds) {
                            if (labelData.id.toString() == id) {
                                lables.add(labelData.lab_name)
                            }
                        }
                    }
                    // Tags here are display only, since the evaluation cannot be edited.
                    tagFlowLayout!!.isClickable = false
                    tagFlowLayout!!.setAdapter(object : TagAdapter<String>(lables as MutableList<String>?) {
                        override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                            // Inflated with attachToRoot false so the returned view can be added
                            // by the flow layout itself.
                            val tv = inflater!!.inflate(R.layout.item_teacher_lable_layout,
                                    parent, false) as TextView
                            tv.text = s
                            return tv
                        }

                    })

                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@EvaluationedActivity)
                } else {
                    ToastUtils.show(this@EvaluationedActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }


    private fun getVedioComment() {
        orderPresenter!!.getVedioComment(PreferencesUtil.getToken(), mOid, object : DefaultRequestListener<ResponseInfo<OrderData>>() {
            override fun onRequestSuccess(response: ResponseInfo<OrderData>?) {
                if (response!!.code == 1) {
                    // Video evaluations show the picture and hide the round avatar.
                    ivPic!!.visibility = View.VISIBLE
                    civHead!!.visibility = View.GONE
                    // Image fields hold paths that are joined to ComParams.URL_BASE to form the
                    // full URL.
                    Glide.with(this@EvaluationedActivity)
                            .load(ComParams.URL_BASE + response.data!!.user_img)
                            .into(civHead)
                    Glide.with(this@EvaluationedActivity)
                            .load(ComParams.URL_BASE + response.data!!.pic)
                            .into(ivPic)
                    // Topic reads as the subject in 【】 brackets followed by the video title, e.g.
                    // 【Math】Fractions.
                    tvTopic!!.text = ("【" + response.data!!.sub_name + "】"
                            + response.data!!.title)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@EvaluationedActivity)
                } else {
                    ToastUtils.show(this@EvaluationedActivity, response.msg)
                }

            }

            override fun onRequestFail(response: String?) {}
        })
    }

    private fun getOrderComment() {
        orderPresenter!!.getOrderComment(PreferencesUtil.getToken(), mOid, object : DefaultRequestListener<ResponseInfo<OrderData>>() {
            override fun onRequestSuccess(response: ResponseInfo<OrderData>?) {
                if (response!!.code == 1) {
                    labelStr = response.data!!.lab_id
                    // com_xin is converted to Float because the star bar takes a fractional mark.
                    ratingBar!!.setStarMark(response.data!!.com_xin.toFloat())
                    tvContent!!.text = response.data!!.com_con
                    // Called only here, after labelStr is set, so the label names can be matched
                    // against the stored ids.
                    getOrderLabel()
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@EvaluationedActivity)
                } else {
                    ToastUtils.show(this@EvaluationedActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }

    private fun getAskComment() {
        orderPresenter!!.getAskComment(PreferencesUtil.getToken(), mOid, object : DefaultRequestListener<ResponseInfo<OrderData>>() {
            override fun onRequestSuccess(response: ResponseInfo<OrderData>?) {
                if (response!!.code == 1) {
                    Glide.with(this@EvaluationedActivity)
                            .load(ComParams.URL_BASE + response.data!!.user_img)
                            .into(civHead)
                    // Same bracketed format as for videos, but using order_title instead of title.
                    tvTopic!!.setText("【" + response.data!!.sub_name + "】"
                            + response.data!!.order_title)
                } else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@EvaluationedActivity)
                } else {
                    ToastUtils.show(this@EvaluationedActivity, response.msg)
                }
            }

            override fun onRequestFail(response: String?) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (orderPresenter != null) {
            // Pairs with onCreate on the presenter in initView.
            orderPresenter!!.onStop()
        }
    }

    companion object {
        /**
         * Entry point for other screens; puts the two extras that initView reads back.
         */
        fun startActivity(activity: Context, isVideo: Boolean, oid: String) {
            val intent = Intent(activity, EvaluationedActivity::class.java)
            intent.putExtra("isVideo", isVideo)
            intent.putExtra("Oid", oid)
            activity.startActivity(intent)
        }
    }

}
