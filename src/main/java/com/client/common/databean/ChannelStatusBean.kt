/*
 * Carries a single nullable status value, which stays null until assigned.
 */
package com.client.common.databean

class ChannelStatusBean {
    var status: Int? = null
}
