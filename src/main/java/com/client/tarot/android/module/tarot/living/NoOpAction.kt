/*
 * Singleton no-argument function whose invocation has no effect at all.
 */
package com.client.tarot.android.module.tarot.living

/** 空操作。 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
