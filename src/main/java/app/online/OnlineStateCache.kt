/*
 * Process-wide store of the display presence for each account, plus a separate set of accounts to
 * subscribe. OnlineStateManager writes or removes states as events arrive, while the account set
 * changes only through addAccounts, removeAccounts and clear.
 */
package app.online

import java.util.HashSet
import java.util.LinkedHashMap

object OnlineStateCache {
    // 存储每个account对应的在线状态
    private val states: MutableMap<String, OnlineState> = LinkedHashMap()
    // 存储当前需要订阅状态的账号
    private val onlineAccounts: MutableSet<String> = HashSet()

    // 添加所有需要订阅的账号
    fun addAccounts(accounts: List<String>) {
        // Set semantics ignore accounts that are already present.
        onlineAccounts.addAll(accounts)
    }

    // 添加或更新某个account的在线状态
    fun putState(account: String, state: OnlineState) {
        // LinkedHashMap keeps the first insertion position when an existing account is
        // overwritten.
        states[account] = state
    }

    // 获取某个account的在线状态
    fun getState(account: String): OnlineState? {
        return states[account]
    }

    // 删除某个account的在线状态
    fun removeState(account: String) {
        states.remove(account)

    }

    // 清空所有内容
    fun clear() {
        states.clear()
        onlineAccounts.clear()
    }

    // 移除指定的所有账号
    fun removeAccounts(accounts: List<String>) {
        onlineAccounts.removeAll(accounts)
    }

}
