/*
 * Handles the WeChat SDK's payment result: it shows a toast for the outcome and, on success, tells
 * the backend which order was paid. Both onCreate and onNewIntent pass the incoming intent to the
 * SDK, which calls onResp. onResp maps errCode to a message, then finishes the activity. For
 * errCode 0 it reads the saved order number and token from preferences and sends them through
 * PayPresenter.
 */
package com.drabelix.sesame.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.params.ComParams
import com.drabelix.sesame.presenter.PayPresenter
import com.drabelix.sesame.retrofit.DefaultRequestListener
import com.drabelix.sesame.util.PreferencesUtil
import com.drabelix.sesame.util.ToastUtils
import com.drabelix.sesame.util.ToolUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null
    private var payPresenter: PayPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The api is created only here. onNewIntent uses api!!, so it expects onCreate to have run
        // first.
        api = WXAPIFactory.createWXAPI(this, ComParams.APP_ID)
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that later getIntent calls return it instead of the launch
        // intent.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    override fun onReq(req: BaseReq) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    override fun onResp(resp: BaseResp) {
        Log.d("cj", "errCode=====>>>>" + resp.errCode)
        // 0 means success and -2 means the user cancelled. -1 and any other code both show the
        // failure toast.
        if (resp.errCode == 0) {
            //微信支付成功
            Log.d("cj", "getOrderNum=====>>>>" + PreferencesUtil.getOrderNum())
            // The order number is taken from preferences, not from resp, so it must be saved
            // before the payment starts.
            getPayOk(PreferencesUtil.getOrderNum())
            ToastUtils.show(this, "支付成功")
        } else if (resp.errCode == -1) {
            Log.d("cj", "1=====>>>>")
            ToastUtils.show(this, "支付失败")
        } else if (resp.errCode == -2) {
            Log.d("cj", "2=====>>>>")
            ToastUtils.show(this, "支付取消")
        } else {
            Log.d("cj", "3=====>>>>")
            ToastUtils.show(this, "支付失败")
        }
        Log.d("cj", "end=====>>>>")
        finish()
    }

    private fun getPayOk(order_num: String) {
        payPresenter = PayPresenter(this)
        // The presenter's onCreate is called before getPayOk on each new instance.
        payPresenter!!.onCreate()
        payPresenter!!.getPayOk(PreferencesUtil.getToken(), order_num, object : DefaultRequestListener<ResponseInfo<List<PayData>>>() {
            override fun onRequestSuccess(response: ResponseInfo<List<PayData>>?) {
                if (response!!.code == 1) {
                    ToastUtils.show(this@WXPayEntryActivity, response.msg)
                } else if (response.code == 3) {
                    // Code 3 sends the user to login instead of showing msg.
                    ToolUtils.GoToLogin(this@WXPayEntryActivity)
                } else {
                    ToastUtils.show(this@WXPayEntryActivity, response.msg)
                }
            }

            // A failed request shows nothing, so the user sees only the success toast.
            override fun onRequestFail(response: String?) {}
        })
    }


}
