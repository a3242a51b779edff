package com.client.tarot.android.databean.event

/**
 * Posted by SocketMessageDispatcher for the live call of channelId; TarotLiveBaseActivity handles it.
 */
class HangUpEvent(val channelId: String?, val userId: String?)
