/*
 * Starts a one-to-one chat with another user from the current foreground activity. startCall
 * checks that the user is logged in, may hand off to the profile and order sync screen, refuses to
 * call the user's own id, shows loading and, for chat types other than 4 and 12, asks for
 * microphone permission before calling startChat. startChat fetches channel info from
 * LivingRepository, either by an existing channel id or by target user and chat type. On success
 * it opens the audio and video screen; on error code 12001 it opens the payment page.
 */
package com.client.tarot.android.module.tarot.living

import android.Manifest
import com.blankj.utilcode.util.SPUtils
import com.client.common.databean.InitPeronalProfile
import com.client.common.databean.One2OneChannelInfo
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.module.payment.PaymentActivity
import com.client.tarot.android.module.profile.SyncProfileAndOrderActivity
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.utils.ActivityLauncher
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import network.ApiException

object ChatStarter {

    @JvmStatic
    fun startCall(
        targetUserId: String?,
        chatType: Int = 4,
        force: Boolean = false,
        profile: InitPeronalProfile? = null,
        success: (() -> Unit)? = null,
        fail: (() -> Unit)? = null,
        upstream: String? = null,
        channelId: String? = null,
        from: String? = null,
    ) {
        if (targetUserId == null) {
            return
        }
        // The foreground activity is cast to BaseActivity because its loading indicator and
        // permission requests are used below.
        val context = CustomApp.instance.currentActivity as BaseActivity
        if (!UserInfoHelper.isLoggedIn()) {
            fail?.invoke()
            return
        }
        // Set only when a channel id is supplied, so startChat looks up that existing channel
        // instead of opening one by target user and chat type.
        var continueOrder = false
        if (channelId.isNullOrEmpty()) {
            // Unless force is set, a true return means the sync screen has taken over, so this
            // method stops without invoking success or fail.
            if (!force && SyncProfileAndOrderActivity.start(
                    context, targetUserId, chatType, upstream, from
                )
            ) {
                return
            }
        } else {
            continueOrder = true
        }
        if (targetUserId == UserInfoHelper.getUid()) {
            R.string.chat_144.showAppToast()
            fail?.invoke()
            return
        }
        context.showLoading(true)
        // Chat types 4 and 12 start without asking for the microphone
        if (chatType != 4 && chatType != 12) {
            // If permission is denied, loading is hidden, a toast is shown and fail runs;
            // startChat is never reached.
            PermissionHelper.instance.requestPermissions(context, arrayOf(
                Manifest.permission.RECORD_AUDIO), object : PermissionCallback() {
                    override fun execute() {
                        startChat(context, continueOrder, channelId, targetUserId, chatType,
                            profile, success, fail, upstream, from)
                    }

                    override fun failed() {
                        context.showLoading(false)
                        R.string.chat_142.showAppToast()
                        fail?.invoke()
                    }
                })
        } else {
            startChat(context, continueOrder, channelId, targetUserId, chatType,
                profile, success, fail, upstream, from)
        }
    }

    private fun startChat(
        activity: BaseActivity?, continueOrder: Boolean?, channelId: String?, targetUserId: String?,
        chatType: Int, profile: InitPeronalProfile?, sucess: (() -> Unit)?, fail: (() -> Unit)?,
        upstream: String?, from: String?,
    ) {
        // Both ids missing leaves nothing to look up, so loading is hidden and the caller's fail
        // runs.
        if (channelId.isNullOrEmpty() && targetUserId.isNullOrEmpty()) {
            activity?.showLoading(false)
            fail?.invoke()
            return
        }
        // Wraps the caller's success: it resets the stored continue-dialog flag for the returned
        // channel and fills in target, role 0, chat type and profile before launching. The
        // caller's callback still runs when the info is null.
        val success: (One2OneChannelInfo?) -> Unit = {
            SPUtils.getInstance().put("dontShowContinueDialog${it?.channelId}", false)
            activity?.showLoading(false)
            if (it != null) {
                it.targetUserId = targetUserId
                it.role = 0
                it.chatType = chatType
                it.profile = profile
                ActivityLauncher.launchAudioAndVideoActivity(activity, it, from = from)
            }
            sucess?.invoke()
        }
        // Any API error hides loading and runs fail; only error 12001 also opens payment.
        val error: (ApiException) -> Unit = {
            activity?.showLoading(false)
            // Error 12001 leads to the payment page
            if (it.errCode == 12001) {
                PaymentActivity.start(activity, upstream)
            }
            fail?.invoke()
        }
        // continueOrder is nullable, so it is compared with true rather than used as a plain
        // condition.
        if (continueOrder == true) {
            if (channelId != null) {
                LivingRepository.fetchOne2OneChannelInfo(channelId, success = success, error = error)
            }
        } else {
            if (targetUserId != null) {
                LivingRepository.fetchOne2OneChannelInfo(targetUserId, chatType, success = success, error = error)
            }
        }
    }
}
