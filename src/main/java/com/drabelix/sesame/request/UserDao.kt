/*
 * Declares the user, account and home-screen HTTP calls as a Retrofit service interface, which
 * UserImpl proxies from the shared Retrofit instance. Each method is a POST on a path relative to
 * the base URL and returns an rx Observable of ResponseInfo wrapping the decoded payload.
 * Arguments travel in three ways: @Field values go in a form-encoded body, @Query values go in the
 * URL query string even though the method is POST, and @Body sends a prebuilt RequestBody
 * unchanged.
 */
package com.drabelix.sesame.request

import com.drabelix.sesame.bean.BannerData
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface UserDao {
    @FormUrlEncoded
    @POST("index/User/login")
    fun userLogin(@Field("phone") phone: String,
        @Field("password") password: String): Observable<ResponseInfo<UserData>>

    /**
     * These are five String fields in a fixed order, and they all share a type, so swapping two
     * arguments at a call site still compiles but sends the values under the wrong keys.
     */
    @FormUrlEncoded
    @POST("index/User/register")
    fun ueserRegisterd(@Field("phone") phone: String,
        @Field("password") password: String,
        @Field("email") email: String,
        @Field("yard") yard: String,
        @Field("code") code: String): Observable<ResponseInfo<UserData>>

    @POST("index/user/data")
    fun userInfo(@Query("uid") uid: String): Observable<ResponseInfo<UserData>>

    @FormUrlEncoded
    @POST("index/user/forget")
    fun userForgetPwd(@Field("phone") phone: String,
        @Field("password") password: String,
        @Field("code") code: String): Observable<ResponseInfo<UserData>>

    @POST("index/User/getMessage")
    fun getCode(
        @Query("phone") phone: String,
        @Query("type") type: String
    ): Observable<ResponseInfo<UserData>>


    /**
     * The caller builds the whole RequestBody, including its content type; the interface adds
     * nothing to it.
     */
    @POST("index/User/become")
    fun becomeAnswer(@Body body: RequestBody): Observable<ResponseInfo<UserData>>

    @POST("index/index/banner")
    fun getBanner(
        @Query("token") token: String
    ): Observable<ResponseInfo<List<BannerData>>>

    @FormUrlEncoded
    @POST("index/Index/changePass")
    fun modifyPwd(
        @Field("token") token: String,
        @Field("password") password: String,
        @Field("newpass") newpass: String
    ): Observable<ResponseInfo<UserData>>


    @POST("index/User/ryToken")
    fun getRcToken(
        @Query("token") token: String,
        @Query("type") type: String
    ): Observable<ResponseInfo<UserData>>


    @POST("index/Index/editorImg")
    fun editorImg(
        @Body body: RequestBody
    ): Observable<ResponseInfo<List<UserData>>>

    @POST("index/index/editorName")
    fun editorName(
        @Query("token") token: String,
        @Query("name") name: String
    ): Observable<ResponseInfo<List<UserData>>>

    @POST("answer/index/editorSub")
    fun editorSub(
        @Query("token") token: String,
        @Query("subject") subject: String
    ): Observable<ResponseInfo<List<UserData>>>


    @POST("index/index/userType")
    fun userType(
        @Query("token") token: String,
        @Query("user_id") user_id: String
    ): Observable<ResponseInfo<UserData>>


    @POST("index/index/change")
    fun changeAnswer(
        @Query("token") token: String
    ): Observable<ResponseInfo<List<UserData>>>


    @POST("answer/index/change")
    fun changeStu(
        @Query("token") token: String
    ): Observable<ResponseInfo<List<UserData>>>

    @POST("index/index/column")
    fun getColumn(
        @Query("token") token: String,
        @Query("type") type: String
    ): Observable<ResponseInfo<List<UserData>>>

    @POST("index/index/classes2")
    fun getClass(
        @Query("token") token: String,
        @Query("p_id") p_id: String,
        @Query("id") id: String
    ): Observable<ResponseInfo<List<ClassData>>>

    /**
     * This method takes no arguments, so the request is just a POST to the path with nothing
     * attached.
     */
    @POST("index/Index/system")
    fun contactService(): Observable<ResponseInfo<UserData>>

}
