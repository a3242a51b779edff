/*
 * Settable order setting fields, each null until assigned.
 */
package com.client.common.databean

class AdvisorUpdateOrderSettingRequest {

    var id: Long? = null
    var price:Double?=null
    var speedStatus: Int?=null
    var status: Int? = null
}
