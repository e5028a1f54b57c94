/*
 * Implements UserDao by delegating each call to a Retrofit-generated proxy of the same interface,
 * so code typed against UserDao can receive this class and reach the HTTP endpoints. The Retrofit
 * instance is fetched once at construction from the RetrofitHelper singleton and kept in
 * mRetrofit. Each method then creates a proxy and passes its arguments through unchanged and in
 * the same order. It returns the proxy's Observable without subscribing to it, scheduling it or
 * handling its errors.
 */
package com.drabelix.sesame.request

import android.content.Context
import com.drabelix.sesame.base.BaseApplication
import com.drabelix.sesame.bean.BannerData
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.retrofit.RetrofitHelper
import okhttp3.RequestBody
import retrofit2.Retrofit
import rx.Observable

/**
 * 用户操作的具体实现
 */
class UserImpl(private val mContext: Context) : UserDao {
    /**
     * This field is nullable and is only assigned in init. Every method dereferences it with !!,
     * so a null from RetrofitHelper surfaces as a NullPointerException at the first call, not at
     * construction.
     */
    private var mRetrofit: Retrofit?

    init {
        // The helper receives BaseApplication's instance cast to Context; the cast throws
        // ClassCastException if that instance is not a Context.
        mRetrofit = RetrofitHelper.getInstance(BaseApplication.getInstance() as Context).retrofit
    }

    override fun userLogin(phone: String, password: String): Observable<ResponseInfo<UserData>> {
        // create builds a new dynamic proxy on every call. Retrofit caches each method's parsed
        // annotations, so repeated calls reuse that parsing instead of reading the annotations
        // again.
        return mRetrofit!!.create(UserDao::class.java).userLogin(phone, password)
    }

    override fun ueserRegisterd(
        phone: String,
        password: String,
        email: String,
        yard: String,
        code: String
    ): Observable<ResponseInfo<UserData>> {
        // The arguments are positional and all Strings, so this order must match ueserRegisterd in
        // UserDao exactly; otherwise the values go out under the wrong form keys.
        return mRetrofit!!.create(UserDao::class.java).ueserRegisterd(phone, password, email, yard, code)
    }

    override fun userInfo(uid: String): Observable<ResponseInfo<UserData>> {
        return mRetrofit!!.create(UserDao::class.java).userInfo(uid)
    }

    override fun userForgetPwd(
        phone: String,
        password: String,
        code: String
    ): Observable<ResponseInfo<UserData>> {
        return mRetrofit!!.create(UserDao::class.java).userForgetPwd(phone, password, code)
    }

    override fun getCode(phone: String, type: String): Observable<ResponseInfo<UserData>> {
        return mRetrofit!!.create(UserDao::class.java).getCode(phone, type)
    }

    override fun becomeAnswer(body: RequestBody): Observable<ResponseInfo<UserData>> {
        return mRetrofit!!.create(UserDao::class.java).becomeAnswer(body)
    }

    override fun getBanner(token: String): Observable<ResponseInfo<List<BannerData>>> {
        return mRetrofit!!.create(UserDao::class.java).getBanner(token)
    }

    override fun modifyPwd(token: String, password: String, newpass: String): Observable<ResponseInfo<UserData>> {
        return mRetrofit!!.create(UserDao::class.java).modifyPwd(token, password, newpass)
    }

    override fun getRcToken(token: String, type: String): Observable<ResponseInfo<UserData>> {
        return mRetrofit!!.create(UserDao::class.java).getRcToken(token, type)
    }

    override fun editorImg(body: RequestBody): Observable<ResponseInfo<List<UserData>>> {
        return mRetrofit!!.create(UserDao::class.java).editorImg(body)
    }

    override fun editorName(token: String, name: String): Observable<ResponseInfo<List<UserData>>> {
        return mRetrofit!!.create(UserDao::class.java).editorName(token, name)
    }

    override fun editorSub(token: String, subject: String): Observable<ResponseInfo<List<UserData>>> {
        return mRetrofit!!.create(UserDao::class.java).editorSub(token, subject)
    }

    override fun userType(token: String, user_id: String): Observable<ResponseInfo<UserData>> {
        return mRetrofit!!.create(UserDao::class.java).userType(token, user_id)
    }

    override fun changeAnswer(token: String): Observable<ResponseInfo<List<UserData>>> {
        return mRetrofit!!.create(UserDao::class.java).changeAnswer(token)
    }

    override fun changeStu(token: String): Observable<ResponseInfo<List<UserData>>> {
        return mRetrofit!!.create(UserDao::class.java).changeStu(token)
    }

    override fun getColumn(token: String, type: String): Observable<ResponseInfo<List<UserData>>> {
        return mRetrofit!!.create(UserDao::class.java).getColumn(token, type)
    }

    override fun getClass(
        token: String,
        p_id: String,
        id: String
    ): Observable<ResponseInfo<List<ClassData>>> {
        // p_id and id are forwarded in declaration order and become the query string
        // ?token=…&p_id=…&id=… on index/index/classes2.
        return mRetrofit!!.create(UserDao::class.java).getClass(token, p_id, id)
    }

    override fun contactService(): Observable<ResponseInfo<UserData>> {
        return mRetrofit!!.create(UserDao::class.java).contactService()
    }
}
