/*
 * Mutable holder of a country's code, flag URL and two names, all nullable.
 */
package com.client.common.databean

class Country {
    var countryCode: String? = null
    var flagUrl: String? = null
    var nameCn: String? = null
    var nameEn: String? = null
}
