/*
 * Dialog callback that closes the owning activity by calling finish, ignoring the dialog it
 * receives.
 */
package com.client.tarot.android.module.tarot.living

import com.jalbeza.baselibrary.dialog.CommonDialog

/** 弹窗回调：关闭页面。 */
internal class FinishActivityHandler(
    private val activity: TarotLiveBaseActivity
) : (CommonDialog) -> Unit {
    override fun invoke(it: CommonDialog) {
        activity.finish()
    }
}
