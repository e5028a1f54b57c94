package com.drabelix.sesame.retrofit

import android.content.Context
import com.drabelix.sesame.params.ComParams
import okhttp3.OkHttpClient
import java.io.IOException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit of the app, on ComParams.URL_BASE_NEW, with the Gson converter and the RxJava 1
 * call adapter that the request/ *Dao interfaces need. A call that fails partway (an upload whose
 * file can't be read) closes its connection, so that the next call doesn't go out on a socket
 * where the server still waits for the rest of the failed body.
 */
class RetrofitHelper private constructor(context: Context) {
    var retrofit: Retrofit? = Retrofit.Builder()
        .baseUrl(ComParams.URL_BASE_NEW)
        .client(OkHttpClient.Builder().addNetworkInterceptor { chain ->
            try {
                chain.proceed(chain.request())
            } catch (e: IOException) {
                chain.connection()?.socket()?.close()
                throw e
            }
        }.build())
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
