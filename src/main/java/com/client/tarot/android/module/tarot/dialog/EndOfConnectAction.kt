package com.client.tarot.android.module.tarot.dialog

/** 续聊下单成功后结束当前连接：runs the dialog's end-of-connect callback, then dismisses it. */
internal class EndOfConnectAction(
    private val dialog: RechargeToChatDialog
) : () -> Unit {
    override fun invoke() {
        dialog.endOfConnect()
    }
}
