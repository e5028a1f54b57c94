package com.drabelix.sesame.retrofit

import android.content.Context
import com.drabelix.sesame.params.ComParams
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit of the app, on ComParams.URL_BASE_NEW, with the Gson converter and the RxJava 1
 * call adapter that the request/ *Dao interfaces need.
 */
class RetrofitHelper private constructor(context: Context) {
    var retrofit: Retrofit? = Retrofit.Builder()
        .baseUrl(ComParams.URL_BASE_NEW)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build()

    companion object {
        private var instance: RetrofitHelper? = null

        @Synchronized
        fun getInstance(context: Context): RetrofitHelper {
            if (instance == null) {
                instance = RetrofitHelper(context)
            }
            return instance!!
        }
    }
}
