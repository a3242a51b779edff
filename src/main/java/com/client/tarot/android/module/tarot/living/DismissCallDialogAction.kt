/*
 * No-argument action that runs the activity's end logic with its default arguments.
 */
package com.client.tarot.android.module.tarot.living

/** 以默认参数结束通话。 */
internal class DismissCallDialogAction(
    private val activity: TarotLiveBaseActivity
) : () -> Unit {
    override fun invoke() {
        activity.dealEndLogic()
    }
}
