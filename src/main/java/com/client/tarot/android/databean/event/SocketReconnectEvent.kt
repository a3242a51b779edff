package com.client.tarot.android.databean.event

/**
 * socket重连事件
 */
class SocketReconnectEvent
