package com.client.tarot.android.databean.event

/**
 * App启动后首次进入到主页面
 */
class AppHomedEvent
