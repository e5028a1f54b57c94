/*
 * Implements AnswerDao by forwarding each call to a Retrofit-generated AnswerDao proxy built from
 * the Retrofit instance that RetrofitHelper supplies. Arguments pass through in the order they
 * arrive, and the returned Observable is handed back untouched. Any parsing, threading or error
 * handling is left to whoever subscribes.
 */
package com.drabelix.sesame.request

import com.drabelix.sesame.base.BaseApplication
import com.drabelix.sesame.bean.AnswerData
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.CollectData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.retrofit.RetrofitHelper
import okhttp3.RequestBody
import retrofit2.Retrofit
import rx.Observable

class AnswerImpl : AnswerDao {

    /**
     * Fetched once at construction. If this is null, every forwarding method throws a
     * NullPointerException at its !!.
     */
    private val mRetrofit: Retrofit? = RetrofitHelper.getInstance(BaseApplication.getInstance()).retrofit

    override fun getOrder(
        token: String,
        grade: String,
        subject: String,
        page: String,
        limit: String,
        title: String
    ): Observable<ResponseInfo<List<AskData>>> {
        // A new proxy is created on each call rather than cached; every method of this class
        // repeats Retrofit.create.
        return mRetrofit!!.create(AnswerDao::class.java).getOrder(token, grade, subject, page, limit, title)
    }


    override fun getMyOrder(
        token: String,
        order: String,
        sc: String,
        page: String,
        limit: String
    ): Observable<ResponseInfo<List<AnswerData>>> {
        return mRetrofit!!.create(AnswerDao::class.java).getMyOrder(token, order, sc, page, limit)

    }

    override fun getQuestionDetail(
        token: String,
        oid: String
    ): Observable<ResponseInfo<AnswerData>> {
        return mRetrofit!!.create(AnswerDao::class.java).getQuestionDetail(token, oid)
    }

    override fun getApplayAnswer(body: RequestBody): Observable<ResponseInfo<List<AnswerData>>> {
        // The body is forwarded as-is, so its media type and contents must already match what the
        // endpoint expects.
        return mRetrofit!!.create(AnswerDao::class.java).getApplayAnswer(body)

    }

    override fun getAnswerCollect(
        token: String,
        oid: String,
        uid: String
    ): Observable<ResponseInfo<List<AnswerData>>> {
        return mRetrofit!!.create(AnswerDao::class.java).getAnswerCollect(token, oid, uid)

    }

    override fun getSearchHistory(
        token: String,
        type: String
    ): Observable<ResponseInfo<List<AskData>>> {
        return mRetrofit!!.create(AnswerDao::class.java).getSearchHistory(token, type)

    }

    override fun getDelHistory(token: String, type: String): Observable<ResponseInfo<List<String>>> {
        return mRetrofit!!.create(AnswerDao::class.java).getDelHistory(token, type)

    }

    override fun getAnswerCollList(
        token: String,
        limit: String,
        page: String
    ): Observable<ResponseInfo<List<CollectData>>> {
        // Passes limit before page, matching AnswerDao's declaration for this endpoint, which is
        // the reverse of the order getOrder uses.
        return mRetrofit!!.create(AnswerDao::class.java).getAnswerCollList(token, limit, page)

    }

    override fun getChatOrderInfo(
        token: String,
        order_id: String
    ): Observable<ResponseInfo<AnswerData>> {
        return mRetrofit!!.create(AnswerDao::class.java).getChatOrderInfo(token, order_id)

    }


}
