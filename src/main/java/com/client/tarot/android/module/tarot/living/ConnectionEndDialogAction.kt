/*
 * No-argument action that logs that the end-of-connection dialog is being shown, then runs the
 * activity's end logic with true.
 */
package com.client.tarot.android.module.tarot.living

import app.logging.XlogHttpLogger

/** 显示通话结束弹窗。 */
internal class ConnectionEndDialogAction(
    private val activity: TarotLiveBaseActivity
) : () -> Unit {
    override fun invoke() {
        XlogHttpLogger.logInfo(activity.logTag, "show end of connection dialog")
        activity.dealEndLogic(true)
    }
}
