/*
 * Declares the account and bank-card HTTP endpoints as a Retrofit interface. AccountImpl gets a
 * generated implementation from a shared Retrofit instance and forwards each call to it. Every
 * method is a POST whose arguments travel as URL query parameters, with the session token first.
 * Each returns an RxJava Observable of a ResponseInfo wrapper around the decoded payload.
 */
package com.drabelix.sesame.request

import com.drabelix.sesame.bean.AccountData
import com.drabelix.sesame.bean.FlowDetailData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * The paths have no leading slash, so Retrofit resolves them against the base URL of whichever
 * Retrofit instance creates this interface.
 */
interface AccountDao {
    /**
     * 获取流水明细列表
     */
    @POST("index/Index/detail")
    fun getFlowDetail(
        @Query("token") token: String,
        @Query("type") type: String
    ): Observable<ResponseInfo<List<FlowDetailData>>>

    /**
     * 获取返佣明细列表
     */
    @POST("index/Index/fanyong")
    fun getRebateRecord(@Query("token") token: String, @Query("type") type: String): Observable<ResponseInfo<List<FlowDetailData>>>

    /**
     * 获取账户信息
     */
    @POST("index/Index/account")
    fun getAccount(@Query("token") token: String): Observable<ResponseInfo<UserData>>

    /**
     * 提现
     */
    @POST("answer/Index/deposit")
    fun getDrawCash(
        @Query("token") token: String,
        @Query("money") money: String,
        @Query("bid") bid: String
    ): Observable<ResponseInfo<List<UserData>>>

    /**
     * 转账
     */
    @POST("answer/index/transfer")
    fun getTransfer(
        @Query("token") token: String,
        @Query("money") money: String,
        @Query("num") num: String
    ): Observable<ResponseInfo<List<UserData>>>

    /**
     * All five card fields are query parameters, so they go into the request URL and the POST
     * carries no body.
     */
    @POST("index/Index/addBank")
    fun addBank(
        @Query("token") token: String,
        @Query("name") name: String,
        @Query("bank") bank: String,
        @Query("card") card: String,
        @Query("phone") phone: String
    ): Observable<ResponseInfo<List<AccountData>>>

    @POST("index/Index/bank_name")
    fun getBankNameList(@Query("token") token: String): Observable<ResponseInfo<List<AccountData>>>

    @POST("index/Index/bank")
    fun getBankList(@Query("token") token: String): Observable<ResponseInfo<List<AccountData>>>

    /**
     * Deleting a card and making a card the default (next) both identify the card only by this id
     * plus the token.
     */
    @POST("index/Index/bankdelete")
    fun getBankDelete(@Query("token") token: String, @Query("id") id: String): Observable<ResponseInfo<List<AccountData>>>

    @POST("index/Index/bankMo")
    fun getBankDefault(@Query("token") token: String, @Query("id") id: String): Observable<ResponseInfo<List<AccountData>>>

}
