/*
 * Builds a request with mutable fields that all start null and are assigned one by one.
 */
package com.client.common.databean

/**
 * There are no constructor arguments, so a caller sets only the fields it needs.
 */
class CeremonyCreatePostBody {
    var name: String? = null
    var briefIntroduction: String? = null
    var price: Double? = null
    var images: String? = null
    var description: String? = null
    var id: Long? = null
    var tagIds: String? = null

    var servicePeriod: Int? = null
    var deleteFlag: Int? = null

    var status: Int? = null
}
