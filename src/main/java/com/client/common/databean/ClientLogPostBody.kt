/*
 * Groups four nullable string fields about one log entry, each starting as null.
 */
package com.client.common.databean

class ClientLogPostBody {
    var logTime: String? = null
    var logName: String? = null
    var deviceModel: String? = null
    var appSystem: String? = null
}
