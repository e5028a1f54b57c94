package com.drabelix.sesame.request

import com.drabelix.sesame.bean.NewsData
import com.drabelix.sesame.bean.ResponseInfo

import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

/**
 * 作用：新闻页面数据
 *
 */

interface NewsDao {
    /**
     * 新闻列表
     */
    @POST("index/Index/articleList")
    fun getNewsLists(@Query("token") token: String): Observable<ResponseInfo<List<NewsData>>>

    /**
     * 新闻推荐列表
     */
    @POST("index/Index/articleIs")
    fun getNewsRecommend(@Query("token") token: String): Observable<ResponseInfo<List<NewsData>>>

    /**
     * 新闻详情
     */
    @POST("index/Index/articleInfo")
    fun getNewsDetail(@Query("token") token: String, @Query("Aid") Aid: String): Observable<ResponseInfo<NewsData>>


}
