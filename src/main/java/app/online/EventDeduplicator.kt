/*
 * Drops any event whose publish time is older than the newest time already accepted for the same
 * event type and publisher account. A process-wide map keyed by EventKey keeps that newest time,
 * and each accepted event overwrites it. Within one batch, earlier events update the map before
 * later ones are checked.
 */
package app.online

import com.netease.nimlib.sdk.event.model.Event

import java.util.HashMap

// 用于事件去重
object EventDeduplicator {
    // 记录最后一次发布时间的映射表（键：事件类型+账号，值：最后发布时间）
    private val lastPublishTimes = HashMap<EventKey, Long>()

    // 过滤重复事件
    fun filterNewEvents(events: List<Event>?): List<Event>? {
        // Null or empty input returns null rather than an empty list.
        if (events.isNullOrEmpty()) return null
        
        val newEvents = mutableListOf<Event>()
        
        for (event in events) {
            val key = EventKey(event.eventType, event.publisherAccount)
            // A time equal to the stored one is kept, because only a strictly smaller time is
            // skipped.
            val currentPublishTime = event.publishTime
            
            // 检查是否存在记录且当前发布时间小于记录时间
            if (lastPublishTimes.containsKey(key) && 
                currentPublishTime < (lastPublishTimes[key] ?: 0L)) {
                continue // 跳过过期事件
            }
            
            // 更新记录并添加到结果列表
            lastPublishTimes[key] = currentPublishTime
            newEvents.add(event)
        }
        
        return newEvents
    }

    // 事件唯一标识键（联合类型和账号）
    private class EventKey(val eventType: Int, val id: String?) {
        override fun equals(other: Any?): Boolean {
            if (other is EventKey) {
                return eventType == other.eventType && id == other.id
            }
            return false
        }
        
        override fun hashCode(): Int {
            // For example, eventType 1 with id "a" (hashCode 97) gives 97 * 32 + 1 = 3105; a null
            // id hashes to the type alone.
            return if (id == null) eventType else id.hashCode() * 32 + eventType
        }
    }
}
