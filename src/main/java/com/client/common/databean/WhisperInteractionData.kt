/*
 * Open base for whisper models holding six reaction kinds, each a nullable count paired with a
 * nullable Boolean; all start null.
 */
package com.client.common.databean

open class WhisperInteractionData {
    var celebrateNum: Long? = null
    var celebrate: Boolean? = null

    var clapNum: Long? = null
    var clap: Boolean? = null

    var touchNum: Long? = null
    var touch: Boolean? = null

    var hugNum: Long? = null
    var hug: Boolean? = null

    var surpriseNum: Long? = null
    var surprise: Boolean? = null

    var soulNum: Long? = null
    var soul: Boolean? = null

}
