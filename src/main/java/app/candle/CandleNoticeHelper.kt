/*
 * Works out the candle tab badge from a home page payload and posts it as a
 * CandleTabNoticeRefreshEvent on the default EventBus. refreshTabNotice uses the two finders in
 * priority order. The first candle with a positive deadline gives type 1 with a remaining-hours
 * label. Failing that, burnout blessings or any candle with stock give type 2. Otherwise a null
 * type clears the badge. The object keeps no state between calls.
 */
package app.candle

import com.client.common.databean.CandleHomePage
import com.client.common.databean.CandleListDataBean
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.CandleTabNoticeRefreshEvent
import com.client.tarot.android.module.main.MainActivity
import org.greenrobot.eventbus.EventBus

object CandleNoticeHelper {

    /**
     * 查找蜡烛列表中第一个 deadline > 0 的蜡烛
     * @param candles 蜡烛列表
     */
    fun findActiveCandleByDeadline(candles: List<CandleListDataBean?>?): CandleListDataBean? {
        if (candles == null) return null
        // Null entries are skipped and a null deadline counts as 0, so an empty list or one with
        // no dated candle returns null.
        return candles.firstOrNull { it != null && (it.deadline ?: 0L) > 0L }
    }

    /**
     * 查找蜡烛列表中第一个 quantity > 0 的蜡烛
     * @param candles 蜡烛列表
     */
    fun findFirstCandleWithQuantity(candles: List<CandleListDataBean?>?): CandleListDataBean? {
        if (candles == null) return null
        return candles.firstOrNull { it != null && (it.quantity ?: 0) > 0 }
    }

    /**
     * 刷新蜡烛 tab 角标：有 deadline 时显示剩余小时数，否则按祝福语和数量发送类型 2 或清除
     */
    fun refreshTabNotice(data: CandleHomePage?) {
        val activeCandle = findActiveCandleByDeadline(data?.list)
        if (activeCandle != null) {
            val deadline = activeCandle.deadline ?: 0L
            // Integer division truncates. A deadline 5.5 hours ahead is 19,800,000 ms, which
            // becomes 19800 s, then 330 min, then 5, giving "5hr".
            val remaining = (deadline - System.currentTimeMillis()) / 1000 / 60 / 60
            // Anything under one full hour, including a deadline already passed (zero or
            // negative), shows "<1hr".
            val hours = if (remaining < 1) "<1hr" else "${remaining}hr"
            EventBus.getDefault().post(CandleTabNoticeRefreshEvent(1, hours))
        } else if (!data?.burnoutBlessings.isNullOrEmpty() && !MainActivity.isTabRed(R.id.candle)) {
            EventBus.getDefault().post(CandleTabNoticeRefreshEvent(2, null))
        } else if (findFirstCandleWithQuantity(data?.list) != null) {
            EventBus.getDefault().post(CandleTabNoticeRefreshEvent(2, null))
        } else {
            // No active, blessed or stocked candle, so both event fields are null.
            EventBus.getDefault().post(CandleTabNoticeRefreshEvent(null, null))
        }
    }
}
