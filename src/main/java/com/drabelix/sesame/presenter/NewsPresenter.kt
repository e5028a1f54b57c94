/*
 * Runs news requests through NewsImpl and returns each result to a RequestListener on the Android
 * main thread. Work is subscribed on the io scheduler and tracked in one CompositeSubscription,
 * which onStop unsubscribes. onCreate must be called before any request, because it creates the
 * NewsImpl and the composite that the request methods use with !!. Each observer stores the last
 * emitted response and reports it only when the stream completes.
 */
package com.drabelix.sesame.presenter

import android.content.Context
import android.content.Intent
import com.drabelix.sesame.base.BasePresenter
import com.drabelix.sesame.bean.NewsData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.request.NewsImpl
import com.drabelix.sesame.retrofit.RequestListener
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class NewsPresenter(private val mContext: Context) : BasePresenter {
    /**
     * Both fields stay null until onCreate assigns them. A request made earlier fails with a
     * NullPointerException.
     */
    private var newsImpl: NewsImpl? = null
    private var mCompositeSubscription: CompositeSubscription? = null

    override fun onCreate() {
        newsImpl = NewsImpl()
        mCompositeSubscription = CompositeSubscription()
    }

    override fun onStart() {

    }

    override fun pause() {

    }

    /**
     * Unsubscribes pending requests only if any were added. After that, the composite rejects new
     * subscriptions by unsubscribing them at once, so onCreate must run again before further
     * requests.
     */
    override fun onStop() {
        if (mCompositeSubscription!!.hasSubscriptions()) {
            mCompositeSubscription!!.unsubscribe()
        }
    }

    override fun attachIncomingIntent(intent: Intent) {

    }

    /**
     * Loads the news list for the token. The listener receives exactly one of success or failure,
     * unless the composite is unsubscribed first.
     */
    fun getNewsLists(token: String, listener: RequestListener<ResponseInfo<List<NewsData>>>) {
        mCompositeSubscription!!.add(
                newsImpl!!.getNewsLists(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<ResponseInfo<List<NewsData>>> {
                            // The last onNext value is passed on at completion. Completion without
                            // any item delivers null to onRequestSuccess.
                            private var mNewsList: ResponseInfo<List<NewsData>>? = null
                            override fun onNext(response: ResponseInfo<List<NewsData>>?) {
                                mNewsList = response
                            }

                            override fun onCompleted() {
                                listener?.onRequestSuccess(mNewsList)
                            }

                            override fun onError(e: Throwable) {
                                // A null message becomes the string "null" through Kotlin's
                                // nullable toString.
                                listener?.onRequestFail(e.message.toString())
                            }
                        })
        )
    }

    /**
     * Same flow as getNewsLists, but it calls the recommendation endpoint of NewsImpl.
     */
    fun getNewsRecommend(token: String, listener: RequestListener<ResponseInfo<List<NewsData>>>) {
        mCompositeSubscription!!.add(
                newsImpl!!.getNewsRecommend(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<ResponseInfo<List<NewsData>>> {
                            private var mNewsList: ResponseInfo<List<NewsData>>? = null
                            override fun onNext(response: ResponseInfo<List<NewsData>>?) {
                                mNewsList = response
                            }

                            override fun onCompleted() {
                                listener?.onRequestSuccess(mNewsList)
                            }

                            override fun onError(e: Throwable) {
                                listener?.onRequestFail(e.message.toString())
                            }
                        })
        )
    }

    /**
     * Loads one NewsData for Aid. The listener and the stored value are typed for a single item,
     * not a list.
     */
    fun getNewsDetail(token: String, Aid: String, listener: RequestListener<ResponseInfo<NewsData>>) {
        mCompositeSubscription!!.add(
                newsImpl!!.getNewsDetail(token, Aid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<ResponseInfo<NewsData>> {
                            private var mNewsData: ResponseInfo<NewsData>? = null
                            override fun onNext(response: ResponseInfo<NewsData>?) {
                                mNewsData = response
                            }

                            override fun onCompleted() {
                                listener?.onRequestSuccess(mNewsData)
                            }

                            override fun onError(e: Throwable) {
                                listener?.onRequestFail(e.message.toString())
                            }
                        })
        )
    }
}
