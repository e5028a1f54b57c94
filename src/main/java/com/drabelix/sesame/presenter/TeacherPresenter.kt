/*
 * Fetches teacher data through TeacherImpl on an io thread and hands each result to a
 * RequestListener on the Android main thread. Each request method subscribes an anonymous Observer
 * that stores the last item from onNext and passes it to onRequestSuccess when the stream
 * completes, or passes the error message to onRequestFail. onCreate must run first, because it
 * builds the TeacherImpl and CompositeSubscription that every method uses with !!. onStop cancels
 * all subscriptions in the composite. A cancelled composite also cancels any request added
 * afterward, until onCreate replaces it.
 */
package com.drabelix.sesame.presenter

import android.content.Context
import android.content.Intent

import com.drabelix.sesame.base.BasePresenter
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.TeacherData
import com.drabelix.sesame.request.TeacherImpl
import com.drabelix.sesame.retrofit.RequestListener

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class TeacherPresenter(private val mContext: Context) : BasePresenter {
    /**
     * Null until onCreate, and every request method dereferences it with !!.
     */
    private var mTeacherImpl: TeacherImpl? = null
    /**
     * Collects each request's subscription so onStop can cancel them together.
     */
    private var mCompositeSubscription: CompositeSubscription? = null

    override fun onCreate() {
        mTeacherImpl = TeacherImpl()
        mCompositeSubscription = CompositeSubscription()
    }

    override fun attachIncomingIntent(intent: Intent) {
    }

    override fun onStart() {
    }

    override fun pause() {
    }

    override fun onStop() {
        // With no subscriptions, the composite is left untouched and stays usable. Once any
        // request has been added, onStop unsubscribes it, and later additions are unsubscribed as
        // soon as they are added.
        if (mCompositeSubscription!!.hasSubscriptions()) {
            mCompositeSubscription!!.unsubscribe()
        }
    }

    /**
     * The work runs on the io scheduler, and the listener is called on the main thread. The
     * response is stored in the observer's own field in onNext and handed over in onCompleted.
     */
    fun getTeacherDynamic(token: String, grade_id: String, listener: RequestListener<ResponseInfo<List<TeacherData>>>) {
        // The subscription returned by subscribe is added to the composite, and that is what lets
        // onStop keep this callback from reaching the listener.
        mCompositeSubscription!!.add(mTeacherImpl!!
                .getTeacherDynamic(token, grade_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<TeacherData>>> {
                    private var mTeacherList: ResponseInfo<List<TeacherData>>? = null
                    // This fires only after the stream finishes. If no item arrived, the listener
                    // gets null.
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mTeacherList)
                    }

                    // e.message may be null, and toString then yields the text "null", so
                    // onRequestFail always gets a string.
                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    // Each item overwrites the field, so with two items A and then B the listener
                    // would get B.
                    override fun onNext(teacherData: ResponseInfo<List<TeacherData>>?) {
                        mTeacherList = teacherData
                    }
                })
        )
    }

    /**
     * All five arguments are strings that reach TeacherImpl as given. Page and limit are neither
     * parsed nor checked here, so values such as "1" and "10" are forwarded unchanged.
     */
    fun getTeacherSearch(token: String, subject: String, name: String, page: String, limit: String, listener: RequestListener<ResponseInfo<List<TeacherData>>>) {
        mCompositeSubscription!!.add(mTeacherImpl!!
                .getTeacherSearch(token, subject, name, page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<TeacherData>>> {
                    // Holds the latest search response until onCompleted, and stays null if no
                    // item arrives.
                    private var mTeacherList: ResponseInfo<List<TeacherData>>? = null
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mTeacherList)
                    }

                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(teacherData: ResponseInfo<List<TeacherData>>?) {
                        mTeacherList = teacherData
                    }
                })
        )
    }

    /**
     * Fetches one teacher by uid, and the result is a single TeacherData rather than a list.
     */
    fun getTeacherInfo(token: String, uid: String, listener: RequestListener<ResponseInfo<TeacherData>>) {
        mCompositeSubscription!!.add(mTeacherImpl!!
                .getTeacherInfo(token, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<TeacherData>> {
                    private var mTeacherData: ResponseInfo<TeacherData>? = null
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mTeacherData)
                    }

                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(teacherData: ResponseInfo<TeacherData>?) {
                        mTeacherData = teacherData
                    }
                })
        )
    }
    /**
     * Follows the same flow for a page of results tied to uid. The strings are forwarded in the
     * order token, uid, page, limit.
     */
    fun getTeacherCom(token: String,  uid: String,page: String, limit: String, listener: RequestListener<ResponseInfo<List<TeacherData>>>) {
        mCompositeSubscription!!.add(mTeacherImpl!!
                .getTeacherCom(token, uid,page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<TeacherData>>> {
                    private var mTeacherList: ResponseInfo<List<TeacherData>>? = null
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mTeacherList)
                    }

                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(teacherData: ResponseInfo<List<TeacherData>>?) {
                        mTeacherList = teacherData
                    }
                })
        )
    }

    /**
     * Pages through the collect list using the token alone, with no uid or subject argument.
     */
    fun getTeacherCollect(token: String,  page: String, limit: String, listener: RequestListener<ResponseInfo<List<TeacherData>>>) {
        mCompositeSubscription!!.add(mTeacherImpl!!
                .getTeacherCollect(token, page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<TeacherData>>> {
                    private var mTeacherList: ResponseInfo<List<TeacherData>>? = null
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mTeacherList)
                    }

                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(teacherData: ResponseInfo<List<TeacherData>>?) {
                        mTeacherList = teacherData
                    }
                })
        )
    }

    /**
     * The result is typed as a teacher list.
     */
    fun getTeacherCancleCollect(token: String, Aid: String, listener: RequestListener<ResponseInfo<List<TeacherData>>>) {
        // Passes the token and Aid to TeacherImpl.getTeacherCancleCollect. A stream that completes
        // with no item still reports success, with null.
        mCompositeSubscription!!.add(mTeacherImpl!!
                .getTeacherCancleCollect(token, Aid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<TeacherData>>> {
                    private var mTeacherList: ResponseInfo<List<TeacherData>>? = null
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mTeacherList)
                    }

                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(teacherData: ResponseInfo<List<TeacherData>>?) {
                        mTeacherList = teacherData
                    }
                })
        )
    }


    /**
     * This sends the same getTeacherInfo request with the same arguments.
     */
    fun getClass(token: String, uid: String, listener: RequestListener<ResponseInfo<TeacherData>>) {
        // Because this calls getTeacherInfo, any change to that request in TeacherImpl changes
        // this method's result as well.
        mCompositeSubscription!!.add(mTeacherImpl!!
                .getTeacherInfo(token, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<TeacherData>> {
                    // This is a separate observer with its own field, so this call and a
                    // getTeacherInfo call running at the same time do not share results.
                    private var mTeacherData: ResponseInfo<TeacherData>? = null
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mTeacherData)
                    }

                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    // The last item received is the one onCompleted hands over.
                    override fun onNext(teacherData: ResponseInfo<TeacherData>?) {
                        mTeacherData = teacherData
                    }
                })
        )
    }
}
