/*
 * Holds one process-wide OkHttpClient, created lazily through getInstance, with 30-second read,
 * write and connect timeouts and an HTTP logging interceptor.
 */
package com.solvelio.mengguyu

import com.cjj.httplogger.HttpLogger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class MyContainer {

    companion object {
        @Volatile
        private var INSTANCE: MyContainer? = null

        /**
         * Double-checked locking: the volatile field is read without a lock, then checked again
         * inside synchronized, so only one instance is ever created.
         */
        fun getInstance() =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: MyContainer().also { INSTANCE = it }
            }

    }

    private val mInterceptor = HttpLogger.Builder().setTag("TAG").setLevel(4).setMaxLines(30).setHeaderName("location").build()

    //通用请求
    val okHttpClient: OkHttpClient
    init {
        val builder: OkHttpClient.Builder = OkHttpClient().newBuilder()
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.addInterceptor(mInterceptor)
        okHttpClient = builder.build()
    }


}
