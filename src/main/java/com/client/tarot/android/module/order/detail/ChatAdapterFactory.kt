/*
 * Each call returns a new ImChatMessageAdapter built with argument 1.
 */
package com.client.tarot.android.module.order.detail

import com.client.tarot.android.ui.im.chat.ImChatMessageAdapter

internal object ChatAdapterFactory : () -> ImChatMessageAdapter {
    override fun invoke(): ImChatMessageAdapter = ImChatMessageAdapter(1)
}
