/*
 * Singleton factory whose every call returns a new, separate VideoTimer instance.
 */
package com.client.tarot.android.module.tarot.living

import com.client.tarot.android.module.tarot.VideoTimer

/** 创建新的 VideoTimer 实例。 */
internal object StateProviderFactory : () -> VideoTimer {
    override fun invoke(): VideoTimer = VideoTimer()
}
