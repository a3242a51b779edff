/*
 * Holds the nullable list of Country entries, null until it is assigned.
 */
package com.client.common.databean

class CountryList {
    var countryVoList: List<Country>? = null
}
