package com.client.tarot.android.databean.event

/**
 * 发表绿洲内容成功
 */
class OasisPublishSuccessEvent
