/*
 * Carries a single optional index, which stays null until a caller assigns one.
 */
package com.client.common.databean

data class DeletePersonalDataModel(
    var index: Int? = null,
)
