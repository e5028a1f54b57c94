/*
 * Fulfils TeacherDao by delegating each method to a Retrofit proxy of that same interface, built
 * from the Retrofit instance that RetrofitHelper supplies at construction. Arguments pass straight
 * through and the proxy's Observable is returned as is. Scheduling, subscription and error
 * handling are left to callers.
 */
package com.drabelix.sesame.request

import android.content.Context

import com.drabelix.sesame.base.BaseApplication
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.TeacherData
import com.drabelix.sesame.retrofit.RetrofitHelper

import retrofit2.Retrofit

import rx.Observable

class TeacherImpl : TeacherDao {
    /**
     * Set once and never reassigned here. If it is null, each call throws NullPointerException at
     * its !!.
     */
    private var mRetrofit: Retrofit? =
        RetrofitHelper.getInstance(BaseApplication.getInstance() as Context).retrofit

    override fun getTeacherDynamic(
        token: String,
        grade_id: String
    ): Observable<ResponseInfo<List<TeacherData>>> {
        return mRetrofit!!.create(TeacherDao::class.java).getTeacherDynamic(token, grade_id)
    }

    override fun getTeacherSearch(
        token: String,
        subject: String,
        name: String,
        page: String,
        limit: String
    ): Observable<ResponseInfo<List<TeacherData>>> {
        // page and limit are both Strings, so passing them in the wrong order compiles yet sends
        // page under limit and limit under page.
        return mRetrofit!!.create(TeacherDao::class.java)
            .getTeacherSearch(token, subject, name, page, limit)
    }

    override fun getTeacherInfo(
        token: String,
        Aid: String
    ): Observable<ResponseInfo<TeacherData>> {
        return mRetrofit!!.create(TeacherDao::class.java).getTeacherInfo(token, Aid)
    }

    override fun getTeacherCom(
        token: String,
        Aid: String,
        page: String,
        limit: String
    ): Observable<ResponseInfo<List<TeacherData>>> {
        // Aid comes first, followed by page and then limit, the same order the interface declares.
        return mRetrofit!!.create(TeacherDao::class.java).getTeacherCom(token, Aid, page, limit)

    }

    override fun getTeacherCollect(
        token: String,
        page: String,
        limit: String
    ): Observable<ResponseInfo<List<TeacherData>>> {
        return mRetrofit!!.create(TeacherDao::class.java).getTeacherCollect(token, page, limit)
    }

    override fun getTeacherCancleCollect(
        token: String,
        Aid: String
    ): Observable<ResponseInfo<List<TeacherData>>> {
        return mRetrofit!!.create(TeacherDao::class.java).getTeacherCancleCollect(token, Aid)

    }


}
