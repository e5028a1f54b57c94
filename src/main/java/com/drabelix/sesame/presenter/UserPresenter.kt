/*
 * Wraps each request of UserImpl in an RxJava 1 subscription and reports its result to a
 * RequestListener on the main thread. The BasePresenter lifecycle drives it: onCreate builds the
 * UserImpl and the CompositeSubscription that every request method adds to, so it must run before
 * any request, and onStop unsubscribes that composite to cancel what is still running. Each
 * request method subscribes on the IO scheduler, observes on the main thread, keeps the latest
 * emitted item in a field of its anonymous Observer and hands it over at completion, or passes the
 * error message on failure. becomeAnswer and editorImg first build a multipart form that carries a
 * file read from a path.
 */
package com.drabelix.sesame.presenter

import android.content.Context
import android.content.Intent
import android.util.Log

import com.drabelix.sesame.base.BasePresenter
import com.drabelix.sesame.bean.BannerData
import com.drabelix.sesame.bean.ClassData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.request.UserImpl
import com.drabelix.sesame.retrofit.RequestListener

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * mContext is read only once, in onCreate, to build UserImpl; no other member of the class uses
 * it.
 */
class UserPresenter(private val mContext: Context) : BasePresenter {
    /**
     * Both fields stay null until onCreate runs. Every request method and onStop dereference them
     * with !!, so calling any of them before onCreate throws NullPointerException.
     */
    private var mCompositeSubscription: CompositeSubscription? = null
    private var userImpl: UserImpl? = null

    /**
     * The incoming intent is ignored, so nothing in this presenter depends on how the screen was
     * started.
     */
    override fun attachIncomingIntent(intent: Intent) {}

    /**
     * A second call replaces both fields with new instances without unsubscribing the old
     * composite, so requests added before the call keep running and are no longer reached by
     * onStop.
     */
    override fun onCreate() {
        userImpl = UserImpl(mContext)
        mCompositeSubscription = CompositeSubscription()
    }

    /**
     * onStart and pause do nothing, so requests keep running while the screen is paused and are
     * cancelled only in onStop.
     */
    override fun onStart() {}

    override fun pause() {}

    override fun onStop() {
        // The check matters for later requests. If no request was ever added, the composite is
        // left untouched and still accepts new subscriptions. If at least one was added, the
        // composite is unsubscribed below.
        if (mCompositeSubscription!!.hasSubscriptions()) {
            // After this call, RxJava 1 unsubscribes any subscription added to the same composite
            // immediately. A request method called after onStop therefore gets no callback unless
            // onCreate has run again and installed a fresh composite.
            mCompositeSubscription!!.unsubscribe()
        }
    }

    /**
     * Delivers the response only when the stream completes. onNext just stores it in the
     * observer's own mUserData, which the listener receives at completion time.
     */
    fun userLogin(phone: String, password: String, listener: RequestListener<ResponseInfo<UserData>>) {
        // The request runs on the IO scheduler, and all Observer callbacks run on the main thread.
        // The result fields are therefore only written and read on the main thread.
        mCompositeSubscription!!.add(userImpl!!.userLogin(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<UserData>> {
                    // Stays null if the stream completes without emitting, so onRequestSuccess can
                    // receive null. If several items arrive, each overwrites the previous one and
                    // only the last is delivered.
                    private var mUserData: ResponseInfo<UserData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mUserData)
                        }
                    }

                    // Rx never follows onError with onCompleted, so a request reports at most one
                    // of success or failure. When e.message is null, Kotlin's toString on the null
                    // reference yields the text "null", and that is the string the listener
                    // receives.
                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<UserData>) {
                        mUserData = userData
                    }
                }))
    }

    /**
     * Forwards phone, password, email, yard and code to userImpl.ueserRegisterd in that order,
     * without checking them. The result is delivered the same way as in userLogin.
     */
    fun ueserRegisterd(phone: String, password: String, email: String, yard: String, code: String, listener: RequestListener<ResponseInfo<UserData>>) {
        mCompositeSubscription!!.add(userImpl!!.ueserRegisterd(phone, password, email, yard, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<UserData>> {
                    // Same deferred-result holder as in userLogin: it is null on an empty stream
                    // and holds the last item otherwise.
                    private var mUserData: ResponseInfo<UserData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mUserData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<UserData>) {
                        mUserData = userData
                    }
                }))
    }

    /**
     * Identifies the user by uid alone. Unlike most methods further down, no token is passed.
     */
    fun userInfo(uid: String, listener: RequestListener<ResponseInfo<UserData>>) {
        mCompositeSubscription!!.add(userImpl!!.userInfo(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<UserData>> {
                    private var mUserData: ResponseInfo<UserData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mUserData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<UserData>) {
                        mUserData = userData
                    }
                }))
    }

    /**
     * Passes the new password together with code, so both must be gathered before the call; no
     * check on either happens here.
     */
    fun userForgetPwd(phone: String, password: String, code: String, listener: RequestListener<ResponseInfo<UserData>>) {
        mCompositeSubscription!!.add(userImpl!!.userForgetPwd(phone, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<UserData>> {
                    private var mUserData: ResponseInfo<UserData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mUserData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<UserData>) {
                        // Logs under tag cj each time an item arrives, before storing it. getCode
                        // and getBanner write the same text, so the log alone does not show which
                        // request emitted.
                        Log.d("cj", "onNext=====")
                        mUserData = userData
                    }
                }))
    }

    /**
     * type is forwarded unchanged with phone; this method does not restrict its values.
     */
    fun getCode(phone: String, type: String, listener: RequestListener<ResponseInfo<UserData>>) {
        mCompositeSubscription!!.add(userImpl!!.getCode(phone, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<UserData>> {
                    private var mUserData: ResponseInfo<UserData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mUserData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<UserData>) {
                        Log.d("cj", "onNext=====")
                        mUserData = userData
                    }
                }))
    }

    /**
     * Every string parameter except image becomes a text part named exactly like the parameter,
     * including the capitalised Uid. image is a file path whose contents are uploaded, not a value
     * sent as text.
     */
    fun becomeAnswer(Uid: String, name: String, grade: String, subject: String, age: String, school: String, introduce: String, image: String, home_class: String, home_grade: String, home_subject: String, email: String, listener: RequestListener<ResponseInfo<UserData>>) {
        // FORM gives the whole body the multipart/form-data content type. Parts go out in the
        // order they are added, so the eleven text parts come first and the image part comes last.
        val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Uid", Uid)
                .addFormDataPart("name", name)
                .addFormDataPart("grade", grade)
                .addFormDataPart("subject", subject)
                .addFormDataPart("age", age)
                .addFormDataPart("school", school)
                .addFormDataPart("introduce", introduce)
                .addFormDataPart("home_class", home_class)
                .addFormDataPart("home_grade", home_grade)
                .addFormDataPart("home_subject", home_subject)
                .addFormDataPart("email", email)
        // Building File does not check that the path exists. OkHttp opens the file only when it
        // writes the body during the request, so a missing or unreadable file fails then, not at
        // this line.
        val file = File(image)
        // The file part is labelled multipart/form-data whatever the file's extension, rather than
        // with an image type.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // file.name keeps only the last path segment. For example, image = "pics/face.jpg" is sent
        // with the filename "face.jpg".
        builder.addFormDataPart("image", file.name, requestBody)
        val multipartBody = builder.build()
        // The built body is immutable, so userImpl.becomeAnswer receives every field exactly as
        // assembled above.
        mCompositeSubscription!!.add(userImpl!!.becomeAnswer(multipartBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<UserData>> {
                    private var mUserData: ResponseInfo<UserData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mUserData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<UserData>) {
                        mUserData = userData
                    }
                }))
    }


    /**
     * The stored item is the whole ResponseInfo wrapping the banner list, not single banners. An
     * empty list still arrives as one item and reaches onRequestSuccess.
     */
    fun getBanner(token: String, listener: RequestListener<ResponseInfo<List<BannerData>>>) {
        mCompositeSubscription!!.add(userImpl!!.getBanner(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<BannerData>>> {
                    // Null until the stream emits; on completion without an item, the listener
                    // receives null, not an empty list.
                    private var mBannerData: ResponseInfo<List<BannerData>>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mBannerData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(bannerData: ResponseInfo<List<BannerData>>) {
                        Log.d("cj", "onNext=====")
                        mBannerData = bannerData
                    }
                }))
    }

    /**
     * The current password and newpass are forwarded with token in that order. Swapping the
     * arguments at a call site would send them reversed, because both are plain strings.
     */
    fun modifyPwd(token: String, password: String, newpass: String, listener: RequestListener<ResponseInfo<UserData>>) {
        mCompositeSubscription!!.add(userImpl!!.modifyPwd(token, password, newpass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<UserData>> {
                    private var mUserData: ResponseInfo<UserData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mUserData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<UserData>) {
                        mUserData = userData
                    }
                }))
    }

    /**
     * token and type are forwarded unchanged, and a single UserData response is expected, not a
     * list.
     */
    fun getRcToken(token: String, type: String, listener: RequestListener<ResponseInfo<UserData>>) {
        mCompositeSubscription!!.add(userImpl!!.getRcToken(token, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<UserData>> {
                    private var mUserData: ResponseInfo<UserData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mUserData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<UserData>) {
                        mUserData = userData
                    }
                }))
    }

    /**
     * Uses the same multipart pattern as becomeAnswer, but with only a token text part followed by
     * the image file part. The result is a ResponseInfo wrapping a list of UserData.
     */
    fun editorImg(token: String, image: String, listener: RequestListener<ResponseInfo<List<UserData>>>) {
        val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
        // As in becomeAnswer, the path is not checked here, and only its last segment is sent as
        // the filename.
        val file = File(image)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        builder.addFormDataPart("image", file.name, requestBody)
        val multipartBody = builder.build()
        mCompositeSubscription!!.add(userImpl!!.editorImg(multipartBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<UserData>>> {
                    // Holds the ResponseInfo that wraps the list, not the list itself. It stays
                    // null if the stream completes empty.
                    private var userDataList: ResponseInfo<List<UserData>>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(userDataList)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<List<UserData>>) {
                        userDataList = userData
                    }
                }))
    }

    /**
     * Sends token and name as plain arguments, not as a multipart form as editorImg does.
     */
    fun editorName(token: String, name: String, listener: RequestListener<ResponseInfo<List<UserData>>>) {
        mCompositeSubscription!!.add(userImpl!!.editorName(token, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<UserData>>> {
                    private var userDataList: ResponseInfo<List<UserData>>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(userDataList)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<List<UserData>>) {
                        userDataList = userData
                    }
                }))
    }


    /**
     * Takes the same (token, name) pair as editorName but forwards it to userImpl.editorSub. Both
     * return a ResponseInfo of a UserData list.
     */
    fun editorSub(token: String, name: String, listener: RequestListener<ResponseInfo<List<UserData>>>) {
        mCompositeSubscription!!.add(userImpl!!.editorSub(token, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<UserData>>> {
                    private var userDataList: ResponseInfo<List<UserData>>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(userDataList)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<List<UserData>>) {
                        userDataList = userData
                    }
                }))
    }

    /**
     * Its second argument is also called name and is forwarded with token to userImpl.userType.
     * Unlike the neighbouring token methods, the result is a single UserData.
     */
    fun userType(token: String, name: String, listener: RequestListener<ResponseInfo<UserData>>) {
        mCompositeSubscription!!.add(userImpl!!.userType(token, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<UserData>> {
                    private var mUserData: ResponseInfo<UserData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mUserData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<UserData>) {
                        mUserData = userData
                    }
                }))
    }


    /**
     * Needs only the token. The result is a ResponseInfo of a UserData list, delivered at
     * completion.
     */
    fun changeAnswer(token: String, listener: RequestListener<ResponseInfo<List<UserData>>>) {
        mCompositeSubscription!!.add(userImpl!!.changeAnswer(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<UserData>>> {
                    private var userDataList: ResponseInfo<List<UserData>>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(userDataList)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<List<UserData>>) {
                        userDataList = userData
                    }
                }))
    }

    /**
     * Same shape as changeAnswer, but forwards token to userImpl.changeStu.
     */
    fun changeStu(token: String, listener: RequestListener<ResponseInfo<List<UserData>>>) {
        mCompositeSubscription!!.add(userImpl!!.changeStu(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<UserData>>> {
                    private var userDataList: ResponseInfo<List<UserData>>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(userDataList)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<List<UserData>>) {
                        userDataList = userData
                    }
                }))
    }


    /**
     * token and type are forwarded in that order, and the list result is delivered unchanged.
     */
    fun getColumn(token: String, type: String, listener: RequestListener<ResponseInfo<List<UserData>>>) {
        mCompositeSubscription!!.add(userImpl!!.getColumn(token, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<UserData>>> {
                    private var userDataList: ResponseInfo<List<UserData>>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(userDataList)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<List<UserData>>) {
                        userDataList = userData
                    }
                }))
    }

    /**
     * token, p_id and id are forwarded in that order. The result type is a ClassData list, so its
     * listener type differs from the UserData listeners.
     */
    fun getClass(token: String, p_id: String, id: String, listener: RequestListener<ResponseInfo<List<ClassData>>>) {
        mCompositeSubscription!!.add(userImpl!!.getClass(token, p_id, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<ClassData>>> {
                    // Only the last emitted ClassData response is kept; it stays null on an empty
                    // stream.
                    private var mClassData: ResponseInfo<List<ClassData>>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mClassData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(classData: ResponseInfo<List<ClassData>>) {
                        mClassData = classData
                    }
                }))
    }

    /**
     * Takes no request arguments, but onCreate must still have run because both fields are
     * dereferenced with !!.
     */
    fun contactService(listener: RequestListener<ResponseInfo<UserData>>) {
        mCompositeSubscription!!.add(userImpl!!.contactService()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<UserData>> {
                    // Same holder pattern as the other UserData requests: it is null if nothing is
                    // emitted, otherwise it holds the last item.
                    private var mUserData: ResponseInfo<UserData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mUserData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }

                    override fun onNext(userData: ResponseInfo<UserData>) {
                        mUserData = userData
                    }
                }))
    }
}
