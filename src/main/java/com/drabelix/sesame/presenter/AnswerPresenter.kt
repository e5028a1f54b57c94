/*
 * Presenter that sends the question and answer requests of a screen through AnswerImpl and hands
 * each result to the caller's RequestListener. onCreate must run first, because it builds the
 * AnswerImpl and the CompositeSubscription that every request method uses through !!. Each request
 * method subscribes to the observable from AnswerImpl and adds that subscription to the shared
 * composite. onStop cancels all of them at once, so no pending callback reaches a listener after
 * that.
 */
package com.drabelix.sesame.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.drabelix.sesame.base.BasePresenter
import com.drabelix.sesame.bean.AnswerData
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.CollectData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.request.AnswerImpl
import com.drabelix.sesame.retrofit.RequestListener

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class AnswerPresenter(private val mContext: Context) : BasePresenter {

    /**
     * Null until onCreate runs. Every request method dereferences it with !!, so calling one
     * earlier throws a NullPointerException.
     */
    private var mAnswerImpl: AnswerImpl? = null
    /**
     * Holds every request's subscription so that onStop can cancel them together. It is replaced
     * on each onCreate, and subscriptions in the old composite are then out of onStop's reach.
     */
    private var mCompositeSubscription: CompositeSubscription? = null
    override fun onCreate() {
        mAnswerImpl = AnswerImpl()
        mCompositeSubscription = CompositeSubscription()
    }

    override fun onStart() {

    }

    /**
     * onStop called before onCreate throws a NullPointerException on the !! dereference.
     */
    override fun onStop() {
        // With no subscriptions the composite is left live. Once unsubscribe runs, the RxJava 1
        // composite stays unsubscribed and unsubscribes anything added later straight away.
        // Requests made after onStop then never reach their listener until onCreate creates a
        // fresh composite.
        if (mCompositeSubscription!!.hasSubscriptions()) {
            mCompositeSubscription!!.unsubscribe()
        }
    }

    override fun pause() {

    }

    override fun attachIncomingIntent(intent: Intent) {

    }

    /**
     * Fetches a list of AskData filtered by grade, subject and title. Every argument, including
     * page and limit, is a string passed through to AnswerImpl without parsing or checks.
     */
    fun getOrder(token: String,grade: String,subject: String,
                 page: String,limit: String,title: String,
                 listener: RequestListener<ResponseInfo<List<AskData>>>) {
        // Every request follows the same pattern. The call is made on the io scheduler and the
        // callbacks run on the main thread, so listeners may touch views. onNext only stores the
        // response in the observer's own field and onCompleted delivers it. An error skips
        // onCompleted, so the listener gets exactly one of fail or success.
        mCompositeSubscription!!.add(mAnswerImpl!!.getOrder(token, grade, subject, page, limit, title)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseInfo<List<AskData>>> {
                // Holds the latest onNext value. If the observable emitted more than once, only
                // the last value would reach the listener.
                private var mAskList: ResponseInfo<List<AskData>>? = null
                override fun onError(e: Throwable) {
                    if (listener != null) {
                        // When the throwable has no message, e.message is null and toString()
                        // turns it into the text "null", so the listener always gets a non-null
                        // string.
                        listener.onRequestFail(e.message.toString())
                    }
                }

                override fun onNext(askList: ResponseInfo<List<AskData>>?) {
                    mAskList = askList
                }

                // If the stream completes without an onNext, the listener receives null.
                override fun onCompleted() {
                    if (listener != null) {
                        listener.onRequestSuccess(mAskList)
                    }
                }
            }))
    }


    /**
     * Fetches one AnswerData for the given oid. It works the same way as getOrder and also logs
     * each callback under the "cj" tag.
     */
    fun getQuestionDetail(token: String,oid: String,
                          listener: RequestListener<ResponseInfo<AnswerData>>) {
        mCompositeSubscription!!.add(mAnswerImpl!!.getQuestionDetail(token, oid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseInfo<AnswerData>> {
                private var mAnswerData: ResponseInfo<AnswerData>? = null
                override fun onError(e: Throwable) {
                    // On success the log shows onNext and then onCompleted. On failure it shows
                    // only this line, which matches the one-callback rule above.
                    Log.d("cj", "onError=====>>>" + e.message)
                    if (listener != null) {
                        listener.onRequestFail(e.message.toString())
                    }
                }

                override fun onNext(answerData: ResponseInfo<AnswerData>?) {
                    Log.d("cj", "onNext=====>>>")
                    mAnswerData = answerData
                }

                override fun onCompleted() {
                    Log.d("cj", "onCompleted=====>>>")
                    if (listener != null) {
                        listener.onRequestSuccess(mAnswerData)
                    }
                }
            }))
    }


    /**
     * Fetches a list of AnswerData. order and sc are forwarded unchanged alongside page and limit.
     */
    fun getMyOrder(token: String,order: String,sc: String,
                         page: String,limit: String,
                         listener: RequestListener<ResponseInfo<List<AnswerData>>>) {
        mCompositeSubscription!!.add(mAnswerImpl!!.getMyOrder(token, order, sc, page, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseInfo<List<AnswerData>>> {
                private var mAnswerList: ResponseInfo<List<AnswerData>>? = null
                override fun onError(e: Throwable) {
                    if (listener != null) {
                        listener.onRequestFail(e.message.toString())
                    }
                }

                override fun onNext(answerList: ResponseInfo<List<AnswerData>>?) {
                    mAnswerList = answerList
                }

                override fun onCompleted() {
                    if (listener != null) {
                        listener.onRequestSuccess(mAnswerList)
                    }
                }
            }))
    }

    /**
     * Unlike the other methods, this one builds the multipart form body here and passes AnswerImpl
     * a single body instead of separate strings.
     */
    fun getApplayAnswer(token: String,oid: String,uid: String,result: String,
                        price: String,video: String,
                        listener: RequestListener<ResponseInfo<List<AnswerData>>>) {

        // The part names are case-sensitive on the wire: "Oid" and "Uid" are capitalised while the
        // other three are lowercase. addFormDataPart returns this same builder, so the later video
        // call adds to it even though the result is not reassigned.
        var builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("token", token)
            .addFormDataPart("Oid", oid)
            .addFormDataPart("Uid", uid)
            .addFormDataPart("result", result)
            .addFormDataPart("price", price)

        // An empty path leaves out the video part, and the request then carries only the five text
        // parts.
        if (!TextUtils.isEmpty(video)){
            // The file is not checked for existence here. OkHttp reads it only when the request
            // body is written, on the io thread.
            val file = File(video)
            // The part's file name is the last path segment, for example "/sdcard/dir/clip.mp4" is
            // sent as "clip.mp4".
            val requestFile=RequestBody.create(MediaType.parse("multipart/form-data"), file)
            builder.addFormDataPart("video",file.name,requestFile)
        }
        // build() fixes the parts at this point. The video file's contents are still streamed
        // later, when the request is sent.
        mCompositeSubscription!!.add(mAnswerImpl!!.getApplayAnswer(builder.build())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseInfo<List<AnswerData>>> {
                private var mAnswerList: ResponseInfo<List<AnswerData>>? = null
                override fun onError(e: Throwable) {
                    if (listener != null) {
                        listener.onRequestFail(e.message.toString())
                    }
                }

                override fun onNext(answerList: ResponseInfo<List<AnswerData>>?) {
                    mAnswerList = answerList
                }

                override fun onCompleted() {
                    if (listener != null) {
                        listener.onRequestSuccess(mAnswerList)
                    }
                }
            }))
    }

    /**
     * Sends token, oid and uid. The reply is typed as a list of AnswerData and goes to the
     * listener as is.
     */
    fun getAnswerCollect(token: String,oid: String,uid: String,
                          listener: RequestListener<ResponseInfo<List<AnswerData>>>) {
        mCompositeSubscription!!.add(mAnswerImpl!!.getAnswerCollect(token, oid, uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseInfo<List<AnswerData>>> {
                private var mAnswerList: ResponseInfo<List<AnswerData>>? = null
                override fun onError(e: Throwable) {
                    if (listener != null) {
                        listener.onRequestFail(e.message.toString())
                    }
                }

                override fun onNext(answerList: ResponseInfo<List<AnswerData>>?) {
                    mAnswerList = answerList
                }

                override fun onCompleted() {
                    if (listener != null) {
                        listener.onRequestSuccess(mAnswerList)
                    }
                }
            }))
    }

    /**
     * Fetches a list of AskData for the given type. It follows the same store-then-deliver flow as
     * getOrder.
     */
    fun getSearchHistory(token: String,type: String,
                         listener: RequestListener<ResponseInfo<List<AskData>>>) {
        mCompositeSubscription!!.add(mAnswerImpl!!.getSearchHistory(token, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseInfo<List<AskData>>> {
                private var mAskList: ResponseInfo<List<AskData>>? = null
                override fun onError(e: Throwable) {
                    if (listener != null) {
                        listener.onRequestFail(e.message.toString())
                    }
                }

                override fun onNext(historylist: ResponseInfo<List<AskData>>?) {
                    mAskList = historylist
                }

                override fun onCompleted() {
                    if (listener != null) {
                        listener.onRequestSuccess(mAskList)
                    }
                }
            }))
    }

    /**
     * Same flow, but the reply is a list of strings, and the callback fires after the server call
     * whether or not anything was removed.
     */
    fun getDelHistory(token: String,type: String,
                         listener: RequestListener<ResponseInfo<List<String>>>) {
        mCompositeSubscription!!.add(mAnswerImpl!!.getDelHistory(token, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseInfo<List<String>>> {
                private var mHistoryList: ResponseInfo<List<String>>? = null
                override fun onError(e: Throwable) {
                    if (listener != null) {
                        listener.onRequestFail(e.message.toString())
                    }
                }

                override fun onNext(historylist: ResponseInfo<List<String>>?) {
                    mHistoryList = historylist
                }

                override fun onCompleted() {
                    if (listener != null) {
                        listener.onRequestSuccess(mHistoryList)
                    }
                }
            }))
    }


    /**
     * The argument order is limit then page, the reverse of getOrder and getMyOrder. Swapping them
     * at a call site would still compile, because both are strings.
     */
    fun getAnswerCollList(token: String,limit: String,page: String,
                         listener: RequestListener<ResponseInfo<List<CollectData>>>) {
        mCompositeSubscription!!.add(mAnswerImpl!!.getAnswerCollList(token, limit, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseInfo<List<CollectData>>> {
                private var mCollectList: ResponseInfo<List<CollectData>>? = null
                override fun onError(e: Throwable) {
                    if (listener != null) {
                        listener.onRequestFail(e.message.toString())
                    }
                }

                override fun onNext(collectData: ResponseInfo<List<CollectData>>?) {
                    mCollectList = collectData
                }

                override fun onCompleted() {
                    if (listener != null) {
                        listener.onRequestSuccess(mCollectList)
                    }
                }
            }))
    }


    /**
     * Fetches one AnswerData for order_id. It works like getQuestionDetail but without logging.
     */
    fun getChatOrderInfo(token: String,order_id: String,
                         listener: RequestListener<ResponseInfo<AnswerData>>) {
        mCompositeSubscription!!.add(mAnswerImpl!!.getChatOrderInfo(token, order_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseInfo<AnswerData>> {
                private var mAnswerData: ResponseInfo<AnswerData>? = null
                override fun onError(e: Throwable) {
                    if (listener != null) {
                        listener.onRequestFail(e.message.toString())
                    }
                }

                override fun onNext(answerData: ResponseInfo<AnswerData>?) {
                    mAnswerData = answerData
                }

                override fun onCompleted() {
                    if (listener != null) {
                        listener.onRequestSuccess(mAnswerData)
                    }
                }
            }))
    }

}
