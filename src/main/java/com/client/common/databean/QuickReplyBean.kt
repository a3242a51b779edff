/*
 * Immutable id and content pair, both nullable, with data-class equality.
 */
package com.client.common.databean

data class QuickReplyBean(val id: Long?, val content: String?)
