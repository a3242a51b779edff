/*
 * Builds OkHttp clients and Retrofit service proxies and caches both by their settings, so callers
 * with the same settings get the same instance back. createService is the entry point: on a cache
 * miss it calls buildRetrofit, which asks getClient for a client, and getClient calls buildClient
 * only when no client with the same timeouts, interceptors and logger exists yet. The two maps
 * live in this singleton and are read and written with a plain check-then-put. Cache keys are
 * strings made from the interceptor list's and the logger's toString output.
 */
package app.network

import app.net.json.JsonConverters
import network.HttpApi
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object ApiClientFactory {
    //存储创建后的 retrofit service
    private val serviceCache: MutableMap<String, HttpApi> = LinkedHashMap()

    //缓存client
    private val clientCache: MutableMap<String, OkHttpClient> = LinkedHashMap()

    private fun buildClient(
        interceptors: List<Interceptor>?,
        logger: HttpLoggingInterceptor.Logger?,
        connectTimeout: Long,
        readTimeOut: Long
    ): OkHttpClient {
        // Zero or negative timeouts fall back to 5 seconds. The keep-alive of idle pooled
        // connections uses the raw values instead: 3 and 4 give max(7, 10) = 10 seconds, 20 and 30
        // give 50 seconds, and -1 and 0 give 10.
        val builder = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            //连接超时
            .connectTimeout(if (connectTimeout > 0) connectTimeout else 5, TimeUnit.SECONDS)
            //读写超时
            .readTimeout(if (readTimeOut > 0) readTimeOut else 5, TimeUnit.SECONDS)

            // 维护一个连接池, 最多保持10个空闲连接
            .connectionPool(ConnectionPool(
                10,
                Math.max(connectTimeout + readTimeOut, 10),
                TimeUnit.SECONDS
            ))

        //添加自定义拦截器
        if (interceptors != null) {
            // Custom interceptors are added in list order and before the logging one, so the log
            // shows each request after they have changed it.
            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }
        }

        //添加日志打印拦截器
        val httpLoggingInterceptor = HttpLoggingInterceptor(
            if ((logger == null)) HttpLoggingInterceptor.Logger.DEFAULT else logger)

        // BODY level logs headers and full bodies of requests and responses, through the default
        // logger when none is given.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        builder.addInterceptor(httpLoggingInterceptor)

        val client = builder.build()
        // This is set on the built client's own dispatcher and raises the per-host concurrency
        // from OkHttp's default of 5 to 40.
        client.dispatcher.maxRequestsPerHost = 40
        return client
    }

    private fun buildRetrofit(
        interceptors: List<Interceptor>?,
        logger: HttpLoggingInterceptor.Logger?,
        host: String,
        connectTimeout: Long,
        readTimeOut: Long
    ): Retrofit {
        // Going through getClient means services with the same timeouts, interceptors and logger share one client.
        val client = getClient(interceptors, logger, connectTimeout, readTimeOut)
        // Retrofit requires the base URL to end with '/' and throws when it does not.
        return Retrofit.Builder()
            // 设置接口请求根地址 baseUrl就是http://ip:port/
            .baseUrl(host)
            // 配置OkHttpClient
            .client(client)
            // 设置json转换的工厂类
            .addConverterFactory(JsonConverters.createFactory())
            // 创建
            .build()
    }


    /**
     * 获取一个Client，增加client的复用
     */
    fun getClient(
        interceptors: List<Interceptor>?,
        logger: HttpLoggingInterceptor.Logger?,
        connectTimeout: Long,
        readTimeOut: Long
    ): OkHttpClient {
        // The key holds the timeouts, the interceptors and the logger, so a call with different
        // interceptors or logger gets its own client.
        val key = String.format("%s-%s-%s-%s", connectTimeout, readTimeOut, interceptors, logger)
        // On a miss the new client is stored under the key, so later calls with the same settings
        // reuse it.
        var client = clientCache[key]
        if (client == null) {
            client = buildClient(interceptors, logger, connectTimeout, readTimeOut)
            clientCache[key] = client
        }
        return client
    }

    fun <T : HttpApi> createService(
        interceptors: List<Interceptor>?,
        logger: HttpLoggingInterceptor.Logger?,
        serviceClass: Class<T>,
        host: String, connectTimeout: Long, readTimeOut: Long
    ): T {
        // The key holds the interceptors and the logger too, so a call with different ones gets
        // its own service.
        val key = String.format(
            "%s-%s-%s-%s-%s-%s",
            host,
            serviceClass.name,
            connectTimeout,
            readTimeOut,
            interceptors,
            logger
        )

        var service = serviceCache[key]
        if (service == null) {
            val retrofit = buildRetrofit(interceptors, logger, host, connectTimeout, readTimeOut)
            service = retrofit.create(serviceClass)
            serviceCache[key] = service
        }
        // The cast holds because the key includes serviceClass.name, so a cached entry was created
        // from the same interface.
        return service as T
    }
}
