/*
 * Subscribes to online-state events for the peers of recent non-team conversations, with a
 * 30-second cooldown between subscriptions. trySubscribe compares the last subscribe time (in
 * memory, loaded once from SubscribeTimeStore) against the cooldown and, if too soon, posts a
 * delayed retry guarded by initScheduled. Otherwise it clears enabled and the cache, cancels the
 * renewal timer, and queries up to 100 recent contacts; that callback re-enables and calls
 * subscribeOnlineState. A successful subscribe arms a one-shot 24-hour timer that runs
 * trySubscribe again, matching the one-day expiry.
 */
package app.online

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.event.EventSubscribeService
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest
import com.netease.nimlib.sdk.event.model.NimOnlineStateEvent
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import app.context.AppContextHolder
import app.util2.Logger
import support.SubscribeTimeStore

/**
 * 在线状态订阅管理：距上次订阅不足冷却时间时，延迟到冷却结束后再订阅。
 */
object PresenceSubscriber {
    private const val RECENT_SUBSCRIBE_COOLDOWN_MS = 30_000L
    private const val RECENT_SUBSCRIBE_QUERY_COUNT = 100
    private const val SUBSCRIBE_EXPIRY_SECONDS = 86_400L
    /**
     * 24 hours in milliseconds, the same span as SUBSCRIBE_EXPIRY_SECONDS, so renewal comes as the
     * subscription runs out.
     */
    private const val RESUBSCRIBE_INTERVAL_MS = 86_400_000L

    /**
     * -1 means not yet loaded; elapsedSinceLastSubscribe fills it from SubscribeTimeStore on first
     * use.
     */
    private var lastSubscribeTime = -1L
    private var enabled = true
    /**
     * True while a delayed retry is posted; it makes trySubscribe and subscribeOnlineState return
     * early until retrySubscribe clears it.
     */
    private var initScheduled = false

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    private fun stampSubscribeTime() {
        lastSubscribeTime = System.currentTimeMillis()
        SubscribeTimeStore.setLastSubscribeTime(lastSubscribeTime)
    }

    private fun elapsedSinceLastSubscribe(): Long {
        if (lastSubscribeTime < 0L) {
            // The store yields 0 when nothing was saved, so elapsed becomes the whole current
            // clock value, far past the cooldown.
            lastSubscribeTime = SubscribeTimeStore.getLastSubscribeTime()
        }
        return System.currentTimeMillis() - lastSubscribeTime
    }

    private fun retrySubscribe() {
        // Must be cleared first, or trySubscribe would return at its own initScheduled check.
        initScheduled = false
        trySubscribe()
    }

    fun trySubscribe() {
        if (initScheduled || !enabled) return
        val elapsed = elapsedSinceLastSubscribe()
        if (elapsed <= RECENT_SUBSCRIBE_COOLDOWN_MS) {
            initScheduled = true
            // Example: last subscribe 12_000 ms ago gives 30_000 - 12_000 + 1_000 = 19_000 ms,
            // landing just after the cooldown ends.
            val delay = RECENT_SUBSCRIBE_COOLDOWN_MS - elapsed + 1_000
            Logger.info("time interval short than 30 and init subscribe delay $delay")
            HandlerHolder.obtainHandler(AppContextHolder.context)?.postDelayed({ retrySubscribe() }, delay)
            return
        }
        // Stays false until the contacts query returns, so calls in between return early.
        enabled = false
        OnlineStateCache.clear()
        ResubscribeTimer.cancelResubscribe()
        subscribeRecentContacts()
    }

    /** 拉取最近联系人并订阅对端在线状态。 */
    fun subscribeRecentContacts() {
        val accounts = mutableListOf<String>()
        NIMClient.getService(MsgService::class.java).queryRecentContacts(RECENT_SUBSCRIBE_QUERY_COUNT)
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                override fun onResult(code: Int, recents: List<RecentContact>?, exception: Throwable?) {
                    // Team sessions are skipped; a null list leaves accounts empty.
                    recents?.forEach { recent ->
                        if (recent.sessionType != SessionTypeEnum.Team) {
                            accounts.add(recent.contactId)
                        }
                    }
                    // Re-enabled before the empty check so an empty result still lifts the gate
                    // set in trySubscribe.
                    setEnabled(true)
                    if (accounts.isEmpty()) return
                    Logger.info("subscribe friends and recentContact $accounts")
                    subscribeOnlineState(accounts, SUBSCRIBE_EXPIRY_SECONDS)
                }
            })
    }

    fun subscribeOnlineState(accounts: List<String>?, expiry: Long) {
        if (initScheduled || !enabled || accounts.isNullOrEmpty()) return
        Logger.info("do subscribe onlineStateEvent accounts = $accounts")
        val request = EventSubscribeRequest().apply {
            this.setEventType(NimOnlineStateEvent.EVENT_TYPE)
            this.setPublishers(accounts)
            this.setExpiry(expiry)
            this.setSyncCurrentValue(true)
        }
        OnlineStateCache.addAccounts(accounts)
        // Stamped before sending, so the cooldown starts even if the request fails.
        stampSubscribeTime()
        NIMClient.getService(EventSubscribeService::class.java).subscribeEvent(request)
            .setCallback(object : RequestCallbackWrapper<List<String>>() {
                override fun onResult(code: Int, result: List<String>?, exception: Throwable?) {
                    // On 200 the time is stamped again, renewal is armed and accounts in result
                    // leave the cache; any other code removes every requested account.
                    if (code == 200) {
                        stampSubscribeTime()
                        ResubscribeTimer.scheduleResubscribeOnce()
                        result?.let { OnlineStateCache.removeAccounts(it) }
                    } else {
                        Logger.info("subscribeEvent $code")
                        OnlineStateCache.removeAccounts(accounts)
                    }
                }
            })
    }

    /** 订阅到期后的重订阅定时任务。 */
    private object ResubscribeTimer {
        /**
         * True when no renewal is posted; scheduleResubscribeOnce posts only then, and
         * cancelResubscribe sets it back.
         */
        private var pending = true
        private val resubscribeTask = Runnable { resubscribeAgain() }

        private fun resubscribeAgain() {
            Logger.info("time task subscribe again")
            trySubscribe()
        }

        private fun scheduleResubscribe() {
            Logger.info("time task start")
            val handler = HandlerHolder.obtainHandler(AppContextHolder.context)
            // Removing first keeps at most one copy of the task queued on that handler.
            handler?.removeCallbacks(resubscribeTask)
            handler?.postDelayed(resubscribeTask, RESUBSCRIBE_INTERVAL_MS)
        }

        fun cancelResubscribe() {
            Logger.info("time task reset")
            HandlerHolder.obtainHandler(AppContextHolder.context)?.removeCallbacks(resubscribeTask)
            pending = true
        }

        fun scheduleResubscribeOnce() {
            if (pending) {
                pending = false
                scheduleResubscribe()
            }
        }
    }
}
