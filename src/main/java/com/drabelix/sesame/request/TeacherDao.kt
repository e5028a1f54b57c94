/*
 * Describes the teacher requests as a Retrofit interface. Every method POSTs to a relative path
 * under the base URL, sending token and its other arguments as query parameters. Each reply is
 * parsed into a ResponseInfo holding one TeacherData or a list of them.
 */
package com.drabelix.sesame.request

import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.TeacherData

import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface TeacherDao {

    @POST("index/index/tuiTea")
    fun getTeacherDynamic(
        @Query("token") token: String,
        @Query("grade_id") grade_id: String
    ): Observable<ResponseInfo<List<TeacherData>>>

    @POST("index/index/teacher")
    fun getTeacherSearch(
        @Query("token") token: String,
        @Query("subject") subject: String,
        @Query("name") name: String,
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Observable<ResponseInfo<List<TeacherData>>>

    @POST("index/index/teaInfo")
    fun getTeacherInfo(
        @Query("token") token: String,
        @Query("Aid") Aid: String
    ): Observable<ResponseInfo<TeacherData>>

    @POST("index/index/teaCom")
    fun getTeacherCom(
        @Query("token") token: String,
        @Query("Aid") Aid: String,
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Observable<ResponseInfo<List<TeacherData>>>

    /**
     * Example: getTeacherCollect("t", "2", "10") posts to
     * index/index/collList?token=t&page=2&limit=10.
     */
    @POST("index/index/collList")
    fun getTeacherCollect(
        @Query("token") token: String,
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Observable<ResponseInfo<List<TeacherData>>>

    /**
     * Only token and Aid are sent, so nothing in the request says whether to add or remove.
     */
    @POST("index/index/collection")
    fun getTeacherCancleCollect(
        @Query("token") token: String,
        @Query("Aid") Aid: String
    ): Observable<ResponseInfo<List<TeacherData>>>

}
