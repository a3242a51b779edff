/*
 * Holds an advisor's nullable avatar and nickname with data-class equality.
 */
package com.client.common.databean

data class AdvisorBaseData(val avatar: String?, val nickname: String?) {
}
