package com.client.tarot.android.databean.event

/**
 * 关闭解读（Im）成功
 */
class CloseReadingStatusSuccessEvent
