package app.online

// 网络状态枚举
enum class NetState(var value: Int) {
    Unkown(-1),
    Net2G(0),
    Net3G(1),
    Wifi(2),
    Net4G(3);

    companion object {
        /** A code with no matching entry gives null. */
        fun fromValue(value: Int): NetState? = values().firstOrNull { it.value == value }
    }
}
