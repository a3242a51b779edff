/*
 * Three nullable flags for time, place and picture, all null by default.
 */
package com.client.common.databean

class AdvisorExtraInfo {
    var time: Boolean? = null
    var place: Boolean? = null
    var picture: Boolean? = null
}
