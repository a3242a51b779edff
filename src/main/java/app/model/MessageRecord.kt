/*
 * Pairs a non-null NIM message with optional sender and multimedia flags defaulting to null.
 */
package app.model

import com.netease.nimlib.sdk.msg.model.IMMessage

class MessageRecord(
    var message: IMMessage,
    var sender: Boolean?  = null,
    var multiMedia: Boolean?  = null)
