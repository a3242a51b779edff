/*
 * Process-wide holder for one OkHttpClient: getInstance creates the holder once under a lock, and
 * getClient builds the client on first use and returns that same instance afterwards.
 */
package com.client.common.utils

import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * 统一管理 okhttpclient
 */
class HttpClientHolder private constructor() {
    /**
     * Retries failed connections; connects time out after 9 s and reads after 10 s.
     */
    private val clientLazy = lazy{
        OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(9, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }
    private val activeCalls = HashMap<String, Call>()

    fun getClient(): OkHttpClient = clientLazy.value

    companion object{
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HttpClientHolder()
        }

        fun getInstance(): HttpClientHolder = instanceLazy.value

    }


}
