/*
 * Mutable id and notify type pair, both null until assigned.
 */
package com.client.common.databean

class NotifySetUpdateItem {
    var id: Long? = null
    var notifyType: Int? = null
}
