/*
 * Wraps a nullable NIM message with optional sender and multimedia flags, null by default.
 */
package app.model

import com.netease.nimlib.sdk.msg.model.IMMessage

class MessageInfo(
    var message: IMMessage?,
    var sender: Boolean?  = null,
    var multiMedia: Boolean?  = null)
