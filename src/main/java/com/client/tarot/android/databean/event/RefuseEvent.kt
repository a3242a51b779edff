package com.client.tarot.android.databean.event

/**
 * Posted by SocketMessageDispatcher for the live call of channelId; TarotLiveBaseActivity handles it.
 */
class RefuseEvent(val channelId: String?, val userId: String?)
