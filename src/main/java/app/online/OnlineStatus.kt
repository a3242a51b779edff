/*
 * Maps presence codes 0, 1 and 2 to Online, Busy and Offline; fromValue returns null for any other
 * code.
 */
package app.online

// 在线状态枚举
enum class OnlineStatus(var value: Int) {
    Online(0),
    Busy(1),
    Offline(2);

    companion object {
        fun fromValue(value: Int): OnlineStatus? = when (value) {
            0 -> Online
            1 -> Busy
            2 -> Offline
            else -> null
        }
    }
}
