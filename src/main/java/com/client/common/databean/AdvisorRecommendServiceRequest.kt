/*
 * Holds three optional fields, all null until set.
 */
package com.client.common.databean

class AdvisorRecommendServiceRequest(

    var ceremonyId: Long? = null,
    var type : Int?=null,
    var userId : String? = null
)
