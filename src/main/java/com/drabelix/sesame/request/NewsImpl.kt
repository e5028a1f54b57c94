/*
 * Delegates each news request to a Retrofit proxy of NewsDao built on the shared Retrofit
 * instance, returning the proxy's Observable without transforming it.
 */
package com.drabelix.sesame.request

import android.content.Context

import com.drabelix.sesame.base.BaseApplication
import com.drabelix.sesame.bean.NewsData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.retrofit.RetrofitHelper

import retrofit2.Retrofit

import rx.Observable

/**
 * 作用：新闻列表
 *
 */

class NewsImpl : NewsDao{

    /**
     * Fetched once per NewsImpl, so BaseApplication.instance must be non-null by then or the cast
     * throws.
     */
    private var mRetrofit: Retrofit? = RetrofitHelper.getInstance(BaseApplication.instance as Context).retrofit

    /**
     * 新闻列表
     */
    override fun getNewsLists(token: String): Observable<ResponseInfo<List<NewsData>>> {
        return mRetrofit!!.create(NewsDao::class.java).getNewsLists(token)
    }

    /**
     * 新闻推荐列表
     */
    override fun getNewsRecommend(token: String): Observable<ResponseInfo<List<NewsData>>> {
        return mRetrofit!!.create(NewsDao::class.java).getNewsRecommend(token)

    }

    /**
     * 新闻详情
     */
    override fun getNewsDetail(token: String, Aid: String): Observable<ResponseInfo<NewsData>> {
        // Aid is forwarded as given, with no check for empty values.
        return mRetrofit!!.create(NewsDao::class.java).getNewsDetail(token, Aid)
    }


}
