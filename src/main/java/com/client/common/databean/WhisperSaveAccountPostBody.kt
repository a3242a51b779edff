/*
 * Mutable request body carrying one nullable account string to save.
 */
package com.client.common.databean

class WhisperSaveAccountPostBody {
    var account: String? = null
}
