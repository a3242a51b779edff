package com.client.tarot.android.utils.floatwindow

import com.client.tarot.android.utils.PopupItem
import com.client.tarot.android.utils.PopupManager

/**
 * Queues the float-window permission popup (PopupManager type 5) while overlay permission is missing.
 */
class FloatPermissionChecker private constructor() {

    fun check() {
        if (!FloatWindowManager.hasOverlayPermission()) {
            PopupManager.addItem(PopupItem(type = 5))
        }
    }

    companion object {
        val instance: FloatPermissionChecker by lazy { FloatPermissionChecker() }
    }
}
