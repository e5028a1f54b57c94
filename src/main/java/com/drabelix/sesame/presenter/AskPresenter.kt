/*
 * Sends question, answer and answer-card requests through AskImpl, running each one on the io
 * scheduler and delivering its result on the Android main thread. Every subscription goes into one
 * CompositeSubscription, which onStop cancels. onCreate must run before any request method,
 * because the request methods dereference mAskImpl and mCompositeSubscription with !!. orderAsk
 * and getQuestionsAnswer assemble multipart form bodies themselves. The other request methods pass
 * their string arguments straight to AskImpl.
 */
package com.drabelix.sesame.presenter

import android.content.Context
import android.content.Intent
import android.util.Log

import com.drabelix.sesame.base.BasePresenter
import com.drabelix.sesame.bean.AnswerCard
import com.drabelix.sesame.bean.AskData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.request.AskImpl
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
 * Presenter that sends the question and answer requests through AskImpl. Every request follows one
 * pattern: it keeps the last onNext value in its observer's own field and reports it, or the error
 * message, to the given listener.
 */
class AskPresenter(private val mContext: Context) : BasePresenter {

    /**
     * Both fields are created here, not in the constructor. Calling onCreate again replaces the
     * composite, so onStop can no longer cancel subscriptions that were added to the earlier one.
     */
    override fun onCreate() {
        mAskImpl = AskImpl()
        mCompositeSubscription = CompositeSubscription()
    }

    /**
     * Empty hook from BasePresenter; no work happens on start.
     */
    override fun onStart() {
    }

    /**
     * These are nullable and set only in onCreate. Any request made before onCreate throws a
     * NullPointerException at the !! dereference.
     */
    private var mAskImpl: AskImpl? = null
    private var mCompositeSubscription: CompositeSubscription? = null

    /**
     * 发起提问
     */
    fun orderAsk(
        Uid: String, token: String, question: String,
        description: String, order_class: String,
        grade: String, subject: String, valid: String,
        picList: List<String>,
        listener: RequestListener<ResponseInfo<AskData>?>
    ) {

        // All eight text fields are always sent, even when a value is an empty string.
        val reqBuilder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("token", token)
            .addFormDataPart("Uid", Uid)
            .addFormDataPart("question", question)
            .addFormDataPart("description", description)
            .addFormDataPart("order_class", order_class)
            .addFormDataPart("grade", grade)
            .addFormDataPart("subject", subject)
            .addFormDataPart("valid", valid)
        // Each path becomes one file part whose key comes from its index. For example,
        // ["/a/x.jpg", "/b/y.png"] gives image0 named x.jpg and image1 named y.png. An empty list
        // sends only the text fields.
        val size = picList.size
        for (i in 0 until size) {
            val file = File(picList[i])
            // Every image part is labelled multipart/form-data, whatever the file type. OkHttp
            // reads the file only when the body is written, so a bad path does not fail at this
            // point.
            val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            reqBuilder.addFormDataPart("image$i", file.name, body)
        }
        // This build() produces a body that is only logged. The body actually sent is built again
        // from the same builder on the next lines.
        Log.d("cj", "valid===>>>" + reqBuilder.build().toString())
        Log.d("cj", "order_class===>>>$order_class===grade===$grade===subject===$subject")
        val multipartBody = reqBuilder.build()
        // Adding the subscription to the composite lets onStop cancel it. Once it is cancelled,
        // neither onCompleted nor onError runs, so the listener is never called.
        mCompositeSubscription!!.add(
            mAskImpl!!.orderAsk(multipartBody).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : Observer<ResponseInfo<AskData>> {
                private var mAskData: ResponseInfo<AskData>? = null
                override fun onCompleted() {
                    listener.onRequestSuccess(mAskData)
                }

                override fun onError(e: Throwable) {
                    // When the Throwable has no message, Kotlin's toString on null passes the text
                    // "null" to the listener.
                    listener.onRequestFail(e.message.toString())
                }

                // onNext only stores the response. The listener is told once, in onCompleted. If a
                // stream completes without emitting, null is delivered.
                override fun onNext(askData: ResponseInfo<AskData>?) {
                    mAskData = askData
                }
            })
        )
    }

    /**
     * Fetches a page of questions filtered by grade and subject. Paging values travel as strings,
     * and the result reaches the listener only through onCompleted.
     */
    fun newAsk(
        token: String, grade: String, subject: String, page: String, limit: String,
        listener: RequestListener<ResponseInfo<List<AskData>>>
    ) {
        // Same flow as orderAsk: the work runs on io, the callbacks run on the main thread, and
        // the last onNext value is reported on completion.
        mCompositeSubscription!!.add(
            mAskImpl!!.newAsk(token, grade, subject, page, limit).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<AskData>>> {
                    private var mAskList: ResponseInfo<List<AskData>>? = null
                    override fun onCompleted() {
                        listener.onRequestSuccess(mAskList)
                    }

                    override fun onError(e: Throwable) {
                        // Every request method reports a failure the same way, and a null message
                        // arrives as "null".
                        listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(askData: ResponseInfo<List<AskData>>?) {
                        mAskList = askData
                    }

                })

        )
    }

    /**
     * Like newAsk, but filtered by subject alone. A null from onCompleted means the stream
     * completed without emitting anything.
     */
    fun getQuestionsList(
        token: String, subject: String, page: String, limit: String,
        listener: RequestListener<ResponseInfo<List<AskData>>>
    ) {
        mCompositeSubscription!!.add(
            mAskImpl!!.getQuestionsList(token, subject, page, limit).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<AskData>>> {
                    private var mAskList: ResponseInfo<List<AskData>>? = null
                    override fun onCompleted() {
                        listener.onRequestSuccess(mAskList)
                    }

                    override fun onError(e: Throwable) {
                        listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(askList: ResponseInfo<List<AskData>>?) {
                        mAskList = askList
                    }

                })
        )
    }

    /**
     * Requests the content for one pid and passes back the last list that onNext received.
     */
    fun getQuestionsContent(
        token: String, pid: String,
        listener: RequestListener<ResponseInfo<List<AskData>>>
    ) {
        mCompositeSubscription!!.add(
            mAskImpl!!.getQuestionsContent(token, pid).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : Observer<ResponseInfo<List<AskData>>> {
                private var mAskList: ResponseInfo<List<AskData>>? = null
                override fun onCompleted() {
                    listener.onRequestSuccess(mAskList)
                }

                override fun onError(e: Throwable) {
                    listener.onRequestFail(e.message.toString())
                }

                override fun onNext(ask: ResponseInfo<List<AskData>>?) {
                    mAskList = ask
                }
            })
        )
    }

    /**
     * Sends answers as indexed form fields together with token and pid.
     */
    fun getQuestionsAnswer(
        token: String, pid: String, answer: List<String>,
        listener: RequestListener<ResponseInfo<List<AskData>>>
    ) {
        val reqBuilder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("token", token)
            .addFormDataPart("pid", pid)
        Log.d("cj", "indices===>>>" + answer.indices)
        Log.d("cj", "size===>>>" + answer.size)
        // The index keeps the order of the answers. For example, ["A", "C"] becomes answer[0]=A
        // and answer[1]=C. An empty list sends only token and pid.
        val size = answer.size
        for (i in 0 until size) {
            // This logs the literal key text with its index, not the answer value.
            Log.d("cj", "answer===>>>answer[$i]")
            reqBuilder.addFormDataPart("answer[$i]", answer[i])
        }
        val multipartBody = reqBuilder.build()

        mCompositeSubscription!!.add(
            mAskImpl!!.getQuestionsAnswer(multipartBody).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : Observer<ResponseInfo<List<AskData>>> {
                private var mAskList: ResponseInfo<List<AskData>>? = null
                override fun onCompleted() {
                    listener.onRequestSuccess(mAskList)
                }

                override fun onError(e: Throwable) {
                    listener.onRequestFail(e.message.toString())
                }

                override fun onNext(ask: ResponseInfo<List<AskData>>?) {
                    mAskList = ask
                }

            })
        )
    }

    /**
     * 整卷解析
     */
    fun getAnswerCard(
        token: String, pid: String,
        listener: RequestListener<ResponseInfo<AnswerCard>>
    ) {
        // Fetches an AnswerCard for pid. A stream that completes without emitting hands null to
        // onRequestSuccess.
        mCompositeSubscription!!.add(
            mAskImpl!!.getAnswerCard(token, pid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<AnswerCard>> {
                    private var mAnswerCard: ResponseInfo<AnswerCard>? = null
                    override fun onCompleted() {
                        listener.onRequestSuccess(mAnswerCard)
                    }

                    override fun onError(e: Throwable) {
                        listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(answerCard: ResponseInfo<AnswerCard>?) {
                        mAnswerCard = answerCard
                    }
                })
        )
    }

    /**
     * Same single-value flow as getAnswerCard, but calls AskImpl.getPaperOrder.
     */
    fun getPaperOrder(
        token: String, pid: String,
        listener: RequestListener<ResponseInfo<AnswerCard>>
    ) {
        mCompositeSubscription!!.add(
            mAskImpl!!.getPaperOrder(token, pid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<AnswerCard>> {
                    // A fresh observer is created for each call, so results from concurrent calls
                    // never overwrite one another.
                    private var mAnswerCard: ResponseInfo<AnswerCard>? = null
                    override fun onCompleted() {
                        listener.onRequestSuccess(mAnswerCard)
                    }

                    override fun onError(e: Throwable) {
                        listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(answerCard: ResponseInfo<AnswerCard>?) {
                        mAnswerCard = answerCard
                    }
                })
        )
    }

    /**
     * 购买解析
     */
    fun getBuyAnalysis(
        token: String, pid: String,
        listener: RequestListener<ResponseInfo<AnswerCard>>
    ) {
        // Same flow again, through AskImpl.getBuyAnalysis. Only the last emitted value is
        // reported.
        mCompositeSubscription!!.add(
            mAskImpl!!.getBuyAnalysis(token, pid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<AnswerCard>> {
                    private var mAnswerCard: ResponseInfo<AnswerCard>? = null
                    override fun onCompleted() {
                        listener.onRequestSuccess(mAnswerCard)
                    }

                    override fun onError(e: Throwable) {
                        listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(answerCard: ResponseInfo<AnswerCard>?) {
                        mAnswerCard = answerCard
                    }
                })
        )
    }

    /**
     * Empty hook; pausing does not cancel requests, only onStop does.
     */
    override fun pause() {
    }

    /**
     * RxJava 1 CompositeSubscription.unsubscribe is final. After it runs, any later add
     * unsubscribes the new request at once, so the listener never hears back until onCreate
     * creates a new composite. The hasSubscriptions check skips this when nothing was added, which
     * keeps a composite with no requests usable.
     */
    override fun onStop() {
        if (mCompositeSubscription!!.hasSubscriptions()) {
            mCompositeSubscription!!.unsubscribe()
        }
    }

    /**
     * Empty hook; the presenter takes nothing from the intent.
     */
    override fun attachIncomingIntent(intent: Intent) {
    }
}
