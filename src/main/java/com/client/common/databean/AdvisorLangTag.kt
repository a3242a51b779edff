/*
 * Holds one language tag's id and name, both null by default.
 */
package com.client.common.databean

data class AdvisorLangTag(
    var id: Double? = null,
    var name: String? = null
)
