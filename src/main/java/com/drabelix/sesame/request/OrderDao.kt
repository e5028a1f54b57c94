/*
 * Declares the Retrofit endpoints for the question-and-answer order screens: labels and unread
 * counts, the student's order lists and order actions such as rating, cancelling, choosing an
 * answer and appealing, and the teacher's order lists. Every method is a POST whose values, led by
 * a token string, all travel as URL query parameters through @Query, so the request body is empty.
 * The relative paths resolve against the base URL of the Retrofit instance that builds the proxy,
 * and their letter case, as in index/Order beside index/order, is sent exactly as written. Each
 * method returns an RxJava Observable of ResponseInfo wrapping either a single object or a list.
 * Calling Retrofit.create on this interface turns each declaration into a request, the same way
 * the Impl classes in this package use their interfaces. Paging values limit and page are plain
 * strings passed through without parsing.
 */
package com.drabelix.sesame.request

import com.drabelix.sesame.bean.AnswerDetailData
import com.drabelix.sesame.bean.LabelData
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.bean.OrderMsgData
import com.drabelix.sesame.bean.ResponseInfo

import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

/**
 * 作用：答疑
 *
 */

interface OrderDao {
    /**
     * 获取语音默认标签
     */
    @POST("index/Order/label")
    fun getOrderLabel(@Query("token")token: String): Observable<ResponseInfo<List<LabelData>>>

    /**
     * 获取未读消息数量
     */
    @POST("answer/Index/inform")
    fun getOrderMessage(@Query("token") token: String,@Query("type") type: String): Observable<ResponseInfo<OrderMsgData>>



    /*-----------------------------------我的问答---------------------------------------*/
    /**
     * 我的问答列表
     */
    @POST("index/Order/orderList")
    fun getAnswerOrder(@Query("token")token: String,
                       @Query("limit")limit: String,
                       @Query("page")page: String): Observable<ResponseInfo<List<OrderData>>>


    /**
     * 视频答疑听课
     */
    @POST("index/Order/videoOrder")
    fun getVedioOrder(@Query("token")token: String,
                       @Query("limit")limit: String,
                       @Query("page")page: String): Observable<ResponseInfo<List<OrderData>>>

    /**
     * 问答详情
     */
    @POST("index/Order/orderDetail")
    fun getOrderDetail(@Query("token")token: String,
                           @Query("Oid")Oid: String): Observable<ResponseInfo<OrderData>>

    /**
     * 问答评分
     */
    @POST("index/Order/orderCom")
    fun getOrderComment(@Query("token")token: String,
                       @Query("Oid")Oid: String): Observable<ResponseInfo<OrderData>>




    /*----------------------我的问答详情--------------------------*/
    /**
     * 订单详情
     */
    @POST("index/order/orderInfo")
    fun getQuestionInfo(@Query("token")token: String, @Query("Oid") Oid:String):Observable<ResponseInfo<AnswerDetailData>>

    /**
     * 文字或语音评分
     */
    @POST("index/order/comment")
    fun getComment(@Query("token")token: String,
                                @Query("Oid")Oid: String,
                                @Query("xin")xin: String,
                                @Query("content")content: String,
                                @Query("Lid")Lid: String): Observable<ResponseInfo<List<OrderData>>>


    /**
     * 视频评分
     */
    @POST("index/order/comVideo")
    fun getVedioComment(@Query("token")token: String,
                        @Query("Oid")Oid: String): Observable<ResponseInfo<OrderData>>


    /**
     * 我的问答详情--关闭订单或试题
     */
    @POST("index/order/cancel")
    fun getCancleOrder(@Query("token")token: String, @Query("Oid") Oid:String):Observable<ResponseInfo<OrderData>>


    /**
     * 选择答案
     */
    @POST("index/order/choose")
    fun getSelectAnswer(@Query("token")token: String, @Query("id") id:String):Observable<ResponseInfo<OrderData>>

    /**
     * 评分点评
     */
    @POST("index/order/comAsk")
    fun getAskComment(@Query("token")token: String, @Query("Oid") Oid:String):Observable<ResponseInfo<OrderData>>

    /**
     * 申诉处理--申诉信息
     */
    @POST("index/order/appInfo")
    fun getOrderAppealInfo(@Query("token")token: String, @Query("Oid") Oid:String):Observable<ResponseInfo<OrderData>>

    /**
     * 申诉处理--申诉
     */
    @POST("index/order/appeal")
    fun getOrderAppeal(@Query("token")token: String,
                        @Query("Oid")Oid: String,
                        @Query("reason")reason: String): Observable<ResponseInfo<OrderData>>


    /**
     * 进入聊天前获取对方信息
     */
    @POST("index/index/chatOrder")
    fun getChatOrder(@Query("token")token: String, @Query("from_id") from_id: String, @Query("to_id") to_id: String
                     , @Query("type") type: String): Observable<ResponseInfo<OrderData>>


    /*---------------------------------------我的答疑--------------------------------------*/

    /**
     * 老师端答疑
     */
    @POST("answer/order/orderList")
    fun getTeaAnswerOrder(@Query("token")token: String,
                       @Query("limit")limit: String,
                       @Query("page")page: String): Observable<ResponseInfo<List<OrderData>>>

    /**
     * 老师端视频
     */
    @POST("answer/order/videoOrder")
    fun getTeaVideoOrder(@Query("token")token: String,
                      @Query("limit")limit: String,
                      @Query("page")page: String): Observable<ResponseInfo<List<OrderData>>>


    /**
     * Posts the token and one id as query parameters to answer/Index/look and yields a list of
     * OrderData. It shares the answer/Index prefix with getOrderMessage, and unlike getLookedAll
     * it sends an id rather than a type.
     */
    @POST("answer/Index/look")
    fun getLooked(@Query("token")token: String,@Query("id")id:String): Observable<ResponseInfo<List<OrderData>>>

    /**
     * Takes a type string in place of an id, just as getOrderMessage sends type to
     * answer/Index/inform. The response is the same list of OrderData that getLooked returns.
     */
    @POST("answer/Index/lookAll")
    fun getLookedAll(@Query("token")token: String,@Query("type")type: String): Observable<ResponseInfo<List<OrderData>>>

    /**
     * Has the same parameters and response type as getLooked and differs only in the final path
     * segment. Swapping the two calls would still compile but would reach the other endpoint.
     */
    @POST("answer/Index/delete")
    fun getLookedDelete(@Query("token")token: String,@Query("id")id: String): Observable<ResponseInfo<List<OrderData>>>
}
