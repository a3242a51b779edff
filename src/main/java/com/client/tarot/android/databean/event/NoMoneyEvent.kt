package com.client.tarot.android.databean.event

/**
 * Posted by SocketMessageDispatcher for the live call of channelId; TarotLiveBaseActivity handles it.
 */
class NoMoneyEvent(val channelId: String?, val userId: String?)
