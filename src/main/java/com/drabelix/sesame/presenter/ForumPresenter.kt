/*
 * Runs forum network requests through ForumImpl and hands each result back to a caller-supplied
 * RequestListener on the Android main thread. Every request is subscribed on the io scheduler,
 * observed on the main thread and added to one CompositeSubscription, which onStop unsubscribes to
 * drop pending calls. onCreate has to run first, since it builds both the ForumImpl and the
 * composite that every request method dereferences. Each anonymous observer keeps the last emitted
 * item and passes it to the listener only on completion. On error it passes the error message
 * instead.
 */
package com.drabelix.sesame.presenter

import android.content.Context
import android.content.Intent
import android.util.Log
import com.drabelix.sesame.base.BasePresenter
import com.drabelix.sesame.bean.ForumData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.request.ForumImpl
import com.drabelix.sesame.retrofit.RequestListener
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.io.File

class ForumPresenter(private val mContext: Context) : BasePresenter {
    /**
     * Null until onCreate, so any request made before then throws a NullPointerException at the !!
     * dereference.
     */
    private var mForumImpl: ForumImpl? = null
    private var mCompositeSubscription: CompositeSubscription? = null

    override fun onCreate() {
        mForumImpl = ForumImpl()
        mCompositeSubscription = CompositeSubscription()
    }

    override fun onStart() {

    }

    override fun pause() {

    }

    /**
     * When nothing was ever added, the composite is left open. Once unsubscribed, an RxJava 1
     * CompositeSubscription immediately unsubscribes anything added later, so requests after this
     * need onCreate to build a fresh one.
     */
    override fun onStop() {
        if (mCompositeSubscription!!.hasSubscriptions()) {
            mCompositeSubscription!!.unsubscribe()
        }
    }

    override fun attachIncomingIntent(intent: Intent) {

    }

    /**
     * Fetches the forum list for the token. The listener gets exactly one callback: success with
     * the stored response, or failure with the error text. It gets neither if onStop unsubscribes
     * first.
     */
    fun getForumList(token: String, listener: RequestListener<ResponseInfo<List<ForumData>>>) {
        mCompositeSubscription!!.add(
            mForumImpl!!.getForumList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<ForumData>>> {
                    // Holds the latest onNext value for onCompleted. A stream that completes
                    // without emitting makes the listener receive null.
                    private var mForumList: ResponseInfo<List<ForumData>>? = null
                    override fun onError(e: Throwable) {
                        // A Throwable with no message reaches the listener as the text "null",
                        // because Kotlin's toString on a nullable value returns "null".
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(forumData: ResponseInfo<List<ForumData>>?) {
                        mForumList = forumData
                    }

                    override fun onCompleted() {
                        listener?.onRequestSuccess(mForumList)
                    }
                })
        )
    }

    /**
     * Sends a comment with the given content for the post identified by Fid. The callback flow is
     * the same as getForumList, and the result is typed as a list of ForumData.
     */
    fun getForumComment(
        token: String, Fid: String, content: String, listener: RequestListener<ResponseInfo<List<ForumData>>>
    ) {
        mCompositeSubscription!!.add(
            mForumImpl!!.getForumComment(token, Fid, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<ForumData>>> {
                    private var mForumList: ResponseInfo<List<ForumData>>? = null
                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(forumData: ResponseInfo<List<ForumData>>?) {
                        mForumList = forumData
                    }

                    override fun onCompleted() {
                        listener?.onRequestSuccess(mForumList)
                    }
                })
        )
    }

    /**
     * Sends a reply with the given content for the item identified by Cid, delivering the response
     * the same way as the other list requests.
     */
    fun getForumReply(
        token: String, Cid: String, content: String, listener: RequestListener<ResponseInfo<List<ForumData>>>
    ) {
        mCompositeSubscription!!.add(
            mForumImpl!!.getForumReply(token, Cid, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<ForumData>>> {
                    private var mForumList: ResponseInfo<List<ForumData>>? = null
                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(forumData: ResponseInfo<List<ForumData>>?) {
                        mForumList = forumData
                    }

                    override fun onCompleted() {
                        listener?.onRequestSuccess(mForumList)
                    }
                })
        )
    }

    /**
     * Fetches a single ForumData for Fid, so the stored value and the listener type carry one item
     * rather than a list.
     */
    fun getForumDetail(
        token: String, Fid: String, listener: RequestListener<ResponseInfo<ForumData>>
    ) {
        mCompositeSubscription!!.add(
            mForumImpl!!.getForumDetail(token, Fid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<ForumData>> {
                    private var mForumData: ResponseInfo<ForumData>? = null
                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(forumData: ResponseInfo<ForumData>?) {
                        mForumData = forumData
                    }

                    override fun onCompleted() {
                        listener?.onRequestSuccess(mForumData)
                    }
                })
        )
    }

    /**
     * Builds a multipart form body here on the calling thread. Only the network call runs on the
     * io scheduler.
     */
    fun getForumRelease(
        token: String, Uid: String, title: String, des: String, picList: List<String>,
        listener: RequestListener<ResponseInfo<List<ForumData>>>
    ) {
        // Text parts go in this order: token, Uid, title, des. The image parts follow in list
        // order.
        var builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("token", token)
        builder.addFormDataPart("Uid", Uid)

        builder.addFormDataPart("title", title)
        builder.addFormDataPart("des", des)

        // Each path becomes a part named by its index. For paths a.jpg and b.png, the parts are
        // image0 (filename a.jpg) and image1 (filename b.png). An empty list gives the range
        // 0..-1, which adds no file parts.
        for (i in 0..picList.size - 1) {
            Log.d("cj", "pic==========>>>" + picList[i])
            Log.d("cj", "image==========>>>image" + i)
            var file = File(picList[i])
            // OkHttp's file-backed body reads the file when the request body is written, not at
            // this point.
            var requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            builder.addFormDataPart("image" + i, file.name, requestBody)
        }

        // The result is delivered through the same store-then-complete observer pattern as the
        // other requests.
        mCompositeSubscription!!.add(
            mForumImpl!!.getForumRelease(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<ForumData>>> {
                    private var mForumList: ResponseInfo<List<ForumData>>? = null
                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(forumData: ResponseInfo<List<ForumData>>?) {
                        mForumList = forumData
                    }

                    override fun onCompleted() {
                        listener?.onRequestSuccess(mForumList)
                    }
                })
        )
    }
}
