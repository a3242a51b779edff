/*
 * Listens for NIM event-subscription changes and login status, and turns online-state events into
 * one display presence per account. start() registers both observers. Each event batch passes
 * through EventDeduplicator and is filtered to online-state events. Each event's per-client
 * configs are then parsed and reduced to one state, with client type 2 taking priority over type
 * 1. The result is written to or removed from OnlineStateCache, and one AccountList of every
 * handled account is posted on the default EventBus. Reaching LOGINED triggers
 * PresenceSubscriber.trySubscribe().
 */
package app.online

import app.logging.XlogHttpLogger
import app.model.AccountList
import app.util2.Logger

import com.alibaba.fastjson.JSON
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserver
import com.netease.nimlib.sdk.event.model.Event
import com.netease.nimlib.sdk.event.model.NimOnlineStateEvent

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class OnlineStateManager {
    companion object {
        private var enabled: Boolean = true


        private fun dispatchOnlineEvents(events: List<Event>?) {
            // Only a null or empty batch stops here; a batch of events that are all stale yields
            // an empty list, which still leads to an empty AccountList being posted.
            val list = EventDeduplicator.filterNewEvents(events) ?: return

            // 分类事件
            val stateEvents = list.filter { NimOnlineStateEvent.isOnlineStateEvent(it) }

            // 处理在线状态事件
            cacheOnlineStates(stateEvents)
        }

        /**
         * 获取显示的在线状态
         *
         * 优先取客户端类型 2 的状态，不在线时再取客户端类型 1 的状态，都不在线时返回 null
         *
         * @param event
         * 在线状态事件
         * @return 要展示的在线状态
         */
        private fun getDisplayOnlineState(event: Event): OnlineState? {
            val states = collectOnlineStates(event)

            if (states == null || states.isEmpty()) {
                return null
            } else if (isOnline(states[2])) {
                XlogHttpLogger.logInfo("getDisplayOnlineState", JSON.toJSONString(states[2]))
                return states[2]!!
            } else if (isOnline(states[1])) {
                XlogHttpLogger.logInfo("getDisplayOnlineState", JSON.toJSONString(states[1]))
                return states[1]!!
            } else {
                return null
            }
        }

        /**
         * 将所有客户端类型的状态都收集起来
         */
        private fun collectOnlineStates(event: Event): MutableMap<Int, OnlineState>? {
            if (!NimOnlineStateEvent.isOnlineStateEvent(event)) {
                return null
            }

            // A null client list makes the display state null, so the caller removes the account
            // from the cache.
            val onlineClients = NimOnlineStateEvent.getOnlineClients(event)
            if (onlineClients == null) {
                return null
            }

            val clientsStates: MutableMap<Int, OnlineState> = HashMap()
            for (onlineClient in onlineClients) {
                // The !! throws if the SDK list contains a null client entry.
                val stateStr = event.getConfigByClient(onlineClient!!)
                val states = OnlineStateParser.parse(stateStr, onlineClient)
                if (states == null) {
                    // A missing or malformed config still marks the client Online with an unknown
                    // network, so that client can still win the display choice.
                    val unknown = OnlineState(onlineClient, NetState.Unkown, OnlineStatus.Online)
                    clientsStates[onlineClient] = unknown
                } else {
                    clientsStates[onlineClient] = states
                }
            }

            return clientsStates
        }


        /**
         * 判断状态是否在线
         */
        private fun isOnline(state: OnlineState?): Boolean {
            if (state == null) {
                return false;
            } else if (state.onlineState == OnlineStatus.Offline) {
                return false;
            } else {
                return true;
            }

        }

        /**
         * 缓存用户状态
         */
        private  fun cacheOnlineStates(events: List<Event>) {
            val accounts = mutableListOf<String>()
            for (event in events) {
                if (!NimOnlineStateEvent.isOnlineStateEvent(event)) {
                    continue
                }
                val state = getDisplayOnlineState(event)
                XlogHttpLogger.logInfo("OnlineStateEventManager", "state: $state, eventType: ${event.eventType}, eventValue: ${event.eventValue}")
                val account = event.publisherAccount
                XlogHttpLogger.logInfo("OnlineStateEventManager", "received and cached onlineState of account: $account, state: ${state?.onlineState}")
                // Every online-state event's account is reported, including accounts whose state
                // is removed below.
                accounts.add(account)
                if (state != null) {
                    OnlineStateCache.putState(account, state)
                } else {
                    // Removing the entry on null means the cache only holds accounts shown as
                    // online or busy.
                    OnlineStateCache.removeState(account)
                }
            }
            // Posted once per batch after all cache updates, even when the list is empty.
            EventBus.getDefault().post(AccountList(accounts.toList()))
        }

        /**
         * 注册监听
         */
        private fun observeEvents(register: Boolean) {
            // Routes each changed-event batch from the SDK into dispatchOnlineEvents.
            NIMClient.getService(EventSubscribeServiceObserver::class.java).observeEventChanged(
                { events: List<Event>? -> dispatchOnlineEvents(events) },
                register
            )
        }

        private fun observeLoginStatus() {
            val onlineStatusObserver = { code:StatusCode ->
                onStatusChanged(code)
            }

            NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineStatusObserver, true)
        }


        private fun onStatusChanged(code: StatusCode) {
            if (code == StatusCode.LOGINED) {
                Logger.info("status change to login so publish state and subscribe")
                // Only LOGINED triggers a subscription attempt; every other status code is
                // ignored.
                PresenceSubscriber.trySubscribe()
            }
        }


        /**
         * Registers the event-change observer first, then the login-status observer.
         */
        fun start() {
            observeEvents(true)
            observeLoginStatus()
        }
    }
}
