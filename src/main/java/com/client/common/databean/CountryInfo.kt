/*
 * Holds one country's names, code and flag with non-null defaults, and exposes a shared default
 * instance and JSON output.
 */
package com.client.common.databean

import com.google.gson.Gson

class CountryInfo {
    var name_cn: String = "";
    var name_en: String = "unknown";
    var country_code: String = "";
    var flag_url: String = "https://www.app.example/flag/flag_default.png";

    override fun toString(): String {
        return "CountryInfo(name_cn=$name_cn, name_en=$name_en, country_code=$country_code, flag_url=$flag_url)"
    }

    companion object {

        //首次访问时才初始化（lazy），且只会被初始化一次（LazyThreadSafetyMode.SYNCHRONIZED）
        val defaultInfo: CountryInfo by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CountryInfo()
        }
    }

    /**
     * Creates a new Gson on each call, and the JSON keys match the snake_case field names.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }

}
