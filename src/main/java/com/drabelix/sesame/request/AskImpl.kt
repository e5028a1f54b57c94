/*
 * Implements the question-search API by handing every call to a Retrofit proxy built from the
 * AskDao interface itself. The HTTP method, path and parameters therefore come only from AskDao's
 * annotations. The Retrofit instance is fetched once per object, and each method builds a new
 * proxy and returns its Observable unchanged.
 */
package com.drabelix.sesame.request

import android.content.Context

import com.drabelix.sesame.base.BaseApplication
import com.drabelix.sesame.bean.AnswerCard
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.retrofit.RetrofitHelper

import okhttp3.RequestBody

import retrofit2.Retrofit

import rx.Observable

/**
 * 作用：试题搜索
 *
 */

class AskImpl : AskDao {

    /**
     * Read once at construction, so BaseApplication.instance must already be set, because a null
     * there fails the cast before any request. If the helper yields null, every method throws at
     * `!!` instead.
     */
    private var mRetrofit: Retrofit? = RetrofitHelper.getInstance(BaseApplication.instance as Context).retrofit

    /**
     * The body is forwarded untouched, and the request is made only when the returned Observable
     * is subscribed.
     */
    override fun orderAsk(body: RequestBody): Observable<ResponseInfo<AskData>> {
        return mRetrofit!!.create(AskDao::class.java).orderAsk(body)
    }

    /**
     * All five strings reach the proxy in the order AskDao declares them, with no parsing of page
     * or limit.
     */
    override fun newAsk(token: String, grade: String, subject: String, page: String, limit: String): Observable<ResponseInfo<List<AskData>>> {
        return mRetrofit!!.create(AskDao::class.java).newAsk(token,grade,subject,page,limit)
    }

    override fun getQuestionsList(token: String, subject: String, page: String, limit: String): Observable<ResponseInfo<List<AskData>>> {
        return mRetrofit!!.create(AskDao::class.java).getQuestionsList(token,subject,page,limit)
    }

    override fun getQuestionsContent(token: String, pid: String): Observable<ResponseInfo<List<AskData>>> {
        return mRetrofit!!.create(AskDao::class.java).getQuestionsContent(token,pid)
    }

    override fun getQuestionsAnswer(body: RequestBody): Observable<ResponseInfo<List<AskData>>> {
        return mRetrofit!!.create(AskDao::class.java).getQuestionsAnswer(body)
    }

    override fun getAnswerCard(token: String, pid: String): Observable<ResponseInfo<AnswerCard>> {
        return mRetrofit!!.create(AskDao::class.java).getAnswerCard(token,pid)
    }

    override fun getPaperOrder(token: String, pid: String): Observable<ResponseInfo<AnswerCard>> {
        return mRetrofit!!.create(AskDao::class.java).getPaperOrder(token,pid)
    }

    override fun getBuyAnalysis(token: String, pid: String): Observable<ResponseInfo<AnswerCard>> {
        return mRetrofit!!.create(AskDao::class.java).getBuyAnalysis(token,pid)
    }

}
