package com.client.common.utils

import java.util.Locale

/**
 * The language the app runs in, as sent to the server and used in document links.
 */
class LanguageInfo private constructor() {

    /** The language alone, e.g. "en". */
    fun getLang(): String = Locale.getDefault().language

    fun getLanguageCode(): String = getLang()

    /** Language and region, e.g. "en-US". */
    fun getLanguageTag(): String = Locale.getDefault().toLanguageTag()

    companion object {
        @JvmStatic
        val instance: LanguageInfo by lazy { LanguageInfo() }
    }
}
