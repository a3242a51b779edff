/*
 * Holds a remaining-seconds count beside a total; remaining is an Int, the total a Long, and both
 * start at zero.
 */
package com.client.common.databean

class FacelessAlertBean {

    var remainingSeconds: Int = 0
    var totalSeconds: Long = 0
}
