/*
 * Request body with one scene code, which stays null until set.
 */
package com.client.common.databean

class AdvisorPunishPostBody {
    var scene: Int? = null
}
