/*
 * Declares the Q&A list, question-asking and test-paper endpoints as a Retrofit interface, each a
 * POST returning an RxJava Observable of a ResponseInfo wrapper. Most calls carry the token and an
 * identifier such as pid as query parameters. orderAsk and getQuestionsAnswer send a caller-built
 * RequestBody instead, so the caller sets that body's encoding.
 */
package com.drabelix.sesame.request

import com.drabelix.sesame.bean.AnswerCard
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.ResponseInfo
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * getBuyAnalysis, getPaperOrder and getAnswerCard share the same token-plus-pid signature and the
 * AnswerCard payload type, and differ only in path. Calling the wrong one of the three would still
 * compile and hit a different endpoint.
 */
interface AskDao {
    /**
     * 问答列表
     */
    @POST("answer/order/question")
    fun newAsk(
        @Query("token") token: String,
        @Query("grade") grade: String,
        @Query("subject") subject: String,
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Observable<ResponseInfo<List<AskData>>>

    /**
     * 提问
     */
    @POST("index/order/ask")
    fun orderAsk(
        @Body body: RequestBody
    ): Observable<ResponseInfo<AskData>>

    /**
     * 答案
     */
    @POST("index/test/answer_paper")
    fun getQuestionsAnswer(
        @Body body: RequestBody
    ): Observable<ResponseInfo<List<AskData>>>

    /**
     * 试卷列表
     */
    @POST("index/test/test_paper")
    fun getQuestionsList(
        @Query("token") token: String,
        @Query("subject") subject: String,
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Observable<ResponseInfo<List<AskData>>>

    /**
     * 试卷内容
     */
    @POST("index/test/paper_sun")
    fun getQuestionsContent(
        @Query("token") token: String,
        @Query("pid") pid: String
    ): Observable<ResponseInfo<List<AskData>>>

    /**
     * 付费解析
     */
    @POST("index/test/buyAnalysis")
    fun getBuyAnalysis(
        @Query("token") token: String,
        @Query("pid") pid: String
    ): Observable<ResponseInfo<AnswerCard>>

    /**
     * 试卷订单
     */
    @POST("index/test/paperOrder")
    fun getPaperOrder(
        @Query("token") token: String,
        @Query("pid") pid: String
    ): Observable<ResponseInfo<AnswerCard>>

    /**
     * 获取答题卡
     */
    @POST("index/test/sun")
    fun getAnswerCard(
        @Query("token") token: String,
        @Query("pid") pid: String
    ): Observable<ResponseInfo<AnswerCard>>
}
