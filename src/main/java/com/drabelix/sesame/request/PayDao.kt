/*
 * Declares the payment endpoints as a Retrofit interface. Each method is a POST whose arguments
 * all travel as URL query parameters, none in a request body, and whose relative path is resolved
 * against the shared Retrofit's base URL.
 */
package com.drabelix.sesame.request

import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.ResponseInfo

import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface PayDao   {

    @POST("index/index/reward")
    fun getReward(
        @Query("token") token: String,
        @Query("Aid") Aid: String,
        @Query("money") money: String
    ):  Observable<ResponseInfo<PayData>>

    @POST("index/order/money")
    fun getYuePay(
        @Query("token") token: String,
        @Query("order_num") order_num: String
    ):  Observable<ResponseInfo<List<PayData>>>

    /**
     * Needs no token, only the order number and price, and its payload is a plain String rather
     * than PayData.
     */
    @POST("index/Alipay/Alipay")
    fun getAliPay(
        @Query("order_num") order_num: String,
        @Query("order_price") order_price: String
    ) : Observable<ResponseInfo<String>>

    @POST("index/Wxpay/Wxpay")
    fun getWxPay(
        @Query("order_num") order_num: String,
        @Query("order_price") order_price: String
    ) : Observable<ResponseInfo<PayData>>

    @POST("index/order/payok")
    fun getPayOk(
        @Query("token") token: String,
        @Query("order_num") order_num: String
    ) : Observable<ResponseInfo<List<PayData>>>
}
