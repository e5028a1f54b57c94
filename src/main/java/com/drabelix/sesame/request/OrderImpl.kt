/*
 * Serves every OrderDao call by handing it to a Retrofit-generated implementation of the same
 * interface, so the HTTP method, path and parameter names come from OrderDao's annotations rather
 * than from this class. One Retrofit instance is taken from the shared RetrofitHelper when the
 * object is built. Each method then asks it for an OrderDao proxy and forwards its arguments
 * unchanged. Results come back as RxJava Observables of ResponseInfo wrappers. No threading, retry
 * or error handling is added here, so subscribers own all of that.
 */
package com.drabelix.sesame.request

import android.content.Context

import com.drabelix.sesame.base.BaseApplication
import com.drabelix.sesame.bean.AnswerDetailData
import com.drabelix.sesame.bean.LabelData
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.bean.OrderMsgData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.retrofit.RetrofitHelper

import retrofit2.Retrofit

import rx.Observable

class OrderImpl : OrderDao {


    /**
     * Read once at construction and never reassigned by this class, so an instance keeps using
     * whichever Retrofit the helper returned at that moment. If that value is null, nothing fails
     * here; instead the !! in every method throws NullPointerException when that method is called.
     * The cast of the application object to Context throws if it is not one.
     */
    private var mRetrofit: Retrofit? =
        RetrofitHelper.getInstance(BaseApplication.getInstance() as Context).retrofit
    override fun getTeaAnswerOrder(
        token: String,
        limit: String,
        page: String
    ): Observable<ResponseInfo<List<OrderData>>> {
        // create builds a proxy on each call. Arguments go through by position, so limit and page,
        // both Strings, must stay in this order. Swapped, they still compile, and each value is
        // sent under the other's query name.
        return mRetrofit!!.create(OrderDao::class.java).getTeaAnswerOrder(token, limit, page)
    }

    override fun getCancleOrder(token: String, Oid: String): Observable<ResponseInfo<OrderData>> {
        return mRetrofit!!.create(OrderDao::class.java).getCancleOrder(token, Oid)
    }

    override fun getOrderDetail(token: String, Oid: String): Observable<ResponseInfo<OrderData>> {
        return mRetrofit!!.create(OrderDao::class.java).getOrderDetail(token, Oid)
    }

    override fun getOrderAppeal(
        token: String,
        Oid: String,
        reason: String
    ): Observable<ResponseInfo<OrderData>> {
        return mRetrofit!!.create(OrderDao::class.java).getOrderAppeal(token, Oid, reason)
    }

    override fun getAskComment(token: String, Oid: String): Observable<ResponseInfo<OrderData>> {
        return mRetrofit!!.create(OrderDao::class.java).getAskComment(token, Oid)
    }

    override fun getVedioComment(token: String, Oid: String): Observable<ResponseInfo<OrderData>> {
        return mRetrofit!!.create(OrderDao::class.java).getVedioComment(token, Oid)
    }

    /**
     * Five String arguments are forwarded in order. Because all share one type, a swapped pair
     * such as content and Lid compiles and sends each value under the wrong name.
     */
    override fun getComment(
        token: String,
        Oid: String,
        xin: String,
        content: String,
        Lid: String
    ): Observable<ResponseInfo<List<OrderData>>> {
        return mRetrofit!!.create(OrderDao::class.java).getComment(token, Oid, xin, content, Lid)
    }

    override fun getOrderComment(token: String, Oid: String): Observable<ResponseInfo<OrderData>> {
        return mRetrofit!!.create(OrderDao::class.java).getOrderComment(token, Oid)
    }

    override fun getOrderLabel(token: String): Observable<ResponseInfo<List<LabelData>>> {
        return mRetrofit!!.create(OrderDao::class.java).getOrderLabel(token)
    }

    override fun getOrderAppealInfo(
        token: String,
        Oid: String
    ): Observable<ResponseInfo<OrderData>> {
        return mRetrofit!!.create(OrderDao::class.java).getOrderAppealInfo(token, Oid)
    }

    override fun getQuestionInfo(
        token: String,
        Oid: String
    ): Observable<ResponseInfo<AnswerDetailData>> {
        return mRetrofit!!.create(OrderDao::class.java).getQuestionInfo(token, Oid)
    }

    override fun getSelectAnswer(
        token: String,
        id: String
    ): Observable<ResponseInfo<OrderData>> {
        return mRetrofit!!.create(OrderDao::class.java).getSelectAnswer(token, id)
    }

    override fun getAnswerOrder(
        token: String,
        limit: String,
        page: String
    ): Observable<ResponseInfo<List<OrderData>>> {
        return mRetrofit!!.create(OrderDao::class.java).getAnswerOrder(token, limit, page)
    }

    override fun getVedioOrder(
        token: String,
        limit: String,
        page: String
    ): Observable<ResponseInfo<List<OrderData>>> {
        return mRetrofit!!.create(OrderDao::class.java).getVedioOrder(token, limit, page)
    }

    override fun getTeaVideoOrder(
        token: String,
        limit: String,
        page: String
    ): Observable<ResponseInfo<List<OrderData>>> {
        return mRetrofit!!.create(OrderDao::class.java).getTeaVideoOrder(token, limit, page)
    }

    /**
     * Returns a single OrderMsgData wrapper rather than a list, unlike the paged order queries
     * above.
     */
    override fun getOrderMessage(
        token: String,
        type: String
    ): Observable<ResponseInfo<OrderMsgData>> {
        return mRetrofit!!.create(OrderDao::class.java).getOrderMessage(token, type)

    }

    /**
     * from_id and to_id are forwarded in that order; swapping them at a call site would still
     * compile.
     */
    override fun getChatOrder(
        token: String,
        from_id: String,
        to_id: String,
        type: String
    ): Observable<ResponseInfo<OrderData>> {
        return mRetrofit!!.create(OrderDao::class.java).getChatOrder(token, from_id, to_id, type)

    }

    override fun getLooked(
        token: String,
        id: String
    ): Observable<ResponseInfo<List<OrderData>>> {
        return mRetrofit!!.create(OrderDao::class.java).getLooked(token, id)
    }

    override fun getLookedAll(
        token: String,
        type: String
    ): Observable<ResponseInfo<List<OrderData>>> {
        return mRetrofit!!.create(OrderDao::class.java).getLookedAll(token, type)
    }

    override fun getLookedDelete(
        token: String,
        id: String
    ): Observable<ResponseInfo<List<OrderData>>> {
        return mRetrofit!!.create(OrderDao::class.java).getLookedDelete(token, id)
    }
}
