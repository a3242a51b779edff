/*
 * Adds identity, app, device and locale headers to each outgoing request, then signs it. The
 * signature is the MD5 of a string built from the percent-decoded URL, the MD5 of the trimmed body
 * when it is not blank, a millisecond timestamp, the uid and the first six token characters. The
 * same timestamp and the resulting sign are added as headers. The body is copied into a local
 * buffer for hashing, and the rebuilt request is then passed on.
 */
package com.client.common.http

import android.text.TextUtils
import app.config.AppPreferences
import app.util2.Md5Util
import com.blankj.utilcode.util.AppUtils
import com.client.common.utils.CommonUtils
import com.client.common.utils.LanguageInfo
import com.client.common.utils.LocationUtils
import com.client.common.utils.UserInfoHelper
import java.io.IOException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class SignHeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val url = request.url
        val newUrl = url.newBuilder().build()
        val builder: Request.Builder = request.newBuilder().url(newUrl)

        val userId = UserInfoHelper.getUid()
        val token = UserInfoHelper.getToken()
        // Session headers are added only when both uid and token are non-empty; gender goes out as
        // its string form.
        if (userId?.isNotEmpty() == true && token?.isNotEmpty() == true) {
            builder.addHeader("uid", userId)
            builder.addHeader("token", token)
            builder.addHeader("gender", UserInfoHelper.getGender().toString())
        }
        builder.addHeader("app_version", CommonUtils.getVersionName())
        builder.addHeader("app_channel", CommonUtils.getAppChannel())
        val bundleId: String = AppUtils.getAppPackageName()
        builder.addHeader("bundle_id", bundleId)
        builder.addHeader("device_type", "0")
        builder.addHeader("device_id", CommonUtils.getVersion().orEmpty())
        // URL-encoding turns spaces and non-ASCII characters in the device name into plain
        // header-safe text.
        builder.addHeader(
            "phone_model",
            URLEncoder.encode(CommonUtils.getDeviceName(), "UTF-8")
        )
        builder.addHeader(
            "Accept-Language",
            LanguageInfo.instance.getLang()
        )
        builder.addHeader(
            "zone_id",
            CommonUtils.getUtcOffsetText()
        )
        builder.addHeader(
            "country",
            LocationUtils.getLocaleCountry()
        )
        builder.addHeader(
            "country_code",
            LocationUtils.getCountryCode()
        )
        val city: String = LocationUtils.getStoredCountry()
        // The city is sent only if every character is a tab or printable ASCII, since OkHttp's
        // addHeader throws on other characters.
        if (isPrintableAscii(city)) {
            builder.addHeader("city", city)
        }

        builder.addHeader("install_referer",
            AppPreferences.installReferrer ?: "")
        val method = request.method
        method.lowercase(Locale.getDefault())

        // Signs the decoded full URL, query included, so a query value a%20b is signed as "a b".
        val value1: String = URLDecoder.decode(url.toUrl().toString(), "UTF-8")
        // value2 = md5(body)
        var value2: String? = ""

        // 签名原文: url + body摘要 + timestamp + uid + token前6位
        val value5 = StringBuilder()

        // body
        val body = request.body
        if (body != null) {
            val buffer = Buffer()
            // Serialises the body into a separate buffer only to read it for hashing.
            body.writeTo(buffer)
            val charset = Charset.forName("utf-8")
            val string = buffer.readString(charset)
            // Trimming drops leading and trailing spaces and control characters, so a
            // whitespace-only body adds no digest and only the URL is appended.
            val trimmed = string.trim { it <= ' ' }
            if (!TextUtils.isEmpty(trimmed)) {
                value2 = Md5Util.md5(trimmed)
            }
            if (!value2.isNullOrEmpty()) {
                value5.append(value1).append(value2)
            } else {
                value5.append(value1)
            }
        } else {
            value5.append(value1)
        }
        // Reused for the timestamp header, so the signed value and the sent header match.
        val timestamp = System.currentTimeMillis().toString()
        value5.append(timestamp)
        // Unlike the session headers, uid and token are each appended on their own whenever
        // non-empty.
        if (userId?.isNotEmpty() == true) {
            value5.append(userId)
        }
        if (token?.isNotEmpty() == true) {
            // Assumes the token has at least six characters; substring throws for a shorter one.
            val subToken = token.substring(0, 6)
            value5.append(subToken)
        }

        // 生成签名
        val sign = Md5Util.md5(value5.toString())

        //添加 header
        builder.addHeader("timestamp", timestamp)
        builder.addHeader("sign", sign)


        return chain.proceed(builder.build())
    }

    /**
     * Accepts a tab or characters 32 through 126; an empty string passes.
     */
    private fun isPrintableAscii(s: String): Boolean {
        for (i in 0 until s.length) {
            val c = s[i]
            if (c == '\t') {
                continue
            }
            if (!(c >= 32.toChar() && c < 127.toChar())) {
                return false
            }
        }
        return true
    }
}
