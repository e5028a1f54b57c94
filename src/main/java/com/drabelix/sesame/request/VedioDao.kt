/*
 * Declares the video, subject, grade, purchase and upload HTTP calls as a Retrofit service
 * interface, which VedioImpl proxies. Every method is a POST relative to the shared base URL and
 * returns an rx Observable of ResponseInfo holding the decoded payload. Most methods take URL
 * query parameters; UploadVideo sends a form body, and getAccBuy and getQiNiuPath send a
 * RequestBody built by the caller.
 */
package com.drabelix.sesame.request

import com.drabelix.sesame.bean.GradeData
import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.SubjectData
import com.drabelix.sesame.bean.VedioData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface VedioDao {
    @POST("index/index/video")
    fun recommendVedio(
        @Query("token") token: String,
        @Query("grade_id") grade_id: String
    ): Observable<ResponseInfo<List<VedioData>>>

    /**
     * page and limit are Strings sent exactly as given, with no numeric check. Retrofit appends
     * query parameters in declaration order, so page "2" and limit "10" produce
     * …&page=2&limit=10&name=… after token and subject.
     */
    @POST("index/index/videoList")
    fun getVedioList(
        @Query("token") token: String,
        @Query("subject") subject: String,
        @Query("page") page: String,
        @Query("limit") limit: String,
        @Query("name") name: String
    ): Observable<ResponseInfo<List<VedioData>>>

    @POST("index/index/subject")
    fun getSubjectList(
        @Query("token") token: String,
        @Query("type") type: String
    ): Observable<ResponseInfo<List<SubjectData>>>

    @POST("index/index/grade")
    fun getGradeList(
        @Query("token") token: String
    ): Observable<ResponseInfo<List<GradeData>>>

    /**
     * The key Aid is sent with this exact capitalisation, and so is Vid in the methods below.
     */
    @POST("index/index/homeVideo")
    fun getTeacherVedioList(
        @Query("token") token: String,
        @Query("Aid") Aid: String,
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Observable<ResponseInfo<List<VedioData>>>

    @POST("index/index/videoInfo")
    fun getVedioDetail(
        @Query("token") token: String,
        @Query("Vid") Vid: String
    ): Observable<ResponseInfo<VedioData>>

    @POST("index/index/buyVideo")
    fun getVedioBuy(
        @Query("token") token: String,
        @Query("Vid") Vid: String
    ): Observable<ResponseInfo<List<VedioData>>>

    @POST("index/index/videoOrder")
    fun getVedioOrder(
        @Query("token") token: String,
        @Query("Vid") Vid: String
    ): Observable<ResponseInfo<PayData>>


    @POST("index/index/accbuy")
    fun getAccBuy(
        @Body body: RequestBody
    ): Observable<ResponseInfo<PayData>>

    /**
     * These eight String fields are posted form-encoded to a path under answer/ rather than
     * index/. video_price is a String, so the caller supplies its text form.
     */
    @FormUrlEncoded
    @POST("answer/Index/videoSet")
    fun UploadVideo(
        @Field("token") token: String,
        @Field("title") title: String,
        @Field("video_price") video_price: String,
        @Field("path") path: String,
        @Field("des") des: String,
        @Field("class_id") class_id: String,
        @Field("subject_id") subject_id: String,
        @Field("grade_id") grade_id: String
    ): Observable<ResponseInfo<List<VedioData>>>

    /**
     * This method has no parameters, so nothing is attached to the POST.
     */
    @POST("index/Qiniu/getToken")
    fun getQiNiuToken(
    ): Observable<ResponseInfo<VedioData>>

    @POST("index/Qiniu/Qiniu")
    fun getQiNiuPath(
        @Body body: RequestBody
    ): Observable<ResponseInfo<VedioData>>

}
