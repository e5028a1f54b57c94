/*
 * Shows the details of one order. The companion's startActivity puts an order id and a type string
 * into the Intent, and initView reads them back. initView then binds the views, creates an
 * OrderPresenter, calls its onCreate and requests the order through getOrderDetail. The response
 * callback fills the views according to mType, and onDestroy calls the presenter's onStop to match
 * the earlier onCreate.
 */
package com.drabelix.sesame.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.presenter.OrderPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.drabelix.sesame.util.UtilOfTime
import com.drabelix.sesame.widget.CircleImageView
import com.bumptech.glide.Glide

class OrderDetailActivity : BaseActivity() {


    var tvBack: TextView? = null
    var tvTitle: TextView? = null
    var tvOrderid:TextView? = null
    var tvTime:TextView? = null
    var civHead:CircleImageView? = null
    var tvName:TextView? = null
    var tvBefore:TextView? = null
    var tvContent:TextView? = null
    var tvPrice:TextView? = null
    var tvTip:TextView? = null
    /**
     * Order id and display type come from the Intent extras "Oid" and "Type" in initView; until
     * then both are empty strings.
     */
    var mOid:String =""
    var mType:String =""
    var orderPresenter: OrderPresenter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orderdetail_layout)
        initView()
    }

    private fun initView() {
        // These extra keys must match the keys written by startActivity in the companion object.
        mOid = intent.getStringExtra("Oid")
        mType = intent.getStringExtra("Type")
        tvBack = findViewById(R.id.tv_back) as TextView?
        tvBack!!.text = "< 返回"
        tvBack!!.visibility = View.VISIBLE
        tvTitle = findViewById(R.id.tv_title) as TextView?
        tvTitle!!.text = "订单详情"
        tvOrderid = findViewById(R.id.tv_orderid) as TextView?
        tvTime = findViewById(R.id.tv_time) as TextView?
        civHead = findViewById(R.id.civ_head) as CircleImageView?
        tvName = findViewById(R.id.tv_name) as TextView?
        tvBefore = findViewById(R.id.tv_before) as TextView?
        tvContent = findViewById(R.id.tv_content) as TextView?
        tvPrice = findViewById(R.id.tv_price) as TextView?
        tvTip = findViewById(R.id.tv_tips) as TextView?
        tvBack!!.setOnClickListener {
            finish()
        }
        // The presenter is created and started here, before getOrderDetail, which dereferences it
        // with !!.
        orderPresenter = OrderPresenter(this)
        orderPresenter!!.onCreate()
        getOrderDetail()
    }
    private fun getOrderDetail() {
        // The request sends the stored token and the order id, and the result arrives through this
        // listener. Response code 1 fills the views, code 3 opens the login screen, and any other
        // code shows the response message as a toast.
        orderPresenter!!.getOrderDetail(PreferencesUtil.token,mOid,object :DefaultRequestListener<ResponseInfo<OrderData>>() {
            override fun onRequestSuccess(response: ResponseInfo<OrderData>?) {
                if(response!!.code == 1){
                    tvOrderid!!.text = "订单号："+response.data!!.order_num
                    // order_time is multiplied by 1000, so it is treated as seconds and converted
                    // to milliseconds for stampToDate; for example, 1700000000 becomes
                    // 1700000000000.
                    tvTime!!.text = "付款时间："+ UtilOfTime.stampToDate(response.data!!.order_time * 1000)
                    // Type "2" makes the tip view visible and then shows the answer's details.
                    // Type "1" shows only the order number and time. Any other type shows the same
                    // answer details without the tip.
                    if(mType == "2"){
                        tvTip!!.visibility = View.VISIBLE
                        // The avatar address is ComParams.URL_BASE followed by the relative
                        // user_img path from the answer.
                        Glide.with(this@OrderDetailActivity).load(ComParams.URL_BASE + response.data!!.answer!!.user_img).into(civHead)
                        tvBefore!!.text = UtilOfTime.stampToDate(response.data!!.answer!!.ans_time * 1000) + "接单"
                        tvName!!.text = response.data!!.answer!!.tea_name
                        tvContent!!.text = response.data!!.order_title
                        (findViewById(R.id.tv_price) as TextView?)!!.text = "￥"+response.data!!.answer!!.order_price

                    }else if(mType == "1"){
                        // type 1 shows only the order number and payment time
                    }else{
                        Glide.with(this@OrderDetailActivity).load(ComParams.URL_BASE + response.data!!.answer!!.user_img).into(civHead)
                        tvBefore!!.text = UtilOfTime.stampToDate(response.data!!.answer!!.ans_time * 1000) + "接单"
                        tvName!!.text = response.data!!.answer!!.tea_name
                        tvContent!!.text = response.data!!.order_title
                        (findViewById(R.id.tv_price) as TextView?)!!.text = "￥"+response.data!!.answer!!.order_price
                    }

                }else if(response.code == 3){
                    ToolUtils.GoToLogin(this@OrderDetailActivity)
                }else{
                    ToastUtils.show(this@OrderDetailActivity, response.msg)
                }
            }
            override fun onRequestFail(response: String?) {

            }

        })
    }

    companion object {
        /**
         * The type passed here later decides which fields the detail screen fills.
         */
        fun startActivity(activity: Context,oid:String,type:String) {
            val intent = Intent(activity, OrderDetailActivity::class.java)
            intent.putExtra("Oid",oid)
            intent.putExtra("Type",type)
            activity.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is null only if the activity is destroyed before initView has created it.
        if (orderPresenter != null)
            orderPresenter!!.onStop()
    }
}
