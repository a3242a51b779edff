/*
 * Mutable body carrying only a ceremony id, null until assigned.
 */
package com.client.common.databean

class CeremonyOrderPostBody {
    var ceremonyId: Long? = null
}
