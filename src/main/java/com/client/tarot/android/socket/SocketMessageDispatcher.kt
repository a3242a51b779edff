/*
 * Turns each raw WebSocket text frame into app reactions. The JSON is read for an eventName and an
 * optional data object, and a when branch sends that name to a private handler. Most handlers
 * parse the data into a bean and post an event on the default EventBus for subscribed screens. A
 * few act directly by showing toasts, dialogs, notifications, ringtones, float windows or screens.
 * The object keeps no state of its own, so calls are independent; handlers read only their data
 * string plus app-wide state such as the current activity and the background flag.
 */
package com.client.tarot.android.socket

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.AnswerSuccessBean
import com.client.common.databean.GetCandleSuccessBean
import com.client.common.databean.LivingOrderTips
import com.client.common.databean.One2OneChannelInfo
import com.client.common.utils.SoundPlayer
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.AdvisorModifyDataLimit
import com.client.tarot.android.databean.event.CandleBurnoutEvent
import com.client.tarot.android.databean.event.CandleGetNewEvent
import com.client.tarot.android.databean.event.CommonSocketEvent
import com.client.tarot.android.databean.event.ContinueOrderEndEvent
import com.client.tarot.android.databean.event.HangUpEvent
import com.client.tarot.android.databean.event.IMQuantityRefreshEvent
import com.client.tarot.android.databean.event.InsufficientMoneyEvent
import com.client.tarot.android.databean.event.NoMoneyEvent
import com.client.tarot.android.databean.event.OrderRedRefreshEvent
import com.client.tarot.android.databean.event.RechargeSuccessEvent
import com.client.tarot.android.databean.event.RechargeSustainableTimeRefreshEvent
import com.client.tarot.android.databean.event.RefuseEvent
import com.client.tarot.android.databean.event.SecondNewUserFree3minCouponEvent
import com.client.tarot.android.databean.event.UnreadSystemMessageCountChangeEvent
import com.client.tarot.android.module.candle.CandleStoreActivity
import com.client.tarot.android.module.candle.dialog.CandleCongratulationsDialog
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.order.detail.OrderDetailActivity
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.ui.WebViewActivity
import com.client.tarot.android.utils.ActivityLauncher
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.floatwindow.FloatWindowManager
import com.google.gson.Gson
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.fromJson2
import app.util2.Logger
import org.json.JSONObject

/**
 * WebSocket 消息分发器
 *
 * 负责解析 WebSocket 推送的消息，并通过事件总线分发给各个模块
 */
object SocketMessageDispatcher {

    /**
     * 分发 WebSocket 消息
     * @param message 消息字符串（JSON 格式）
     */
    fun dispatchSocketMessage(message: String) {
        // Parsing and every handler run inside this try. A malformed frame or any exception a
        // handler throws is logged under the WebSocketHelper tag and the message is dropped
        // instead of reaching the socket caller.
        try {
            val jsonObject = JSONObject(message)
            // optString returns an empty string when the key is missing, so a frame without an
            // eventName ends here with no effect.
            val eventName = jsonObject.optString("eventName")
            if (TextUtils.isEmpty(eventName)) {
                return
            }
            val dataObject = jsonObject.optJSONObject("data")
            // The data object is serialized back to a string so each handler can parse it into its
            // own bean type. It is null when data is absent or is not a JSON object, and each
            // handler decides how to treat that.
            val dataStr: String? = dataObject?.toString()

            // Names not listed below fall through silently, so an unknown eventName is not treated
            // as an error.
            when (eventName) {
                "VERIFY_ERROR" -> {
                    // Session expiry shows the message, runs the logout callback, then calls
                    // ActivityLauncher.launch with the top activity; that last step is skipped
                    // when no activity is tracked.
                    R.string.site_string_login_expired.showAppToast()
                    UserInfoHelper.invokeLogoutCallback()
                    CustomApp.instance.currentActivity?.let {
                        ActivityLauncher.launch(it)
                    }
                }

                "CHAT_CALL" -> {
                    handleChatCall(dataStr)
                }

                "ANSWER_SUCCESS" -> {
                    handleAnswerSuccess(dataStr)
                }

                "CHAT_REFUSE" -> {
                    handleChatRefuse(dataStr)
                }

                "CHAT_ENDING" -> {
                    handleChatEnding(dataStr)
                }

                "CHAT_DIAMONDS_INSUFFICIENT" -> {
                    handleNoMoney(dataStr)
                }

                "CHAT_DIAMONDS_WILL_INSUFFICIENT" -> {
                    handleInsufficientMoney(dataStr)
                }

                "LIVING_ORDER_TIPS" -> {
                    handleLivingOrderTips(dataStr)
                }

                "ORDER_RED_DOT" -> {
                    handleOrderRedRefresh()
                }

                "ADVISOR_MODIFY_DATA_LIMITATION" -> {
                    handleAdvisorModifyDataLimit(dataStr)
                }

                "NEW_MESSAGE" -> {
                    // These two branches carry no data, so only the signal is posted.
                    EventBus.getDefault().post(UnreadSystemMessageCountChangeEvent())
                }

                "IM_QUANTITY_REFRESH" -> {
                    EventBus.getDefault().post(IMQuantityRefreshEvent())
                }

                "CHAT_LIVER_DIAMONDS_EXCHANGE" -> {
                    // No event is posted here; user info is refreshed directly.
                    UserInfoHelper.refreshUserInfo()
                }

                "SHOW_TOAST" -> {
                    handleShowToast(dataStr)
                }

                "RECHARGE_SUCCESS" -> {
                    handleRechargeSuccess()
                }

                "NEW_READING_CEREMONY_ORDER" -> {
                    handleNewReadingCeremonyOrder(dataStr)
                }

                "CANDLE_RECEIVE_POPUP" -> {
                    handleCandleReceivePopup(dataStr)
                }

                "SECOND_NEW_USER_FREE3MIN_COUPON" -> {
                    handleSecondNewUserCoupon()
                }

                "RECHARGE_SUSTAINABLE_TIME" -> {
                    handleRechargeSustainableTime(dataStr)
                }

                "CANDLE_BURNOUT" -> {
                    handleCandleBurnout()
                }

                "CONTINUE_ORDER_END" -> {
                    handleContinueOrderEnd(dataStr)
                }
            }
        } catch (e: Exception) {
            Logger.infoWithTag(
                "WebSocketHelper",
                "dispatchSocketMessages failed==>" + e.message
            )
        }
    }

    // ==================== 消息处理方法 ====================

    private fun handleChatCall(dataStr: String?) {
        // An incoming call is mapped into a One2OneChannelInfo, but it is acted on only when
        // OrderDisplayHelper places chatType in group one. Other chat types are ignored here.
        if (dataStr == null) return
        val commonSocketEvent = dataStr.fromJson2(CommonSocketEvent::class.java)
            ?: return
        // 创建联系人信息
        val contact = One2OneChannelInfo().apply {
            channelId = commonSocketEvent.channelId
            targetUserId = commonSocketEvent.userId
            // Every call built by this handler gets role 1.
            role = 1
            chatType = commonSocketEvent.chatType
            discountType = commonSocketEvent.discountType
            minutes = commonSocketEvent.minutes
            discount = commonSocketEvent.discount
            level = commonSocketEvent.level
            quota = commonSocketEvent.quota
            continueOrder = commonSocketEvent.continueOrder
            continueSecond = commonSocketEvent.continueSecond
        }

        if (OrderDisplayHelper.isTypeInGroupOne(commonSocketEvent.chatType)) {
            // In the background path the raw data string goes to FloatWindowManager, not the built
            // contact, and a notification and ringtone are raised. In the foreground path the call
            // screen opens with the contact, and nothing happens when no current activity is
            // tracked.
            if (CustomApp.instance.isAppInBackground) {
                // 应用在后台：拉起App，显示Notification + 通话页面悬浮窗
                AppUtils.launchApp(CustomApp.instance)
                NotificationHelper.showAudioChatNotification(1)
                SoundPlayer.playRingtone()
                // 使用悬浮窗管理器显示通话页面
                FloatWindowManager.handleChatEvent(dataStr)
            } else {
                // 应用在前台：直接显示通话页面
                CustomApp.instance.currentActivity?.let {
                    ActivityLauncher.launchAudioAndVideoActivity(it, contact)
                }
            }
        }
    }

    /**
     * The parsed bean itself is posted as the event, so subscribers listen for AnswerSuccessBean
     * directly.
     */
    private fun handleAnswerSuccess(dataStr: String?) {
        if (dataStr == null) return
        val answerSuccessBean = dataStr.fromJson2(AnswerSuccessBean::class.java)
        EventBus.getDefault().post(answerSuccessBean)
    }

    private fun handleChatRefuse(dataStr: String?) {
        // Only channelId and userId are forwarded, which identifies the refused call to
        // subscribers.
        val commonSocketEvent = Gson().fromJson(dataStr, CommonSocketEvent::class.java)
        EventBus.getDefault()
            .post(RefuseEvent(commonSocketEvent.channelId, commonSocketEvent.userId))
    }

    private fun handleChatEnding(dataStr: String?) {
        // After the hang-up event is posted, the call notification, float window and ringtone
        // player are released in that order. These are the same three that handleChatCall starts
        // in its background path.
        val commonSocketEvent = Gson().fromJson(dataStr, CommonSocketEvent::class.java)
        EventBus.getDefault().post(HangUpEvent(commonSocketEvent.channelId, commonSocketEvent.userId))
        NotificationHelper.cancelAudioChatNotification()
        FloatWindowManager.release()
        SoundPlayer.stopAndRelease()
    }

    private fun handleNoMoney(dataStr: String?) {
        // This handler posts only the channel and user. handleInsufficientMoney below also carries
        // the server message and the remaining time.
        val commonSocketEvent = Gson().fromJson(dataStr, CommonSocketEvent::class.java)
        val event = NoMoneyEvent(commonSocketEvent.channelId, commonSocketEvent.userId)
        EventBus.getDefault().post(event)
    }

    private fun handleInsufficientMoney(dataStr: String?) {
        // This warning path adds message and timeRemaining to the channel and user, so the UI can
        // show the server's text along with the time left.
        val commonSocketEvent = Gson().fromJson(dataStr, CommonSocketEvent::class.java)
        val event = InsufficientMoneyEvent(
            commonSocketEvent.channelId,
            commonSocketEvent.userId,
            commonSocketEvent.message,
            commonSocketEvent.timeRemaining
        )
        EventBus.getDefault().post(event)
    }

    private fun handleLivingOrderTips(dataStr: String?) {
        if (dataStr == null) return
        val livingOrderTips = dataStr.fromJson2(LivingOrderTips::class.java)
        EventBus.getDefault().post(livingOrderTips)
    }

    private fun handleOrderRedRefresh() {
        EventBus.getDefault().post(OrderRedRefreshEvent())
    }

    private fun handleAdvisorModifyDataLimit(dataStr: String?) {
        // getInt throws when days is missing or not numeric, and the outer catch then drops the
        // message. For example, data {"days":30} posts AdvisorModifyDataLimit(30).
        val jsonObject = JSONObject(dataStr)
        val days = jsonObject.getInt("days")
        EventBus.getDefault().post(AdvisorModifyDataLimit(days))
    }

    private fun handleShowToast(dataStr: String?) {
        // content is required: getString throws if it is absent, the outer catch logs that, and no
        // toast appears.
        val `object` = JSONObject(dataStr)
        val content = `object`.getString("content")
        content.showToast()
    }

    private fun handleRechargeSuccess() {
        EventBus.getDefault().post(RechargeSuccessEvent())
    }

    /**
     * For chatType 9 or 7, the raw data goes to the float window only while the app is in the
     * background; in the foreground nothing is shown here. Whatever the type, the unread-count
     * event is posted last.
     */
    private fun handleNewReadingCeremonyOrder(dataStr: String?) {
        if (dataStr == null) return
        val commonSocketEvent = dataStr.fromJson2(CommonSocketEvent::class.java)
            ?: return

        if (commonSocketEvent.chatType == 9
            || commonSocketEvent.chatType == 7
        ) {
            if (CustomApp.instance.isAppInBackground) {
                // 应用在后台：显示通话界面悬浮窗
                FloatWindowManager.handleChatEvent(dataStr)
            }
        }

        // speed 为 true 时播放铃声
        if (commonSocketEvent.chatType == 9 && commonSocketEvent.speed == true) {
            // speed == true also treats a null speed as false. The isInCall check keeps the
            // reading ringtone from playing while a call is in progress.
            if (!VideoHelper.isInCall()) {
                SoundPlayer.playReadingRingtone()
            }
        }
        // 通知刷新未读消息数
        EventBus.getDefault().post(UnreadSystemMessageCountChangeEvent())
    }

    private fun handleCandleReceivePopup(dataStr: String?) {
        // Only a null data string stops the whole handler. Once past this check, the new-candle
        // event is always posted, even when no dialog follows.
        if (dataStr == null) return

        // 通知获得新蜡烛
        EventBus.getDefault().post(CandleGetNewEvent())

        val eventBean = dataStr.fromJson2(GetCandleSuccessBean::class.java)
        // 获取当前顶层Fragment Activity
        var topActivity = CustomApp.instance.currentActivity
        // The dialog needs a supportFragmentManager, so a top activity that is not a
        // FragmentActivity, or no activity at all, ends here. Past this check, smart casting lets
        // topActivity be used as a FragmentActivity.
        if (topActivity !is FragmentActivity) {
            return
        }

        // 显示弹窗
        if (topActivity is MainActivity || topActivity is OrderDetailActivity
            || topActivity is CandleStoreActivity || topActivity is WebViewActivity
        ) {
            // Only the four listed screens show the congratulations dialog; elsewhere the candle
            // is announced through the event alone. A null bean passes nulls for id, name and
            // image, and showSafely runs only when newInstance returns non-null.
            CandleCongratulationsDialog.newInstance(
                eventBean?.candleId,
                eventBean?.name,
                eventBean?.image
            )?.showSafely(topActivity.supportFragmentManager)
        }
    }

    private fun handleSecondNewUserCoupon() {
        EventBus.getDefault().post(SecondNewUserFree3minCouponEvent())
    }

    private fun handleRechargeSustainableTime(dataStr: String?) {
        if (dataStr == null) return
        // Only the order id is taken from the bean; it is passed on as a string in the refresh
        // event.
        val eventBean = dataStr.fromJson2(CommonSocketEvent::class.java) ?: return
        EventBus.getDefault()
            .post(RechargeSustainableTimeRefreshEvent(eventBean.orderId.toString()))
    }

    private fun handleCandleBurnout() {
        // Burnout carries no data; subscribers receive only the signal.
        EventBus.getDefault().post(CandleBurnoutEvent())
    }

    private fun handleContinueOrderEnd(dataStr: String?) {
        // As in the refuse path, only channelId and userId are passed on, here in a
        // ContinueOrderEndEvent.
        val commonSocketEvent = Gson().fromJson(dataStr, CommonSocketEvent::class.java)
        EventBus.getDefault()
            .post(ContinueOrderEndEvent(commonSocketEvent.channelId, commonSocketEvent.userId))
    }
}
