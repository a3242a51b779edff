/*
 * Two mutable link strings that start as null and are set later.
 */
package com.client.common.databean

class BannedWordLinkInfoBean {
    var bannedWordLink: String? = null
    var matchWordLink: String? = null
}
