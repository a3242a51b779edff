/*
 * Process-wide holder that builds the common API service and a plain OkHttp client around one
 * shared signing interceptor and an optional logger, caches a single service instance, and
 * forwards events to an optional callback. The interceptor is created lazily on first build and
 * then reused by every service and client built here. Install the logger before the first build,
 * because each build passes the logger held at that moment.
 */
package com.client.common.http

import app.config.ApiConfig
import app.network.ApiClientFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class HttpClientHolder {

    companion object Factory {

        private val clientLazy: Lazy<SignHeaderInterceptor> = lazy {
            SignHeaderInterceptor()
        }

        private var serviceConfig: CommonApiService? = null
        private var eventCallback: ((Int, String, String) -> Unit)? = null
        private var logger: HttpLoggingInterceptor.Logger? = null

        private val interceptor get() = clientLazy.value

        @JvmStatic
        fun installLogger(
            logger: HttpLoggingInterceptor.Logger?
        ) {
            this.logger = logger
        }

        /**
         * The first call builds and stores a service; the elvis fallback only runs if the stored
         * value is cleared between the set and the read, and then returns an uncached instance.
         */
        fun getServiceConfigOrDefault(): CommonApiService {
            if (getServiceConfig() == null) {
                setServiceConfig(createServiceConfig())
            }
            return getServiceConfig() ?: createServiceConfig()
        }

        @JvmStatic
        fun createServiceConfig(): CommonApiService {
            return ApiClientFactory.createService(
                listOf(interceptor),
                logger,
                CommonApiService::class.java,
                ApiConfig.getAppBaseUrl(),
                15,
                15
            )
        }

        @JvmStatic
        fun createOkHttpClient(): OkHttpClient {
            return ApiClientFactory.getClient(
                listOf(interceptor),
                logger,
                15,
                15
            )
        }

        fun getServiceConfig(): CommonApiService? {
            return serviceConfig
        }

        fun getEventCallback(): ((Int, String, String) -> Unit)? {
            return eventCallback
        }

        @JvmStatic
        fun reportEvent(state: Int, message: String, data: String) {
            this.getEventCallback()?.invoke(state, message, data)
        }

        fun setEventCallback(eventCallback: ((Int, String, String) -> Unit)?) {
            this.eventCallback = eventCallback
        }

        fun setServiceConfig(serviceConfig: CommonApiService?) {
            this.serviceConfig = serviceConfig
        }
    }

}
