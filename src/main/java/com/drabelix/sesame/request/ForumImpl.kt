/*
 * Serves the forum endpoints by delegating each ForumDao method to a proxy that Retrofit generates
 * from that same interface. Request shape is therefore defined only by ForumDao's annotations. One
 * Retrofit instance is taken from the shared helper when the object is built and reused for all
 * five calls.
 */
package com.drabelix.sesame.request

import android.content.Context

import com.drabelix.sesame.base.BaseApplication
import com.drabelix.sesame.bean.ForumData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.retrofit.RetrofitHelper

import okhttp3.RequestBody

import retrofit2.Retrofit

import rx.Observable

/**
 * 作用：论坛
 *
 */

class ForumImpl : ForumDao {

    /**
     * Looked up at construction from the application context. If it is null, each method fails at
     * `!!` with a NullPointerException.
     */
    private var mRetrofit: Retrofit? = RetrofitHelper.getInstance(BaseApplication.instance as Context).retrofit
    /**
     * 论坛列表
     */
    override fun getForumList(token: String): Observable<ResponseInfo<List<ForumData>>> {
        return mRetrofit!!.create(ForumDao::class.java).getForumList(token)
    }

    /**
     * 论坛详情
     */
    override fun getForumDetail(token: String, Fid: String): Observable<ResponseInfo<ForumData>> {
        return mRetrofit!!.create(ForumDao::class.java).getForumDetail(token,Fid)
    }

    /**
     * 论坛评论
     */
    override fun getForumComment(token: String, Fid: String, content: String): Observable<ResponseInfo<List<ForumData>>> {
        return mRetrofit!!.create(ForumDao::class.java).getForumComment(token, Fid, content)
    }

    /**
     * 论坛回复
     */
    override fun getForumReply(token: String, Cid: String, content: String): Observable<ResponseInfo<List<ForumData>>> {
        return mRetrofit!!.create(ForumDao::class.java).getForumReply(token, Cid, content)
    }

    /**
     * Unlike the other four calls, this one forwards a prepared RequestBody rather than query
     * values.
     */
    override fun getForumRelease(body: RequestBody): Observable<ResponseInfo<List<ForumData>>> {
        return mRetrofit!!.create(ForumDao::class.java).getForumRelease(body)
    }
}
