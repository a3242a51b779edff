/*
 * Looks up the device's country code and city from its IP with an OkHttp request and saves them to
 * AppPreferences. After any failure it retries every 2 seconds on a new MainScope coroutine, with
 * no limit on attempts. The getters resolve the country from user info, then the saved preference,
 * then the device locale, then a default. The city comes from user info or the saved preference.
 */
package com.client.common.utils

import app.config.ApiConfig
import app.config.AppPreferences
import app.constants.Constants
import app.util2.Logger
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

object LocationUtils {

    /**
     * Every failure path ends in scheduleRetry: a network error, an empty body, a status other
     * than "success", a countryCode shorter than 2 characters, or a JSON parse error. Only a valid
     * response writes the preferences and stops the loop.
     */
    private class LocationCallback : Callback {
        override fun onFailure(call: Call, e: IOException) {
            Logger.debugWithTag("fixLocation", "fail ${e.message}")
            scheduleRetry(LocationUtils)
        }

        override fun onResponse(call: Call, response: Response) {
            Logger.infoWithTag("fixLocation", "success")

            val body = response.body?.string()

            if (body.isNullOrEmpty()) {
                scheduleRetry(LocationUtils)
                return
            }

            try {
                val json = JSONObject(body)
                if ("success" != json.optString("status")) {
                    scheduleRetry(LocationUtils)
                    return
                }

                val code = json.optString("countryCode")
                // optString returns "" for a missing key, so an absent countryCode fails this
                // check too.
                if (code.length < 2) {
                    scheduleRetry(LocationUtils)
                    return
                }

                AppPreferences.localCountryCode = code
                // A missing city is stored as an empty string.
                AppPreferences.localCity = json.optString("city")

            } catch (e: Exception) {
                scheduleRetry(LocationUtils)
            }
        }
    }

    fun fetchLocation(location: LocationUtils) {
        location.requestIpLocation()
    }

    private fun requestIpLocation() {
        val request = Request.Builder()
            .url(ApiConfig.getIpLocationUrl())
            .build()

        HttpClientHolder.getInstance().getClient().newCall(request)
            .enqueue(LocationCallback())
    }

    private fun scheduleRetry(location: LocationUtils) {
        location.launchRetryCoroutine()
    }

    // Retries the IP lookup after a short delay
    private fun launchRetryCoroutine() {
        // Each retry creates a new MainScope that is never cancelled. The loop stops only when a
        // response is accepted.
        MainScope().launch {
            delay(2000)
            fetchLocation(LocationUtils)
        }
    }

    fun getCountryCode(): String {
        var code = UserInfoHelper.getCountryCode()

        if (code.isNullOrEmpty()) {
            // The !! requires localCountryCode to be non-null whenever the user's own code is
            // empty.
            code = AppPreferences.localCountryCode!!

            if (code.isNullOrEmpty()) {
                code = Locale.getDefault().country
            }

            if (code.isNullOrEmpty()) {
                code = AppPreferences.defaultCountryCode!!
            }
        }

        return code
    }

    fun getStoredCountry(): String {
        // When Constants.ENABLED is false, this returns "" without reading anything.
        if (!Constants.ENABLED) return ""

        var city = UserInfoHelper.getCity()

        if (city.isNullOrEmpty()) {
            // The !! requires localCity to be non-null whenever the user's city is empty.
            city = AppPreferences.localCity!!
        }

        return city
    }

    fun getLocaleCountry(): String {
        // The device locale comes first here; the full getCountryCode chain is used only when the
        // locale has no country.
        val country = Locale.getDefault().country

        if (country.isNullOrEmpty()) {
            return getCountryCode()
        }

        return country
    }

    fun refreshLocation() {
        requestIpLocation()
    }
}
