/*
 * Holds one client type's presence; the Int constructor converts raw codes through fromValue, and
 * an unmatched status code gives null.
 */
package app.online

// 在线状态模型类
class OnlineState(
    private var onlineClient: Int,
    private var netState: NetState?,
    var onlineState: OnlineStatus?
) {
    constructor(
        onlineClient: Int,
        netState: Int,
        onlineState: Int
    ) : this(onlineClient, NetState.fromValue(netState), OnlineStatus.fromValue(onlineState))
}
