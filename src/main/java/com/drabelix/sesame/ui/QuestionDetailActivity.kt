/*
 * Shows the detail of one question order, identified by the type, order id and price extras that
 * the companion launcher puts on the Intent. onCreate binds the views and starts the detail
 * request through AnswerPresenter. A code-1 reply fills the text views, sets the collect icon and
 * adds one tappable image per order image. The reply is also kept in mAnswerData, which the share
 * and sign handlers need before they do anything. The collect button sends its own request and
 * flips a local flag, and the presenter is stopped in onDestroy.
 */
package com.drabelix.sesame.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.AnswerData
import com.drabelix.sesame.bean.ResponseInfo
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
import com.bumptech.glide.Glide

class QuestionDetailActivity : BaseActivity() {
    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var tvTopoic: TextView? = null
    var tvSub: TextView? = null
    var ivCollect: ImageView? = null
    var ivShare: ImageView? = null
    var tvSign: TextView? = null
    var tvPrice: TextView? = null
    var tvErrorMessage: TextView? = null
    var stub: ViewStub? = null
    var tvTime: TextView? = null
    var tvContent: TextView? = null
    var tvOrderTime: TextView? = null
    var scrollView: ScrollView? = null
    var llAddLayout: LinearLayout? = null

    /**
     * Created in initView, so every request method relies on initView having run first.
     */
    var answerPresenter: AnswerPresenter? = null
    /**
     * Local mirror of the server's collect state: it is first set from the detail reply's coll
     * field and then flipped after each successful collect request.
     */
    var isCollect: Boolean = false
    /**
     * "0" is the only value this class tests for; it hides the price, restyles the sign button and
     * allows opening AskDetailActivity.
     */
    var mType: String = ""
    var mOrderId: String = ""
    /**
     * Stays null until a detail request returns code 1; the share and sign handlers check it
     * before reading it.
     */
    var mAnswerData: AnswerData? = null
    var mPrice: String = ""

    companion object {
        /**
         * The extra keys here must match the getStringExtra calls in initView, which use !! on all
         * three values.
         */
        fun startActivity(activity: Context, type: String, orderId: String, price: String) {
            val intent = Intent(activity, QuestionDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("orderId", orderId)
            intent.putExtra("price", price)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before initView, because initView looks up every view by id;
        // initListener then uses !! on those views, so the order of these three calls matters.
        setContentView(R.layout.activity_questiondetail_layout)
        initView()
        initListener()
    }

    private fun initView() {
        mType = intent.getStringExtra("type")!!
        mOrderId = intent.getStringExtra("orderId")!!
        mPrice = intent.getStringExtra("price")!!
        tvBack = findViewById(R.id.tv_back)
        tvBack!!.setText("< 返回")
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.setText("问题详情")
        tvTopoic = findViewById(R.id.tv_topic)
        tvOrderTime = findViewById(R.id.tv_order_time)
        tvSub = findViewById(R.id.tv_sub)
        tvTime = findViewById(R.id.tv_time)
        ivCollect = findViewById(R.id.iv_right)
        ivShare = findViewById(R.id.iv_right2)
        tvSign = findViewById(R.id.tv_sign)
        tvPrice = findViewById(R.id.tv_price_hint)
        ivShare!!.visibility = View.VISIBLE
        ivCollect!!.visibility = View.VISIBLE
        ivShare!!.setImageResource(R.drawable.ic_share)
        ivCollect!!.setImageResource(R.drawable.ic_uncollect)
        tvContent = findViewById(R.id.tv_content)
        // The ViewStub is inflated right away because the error_message view only exists after
        // inflation; that view is looked up next and given a retry listener.
        stub = findViewById(R.id.viewsub_error)
        stub!!.inflate()
        tvErrorMessage = findViewById(R.id.error_message)
        scrollView = findViewById(R.id.scrollView)
        llAddLayout = findViewById(R.id.ll_add_layout)
        setSubContentView(scrollView)

        // For type "0" the price is hidden, but the text below is still set for every type.
        if (mType.equals("0")) {
            tvPrice!!.visibility = View.GONE
            tvSign!!.setText("立即报名")
            tvSign!!.background = resources.getDrawable(R.drawable.bg_btn_submit)
        } else {
            tvPrice!!.visibility = View.VISIBLE
        }
        tvPrice!!.setText("￥" + mPrice)

        answerPresenter = AnswerPresenter(this)
        // The presenter is created and started before getQuestionDetail, because that request goes
        // through it.
        answerPresenter!!.onCreate()

        getQuestionDetail()
    }

    private fun getQuestionDetail() {
        // Shows only the loading state while the request runs; each branch of onRequestSuccess and
        // onRequestFail calls hideLoadView afterwards.
        showLoadView()
        hideContentView()
        hideEmptyView()
        hideErrorView()
        answerPresenter!!.getQuestionDetail(PreferencesUtil.getToken(), mOrderId, object : DefaultRequestListener<ResponseInfo<AnswerData>>() {
            override fun onRequestSuccess(response: ResponseInfo<AnswerData>?) {
                // Code 1 fills the page, code 3 sends the user to login, and any other code shows
                // the reply's msg in the error view.
                if (response!!.code == 1) {
                    showContentView()
                    hideErrorView()
                    mAnswerData = response.data
                    tvTopoic!!.setText("[" + response.data!!.sub_name + "]" + response.data!!.order_title)
                    tvSub!!.setText("年级：" + response.data!!.grade_name + response.data!!.sub_name)
                    // order_time is in seconds and is multiplied by 1000 to get milliseconds; the
                    // next line keeps the text from index 5 onward, so the formatted string must
                    // be at least five characters long.
                    val orderTime = UtilOfTime.stampToDate(response.data!!.order_time.toLong() * 1000)
                    tvOrderTime!!.setText(orderTime.substring(5, orderTime.length))
                    // order_valid is also taken as seconds and scaled to milliseconds before
                    // getDayByLong turns it into the day count shown.
                    tvTime!!.setText("辅导时间： " + UtilOfTime.getDayByLong(response.data!!.order_valid.toLong() * 1000) + "天")
                    tvContent!!.setText(response.data!!.order_des)
                    val isCollection = response.data!!.coll
                    // Only the string "1" counts as collected; any other value, including an empty
                    // one, shows the uncollected icon.
                    if (isCollection.equals("1")) {
                        isCollect = true
                        Glide.with(this@QuestionDetailActivity).load(R.drawable.ic_collected)
                                .into(ivCollect)
                    } else {
                        isCollect = false
                        Glide.with(this@QuestionDetailActivity).load(R.drawable.ic_uncollect)
                                .into(ivCollect)
                    }

                    // One LayoutParams object is shared by every added image; each loop pass sets
                    // the same top margin, so all images end up with the same spacing.
                    val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    if (response.data!!.order_img.size > 0) {
                        // Each image path is appended to URL_BASE and loaded into a new ImageView.
                        // For three images, views are added with indices 0, 1 and 2, and tapping
                        // one opens ImageLookActivity at that index over the same list.
                        for (i in 0 until response.data!!.order_img.size) {

                            val view = ImageView(this@QuestionDetailActivity)
                            val bitmap =  Glide.with(this@QuestionDetailActivity).load(ComParams.URL_BASE + response.data!!.order_img[i])
                            bitmap.into(view)
                            lp.topMargin = ScreenUtils.dip2px(10.0)
                            view.layoutParams = lp
                            llAddLayout!!.addView(view)
                            view.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    ImageLookActivity.startImageLookActivity(this@QuestionDetailActivity, 0, i, (response.data!!.order_img))
                                }

                            })
                        }
                    }
                }else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@QuestionDetailActivity)
                } else {
                    showErrorView(response.msg!!)
                }
                hideLoadView()
            }

            override fun onRequestFail(response: String?) {
                // A failed request leaves the error view showing the failure text; tapping it runs
                // getQuestionDetail again.
                Log.d("cj", "onRequestFail====>>>")
                hideLoadView()
                showErrorView(response!!)
            }

        });
    }

    private fun initListener() {
        tvBack!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                finish()
            }

        })
        ivCollect!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                getAnswerCollect()
            }

        })
        ivShare!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Sharing needs the loaded detail; before a successful load, only a toast is
                // shown.
                if (mAnswerData != null) {   //分享
                    val sharePopupWindow = SharePopupWindow(this@QuestionDetailActivity)
                    sharePopupWindow.showAtLocation(ivShare, Gravity.BOTTOM, 0, 0)
                    var imageUrl: String = ""
                    if (mAnswerData!!.order_img.size > 0) {
                        imageUrl = mAnswerData!!.order_img[0]
                    }
                    sharePopupWindow.setListener(object : SharePopupWindow.onPopupWindowItemClickListener {
                        override fun onPopupWindowWeixinClick() {
                            Log.d("cj", "order_title===>>>" + mAnswerData!!.order_title
                                    + "===order_des==="
                                    + mAnswerData!!.order_des + "====imageUrl==="
                                    + ComParams.URL_BASE + imageUrl);
                            // The shared link is URL_BASE plus the share page path with the order
                            // id as the Oid query value; the two share items differ only in the
                            // last argument, 0 here and 1 below.
                            sharePopupWindow.shareToWeixin(this@QuestionDetailActivity, mAnswerData!!.order_title,
                                    mAnswerData!!.order_des, "", ComParams.URL_BASE
                                    + "public/share/index.html" + "?Oid=" + mOrderId, 0)
                            sharePopupWindow.dismiss()
                        }

                        override fun onPopupWindowWeixinFriend() {
                            sharePopupWindow.shareToWeixin(this@QuestionDetailActivity, mAnswerData!!.order_title,
                                    mAnswerData!!.order_des, "", ComParams.URL_BASE
                                    + "public/share/index.html" + "?Oid=" + mOrderId, 1)
                            sharePopupWindow.dismiss()
                        }
                    })
                }else{
                    ToastUtils.show(this@QuestionDetailActivity,"网络异常！")
                }
            }

        })
        tvSign!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // mAnswerData is null until the detail request succeeds, as for sharing.
                if (mAnswerData == null) {
                    ToastUtils.show(this@QuestionDetailActivity, "网络异常！")
                    return
                }
                val userId = PreferencesUtil.getUserId()
                // Users cannot act on their own question: a user id equal to ask_id only shows a
                // toast. For other users, only type "0" opens AskDetailActivity and closes this
                // screen; other types do nothing.
                if (!userId.equals(mAnswerData!!.ask_id)) {       //报名/回答
                    if (mType.equals("0")) {

                        AskDetailActivity.startActivity(this@QuestionDetailActivity, mAnswerData!!, mOrderId)
                        finish()
                    }
                } else {
                    ToastUtils.show(this@QuestionDetailActivity, "不能回答自己的提问")
                }
            }

        })
        tvErrorMessage!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                getQuestionDetail()
            }

        })
    }

    private fun getAnswerCollect() {
        // The reply's list is not read; only its code and msg are used.
        answerPresenter!!.getAnswerCollect(PreferencesUtil.getToken(), mOrderId, PreferencesUtil.getUserId(), object : DefaultRequestListener<ResponseInfo<List<AnswerData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<AnswerData>>?) {
                if (response!!.code == 1) {
                    // The icon follows the local flag, not data from the server, so each
                    // successful reply inverts whatever state the detail reply set.
                    isCollect = !isCollect
                    if (isCollect) {
                        Glide.with(this@QuestionDetailActivity).load(R.drawable.ic_collected).into(ivCollect)
                    } else {
                        Glide.with(this@QuestionDetailActivity).load(R.drawable.ic_uncollect).into(ivCollect)
                    }
                    ToastUtils.show(this@QuestionDetailActivity, response.msg!!)
                }else if (response.code == 3) {
                    ToolUtils.GoToLogin(this@QuestionDetailActivity)
                } else {
                    ToastUtils.show(this@QuestionDetailActivity, response.msg!!)
                }
            }

            // On failure nothing is shown and isCollect is left as it was.
            override fun onRequestFail(response: String?) {
            }

        });
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is only assigned in initView, so it is checked for null before being
        // stopped.
        if(null != answerPresenter){
            answerPresenter!!.onStop()
        }
    }
}
