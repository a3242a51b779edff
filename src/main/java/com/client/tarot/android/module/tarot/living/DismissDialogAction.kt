/*
 * Same behaviour as DismissCallDialogAction: a no-argument action calling dealEndLogic with
 * default arguments.
 */
package com.client.tarot.android.module.tarot.living

/** 以默认参数结束通话。 */
internal class DismissDialogAction(
    private val activity: TarotLiveBaseActivity
) : () -> Unit {
    override fun invoke() {
        activity.dealEndLogic()
    }
}
