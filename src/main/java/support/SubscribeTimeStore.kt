/*
 * Persists the last online-state subscription time in MMKV under one fixed key; the getter returns
 * 0 when nothing was saved.
 */
package support

import com.jalbeza.local.mmkv.MmkvStore

/**
 * 在线状态最近一次订阅时间，持久化在本地。
 */
object SubscribeTimeStore {
    private const val KEY_LAST_SUBSCRIBE_TIME = "LAST_ONLINE_STATE_SUBS_TIME"

    fun getLastSubscribeTime(): Long =
        MmkvStore.instance.getLong(KEY_LAST_SUBSCRIBE_TIME, 0L)

    fun setLastSubscribeTime(onlineStateSubsTime: Long) {
        MmkvStore.instance.putValue(KEY_LAST_SUBSCRIBE_TIME, onlineStateSubsTime)
    }
}
