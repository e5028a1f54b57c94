/*
 * An Android screen that shows one order's details and lets the user submit a refund appeal with a
 * typed reason. Callers open it through the companion startActivity, which stores the order id
 * under the "Oid" extra. initView reads that extra, wires the views, creates the OrderPresenter
 * and loads the appeal info straight away. Both requests send the saved token and the order id.
 * Responses branch on code: 1 succeeds, 3 sends the user to login, and any other code shows the
 * server message.
 */
package com.drabelix.sesame.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.drabelix.sesame.R
import com.drabelix.sesame.base.BaseActivity
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.presenter.OrderPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils

class RefundsActivity : BaseActivity() {

    var tvTitle: TextView?=null
    var tvBack: TextView?=null
    var tvPrice: TextView?=null
    var tvTopic: TextView?=null
    var tvContent: TextView?=null
    var etReason: EditText?=null
    var tvConfirm: TextView?=null
    var orderPresenter: OrderPresenter?=null
    /**
     * Holds the order id from the launching intent; both requests send it.
     */
    var mOid=""
    var reasonStr=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refunds_layout)
        initView()

    }

    private fun initView(){
        // The "Oid" extra must be present, since !! throws during onCreate when it is missing.
        mOid=intent.getStringExtra("Oid")!!
        tvBack=findViewById(R.id.tv_back)
        tvBack!!.setText("< 返回")
        tvBack!!.setVisibility(View.VISIBLE)
        tvTitle=findViewById(R.id.tv_title)
        tvTitle!!.setText("申诉退款")
        tvPrice=findViewById(R.id.tv_price)
        tvTopic=findViewById(R.id.tv_topic)
        tvContent=findViewById(R.id.tv_content)
        etReason=findViewById(R.id.et_reason)
        tvConfirm=findViewById(R.id.tv_confirm)
        tvBack!!.setOnClickListener {
            finish()
        }
        tvConfirm!!.setOnClickListener {
            reasonStr=etReason!!.text.toString()
            // An empty reason sends nothing and shows no message. Whitespace-only text still
            // counts as non-empty and is submitted.
            if (!TextUtils.isEmpty(reasonStr)){
                getOrderAppeal(reasonStr)
            }
        }
        // The presenter is built here and stopped in onDestroy, so both requests rely on initView
        // having run.
        orderPresenter= OrderPresenter(this)
        orderPresenter!!.onCreate()
        getOrderAppealInfo()
    }

    private fun  getOrderAppealInfo(){
        orderPresenter!!.getOrderAppealInfo(PreferencesUtil.token,mOid,object: DefaultRequestListener<ResponseInfo<OrderData>>(){
            override fun onRequestFail(msg: String?) {

            }

            override fun onRequestSuccess(response: ResponseInfo<OrderData>?) {
                if (response!!.code==1){
                    tvPrice!!.text="￥"+response.data!!.order_price
                    // Grade and subject names are joined with no separator, so "G7", "Math" and
                    // title "Essay" show as "[G7Math]Essay".
                    tvTopic!!.text="["+response.data!!.grade_name+response.data!!.sub_name+"]"+response.data!!.order_title
                    tvContent!!.text=response.data!!.order_des
                }else if (response.code==3){
                    ToolUtils.GoToLogin(this@RefundsActivity)
                }else{
                    ToastUtils.show(this@RefundsActivity,response.msg)
                }
            }
        })
    }

    private fun getOrderAppeal(reason:String){
        orderPresenter!!.getOrderAppeal(PreferencesUtil.token,mOid,reason,object: DefaultRequestListener<ResponseInfo<OrderData>>(){
            override fun onRequestFail(msg: String?) {

            }

            override fun onRequestSuccess(response: ResponseInfo<OrderData>?) {
                if (response!!.code==1){
                    ToastUtils.show(this@RefundsActivity,response.msg)
                    // A successful appeal shows the server message and then closes the screen.
                    finish()
                }else if (response.code==3){
                    ToolUtils.GoToLogin(this@RefundsActivity)
                }else{
                    ToastUtils.show(this@RefundsActivity,response.msg)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // onStop runs only if initView got far enough to create the presenter.
        if (orderPresenter!=null){
            orderPresenter?.onStop()
        }
    }

    companion object {
        fun startActivity(activity: Context,oid:String){
            val intent=Intent(activity,RefundsActivity::class.java)
            // This key must match the one initView reads.
            intent.putExtra("Oid",oid)
            activity.startActivity(intent)
        }
    }
}
