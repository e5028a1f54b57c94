/*
 * Declares the question, order, search-history and favourites endpoints as a Retrofit interface
 * for AnswerImpl to proxy. Most methods send their arguments as URL query parameters on a POST and
 * return an RxJava Observable of a ResponseInfo wrapper. getApplayAnswer alone takes a prebuilt
 * okhttp RequestBody, so its caller decides the content type and encoding.
 */
package com.drabelix.sesame.request

import com.drabelix.sesame.bean.AnswerData
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.CollectData
import com.drabelix.sesame.bean.ResponseInfo
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * The paging values page and limit are strings that go into the URL as given. getOrder takes page
 * then limit, while getAnswerCollList takes limit then page, so positional calls must follow each
 * declaration. Query names such as Oid and Uid are sent exactly as written in the annotations, not
 * as the Kotlin parameter names.
 */
interface AnswerDao {

    /**
     * 提问列表
     */
    @POST("answer/order/order")
    fun getOrder(
        @Query("token") token: String,
        @Query("grade") grade: String,
        @Query("subject") subject: String,
        @Query("page") page: String,
        @Query("limit") limit: String,
        @Query("title") title: String
    ): Observable<ResponseInfo<List<AskData>>>

    /**
     * 获取我的订单
     */
    @POST("answer/order/myOrder")
    fun getMyOrder(
        @Query("token") token: String,
        @Query("order") order: String,
        @Query("sc") sc: String,
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Observable<ResponseInfo<List<AnswerData>>>

    /**
     * 搜素历史记录
     */
    @POST("index/index/search")
    fun getSearchHistory(
        @Query("token") token: String,
        @Query("type") type: String
    ): Observable<ResponseInfo<List<AskData>>>

    /**
     * 删除搜索历史记录
     */
    @POST("index/index/seaDelete")
    fun getDelHistory(
        @Query("token") token: String,
        @Query("type") type: String
    ): Observable<ResponseInfo<List<String>>>

    /**
     * 获取问题详情
     */
    @POST("answer/Order/queInfo")
    fun getQuestionDetail(
        @Query("token") token: String,
        @Query("Oid") oid: String
    ): Observable<ResponseInfo<AnswerData>>

    /**
     * 应征接口
     */
    @POST("answer/order/answer")
    fun getApplayAnswer(@Body body: RequestBody): Observable<ResponseInfo<List<AnswerData>>>

    /**
     * 收藏
     */
    @POST("answer/index/collection")
    fun getAnswerCollect(
        @Query("token") token: String,
        @Query("Oid") oid: String,
        @Query("Uid") uid: String
    ): Observable<ResponseInfo<List<AnswerData>>>

    /**
     * 收藏列表
     */
    @POST("answer/index/collList")
    fun getAnswerCollList(
        @Query("token") token: String,
        @Query("limit") limit: String,
        @Query("page") page: String
    ): Observable<ResponseInfo<List<CollectData>>>

    /**
     * 获取订单详情
     */
    @POST("index/index/orderinfo")
    fun getChatOrderInfo(
        @Query("token") token: String,
        @Query("order_id") order_id: String
    ): Observable<ResponseInfo<AnswerData>>
}
