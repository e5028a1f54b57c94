/*
 * Turns the UI's order requests into asynchronous RxJava 1 calls and reports each result back
 * through a RequestListener callback. onCreate must run first, because it builds the OrderImpl
 * request object and the CompositeSubscription that every request method dereferences with !!.
 * Each request method follows the same path. It asks OrderImpl for an Observable, runs it on the
 * IO scheduler and moves its callbacks to the Android main thread. An anonymous Observer keeps the
 * last emitted value and hands it to the listener on completion, or passes the error text on
 * failure. Every Subscription is added to the shared composite, so onStop can cancel all requests
 * still running.
 */
package com.drabelix.sesame.presenter

import android.content.Context
import android.content.Intent

import com.drabelix.sesame.base.BasePresenter
import com.drabelix.sesame.bean.AnswerDetailData
import com.drabelix.sesame.bean.LabelData
import com.drabelix.sesame.bean.OrderData
import com.drabelix.sesame.bean.OrderMsgData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.request.OrderImpl
import com.drabelix.sesame.retrofit.RequestListener

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * 订单页面逻辑处理层
 */
class OrderPresenter(private val mContext : Context): BasePresenter{


    /*
    * RxJava订阅器
    * */
    private var mCompositeSubscription: CompositeSubscription? = null

    /*
    * 订单请求接口
    * */
    private var mOrderImpl: OrderImpl? = null




    /**
     * Must run before any request method or onStop; until then both fields are null and their !!
     * throws NullPointerException. Calling it again after onStop replaces the unsubscribed
     * composite with a new one, so requests made after that are kept and cancellable again.
     */
    override fun onCreate(){
        mOrderImpl = OrderImpl()
        mCompositeSubscription = CompositeSubscription()
    }

    /**
     * Does nothing; no request is started or resumed when the presenter starts.
     */
    override fun onStart(){}

    /**
     * Cancels the requests still in flight; an observer whose subscription is cancelled never
     * reaches its listener, so the caller gets neither success nor failure for it.
     */
    override fun onStop(){
        // Unsubscribe is skipped only when nothing has been added. Nothing here removes finished
        // requests from the composite, so it holds one entry per call until this point. In RxJava
        // 1 an unsubscribed CompositeSubscription stays closed and unsubscribes anything added
        // later at once. A request made after onStop, without a new onCreate, is therefore
        // cancelled as soon as it is added, and its listener hears nothing.
        if (mCompositeSubscription!!.hasSubscriptions()) {
            mCompositeSubscription!!.unsubscribe()
        }
    }

    /**
     * Does nothing; requests in flight keep running until onStop.
     */
    override fun pause(){}


    /**
     * Incoming intents are ignored by this presenter.
     */
    override fun attachIncomingIntent(intent: Intent){}


    /**
     * 获取回答订单列表
     */
    fun getAnswerOrder(token:String, limit:String, page:String, listener: RequestListener<ResponseInfo<List<OrderData>>>){
        // The shared chain: subscribeOn(Schedulers.io()) runs the Observable's work on the RxJava
        // IO pool, and observeOn(mainThread) delivers every callback on the Android main thread,
        // so the listener may update views. limit and page go to OrderImpl as text. For example,
        // "10" and "2" are sent unchanged, and no paging arithmetic or validation happens here.
        mCompositeSubscription!!.add(mOrderImpl!!.getAnswerOrder(token, limit, page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        object : Observer<ResponseInfo<List<OrderData>>> {
                            // Each subscribe call creates a new anonymous observer. Two
                            // overlapping calls therefore keep separate results and never
                            // overwrite each other's value.
                            private var mOrderList: ResponseInfo<List<OrderData>>? = null
                            override fun onNext(orderList: ResponseInfo<List<OrderData>>?) {
                                // The result is not passed on here. It is kept in this
                                // observer's own mOrderList until onCompleted hands it over.
                                mOrderList = orderList
                            }

                            // By the Rx contract, onCompleted and onError are exclusive. Each call
                            // ends in exactly one of onRequestSuccess or onRequestFail, unless
                            // onStop cancels it first.
                            override fun onCompleted() {
                                if (listener != null) {
                                    // If the stream completes without calling onNext, the
                                    // listener gets null.
                                    listener.onRequestSuccess(mOrderList)
                                }
                            }

                            // Throwable.message may be null, and Kotlin's toString on a null
                            // String? returns the text "null". An IOException built with no
                            // message reaches the listener as "null", never as a null reference.
                            override fun onError(e: Throwable) {
                                if (listener != null) {
                                    listener.onRequestFail(e.message.toString())
                                }
                            }
                        })
            )
    }

    /**
     * 获取视频请求列表
     */
    fun getVedioOrder(token:String, limit:String, page:String, listener: RequestListener<ResponseInfo<List<OrderData>>>){
        // Takes the same token, limit and page as getAnswerOrder but calls a different OrderImpl
        // method. Both produce ResponseInfo<List<OrderData>>, so the listener's type does not tell
        // the two results apart.
        mCompositeSubscription!!.add(mOrderImpl!!.getVedioOrder(token, limit, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<List<OrderData>>> {
                            // Holds the newest emission only. If the Observable emits A and then
                            // B, B overwrites A and onRequestSuccess receives B.
                            private var mOrderList: ResponseInfo<List<OrderData>>? = null
                            override fun onNext(orderList: ResponseInfo<List<OrderData>>?) {
                                mOrderList = orderList
                            }

                            // Success is reported only when the stream ends, not on each onNext.
                            // The listener sees nothing while the request is still emitting.
                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderList)
                                }
                            }

                            // Only the message text reaches the listener. The exception type and
                            // stack trace are dropped here, so a caller cannot tell a network
                            // failure from a parsing failure.
                            override fun onError(e: Throwable) {
                                if (listener != null) {
                                    listener.onRequestFail(e.message.toString())
                                }
                            }
                        })
        )
    }

    /**
     * 老师获取回答订单列表
     */
    fun getTeaAnswerOrder(token:String, limit:String, page:String, listener: RequestListener<ResponseInfo<List<OrderData>>>){
        // Same chain and arguments as the two list requests above, but it calls getTeaAnswerOrder
        // on OrderImpl. Each method builds its own chain, so changing one of the four list
        // requests leaves the others as they are.
        mCompositeSubscription!!.add(mOrderImpl!!.getTeaAnswerOrder(token, limit, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<List<OrderData>>> {
                            private var mOrderList: ResponseInfo<List<OrderData>>? = null
                            override fun onNext(orderList: ResponseInfo<List<OrderData>>?) {
                                mOrderList = orderList
                            }

                            // Runs on the main thread because of observeOn, even though the
                            // request itself ran on the IO pool.
                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderList)
                                }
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
     * 老师获取视频请求列表
     */
    fun getTeaVideoOrder(token:String, limit:String, page:String, listener: RequestListener<ResponseInfo<List<OrderData>>>){
        // Fourth list request, calling getTeaVideoOrder on OrderImpl, with token, limit and page
        // passed through unchanged.
        mCompositeSubscription!!.add(mOrderImpl!!.getTeaVideoOrder(token, limit, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<List<OrderData>>> {
                            private var mOrderList: ResponseInfo<List<OrderData>>? = null
                            override fun onNext(orderList: ResponseInfo<List<OrderData>>?) {
                                mOrderList = orderList
                            }

                            // A completed stream that never emitted reaches this line with null,
                            // which the listener must accept.
                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderList)
                                }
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
     * 取消订单
     */
    fun getCancleOrder(token:String, Oid:String, listener: RequestListener<ResponseInfo<OrderData>>){
        // Takes an order id, Oid, instead of paging values, and expects a single OrderData in the
        // response rather than a list.
        mCompositeSubscription!!.add(mOrderImpl!!.getCancleOrder(token, Oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<OrderData>> {
                            private var mOrderData: ResponseInfo<OrderData>? = null
                            override fun onNext(orderData: ResponseInfo<OrderData>?) {
                                mOrderData = orderData
                            }

                            override fun onCompleted() {
                                // If the stream completes empty, this hands over null.
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderData)
                                }
                            }

                            // A failed cancellation only reports its message. Nothing here
                            // retries, so the caller decides whether to send the request again.
                            override fun onError(e: Throwable) {
                                if (listener != null) {
                                    listener.onRequestFail(e.message.toString())
                                }
                            }
                        })
        )
    }


    /**
     * 订单详情
     */
    fun getOrderDetail(token:String, Oid:String, listener: RequestListener<ResponseInfo<OrderData>>){
        // Same single-order shape as getCancleOrder, with token and Oid passed unchanged to
        // OrderImpl.getOrderDetail.
        mCompositeSubscription!!.add(mOrderImpl!!.getOrderDetail(token, Oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<OrderData>> {
                            private var mOrderData: ResponseInfo<OrderData>? = null
                            override fun onNext(orderData: ResponseInfo<OrderData>?) {
                                mOrderData = orderData
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderData)
                                }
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
     * 订单申诉
     */
    fun getOrderAppeal(token:String, Oid:String, reason:String, listener: RequestListener<ResponseInfo<OrderData>>){
        // reason is forwarded as given. An empty reason is not checked here and is sent as an
        // empty string.
        mCompositeSubscription!!.add(mOrderImpl!!.getOrderAppeal(token, Oid, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<OrderData>> {
                            private var mOrderData: ResponseInfo<OrderData>? = null
                            override fun onNext(orderData: ResponseInfo<OrderData>?) {
                                mOrderData = orderData
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderData)
                                }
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
     * 点击未评价订单
     */
    fun getAskComment(token:String, Oid:String, listener: RequestListener<ResponseInfo<OrderData>>){
        // Sends token and Oid to OrderImpl.getAskComment and returns the single OrderData response
        // through the listener.
        mCompositeSubscription!!.add(mOrderImpl!!.getAskComment(token, Oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<OrderData>> {
                            private var mOrderData: ResponseInfo<OrderData>? = null
                            override fun onNext(orderData: ResponseInfo<OrderData>?) {
                                mOrderData = orderData
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderData)
                                }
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
     * 点击未评价订单
     */
    fun getVedioComment(token:String, Oid:String, listener: RequestListener<ResponseInfo<OrderData>>){
        // Its doc comment matches getAskComment's, but it calls getVedioComment on OrderImpl, so
        // the two are separate requests with the same argument and response types.
        mCompositeSubscription!!.add(mOrderImpl!!.getVedioComment(token, Oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<OrderData>> {
                            private var mOrderData: ResponseInfo<OrderData>? = null
                            override fun onNext(orderData: ResponseInfo<OrderData>?) {
                                mOrderData = orderData
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderData)
                                }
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
     * 提交评价
     */
    fun getComment(token: String, Oid:String, xin:String, content:String, Lid:String,
                      listener: RequestListener<ResponseInfo<List<OrderData>>>){
        // All five arguments are Strings passed in the order token, Oid, xin, content, Lid.
        // Swapping two of them still compiles, so the order must be checked by hand against
        // OrderImpl.getComment. Empty content is not rejected here.
        mCompositeSubscription!!.add(mOrderImpl!!.getComment(token, Oid, xin, content, Lid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<List<OrderData>>> {
                            private var mOrderList: ResponseInfo<List<OrderData>>? = null
                            override fun onNext(orderList: ResponseInfo<List<OrderData>>?) {
                                // getComment sends one comment for one order, but its response has
                                // the list type.
                                mOrderList = orderList
                            }

                            // The listener's type is ResponseInfo<List<OrderData>>, so a caller
                            // written for a single OrderData response will not type-check here.
                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderList)
                                }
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
     * 订单查看评论
     */
    fun getOrderComment(token:String, Oid:String, listener: RequestListener<ResponseInfo<OrderData>>){
        // Sends token and Oid to OrderImpl.getOrderComment, and the result comes back as a single
        // OrderData.
        mCompositeSubscription!!.add(mOrderImpl!!.getOrderComment(token, Oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<OrderData>> {
                            private var mOrderData: ResponseInfo<OrderData>? = null
                            override fun onNext(orderData: ResponseInfo<OrderData>?) {
                                mOrderData = orderData
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderData)
                                }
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
    *订单标签列表
     */
    fun getOrderLabel(token:String, listener: RequestListener<ResponseInfo<List<LabelData>>>){
        // The only request that needs just the token; its payload is a list of LabelData rather
        // than orders.
        mCompositeSubscription!!.add(mOrderImpl!!.getOrderLabel(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<List<LabelData>>> {
                            // Holds the last label emission until onCompleted passes it on, the
                            // same hand-over the order observers use.
                            private var mLableList: ResponseInfo<List<LabelData>>? = null
                            override fun onNext(labelData: ResponseInfo<List<LabelData>>?) {
                                mLableList = labelData
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mLableList)
                                }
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
     * 订单申诉详情
     */
    fun getOrderAppealInfo(token:String, Oid:String, listener: RequestListener<ResponseInfo<OrderData>>){
        // Same single-order shape as getOrderAppeal's response, but it sends only token and Oid,
        // with no reason.
        mCompositeSubscription!!.add(mOrderImpl!!.getOrderAppealInfo(token, Oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<OrderData>> {
                            private var mOrderData: ResponseInfo<OrderData>? = null
                            override fun onNext(orderData: ResponseInfo<OrderData>?) {
                                mOrderData = orderData
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderData)
                                }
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
     * 获取追问追答详情
     */
    fun getQuestionInfo(token:String, Oid:String, listener: RequestListener<ResponseInfo<AnswerDetailData>>){
        // The only request whose result type is AnswerDetailData; the listener receives
        // ResponseInfo<AnswerDetailData> or null.
        mCompositeSubscription!!.add(mOrderImpl!!.getQuestionInfo(token, Oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<AnswerDetailData>> {
                            private var mAnswerDetailData: ResponseInfo<AnswerDetailData>? = null
                            override fun onNext(answerDetailData: ResponseInfo<AnswerDetailData>?) {
                                mAnswerDetailData = answerDetailData
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mAnswerDetailData)
                                }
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
     * 采纳答案
     */
    fun getSelectAnswer(token:String, id:String, listener: RequestListener<ResponseInfo<OrderData>>){
        // The second parameter is named id here, not Oid, and goes to OrderImpl.getSelectAnswer as
        // its second argument.
        mCompositeSubscription!!.add(mOrderImpl!!.getSelectAnswer(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<OrderData>> {
                            private var mOrderData: ResponseInfo<OrderData>? = null
                            override fun onNext(orderData: ResponseInfo<OrderData>?) {
                                mOrderData = orderData
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderData)
                                }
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
     * 获取订单消息
     */
    fun getOrderMessage(token:String, type:String, listener: RequestListener<ResponseInfo<OrderMsgData>>){
        // type is forwarded as an unparsed String. Any value, including an empty one, goes to
        // OrderImpl.getOrderMessage unchecked.
        mCompositeSubscription!!.add(mOrderImpl!!.getOrderMessage(token, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<OrderMsgData>> {
                            private var mOrderMsgData: ResponseInfo<OrderMsgData>? = null
                            override fun onNext(orderMsgData: ResponseInfo<OrderMsgData>?) {
                                mOrderMsgData = orderMsgData
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderMsgData)
                                }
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
     * 获取聊天双方的订单
     */
    fun getChatOrder(token:String, from_id:String, to_id:String, type:String, listener: RequestListener<ResponseInfo<OrderData>>){
        // from_id and to_id are both Strings, so passing them in the wrong order compiles. They
        // are forwarded as token, from_id, to_id, type.
        mCompositeSubscription!!.add(mOrderImpl!!.getChatOrder(token,from_id,to_id,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<OrderData>> {
                            private var mOrderData: ResponseInfo<OrderData>? = null
                            override fun onNext(orderData: ResponseInfo<OrderData>?) {
                                mOrderData = orderData
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderData)
                                }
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
        查看订单
     */
    fun getLooked(token:String,id:String, listener: RequestListener<ResponseInfo<List<OrderData>>>) {
        // Sends token and id to OrderImpl.getLooked; the result is a list of OrderData, not a
        // single order.
        mCompositeSubscription!!.add(mOrderImpl!!.getLooked(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<List<OrderData>>> {
                            private var mOrderList: ResponseInfo<List<OrderData>>? = null
                            override fun onNext(orderList: ResponseInfo<List<OrderData>>?) {
                                mOrderList = orderList
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderList)
                                }
                            }

                            override fun onError(e: Throwable) {
                                if (listener != null) {
                                    listener.onRequestFail(e.message.toString())
                                }
                            }
                        }
                )
        )
    }

       /**
         * 查看所有订单
       */
    fun getLookedAll(token:String,type:String,listener: RequestListener<ResponseInfo<List<OrderData>>>){
        // Takes a type String instead of an id, forwarded with the token to
        // OrderImpl.getLookedAll.
        mCompositeSubscription!!.add(mOrderImpl!!.getLookedAll(token,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<List<OrderData>>> {
                            private var mOrderList: ResponseInfo<List<OrderData>>? = null
                            override fun onNext(orderList: ResponseInfo<List<OrderData>>?) {
                                mOrderList = orderList
                            }

                            // Paired with getLooked and getLookedDelete, this observer also
                            // delivers only the last emitted list, or null for an empty stream.
                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderList)
                                }
                            }

                            override fun onError(e: Throwable) {
                                if (listener != null) {
                                    listener.onRequestFail(e.message.toString())
                                }
                            }
                        }
                )
        )
    }

    /**
     * 删除订单
     */
    fun  getLookedDelete(token:String,id:String,listener: RequestListener<ResponseInfo<List<OrderData>>>){
        // The delete request also expects ResponseInfo<List<OrderData>>, so the listener receives
        // a list-typed response rather than a single deleted order.
        mCompositeSubscription!!.add(mOrderImpl!!.getLookedDelete(token,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ResponseInfo<List<OrderData>>> {
                            private var mOrderList: ResponseInfo<List<OrderData>>? = null
                            override fun onNext(orderList: ResponseInfo<List<OrderData>>?) {
                                mOrderList = orderList
                            }

                            override fun onCompleted() {
                                if (listener != null) {
                                    listener.onRequestSuccess(mOrderList)
                                }
                            }

                            // As in every method here, a failure reaches the listener as text
                            // only, on the main thread, and is not retried.
                            override fun onError(e: Throwable) {
                                if (listener != null) {
                                    listener.onRequestFail(e.message.toString())
                                }
                            }
                        }
                )
        )
    }
}
