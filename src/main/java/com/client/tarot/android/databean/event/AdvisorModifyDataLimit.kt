package com.client.tarot.android.databean.event

/**
 * 编辑资料要求
 */
class AdvisorModifyDataLimit(val days: Int)
