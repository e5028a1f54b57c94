/*
 * Implements PayDao by forwarding every call, arguments unchanged, to a proxy that the shared
 * Retrofit instance generates from PayDao's own annotations. The request shapes declared there are
 * therefore what actually goes over the wire.
 */
package com.drabelix.sesame.request

import android.content.Context

import com.drabelix.sesame.base.BaseApplication
import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.retrofit.RetrofitHelper

import retrofit2.Retrofit

import rx.Observable

class PayImpl : PayDao {
    /**
     * Captured once when the object is created. If it is null, each method below fails with
     * NullPointerException at its !!.
     */
    private var mRetrofit: Retrofit? =
        RetrofitHelper.getInstance(BaseApplication.getInstance() as Context).retrofit

    override fun getReward(
        token: String,
        Aid: String,
        money: String
    ): Observable<ResponseInfo<PayData>> {
        return mRetrofit!!.create(PayDao::class.java).getReward(token, Aid, money)
    }

    override fun getYuePay(
        token: String,
        order_num: String
    ): Observable<ResponseInfo<List<PayData>>> {
        return mRetrofit!!.create(PayDao::class.java).getYuePay(token, order_num)
    }

    override fun getAliPay(
        order_num: String,
        order_price: String
    ): Observable<ResponseInfo<String>> {
        // order_num comes before order_price, and both are Strings, so swapped arguments compile
        // but send the wrong values.
        return mRetrofit!!.create(PayDao::class.java).getAliPay(order_num, order_price)
    }

    override fun getWxPay(
        order_num: String,
        order_price: String
    ): Observable<ResponseInfo<PayData>> {
        return mRetrofit!!.create(PayDao::class.java).getWxPay(order_num, order_price)
    }


    override fun getPayOk(
        token: String,
        order_num: String
    ): Observable<ResponseInfo<List<PayData>>> {
        return mRetrofit!!.create(PayDao::class.java).getPayOk(token, order_num)
    }
}
