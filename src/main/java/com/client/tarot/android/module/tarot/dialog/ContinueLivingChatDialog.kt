/*
 * Offers to continue a live chat: when its view is built, it starts a countdown from the remaining
 * time and reports a show event. The continue button reports an event, then asks
 * ChatStarter.startCall to call targetUserId on channelId. On success it runs the caller's
 * listener and dismisses; on failure it only dismisses. The close button reports an event, stores
 * a per-channel flag in SPUtils and dismisses. The fields that drive all of this are set only in
 * newInstance.
 */
package com.client.tarot.android.module.tarot.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.rx.ClickObservable
import com.blankj.utilcode.util.SPUtils
import com.client.common.utils.report.reportEventWithParams
import com.client.tarot.android.R
import com.client.tarot.android.module.tarot.living.ChatStarter.startCall
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.ContinueChatDialogTimerView
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class ContinueLivingChatDialog : BaseDialog() {
    private var channelId: String? = null
    private var restTime: Long? = null

    private var targetUserId: String? = null
    private var chatType: Int? = null

    private var onClickListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_continue_living_chat
    }

    /**
     * Each of the three reports sends restTime as "lefttime", with null sent as 0, so the show,
     * continue and close events carry the same number.
     */
    override fun initView(view: View) {
        // A null restTime starts the countdown from 0.
        view.findViewById<ContinueChatDialogTimerView>(R.id.view_continue_chat_dialog_timer)
            ?.startCountDown(restTime ?: 0)
        reportEventWithParams(ReportEvents.continueChatShow,
            params = JSONObject().apply {
                put("lefttime", restTime ?: 0L)
            })
        // throttleFirst passes the first tap and drops any further taps within 500 ms, so a quick
        // double tap starts one call, not two.
        ClickObservable.clicksOf(
            view.findViewById<TextView>(R.id.btn_continue_chat_continue)
        ).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                reportEventWithParams(ReportEvents.continueChatContinue,
                    params = JSONObject().apply {
                        put("lefttime", restTime ?: 0L)
                    })
                // A null chatType falls back to 4. The listener runs only on success and before
                // dismiss; a failure dismisses without calling it.
                startCall(targetUserId,
                    chatType ?: 4,
                    success = {
                        onClickListener?.invoke()
                        dismiss()
                    },
                    fail = {
                        dismiss()
                    },
                    channelId = channelId,
                    upstream = "listencontinue"
                )
            }
        ClickObservable.clicksOf(
            view.findViewById<ImageView>(R.id.btn_continue_chat_continue_close)
        ).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The flag key is "dontShowContinueDialog" followed by channelId. A null channelId
                // is written by the string template as the text "null", so every chat without a
                // channel shares one key.
                reportEventWithParams(ReportEvents.continueChatClose,
                    params = JSONObject().apply {
                        put("lefttime", restTime ?: 0L)
                    })
                // Remember that the user closed this dialog for the channel
                SPUtils.getInstance().put("dontShowContinueDialog$channelId", true)
                dismiss()
            }
    }

    companion object {
        fun newInstance(
            channelId: String?,
            restTime: Long?,
            targetUserId: String?,
            chatType: Int?,
            onClickListener: (() -> Unit)? = null
        ): ContinueLivingChatDialog {
            // The values go into plain fields, not into arguments.
            return ContinueLivingChatDialog().apply {
                this.channelId = channelId
                this.restTime = restTime
                this.targetUserId = targetUserId
                this.chatType = chatType
                this.onClickListener = onClickListener
            }
        }
    }
}
