/*
 * get, post and put all funnel into send, which resolves the URL against ApiConfig's base URL,
 * builds one call on an OkHttp client made on first use, enqueues it, and hands each outcome to
 * the main looper through one shared Handler.
 */
package app.channel

import android.os.Handler
import android.os.Looper
import app.config.ApiConfig
import com.client.common.http.HttpClientHolder
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * PigeonHttpApi: a Flutter page's request goes through the app's signed client. A relative URL is
 * taken from the server's base URL; the answer's JSON text comes back as it is, a non-2xx status
 * as an error. Callbacks run on the main thread.
 */
class HttpHostApi : HttpMessages.HttpApi {
    private val client by lazy { HttpClientHolder.createOkHttpClient() }
    private val main = Handler(Looper.getMainLooper())

    override fun get(url: HttpMessages.UrlRequest, result: HttpMessages.ResultCallback<HttpMessages.JsonBody>) =
        send(url, "GET", null, result)

    override fun post(url: HttpMessages.UrlRequest, body: HttpMessages.BodyRequest, result: HttpMessages.ResultCallback<HttpMessages.JsonBody>) =
        send(url, "POST", body, result)

    override fun put(url: HttpMessages.UrlRequest, body: HttpMessages.BodyRequest, result: HttpMessages.ResultCallback<HttpMessages.JsonBody>) =
        send(url, "PUT", body, result)

    private fun send(url: HttpMessages.UrlRequest, method: String, body: HttpMessages.BodyRequest?, result: HttpMessages.ResultCallback<HttpMessages.JsonBody>) {
        val target = ApiConfig.getAppBaseUrl().toHttpUrl().resolve(url.url.orEmpty())
            ?: throw IllegalArgumentException("Bad URL: ${url.url}")
        // GET sends no body; POST and PUT always carry one, "{}" when the page sent no text.
        val payload = body?.let { (it.body ?: "{}").toRequestBody("application/json; charset=utf-8".toMediaType()) }
        client.newCall(Request.Builder().url(target).method(method, payload).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { result.error(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read and the response closed on OkHttp's thread, before the hop, so
                // no network read runs on the main thread; text may be null.
                val text = response.use { it.body?.string() }
                main.post {
                    if (response.isSuccessful) result.success(HttpMessages.JsonBody().apply { setJson(text) })
                    else result.error(IOException("HTTP ${response.code}: $text"))
                }
            }
        })
    }
}
