/*
 * Presenter for the personal account center that forwards calls for flow details, rebate records,
 * user info, cash withdrawal, transfers and bank card management to AccountImpl and reports each
 * result to a RequestListener. Every request runs on the RxJava IO scheduler and delivers its
 * callbacks on the Android main thread, so listeners may update views directly. onCreate must run
 * before any request method, because the request methods dereference accountImpl and
 * mCompositeSubscription with !! and throw NullPointerException while those are still null. Every
 * request's Subscription goes into one shared CompositeSubscription, which onStop cancels as a
 * whole.
 */
package com.drabelix.sesame.presenter

import android.content.Context
import android.content.Intent

import com.drabelix.sesame.base.BasePresenter
import com.drabelix.sesame.bean.AccountData
import com.drabelix.sesame.bean.FlowDetailData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.request.AccountImpl
import com.drabelix.sesame.retrofit.RequestListener

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * @describe 个人中心数据
 */

class AccountPresenter(private val mContext: Context) : BasePresenter {
    /**
     * Holds the subscription of every request started by this presenter so that onStop can cancel
     * all of them at once; it is created in onCreate.
     */
    private var mCompositeSubscription: CompositeSubscription? = null
    /**
     * Request source for every method below; it is null until onCreate runs.
     */
    private var accountImpl: AccountImpl? = null

    private var mAccountData: ResponseInfo<AccountData>? = null

    /**
     * The incoming intent is ignored, so this presenter reads no extras from the screen that
     * starts it.
     */
    override fun attachIncomingIntent(intent: Intent) {

    }

    /**
     * Both objects are created here rather than at construction, which makes onCreate a
     * precondition for every request method.
     */
    override fun onCreate() {
        accountImpl = AccountImpl()
        mCompositeSubscription = CompositeSubscription()
    }

    override fun onStart() {
    }

    /**
     * Unsubscribing cancels every pending request, so those listeners get neither onRequestSuccess
     * nor onRequestFail. In RxJava 1 an unsubscribed CompositeSubscription also unsubscribes
     * anything added to it later, so a request started after this point and before a new onCreate
     * is cancelled as soon as it is added.
     */
    override fun onStop() {
        if (mCompositeSubscription!!.hasSubscriptions()) {
            mCompositeSubscription!!.unsubscribe()
        }
    }

    override fun pause() {
    }

    /****************我的账目认领********************/
    fun getFlowDetail(token: String,type: String, listener: RequestListener<ResponseInfo<List<FlowDetailData>>>) {

        // Sends token and type to the flow detail request. subscribeOn moves the network work onto
        // an IO thread, and observeOn brings every Observer callback back to the main thread, so
        // the holder field below is only touched on one thread.
        val subscription = accountImpl!!.getFlowDetail(token,type)
        //请求数据 这里的已经将网络请求ui转换
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //请求数据
                .subscribe(object : Observer<ResponseInfo<List<FlowDetailData>>> {
                    // Each call gets its own anonymous Observer with its own holder, so concurrent
                    // requests cannot overwrite each other's result.
                    private var mFlowDetailData: ResponseInfo<List<FlowDetailData>>? = null
                    // Success is reported only on completion, never in onNext. If the stream
                    // completes without emitting, the listener gets null.
                    override fun onCompleted() {
                        listener?.onRequestSuccess(mFlowDetailData)
                    }

                    override fun onError(e: Throwable) {
                        // Throwable.message can be null, and calling toString on a null String?
                        // gives the text "null", so the listener may receive the literal string
                        // "null" as its failure message.
                        listener?.onRequestFail(e.message.toString())
                    }

                    // Each emission overwrites the previous one. If the stream emitted twice, only
                    // the second response would reach onRequestSuccess.
                    override fun onNext(flowDetailList: ResponseInfo<List<FlowDetailData>>?) {
                        mFlowDetailData = flowDetailList
                    }
                })
        // The subscription is registered only after subscribe returns, which is how onStop can
        // reach it to cancel it.
        mCompositeSubscription!!.add(subscription)
    }
    /****************我的返利记录********************/
    fun getRebateRecord(token: String,subject: String,listener: RequestListener<ResponseInfo<List<FlowDetailData>>>) {
        // Rebate records use the same pattern as getFlowDetail. The only difference is that
        // subject is sent instead of type, and the result type is the same list of FlowDetailData.
        val subscription = accountImpl!!.getRebateRecord(token,subject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<FlowDetailData>>> {
                    private var mFlowDetailData: ResponseInfo<List<FlowDetailData>>? = null
                    override fun onCompleted() {
                        listener?.onRequestSuccess(mFlowDetailData)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(flowDetailList: ResponseInfo<List<FlowDetailData>>?) {
                        mFlowDetailData = flowDetailList
                    }
                })
        mCompositeSubscription!!.add(subscription)
    }

    /****************个人中心信息********************/
    fun getAccount(token: String,listener: RequestListener<ResponseInfo<UserData>>) {
        // Loads the account center user info for the token. The listener receives a single
        // UserData wrapped in ResponseInfo rather than a list.
        val subscription = accountImpl!!.getAccount(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<UserData>> {
                    private var mUserData: ResponseInfo<UserData>? = null
                    override fun onCompleted() {
                        listener?.onRequestSuccess(mUserData)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(userData: ResponseInfo<UserData>?) {
                        mUserData = userData
                    }
                })
        mCompositeSubscription!!.add(subscription)
    }

    /****************申请提现********************/
    fun getDrawCash(token:String,money: String,bid: String,listener: RequestListener<ResponseInfo<List<UserData>>>) {
        // The withdrawal amount and bid are forwarded as the strings the caller gives. This method
        // neither parses nor checks them, so any validation has to happen before the call or on
        // the server.
        val subscription = accountImpl!!.getDrawCash(token,money,bid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<UserData>>> {
                    private var mUserList: ResponseInfo<List<UserData>>? = null
                    override fun onCompleted() {
                        listener?.onRequestSuccess(mUserList)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(userData: ResponseInfo<List<UserData>>?) {
                        mUserList = userData
                    }
                })
        mCompositeSubscription!!.add(subscription)
    }

    /****************申请转账********************/
    fun getTransfer(token:String,money: String,number: String,listener: RequestListener<ResponseInfo<List<UserData>>>) {
        // The transfer request sends money and number as plain strings, just as withdrawal does,
        // and reports the response as a list of UserData.
        val subscription = accountImpl!!.getTransfer(token,money,number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<UserData>>> {
                    private var mUserList: ResponseInfo<List<UserData>>? = null
                    override fun onCompleted() {
                        listener?.onRequestSuccess(mUserList)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(userData: ResponseInfo<List<UserData>>?) {
                        mUserList = userData
                    }
                })
        mCompositeSubscription!!.add(subscription)
    }

    /****************添加银行信息********************/
    fun addBank(token: String,name: String,bank: String,card: String,phone: String,listener: RequestListener<ResponseInfo<List<AccountData>>>) {
        // Forwards the five bank card values to AccountImpl in the order token, name, bank, card,
        // phone. Swapping arguments here would send the wrong values with no error, because all
        // five are Strings.
        val subscription = accountImpl!!.addBank(token,name,bank,card,phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<AccountData>>> {
                    private var mAccountList: ResponseInfo<List<AccountData>>? = null
                    override fun onCompleted() {
                        listener?.onRequestSuccess(mAccountList)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(accountData: ResponseInfo<List<AccountData>>?) {
                        mAccountList = accountData
                    }
                })
        mCompositeSubscription!!.add(subscription)
    }
    /****************银行卡名称列表********************/
    fun getBankNameList(token: String,listener: RequestListener<ResponseInfo<List<AccountData>>>) {
        // Loads the list of bank names for the token. Success is reported only when the stream
        // completes, and a stream that fails reports only through onRequestFail.
        val subscription = accountImpl!!.getBankNameList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<AccountData>>> {
                    private var mAccountList: ResponseInfo<List<AccountData>>? = null
                    override fun onCompleted() {
                        listener?.onRequestSuccess(mAccountList)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(accountData: ResponseInfo<List<AccountData>>?) {
                        mAccountList = accountData
                    }
                })
        mCompositeSubscription!!.add(subscription)
    }
    /****************银行卡信息列表********************/
    fun getBankList(token: String,listener: RequestListener<ResponseInfo<List<AccountData>>>) {
        // Loads the user's saved bank cards, using the same IO to main thread delivery and the
        // same completion-time reporting as the other requests.
        val subscription = accountImpl!!.getBankList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<AccountData>>> {
                    private var mAccountList: ResponseInfo<List<AccountData>>? = null
                    override fun onCompleted() {
                        listener?.onRequestSuccess(mAccountList)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(accountData: ResponseInfo<List<AccountData>>?) {
                        mAccountList = accountData
                    }
                })
        mCompositeSubscription!!.add(subscription)
    }
    /****************银行卡删除********************/
    fun getBankDelete(token: String,id: String,listener: RequestListener<ResponseInfo<List<AccountData>>>) {
        // Deletes the card with the given id. The listener receives whatever AccountData list the
        // response carries, and this presenter keeps no local card list to update.
        val subscription = accountImpl!!.getBankDelete(token,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<AccountData>>> {
                    private var mAccountList: ResponseInfo<List<AccountData>>? = null
                    override fun onCompleted() {
                        listener?.onRequestSuccess(mAccountList)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(accountData: ResponseInfo<List<AccountData>>?) {
                        mAccountList = accountData
                    }
                })
        mCompositeSubscription!!.add(subscription)
    }
    /****************银行卡设置默认********************/
    fun getBankDefault(token: String,id: String,listener: RequestListener<ResponseInfo<List<AccountData>>>) {
        // Marks the card with the given id as the default card. The result reaches the listener
        // only after the stream completes, and a call made after onStop is cancelled as soon as it
        // is added.
        val subscription = accountImpl!!.getBankDefault(token,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResponseInfo<List<AccountData>>> {
                    private var mAccountList: ResponseInfo<List<AccountData>>? = null
                    override fun onCompleted() {
                        listener?.onRequestSuccess(mAccountList)
                    }

                    override fun onError(e: Throwable) {
                        listener?.onRequestFail(e.message.toString())
                    }

                    override fun onNext(accountData: ResponseInfo<List<AccountData>>?) {
                        mAccountList = accountData
                    }
                })
        mCompositeSubscription!!.add(subscription)
    }
}
