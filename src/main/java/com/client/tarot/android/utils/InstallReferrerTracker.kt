/*
 * Reads the app's install referrer at most once per stored value, saves it, and reports it.
 * checkReferrer is the entry point: when AppPreferences holds no referrer it waits 5 seconds on an
 * IO coroutine, connects to the Play install referrer service and, from the success callback,
 * calls readInstallReferrer and then reportReferrer. readInstallReferrer parses the referrer query
 * string with parseReferrerParams, keeps only utm_source in AppPreferences and the raw string in
 * MMKV. When a referrer is already stored, checkReferrer reports it straight away without
 * connecting.
 */
package com.client.tarot.android.utils

import android.os.Build
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.alibaba.fastjson.JSONObject
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.client.common.utils.TimeUtils
import com.client.tarot.android.CustomApp
import com.client.tarot.android.utils.report.ReportLogger
import com.jalbeza.local.mmkv.MmkvStore
import app.config.AppPreferences
import app.context.AppContextHolder
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

object InstallReferrerTracker {

    /**
     * check if exist referrers, if not located, check it
     * if already located, report it
     */
    fun checkReferrer() {
        // The stored value is the utm_source parameter, not the full referrer string.
        val referrer = AppPreferences.installReferrer
        if (referrer.isNullOrEmpty()) {
            // A new MainScope is created on each call; the 5 second delay runs on the IO
            // dispatcher before the client is built.
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    try {
                        delay(5000)
                        val referrerClient = InstallReferrerClient.newBuilder(CustomApp.instance).build()
                        referrerClient?.startConnection(object : InstallReferrerStateListener {
                            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                                // Other response codes skip reading and reporting but still reach
                                // endConnection below.
                                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                                    // Connection established.
                                    readInstallReferrer(referrerClient)
                                    // Read back from preferences because readInstallReferrer
                                    // stores rather than returns; it stays null or empty when
                                    // utm_source was absent or the read failed, so nothing is
                                    // reported and a later checkReferrer tries again.
                                    val installReferrer = AppPreferences.installReferrer
                                    if (!installReferrer.isNullOrEmpty()) {
                                        reportReferrer(installReferrer)
                                    }
                                }
                                referrerClient.endConnection()
                            }

                            override fun onInstallReferrerServiceDisconnected() {
                            }
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            // Once a referrer is stored, every call reports it again.
            reportReferrer(referrer)
        }
    }

    private fun reportReferrer(referrer: String) {
        val referrerObj = JSONObject().apply {
            put("logtype", "install_referrer")
            put("referrer", referrer)
            // Locale.Category is only available from API 24, so older devices send the record
            // without date_time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                put(
                    "date_time",
                    TimeUtils.formatWithPattern(
                        System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault(Locale.Category.FORMAT)
                    )
                )
            }
        }
        // The stored utm_source value, not the full referrer string, is what gets passed to
        // Adjust.
        Adjust.setReferrer(referrer, AppContextHolder.context)
        ReportLogger.addLog(referrerObj)
    }

    /**
     * read the install referrer and store it
     */
    private fun readInstallReferrer(referrerClient: InstallReferrerClient) {
        try {
            val response = referrerClient.installReferrer
            val referrerUrl = response.installReferrer
            val referrerParams = parseReferrerParams(referrerUrl)
            referrerParams.toString()
            // A missing utm_source stores null, which leaves checkReferrer retrying on later
            // calls.
            AppPreferences.installReferrer = referrerParams["utm_source"]
            val kv = MmkvStore.instance
            // The unparsed referrer string is kept in MMKV under a separate key from the
            // AppPreferences value.
            kv.putValue("installReferrer", referrerUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * parse referrer query params
     */
    private fun parseReferrerParams(data: String?): Map<String, String> {
        val params = mutableMapOf<String, String>()
        try {
            // Splits on & and then on =, with no URL decoding; e.g. "utm_source=abc&utm_medium=x"
            // gives {utm_source=abc, utm_medium=x}. "a=" yields a=empty string, "a=b=c" has three
            // parts and is dropped, and null input returns an empty map.
            data?.split("&")?.forEach { pair ->
                if (!TextUtils.isEmpty(pair)) {
                    val parts = pair.split("=").toTypedArray()
                    if (parts.size == 2) {
                        params[parts[0]] = parts[1]
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return params
    }


}
