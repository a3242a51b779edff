package com.client.tarot.android.databean.event

/**
 * socket断开事件
 */
class SocketDisconnectEvent
