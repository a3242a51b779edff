package com.client.tarot.android.databean.event

/**
 * 用户已使用“解答之书可玩权”
 */
class AnswerBookUserRightsUsedEvent
