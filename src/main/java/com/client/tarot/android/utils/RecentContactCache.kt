/*
 * Keeps a map of user details keyed by uid for the advisor's IM recent contacts, and uses it to
 * filter and sort those contacts. loadUserData restores the map from a five-minute MMKV cache, or
 * else queries recent contacts, requests their details in chunks of 50 ids through
 * AdvisorRepository, merges each reply via cacheUserData, and saves the map after the last reply.
 * refreshUserData is a throttled partial update for given accounts. filterAndSortRecents reads
 * only this map and OnlineStateCache, so contacts with no cached entry get null level, coins and
 * offline time.
 */
package com.client.tarot.android.utils

import app.online.OnlineStateCache
import app.online.OnlineStatus
import com.client.common.databean.AdvisorPatchGetUserDataBean
import com.client.common.databean.AdvisorPatchGetUserPostBody
import com.client.common.databean.RecommendAdvisorBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.local.mmkv.MmkvStore

object RecentContactCache {

    /**
     * Ids match keys in filterLabels; 0 or any unknown id leaves the list unfiltered.
     */
    private val FILTER_HIGH_VALUE = 1
    private val FILTER_FAVORITE = 2
    private val FILTER_ONLINE = 3

    val filterLabels: Map<Int, String> = mutableMapOf(
        0 to "Default",
        1 to "High value",
        2 to "Favorite",
        3 to "Online"
    )

    /**
     * Ids match keys in sortLabels; each odd id reverses the ascending sort of the next id.
     */
    private val SORT_LEVEL_DESC = 1
    private val SORT_LEVEL_ASC = 2
    private val SORT_COINS_DESC = 3
    private val SORT_COINS_ASC = 4
    private val SORT_ACTIVE_DESC = 5
    private val SORT_ACTIVE_ASC = 6

    val sortLabels: Map<Int, String> = mutableMapOf(
        0 to "Default",
        1 to "Level high to low",
        2 to "Level low to high",
        3 to "Earned high to low",
        4 to "Earned low to high",
        5 to "Active recently to early",
        6 to "Active early to recently"
    )

    /**
     * The setter stores a mutable copy so clear() can empty it; after clear() it is empty but not
     * null, so isRecommendListLoaded stays true.
     */
    private var mutableRecommendList: MutableList<RecommendAdvisorBean>? = null
    var recommendList: List<RecommendAdvisorBean>?
        get() = mutableRecommendList
        set(value) {
            mutableRecommendList = value?.toMutableList()
        }

    var savedFilterOption: Int = 0
    var savedSortOption: Int = 0

    /**
     * loadUserData replaces the whole map when restoring from MMKV, while cacheUserData merges
     * into it.
     */
    private var userDataMap: MutableMap<String?, AdvisorPatchGetUserDataBean?> = mutableMapOf()

    /**
     * Time of the last request refreshUserData actually sent.
     */
    private var lastFetchTime: Long = 0L

    val isRecommendListLoaded: Boolean get() = mutableRecommendList != null

    val hasRecommendedUser: Boolean
        get() = userDataMap.values.any { it?.recommend == true }

    fun getUserData(uid: String?): AdvisorPatchGetUserDataBean? {
        return userDataMap[uid]
    }

    fun clear() {
        mutableRecommendList?.clear()
        userDataMap.clear()
    }

    /**
     * Later entries overwrite earlier ones with the same uid; a null bean is stored under the null
     * key.
     */
    fun cacheUserData(patchGetUserDataLit: List<AdvisorPatchGetUserDataBean?>?) {
        patchGetUserDataLit?.forEach {
            userDataMap[it?.uid] = it
        }
    }

    /**
     * Non-advisors return before onStart, so neither callback fires for them.
     */
    fun loadUserData(onStart: () -> Unit, onEnd: () -> Unit) {
        if (UserInfoHelper.isNotAdvisor()) return
        onStart.invoke()
        val userCacheExpireTime =
            MmkvStore.instance.getLong("SESSION_LIST_USER_INFO_EXPIRE_TIME" + UserInfoHelper.getUid())
        val currentTime = System.currentTimeMillis()
        if (userCacheExpireTime > currentTime) {
            val string = MmkvStore.instance.getString("SESSION_LIST_USER_INFO_CACHE" + UserInfoHelper.getUid())
            // An expiry with no content is dropped so the next call takes the network path.
            if (string.isNullOrEmpty()) {
                MmkvStore.instance.remove("SESSION_LIST_USER_INFO_EXPIRE_TIME" + UserInfoHelper.getUid())
                onEnd.invoke()
                return
            }
            val type = object : TypeToken<Map<String?, AdvisorPatchGetUserDataBean?>>() {}.type
            userDataMap = Gson().fromJson(string, type)
            onEnd.invoke()
        } else {
            queryRecentContacts2 { useRecentList ->
                if (useRecentList.isNullOrEmpty()) {
                    onEnd.invoke()
                    return@queryRecentContacts2
                }
                // Example: 120 contacts give chunks of 50, 50 and 20, so three requests run.
                val userIdList = buildContactIdChunks(useRecentList, 100)
                // Counts finished batch requests; the cache is saved once the last one has answered.
                var index = 0
                userIdList.forEach { chunk ->
                    requestUserData(chunk) {
                        // index counts replies in arrival order, not chunk order; failed requests
                        // count too, since requestUserData calls back on error.
                        if (index == userIdList.size - 1) {
                            persistUserCache()
                            onEnd.invoke()
                        }
                        index++
                    }
                }
            }
        }
    }

    fun refreshUserData(accounts: List<String>?, limit: Int, onEnd: (List<String>) -> Unit) {
        val currentTime = System.currentTimeMillis()
        val intervalMs = 10000L
        // A call 9,999 ms after the last sent request returns without calling onEnd; at 10,000 ms
        // it proceeds.
        if (currentTime - lastFetchTime < intervalMs) return
        if (UserInfoHelper.isNotAdvisor() || accounts.isNullOrEmpty()) return
        // With 30 accounts and limit 20, only the first 20 are requested and passed to onEnd.
        val batch = if (accounts.size > limit) accounts.subList(0, limit) else accounts
        requestUserData(batch) {
            onEnd.invoke(batch)
        }
        // Set when the request is sent, not when it answers.
        lastFetchTime = System.currentTimeMillis()
    }

    fun filterAndSortRecents(
        recents: List<RecentContact>?,
        currentFilterOption: Int,
        currentSortOption: Int
    ): List<RecentContact>? {
        val filteredList = when (currentFilterOption) {
            // Uncached contacts count as level 0 and are dropped; the favorite filter needs
            // collect to be exactly true.
            FILTER_HIGH_VALUE -> recents?.filter { (userDataMap[it?.contactId]?.level ?: 0) > 0 }
            FILTER_FAVORITE -> recents?.filter { userDataMap[it?.contactId]?.collect == true }
            FILTER_ONLINE -> recents?.filter {
                OnlineStateCache.getState(it?.contactId ?: "")?.onlineState == OnlineStatus.Online
            }
            else -> recents
        }

        // compareValues ranks null below any value, so uncached contacts come first ascending and
        // last once reversed.
        val baseLevelComparator = Comparator<RecentContact> { c1, c2 ->
            compareValues(userDataMap[c1?.contactId]?.level, userDataMap[c2?.contactId]?.level)
        }
        val baseupCoinsComparator = Comparator<RecentContact> { c1, c2 ->
            compareValues(userDataMap[c1?.contactId]?.coins, userDataMap[c2?.contactId]?.coins)
        }
        // Offline sorts before online, then by lastOfflineTime; reversed, online contacts lead,
        // followed by the latest offline times.
        val baseActiveComparator = compareBy<RecentContact>(
            { OnlineStateCache.getState(it?.contactId ?: "")?.onlineState == OnlineStatus.Online },
            { userDataMap[it?.contactId]?.lastOfflineTime }
        )

        return when (currentSortOption) {
            SORT_LEVEL_DESC -> filteredList?.sortedWith(baseLevelComparator)?.reversed()
            SORT_LEVEL_ASC -> filteredList?.sortedWith(baseLevelComparator)
            SORT_COINS_DESC -> filteredList?.sortedWith(baseupCoinsComparator)?.reversed()
            SORT_COINS_ASC -> filteredList?.sortedWith(baseupCoinsComparator)
            SORT_ACTIVE_DESC -> filteredList?.sortedWith(baseActiveComparator)?.reversed()
            SORT_ACTIVE_ASC -> filteredList?.sortedWith(baseActiveComparator)
            else -> filteredList
        }
    }

    private fun requestUserData(userIdList: List<String?>?, block: () -> Unit) {
        val patchGetUserPostBody = AdvisorPatchGetUserPostBody().apply {
            // Null ids become null through toLong and are dropped by mapNotNull.
            uids = userIdList?.filter { it != "111111" }?.mapNotNull { it?.toLong() }
        }
        // Both outcomes call block once; on error any message is shown as a toast.
        AdvisorRepository.fetchPatchUserData(patchGetUserPostBody, success = {
            cacheUserData(it)
            block.invoke()
        }, error = {
            it.message?.let { it.showToast() }
            block.invoke()
        })
    }

    fun queryRecentContacts2(limit: Int = 500, block: ((List<RecentContact>?) -> Unit)) {
        NIMClient.getService(MsgService::class.java).queryRecentContacts(limit)
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>?>() {
                // The result code and exception are ignored; the caller gets the list as delivered
                // and must handle null or empty.
                override fun onResult(code: Int, recents: List<RecentContact>?, exception: Throwable?) {
                    block.invoke(recents)
                }
            })
    }

    // Batches are capped at 50 ids each; quantity is not used.
    private fun buildContactIdChunks(useRecentList: List<RecentContact>?, quantity: Int): List<List<String?>> {
        val result = mutableListOf<List<String?>>()
        var batchSize = 0
        var currentBatch = mutableListOf<String?>()
        // Ids are appended and flushed at 50 or at the last element; toList copies the batch so
        // clearing it leaves stored chunks intact. Example: 100 contacts flush at indexes 49 and
        // 99.
        useRecentList.orEmpty().forEachIndexed { index, recent ->
            if (batchSize < 50) {
                currentBatch.add(recent?.contactId)
                batchSize++
            }
            if (batchSize >= 50 || index == useRecentList?.size?.minus(1)) {
                result.add(currentBatch.toList())
                currentBatch.clear()
                batchSize = 0
            }
        }
        return result
    }

    private fun persistUserCache() {
        // Expiry is now plus 5 × 60 × 1000 = 300,000 ms; both keys carry the current uid, so each
        // account keeps its own cache.
        MmkvStore.instance.putValue(
            "SESSION_LIST_USER_INFO_EXPIRE_TIME" + UserInfoHelper.getUid(),
            System.currentTimeMillis() + 5 * 60 * 1000L
        )
        MmkvStore.instance.putValue(
            "SESSION_LIST_USER_INFO_CACHE" + UserInfoHelper.getUid(),
            Gson().toJson(userDataMap)
        )
    }
}
