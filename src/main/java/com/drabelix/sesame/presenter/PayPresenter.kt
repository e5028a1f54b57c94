/*
 * Sends payment requests through PayImpl on an io thread and reports each outcome to a
 * RequestListener on the Android main thread. Every request method follows one flow: an anonymous
 * Observer keeps the latest item from onNext in its own field, passes that field to
 * onRequestSuccess in onCompleted, or passes the error message to onRequestFail in onError.
 * onCreate builds the shared PayImpl and CompositeSubscription, so it has to run before any
 * request or onStop. Each subscription goes into the composite, and onStop unsubscribes them all,
 * which stops their callbacks.
 */
package com.drabelix.sesame.presenter

import android.content.Context
import android.content.Intent
import android.util.Log

import com.drabelix.sesame.base.BasePresenter
import com.drabelix.sesame.bean.PayData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.request.PayImpl
import com.drabelix.sesame.retrofit.RequestListener

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class PayPresenter(private val mContext: Context) : BasePresenter {
    /**
     * Null until onCreate, and every request method dereferences it with !!, so a request made
     * before onCreate throws a NullPointerException.
     */
    private var payImpl: PayImpl? = null
    /**
     * Holds every request's subscription so onStop can cancel them together. Once unsubscribed, a
     * CompositeSubscription unsubscribes anything added to it later, so requests made after onStop
     * never reach their listener unless onCreate runs again.
     */
    private var mCompositeSubscription: CompositeSubscription? = null

    override fun onCreate() {
        payImpl = PayImpl()
        mCompositeSubscription = CompositeSubscription()
    }

    override fun attachIncomingIntent(intent: Intent) {
    }

    override fun onStart() {
    }

    override fun pause() {
    }

    override fun onStop() {
        // Because of this check, an onStop with nothing added leaves the composite usable. An
        // onStop after any request has been added turns it off until onCreate replaces it.
        if (mCompositeSubscription!!.hasSubscriptions()) {
            mCompositeSubscription!!.unsubscribe()
        }
    }


    /**
     * Token, Aid and money go to PayImpl as given. subscribeOn runs the request on the io
     * scheduler, and observeOn delivers every callback, the listener calls included, on the main
     * thread.
     */
    fun getReward(token:String, Aid:String, money:String, listener: RequestListener<ResponseInfo<PayData>>){
        mCompositeSubscription!!.add(payImpl!!
                        .getReward(token,Aid,money)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<PayData>> {
                    private var mPayData: ResponseInfo<PayData>? = null
                    // Success is reported only on completion, with the value mPayData holds at
                    // that moment. If no item arrived, that value is null.
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mPayData)
                    }

                    // A null message becomes the text "null" through toString, so the listener
                    // always receives a string.
                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    // Each item replaces the one before, so if the stream emitted A and then B,
                    // onCompleted would pass B.
                    override fun onNext(response: ResponseInfo<PayData>?) {
                        mPayData = response
                    }
                })
        )
    }

    /**
     * Looks up an order by token and order number. The result is typed as a PayData list, and the
     * listener gets null if the stream completes without an item.
     */
    fun getYuePay(token: String, order_num: String, listener: RequestListener<ResponseInfo<List<PayData>>>) {
        mCompositeSubscription!!.add(payImpl!!
                .getYuePay(token, order_num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<PayData>>> {
                    private var mPayList: ResponseInfo<List<PayData>>? = null
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mPayList)
                    }

                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(response: ResponseInfo<List<PayData>>?) {
                        mPayList = response
                    }
                })
        )
    }

    /**
     * The only request here sent without a token.
     */
    fun getAliPay(order_num: String,  order_price: String, listener: RequestListener<ResponseInfo<String>>) {
        // Only the order number and price are passed to PayImpl, and the response arrives typed as
        // a String.
        mCompositeSubscription!!.add(payImpl!!
                .getAliPay(order_num,order_price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<String>> {
                    private var mPayStr: ResponseInfo<String>? = null
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mPayStr)
                    }

                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(response: ResponseInfo<String>?) {
                        mPayStr = response
                    }
                })
        )
    }


    /**
     * The same flow as getReward.
     */
    fun getWxPay(order_num: String,  order_price: String, listener: RequestListener<ResponseInfo<PayData>>) {
        // Sends the order number and price to PayImpl.getWxPay and delivers the response as a
        // single PayData.
        mCompositeSubscription!!.add(payImpl!!
                .getWxPay(order_num,order_price)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<PayData>> {
                    private var mPayData: ResponseInfo<PayData>? = null
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mPayData)
                    }

                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(response: ResponseInfo<PayData>?) {
                        mPayData = response
                    }
                })
        )
    }

    /**
     * The same flow as getYuePay.
     */
    fun getPayOk(token: String,  order_num: String, listener: RequestListener<ResponseInfo<List<PayData>>>) {
        // Takes the token and order number, and is the only request in this class that also logs
        // its items.
        mCompositeSubscription!!.add(payImpl!!
                .getPayOk(token, order_num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<PayData>>> {
                    private var mPayList: ResponseInfo<List<PayData>>? = null
                    override fun onCompleted() {
                        if (null != listener)
                            listener.onRequestSuccess(mPayList)
                    }

                    override fun onError(e: Throwable) {
                        if (null != listener)
                            listener.onRequestFail(e.message.toString())
                    }

                    override fun onNext(response: ResponseInfo<List<PayData>>?) {
                        // Writes each item's string form to the debug log before it is stored.
                        Log.d("cj","===="+response)
                        mPayList = response
                    }
                })
        )
    }
}
