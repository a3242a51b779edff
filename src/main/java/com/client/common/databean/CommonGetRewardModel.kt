/*
 * Holds a nullable list of WeeklySignResultBean entries, null until it is assigned.
 */
package com.client.common.databean

class CommonGetRewardModel {
    var list: List<WeeklySignResultBean>? = null
}
