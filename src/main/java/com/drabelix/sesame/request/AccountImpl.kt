/*
 * Sends every AccountDao call through a Retrofit-generated proxy. The class holds the Retrofit
 * instance taken from RetrofitHelper, and each method builds a fresh AccountDao proxy and passes
 * the arguments through unchanged. No response is inspected or transformed here, so callers
 * receive the Observable exactly as Retrofit's call adapter produced it.
 */
package com.drabelix.sesame.request

import com.drabelix.sesame.base.BaseApplication
import com.drabelix.sesame.bean.AccountData
import com.drabelix.sesame.bean.FlowDetailData
import com.drabelix.sesame.bean.ResponseInfo
import com.drabelix.sesame.bean.UserData
import com.drabelix.sesame.retrofit.RetrofitHelper
import retrofit2.Retrofit
import rx.Observable

class AccountImpl : AccountDao {

    /**
     * Read once, when the object is built. If RetrofitHelper returns null, every method below
     * throws a NullPointerException at its !! instead of returning an Observable.
     */
    private val mRetrofit: Retrofit? = RetrofitHelper.getInstance(BaseApplication.getInstance()).retrofit

    override fun getFlowDetail(
        token: String,
        type: String
    ): Observable<ResponseInfo<List<FlowDetailData>>> {
        // Retrofit.create runs on every invocation, so each call builds a new proxy; all methods
        // in this class follow the same pattern.
        return mRetrofit!!.create(AccountDao::class.java).getFlowDetail(token, type)
    }

    override fun getRebateRecord(
        token: String,
        type: String
    ): Observable<ResponseInfo<List<FlowDetailData>>> {
        return mRetrofit!!.create(AccountDao::class.java).getRebateRecord(token, type)
    }

    override fun getAccount(token: String): Observable<ResponseInfo<UserData>> {
        return mRetrofit!!.create(AccountDao::class.java).getAccount(token)

    }


    override fun getDrawCash(
        token: String,
        money: String,
        bid: String
    ): Observable<ResponseInfo<List<UserData>>> {
        // The money and bid strings are passed through as the caller gave them, with no formatting
        // or validation before they reach the query string.
        return mRetrofit!!.create(AccountDao::class.java).getDrawCash(token, money, bid)

    }

    override fun getTransfer(
        token: String,
        money: String,
        num: String
    ): Observable<ResponseInfo<List<UserData>>> {
        return mRetrofit!!.create(AccountDao::class.java).getTransfer(token, money, num)

    }

    override fun addBank(
        token: String,
        name: String,
        bank: String,
        card: String,
        phone: String
    ): Observable<ResponseInfo<List<AccountData>>> {
        return mRetrofit!!.create(AccountDao::class.java).addBank(token, name, bank, card, phone)

    }


    override fun getBankNameList(token: String): Observable<ResponseInfo<List<AccountData>>> {
        return mRetrofit!!.create(AccountDao::class.java).getBankNameList(token)
    }

    override fun getBankList(token: String): Observable<ResponseInfo<List<AccountData>>> {
        return mRetrofit!!.create(AccountDao::class.java).getBankList(token)
    }

    override fun getBankDelete(
        token: String,
        id: String
    ): Observable<ResponseInfo<List<AccountData>>> {
        return mRetrofit!!.create(AccountDao::class.java).getBankDelete(token, id)

    }

    override fun getBankDefault(
        token: String,
        id: String
    ): Observable<ResponseInfo<List<AccountData>>> {
        return mRetrofit!!.create(AccountDao::class.java).getBankDefault(token, id)

    }
}
