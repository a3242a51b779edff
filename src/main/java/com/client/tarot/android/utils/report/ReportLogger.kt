/*
 * Stamps analytics entries with app, account, device, location and time fields, and buffers them
 * as JSON strings both in memory and in MMKV under LOCAL_CACHE_LOG. The report helpers fill
 * logtype and op_type and then call addLog. Once 30 entries pile up, the batch goes to
 * TarotRepository.removeUserCards, whose success callback empties the buffer and rewrites the
 * stored copy. loadCache reloads and resends whatever an earlier run left stored.
 */
package com.client.tarot.android.utils.report

import app.config.AppPreferences
import app.logging.XlogHttpLogger
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.client.common.utils.CommonUtils
import com.client.common.utils.LocationUtils
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.repository.TarotRepository
import com.jalbeza.local.mmkv.MmkvStore
import java.util.Locale

/**
 * @description 日志上报工具类
 */
object ReportLogger {
    private const val behaviourType = "behaviour"
    private const val activeOpType = "active"
    private const val installReferrerKey = "install_referrer"
    private const val pushType = "push"
    /**
     * Buffer size that triggers a send: the 30th buffered entry passes the whole list on instead
     * of only persisting it.
     */
    private const val maxCacheSize = 30

    // 接口缓存队列
    private var cacheLogs: MutableList<String> = mutableListOf()
    private var logSeq: Long = 0
    fun getCacheLogs()=cacheLogs

    fun setLogSeq(seq: Long) {
        logSeq = seq
    }
    fun loadCache() {
        // A missing or empty stored string skips the reload and leaves the in-memory list as it
        // is.
        val cache = MmkvStore.instance.getString("LOCAL_CACHE_LOG", "")
        if (cache?.isNotEmpty() == true) {
            cacheLogs = JSON.parseArray(cache, String::class.java)
            TarotRepository.removeUserCards(cacheLogs, success = {
                cacheLogs.clear()
                MmkvStore.instance.putValue("LOCAL_CACHE_LOG", JSON.toJSONString(cacheLogs))
            })
        }
    }

    fun addLog(jsonObject: JSONObject) {
        // A fresh UUID is made for each entry, independent of the logSeq field set through
        // setLogSeq.
        val logSeq = CommonUtils.generateUuid()
        jsonObject["log_seq"] = logSeq
        jsonObject["app_version"] = CommonUtils.getVersionName()
       jsonObject["app_channel"] = CommonUtils.getAppChannel()

        // Users who are not logged in are recorded with account_id "-1".
        jsonObject["account_id"] = if (UserInfoHelper.isLoggedIn()) UserInfoHelper.getUid() else "-1"
        jsonObject["device_id"] = CommonUtils.getVersion()
        jsonObject["device_type"] = 0//0安卓
        jsonObject["install_referer"] = AppPreferences.installReferrer
        jsonObject["country_code"] = LocationUtils.getCountryCode()
        jsonObject["city"] = LocationUtils.getStoredCountry()
        // date_time is added only on API 24 and above, where Locale.Category exists, so entries
        // from older devices lack it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            jsonObject["date_time"] =
                TimeUtils.formatWithPattern(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss",Locale.getDefault(Locale.Category.FORMAT))
        }
        val st = jsonObject.toJSONString()
        XlogHttpLogger.logInfo("====AnalyseLogUtil", st)
        cacheLogs.add(st)
        //缓存达到上限时上传
        if (cacheLogs.size >= maxCacheSize) {
            // The batch is persisted before it is sent, so it survives a failed request; the
            // buffer is cleared only in the success callback.
            MmkvStore.instance.putValue("LOCAL_CACHE_LOG", JSON.toJSONString(cacheLogs))
            TarotRepository.removeUserCards(cacheLogs, success = {
                cacheLogs.clear()
                MmkvStore.instance.putValue("LOCAL_CACHE_LOG", JSON.toJSONString(cacheLogs))
            })
        } else {
            val localCache = JSON.toJSONString(cacheLogs)
            MmkvStore.instance.putValue("LOCAL_CACHE_LOG", localCache)
        }
    }


    /**
     * 记录点击日志
     */
    fun reportClick(msgId: String?, message: String?) {
        // Click reports without a message id are dropped silently.
        if (msgId == null) {
            return
        }
        val jsonObject = JSONObject()
        jsonObject["logtype"] = pushType
        jsonObject["op_type"] = "click"
        jsonObject["msg_id"] = msgId
        jsonObject["message"] = message
        addLog(jsonObject)
    }

    fun reportNotifyStatus(status: Boolean) {
        val jsonObject = JSONObject()
        jsonObject["logtype"] = pushType
        // true logs notify_open and false logs notify_close; msg_id and message are sent empty.
        jsonObject["op_type"] = if (status) "notify_open" else "notify_close"
        jsonObject["msg_id"] = ""
        jsonObject["message"] = ""
        addLog(jsonObject)
    }
}
