package calls

import com.client.common.databean.One2OneChannelInfo
import com.client.common.databean.PendingLiveChatOrder
import com.client.tarot.android.CustomApp
import com.client.tarot.android.utils.ActivityLauncher

/**
 * Shows a call that was ringing while the app started: once the main screen is up, the pending
 * order opens the call screen as the answering side.
 */
class PendingCallHandler private constructor() {

    companion object {
        private val handler by lazy { PendingCallHandler() }

        @JvmStatic
        fun getInstance(): PendingCallHandler = handler
    }

    fun showPendingCall(order: PendingLiveChatOrder) {
        val info = One2OneChannelInfo()
        info.channelId = order.channelId?.toString()
        info.targetUserId = order.userId?.toString()
        info.chatType = order.chatType ?: 0
        info.discount = order.discount
        info.quota = order.quota
        info.minutes = order.minutes
        info.discountType = order.discountType
        info.price = order.price
        info.level = order.level
        info.role = 1
        ActivityLauncher.launchAudioAndVideoActivity(CustomApp.instance.currentActivity, info)
    }
}
