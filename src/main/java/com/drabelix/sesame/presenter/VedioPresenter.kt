/*
 * Runs video, subject, grade, purchase and upload requests from VedioImpl on an RxJava IO thread
 * and reports each result on the Android main thread through a RequestListener. Every request
 * method subscribes an anonymous Observer. That Observer keeps the last emitted ResponseInfo and
 * hands it to onRequestSuccess in onCompleted, or passes the error message to onRequestFail. All
 * subscriptions share one CompositeSubscription, which onStop cancels. onCreate must run before
 * any request, because both fields start null and are read with !!. getAccBuy and getQiNiuPath
 * build a multipart form body here before handing it to vedioImpl.
 */
package com.drabelix.sesame.presenter

import android.content.Context
import android.content.Intent

import com.drabelix.sesame.base.BasePresenter
import com.drabelix.sesame.bean.GradeData
import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.SubjectData
import com.drabelix.sesame.bean.VedioData
import com.drabelix.sesame.request.VedioImpl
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
 * The presenter holds no request results of its own. Each call's result lives only inside its own
 * Observer, so concurrent calls of the same method do not overwrite each other.
 */
class VedioPresenter(private val mContext: Context) : BasePresenter {

    /**
     * Set only in onCreate. Any request method called before that throws from the !! dereference
     * instead of sending anything.
     */
    private var vedioImpl: VedioImpl? = null
    /**
     * Collects the Subscription of every request so that onStop can cancel calls still in flight.
     */
    private var mCompositeSubscription: CompositeSubscription? = null

    override fun onCreate() {
        // The composite is made here and nowhere else. In RxJava 1, once onStop has unsubscribed
        // it, it stays unsubscribed and cancels anything added later right away. A request started
        // after onStop therefore gets no callback unless onCreate runs again.
        vedioImpl = VedioImpl()
        mCompositeSubscription = CompositeSubscription()
    }

    override fun onStart() {

    }

    override fun onStop() {
        // When nothing was ever added, the composite is left as it is. Otherwise unsubscribe
        // cancels every pending request, and neither listener callback fires for those requests.
        if (mCompositeSubscription!!.hasSubscriptions()) {
            mCompositeSubscription!!.unsubscribe()
        }
    }

    override fun pause() {

    }

    override fun attachIncomingIntent(intent: Intent) {

    }

    /**
     * Fetches recommended videos for grade_id. The chain is subscribed at once, so the request
     * starts inside this call. subscribeOn moves the work to the IO scheduler, and observeOn
     * delivers the Observer callbacks on the main thread, where the listener may touch views.
     */
    fun recommendVedio(token: String, grade_id: String, listener: RequestListener<ResponseInfo<List<VedioData>>?>) {
        mCompositeSubscription!!.add(
            vedioImpl!!.recommendVedio(token, grade_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<VedioData>>?> {
                    private var mVedioList: ResponseInfo<List<VedioData>>? = null
                    // The result is delivered here rather than in onNext, so the listener only
                    // hears of a stream that finished. If the stream completes without emitting,
                    // the listener gets null.
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mVedioList)
                        }
                    }

                    // If the source emits more than once, each value replaces the previous one, so
                    // only the last reaches onCompleted.
                    override fun onNext(vedioData: ResponseInfo<List<VedioData>>?) {
                        mVedioList = vedioData
                    }

                    // RxJava ends a stream with either onError or onCompleted, never both, so a
                    // listener gets at most one callback per call. If the throwable has no
                    // message, e.message is null and toString() turns it into the text "null".
                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }
                })
        )
    }

    /**
     * Paged, filtered video list. page, limit, subject and name are passed on as strings without
     * checks, so values such as page "1" and limit "10" must already be formatted by the caller.
     * The Observer follows the same store-then-report pattern as recommendVedio.
     */
    fun getVedioList(token: String, subject: String, page: String, limit: String, name: String, listener: RequestListener<ResponseInfo<List<VedioData>>?>) {
        mCompositeSubscription!!.add(
            vedioImpl!!.getVedioList(token, subject, page, limit, name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<VedioData>>?> {
                    private var mVedioList: ResponseInfo<List<VedioData>>? = null

                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mVedioList)
                        }

                    }
    
                    override fun onNext(vedioData: ResponseInfo<List<VedioData>>?) {
                        mVedioList = vedioData
                    }
    
                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }
                })
        )
    }
    /**
     * Fetches subjects for the given type. The listener gets the last emitted value on completion,
     * or null if nothing was emitted.
     */
    fun getSubjectList(token: String, type: String, listener: RequestListener<ResponseInfo<List<SubjectData>>?>) {
        mCompositeSubscription!!.add(
            vedioImpl!!.getSubjectList(token, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<SubjectData>>?> {
                    private var mSubjectList: ResponseInfo<List<SubjectData>>? = null
                  
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mSubjectList)
                        }
                    }
            
                    override fun onNext(subjectList: ResponseInfo<List<SubjectData>>?) {
                        mSubjectList = subjectList
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }
                })
        )
    }

    /**
     * Fetches the grade list. It needs only the token, so it can run before any grade_id is known
     * for recommendVedio.
     */
    fun getGradeList(token: String, listener: RequestListener<ResponseInfo<List<GradeData>>?>) {
        mCompositeSubscription!!.add(
            vedioImpl!!.getGradeList(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<GradeData>>?> {
                    private var mGradeList: ResponseInfo<List<GradeData>>? = null
                  
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mGradeList)
                        }
                    }
            
                    override fun onNext(gradeList: ResponseInfo<List<GradeData>>?) {
                        mGradeList = gradeList
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }
                })
        )
    }

    /**
     * Fetches one page of videos selected by Aid. Paging works the same way as in getVedioList,
     * with strings passed through unchanged.
     */
    fun getTeacherVedioList(token: String, Aid: String, page: String, limit: String, listener: RequestListener<ResponseInfo<List<VedioData>>?>) {
        mCompositeSubscription!!.add(
            vedioImpl!!.getTeacherVedioList(token, Aid, page, limit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<VedioData>>?> {
                    private var mVedioList: ResponseInfo<List<VedioData>>? = null
                  
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mVedioList)
                        }
                    }
            
                    override fun onNext(vedioData: ResponseInfo<List<VedioData>>?) {
                        mVedioList = vedioData
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }
                })
        )
    }

    /**
     * Returns one VedioData looked up by Vid instead of a list. Success still means completion,
     * not emission.
     */
    fun getVedioDetail(token: String, Vid: String, listener: RequestListener<ResponseInfo<VedioData>?>) {
        mCompositeSubscription!!.add(
            vedioImpl!!.getVedioDetail(token, Vid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<VedioData>> {
                    // Stays null until onNext runs. A stream that completes empty reports null to
                    // onRequestSuccess.
                    private var mVedioData: ResponseInfo<VedioData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mVedioData)
                        }
                    }

                    override fun onNext(vedioDetail: ResponseInfo<VedioData>?) {
                        mVedioData = vedioDetail
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }
                })
        )
    }

    /**
     * Although this is a purchase call, the response is typed as a video list.
     */
    fun getVedioBuy(token: String, Vid: String, listener: RequestListener<ResponseInfo<List<VedioData>>?>) {
        mCompositeSubscription!!.add(
            vedioImpl!!.getVedioBuy(token, Vid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<VedioData>>?> {
                    private var mVedioList: ResponseInfo<List<VedioData>>? = null
                  
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mVedioList)
                        }
                    }
            
                    override fun onNext(vedioData: ResponseInfo<List<VedioData>>?) {
                        mVedioList = vedioData
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }
                })
        )
    }

    /**
     * Requests order data for video Vid. The result arrives as PayData through the same
     * completion-time callback.
     */
    fun getVedioOrder(token: String, Vid: String, listener: RequestListener<ResponseInfo<PayData>?>) {
        mCompositeSubscription!!.add(
            vedioImpl!!.getVedioOrder(token, Vid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<PayData>> {
                    private var mPayData: ResponseInfo<PayData>? = null
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mPayData)
                        }
                    }

                    override fun onNext(payData: ResponseInfo<PayData>?) {
                        mPayData = payData
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }
                })
        )
    }
    
    /**
     * Buys one or more items named by accList. The form body is built on the calling thread before
     * the request is subscribed, and only the subscription itself runs on the IO scheduler.
     */
    fun getAccBuy(token: String, accList: List<Int>, listener: RequestListener<ResponseInfo<PayData>?>) {
        // FORM sets the multipart/form-data content type, so each addFormDataPart below becomes
        // one named field.
        var builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("token", token)
        // The index goes into the field name so the items are sent as an indexed array. For
        // example, accList [5, 9] adds acc_id[0]=5 and acc_id[1]=9 after token. An empty list
        // sends only the token field.
        for ((i, value) in accList.withIndex()) {
            builder.addFormDataPart("acc_id[$i]", value.toString())
        }
        // Once build has run, the body's parts are fixed, so later changes to accList do not
        // affect this request.
        val body: MultipartBody = builder.build()
        // The finished body replaces separate token and id arguments in the call to vedioImpl.
        mCompositeSubscription!!.add(
            vedioImpl!!.getAccBuy(body).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<PayData>> {
                private var mPayData: ResponseInfo<PayData>? = null
                override fun onCompleted() {
                    if (listener != null) {
                        listener.onRequestSuccess(mPayData)
                    }
                }
        
                override fun onNext(info: ResponseInfo<PayData>?) {
                    mPayData = info
                }

                override fun onError(e: Throwable) {
                    if (listener != null) {
                        listener.onRequestFail(e.message.toString())
                    }
                }
            })
        )
    }
    /**
     * All arguments pass through to vedioImpl unchanged.
     */
    fun UploadVideo(token: String,title:String,video_price:String,path:String,des:String,
                    class_id:String,subject_id:String,grade_id:String,listener: RequestListener<ResponseInfo<List<VedioData>>?>) {
        // Only metadata strings go out here. path stays a string and no file is opened in this
        // method, unlike in getQiNiuPath. The response is typed as a video list.
        mCompositeSubscription!!.add(
            vedioImpl!!.UploadVideo(token,title,video_price,path,des,class_id,subject_id,grade_id
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<VedioData>>?> {
                    private var mVedioList: ResponseInfo<List<VedioData>>? = null
                  
                    override fun onCompleted() {
                        if (listener != null) {
                            listener.onRequestSuccess(mVedioList)
                        }
                    }
            
                    override fun onNext(vedioList: ResponseInfo<List<VedioData>>?) {
                        mVedioList = vedioList
                    }

                    override fun onError(e: Throwable) {
                        if (listener != null) {
                            listener.onRequestFail(e.message.toString())
                        }
                    }
                })
        )
    }

    /**
     * The only request that takes no token. The value comes back wrapped as
     * ResponseInfo<VedioData>.
     */
    fun getQiNiuToken(listener: RequestListener<ResponseInfo<VedioData>?>) {
        mCompositeSubscription!!.add(
                vedioImpl!!.getQiNiuToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<ResponseInfo<VedioData>> {
                            private var mVedioData: ResponseInfo<VedioData>? = null
                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mVedioData)
                                }
                            }

                            override fun onNext(vedioData: ResponseInfo<VedioData>?) {
                                mVedioData = vedioData
                            }

                            override fun onError(e: Throwable) {
                                if (listener != null) {
                                    listener.onRequestFail(e.message.toString())
                                }
                            }
                        })
        )
    }

    /**
     * Uploads the file at path as a single multipart field and reports the ResponseInfo<VedioData>
     * that vedioImpl returns for it.
     */
    fun getQiNiuPath(path:String, listener: RequestListener<ResponseInfo<VedioData>?>) {
        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // Creating a File does not touch the disk. A missing or unreadable path is not detected
        // here, because nothing reads the file until the request body is written.
        val file = File(path)
        // The file part is labelled multipart/form-data. Its bytes are streamed from the file when
        // the body is written, not copied into memory now.
        val body: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)

        // The field is always named "video", and the part's filename is the last path segment. For
        // example, path "/storage/clip.mp4" sends filename "clip.mp4".
        builder.addFormDataPart("video", file.name, body)

        // The built body carries exactly one part, with no token field, unlike getAccBuy.
        val multipartBody: MultipartBody = builder.build()
        mCompositeSubscription!!.add(
                vedioImpl!!.getQiNiuPath(multipartBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<ResponseInfo<VedioData>> {
                            private var mVedioData: ResponseInfo<VedioData>? = null
                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mVedioData)
                                }
                            }

                            override fun onNext(info: ResponseInfo<VedioData>?) {
                                mVedioData = info
                            }

                            // As in the other methods, any failure during the upload reaches the
                            // listener only as its message text, not as the Throwable itself.
                            override fun onError(e: Throwable) {
                                if (listener != null) {
                                    listener.onRequestFail(e.message.toString())
                                }

                            }
                        })
        )
    }

}
