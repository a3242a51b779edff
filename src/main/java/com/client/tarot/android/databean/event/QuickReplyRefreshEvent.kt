package com.client.tarot.android.databean.event

/**
 * Posted after a quick reply is added, edited or deleted, so lists showing quick replies reload.
 */
class QuickReplyRefreshEvent
