package com.client.tarot.android.utils

import android.app.Activity
import android.content.Intent
import com.client.common.databean.One2OneChannelInfo
import com.client.tarot.android.module.launch.LaunchActivity
import com.client.tarot.android.module.tarot.living.TarotLiveAudioActivity
import com.client.tarot.android.module.tarot.living.TarotLiveTextActivity
import com.client.tarot.android.module.tarot.living.TarotLiveVideoActivity
import com.jalbeza.baselibrary.utils.ext.toJson2

object ActivityLauncher {

    /** Starts the app over from the launcher, clearing every screen of the task. */
    fun launch(activity: Activity) {
        activity.startActivity(
            Intent(activity, LaunchActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * Opens the live-call screen for the chat type: 4 and 12 (no microphone) are text chats,
     * 6 is video, the others audio.
     */
    fun launchAudioAndVideoActivity(activity: Activity?, info: One2OneChannelInfo, from: String? = null) {
        activity ?: return
        val screen = when (info.chatType) {
            4, 12 -> TarotLiveTextActivity::class.java
            6 -> TarotLiveVideoActivity::class.java
            else -> TarotLiveAudioActivity::class.java
        }
        activity.startActivity(
            Intent(activity, screen)
                .putExtra("ONE_2_ONE_CHANNEL_INFO", info.toJson2())
                .putExtra("START_FROM", from)
        )
    }
}
