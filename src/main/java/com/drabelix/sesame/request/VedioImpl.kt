/*
 * Implements VedioDao by forwarding each call to a Retrofit proxy of VedioDao, built from the
 * shared RetrofitHelper instance. The Retrofit reference is captured once in init. Each method
 * then creates the proxy and returns its Observable directly, leaving subscription, threading and
 * error handling to the caller. Unlike UserImpl, the constructor takes no Context and reads the
 * application instance itself.
 */
package com.drabelix.sesame.request

import android.content.Context
import com.drabelix.sesame.base.BaseApplication
import com.drabelix.sesame.bean.GradeData
import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.SubjectData
import com.drabelix.sesame.bean.VedioData
import com.drabelix.sesame.retrofit.RetrofitHelper
import okhttp3.RequestBody
import retrofit2.Retrofit
import rx.Observable

/**
 * 视频操作的接口实现
 */
class VedioImpl : VedioDao {
    /**
     * This field is only written in init; the !! in each method throws NullPointerException on the
     * first call if the helper yielded null.
     */
    private var mRetrofit: Retrofit?

    init {
        // BaseApplication.getInstance() is cast to Context, which throws ClassCastException if the
        // instance is not one.
        mRetrofit = RetrofitHelper.getInstance(BaseApplication.getInstance() as Context).retrofit
    }

    override fun recommendVedio(
        token: String,
        grade_id: String
    ): Observable<ResponseInfo<List<VedioData>>> {
        // Creating a fresh proxy on each call is cheap because Retrofit caches each method's
        // parsed annotations after first use.
        return mRetrofit!!.create(VedioDao::class.java).recommendVedio(token, grade_id)
    }

    override fun getVedioList(
        token: String,
        subject: String,
        page: String,
        limit: String,
        name: String
    ): Observable<ResponseInfo<List<VedioData>>> {
        return mRetrofit!!.create(VedioDao::class.java).getVedioList(token, subject, page, limit, name)
    }

    override fun getSubjectList(
        token: String,
        type: String
    ): Observable<ResponseInfo<List<SubjectData>>> {
        return mRetrofit!!.create(VedioDao::class.java).getSubjectList(token, type)
    }

    override fun getGradeList(token: String): Observable<ResponseInfo<List<GradeData>>> {
        return mRetrofit!!.create(VedioDao::class.java).getGradeList(token)
    }

    override fun getTeacherVedioList(
        token: String,
        Aid: String,
        page: String,
        limit: String
    ): Observable<ResponseInfo<List<VedioData>>> {
        return mRetrofit!!.create(VedioDao::class.java).getTeacherVedioList(token, Aid, page, limit)
    }

    override fun getVedioDetail(token: String, Vid: String): Observable<ResponseInfo<VedioData>> {
        return mRetrofit!!.create(VedioDao::class.java).getVedioDetail(token, Vid)
    }

    override fun getVedioBuy(token: String, Vid: String): Observable<ResponseInfo<List<VedioData>>> {
        return mRetrofit!!.create(VedioDao::class.java).getVedioBuy(token, Vid)
    }

    override fun getVedioOrder(token: String, Vid: String): Observable<ResponseInfo<PayData>> {
        return mRetrofit!!.create(VedioDao::class.java).getVedioOrder(token, Vid)
    }

    override fun getAccBuy(body: RequestBody): Observable<ResponseInfo<PayData>> {
        return mRetrofit!!.create(VedioDao::class.java).getAccBuy(body)
    }

    override fun UploadVideo(
        token: String,
        title: String,
        video_price: String,
        path: String,
        des: String,
        class_id: String,
        subject_id: String,
        grade_id: String
    ): Observable<ResponseInfo<List<VedioData>>> {
        // All eight arguments are Strings passed by position, so this list must stay in the same
        // order as the UploadVideo declaration in VedioDao. Reordering it still compiles but posts
        // the values under the wrong fields.
        return mRetrofit!!.create(VedioDao::class.java).UploadVideo(
            token,
            title,
            video_price,
            path,
            des,
            class_id,
            subject_id,
            grade_id
        )
    }

    override fun getQiNiuToken(): Observable<ResponseInfo<VedioData>> {
        return mRetrofit!!.create(VedioDao::class.java).getQiNiuToken()
    }

    override fun getQiNiuPath(body: RequestBody): Observable<ResponseInfo<VedioData>> {
        // The body is forwarded untouched; setting its content type and contents is up to the
        // caller.
        return mRetrofit!!.create(VedioDao::class.java).getQiNiuPath(body)
    }

}
