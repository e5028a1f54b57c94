package com.drabelix.sesame.request

import com.drabelix.sesame.bean.ForumData
import com.drabelix.sesame.bean.ResponseInfo

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

/**
 * 作用：论坛
 *
 */

interface ForumDao {
    /**
     * 论坛列表
     */
    @POST("answer/Forum/forumList")
    fun getForumList(@Query("token")token: String): Observable<ResponseInfo<List<ForumData>>>

    /**
     * 论坛详情
     */
    @POST("answer/Forum/forumInfo")
    fun getForumDetail(@Query("token")token: String,
                       @Query("Fid")Fid: String): Observable<ResponseInfo<ForumData>>


    /**
     * 论坛评论
     */
    @POST("answer/Forum/forumCom")
    fun getForumComment(@Query("token")token: String,
                        @Query("Fid")Fid: String,
                        @Query("content")content: String): Observable<ResponseInfo<List<ForumData>>>
    /**
     * 论坛回复
     */
    @POST("answer/Forum/replyCom")
    fun getForumReply(@Query("token")token: String,
                      @Query("Cid")Cid: String,
                      @Query("content")content: String): Observable<ResponseInfo<List<ForumData>>>


    /**
     * 对接老师答疑帖子发表
     */
    @POST("answer/Forum/forum")
    fun getForumRelease(@Body body: RequestBody): Observable<ResponseInfo<List<ForumData>>>
}
