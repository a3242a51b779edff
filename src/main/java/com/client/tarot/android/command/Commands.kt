/*
 * Turns routed actions into app behaviour: each nested class is a command whose public var fields
 * are filled in before execute(context) runs, and whose execute opens a screen, posts an EventBus
 * event, reports analytics or starts a payment. Most tab commands funnel through
 * turnToMainSelectTab, which reopens MainActivity on a chosen tab and optional sub-tab. The
 * commands share no state with one another, and every one has a no-argument constructor, so
 * whatever builds a command must set its fields before calling execute. DefaultCommand is the only
 * one whose execute returns false; the rest return true, including on paths that do nothing.
 */
package com.client.tarot.android.command

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.config.PayUrls
import routes.FlutterRoutes
import app.model.Avatar
import app.model.FilePath
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.ToastUtils
import com.client.common.databean.ProfileUpdateBody
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.databean.event.OpenTodayTarotEvent
import com.client.tarot.android.databean.event.OrderStatusRefreshEvent
import com.client.tarot.android.databean.event.PayUnSuccessEvent
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity
import com.client.tarot.android.module.cardpackage.CardPackageActivity
import com.client.tarot.android.module.feed.FeedActivity
import com.client.tarot.android.module.feed.FeedDetailActivity
import com.client.tarot.android.module.feedback.FeedbackActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.order.detail.OrderDetailActivity
import com.client.tarot.android.module.order.reading.ReadingPlaceOrderActivity
import com.client.tarot.android.module.order.repository.OrderRepository
import com.client.tarot.android.module.payment.PaymentActivity
import com.client.tarot.android.module.payment.SubscriptionActivity
import com.client.tarot.android.module.payment.repository.PaymentRepository
import com.client.tarot.android.module.profile.repository.ProfileRepository
import com.client.tarot.android.module.service.ceremony.CeremonyDetailActivity
import com.client.tarot.android.module.service.ceremony.CeremonyPageActivity
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.module.tarot.living.ChatStarter
import com.client.tarot.android.module.whisper.WhisperDetailActivity
import com.client.tarot.android.utils.AlbumPicker
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.pay.GooglePayUtils
import com.client.tarot.android.utils.pay.PayCallback
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import kotlinx.coroutines.MainScope
import org.json.JSONObject

object Commands {


    /**
     * tabType is a view id such as R.id.service, which MainTabConfig.indexOfTab turns into a
     * position; for example, AdvisorsTabCommand passes (R.id.service, 0), so MainActivity gets
     * that tab's index plus "sub_index" 0.
     */
    fun turnToMainSelectTab(context: Context, tabType: Int, subIndex: Int? = null) {
        val index = MainTabConfig.indexOfTab(tabType)
        val intent = Intent()
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application, so the flag is added only in that case.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.component = ComponentName(context, MainActivity::class.java)
        intent.putExtra("index", index)
        // "sub_index" is left out entirely when subIndex is null, so the receiver sees no extra
        // rather than a default value.
        if (subIndex != null) {
            intent.putExtra("sub_index", subIndex)
        }
        context.startActivity(intent)
    }

    class DefaultCommand : Command() {
        /**
         * Returns false without acting, unlike every other command here.
         */
        public override fun execute(context: Context): Boolean {
            return false
        }
    }

    class H5OpenInside : Command() {
        var url: String? = null
        var upstream: String? = null
        var campaign: String? = null
        var back: Boolean? = null

        public override fun execute(context: Context): Boolean {
            // Any URL containing "member" needs a signed-in user; a guest is sent to login without
            // auto-navigating home, and the page is not opened afterwards.
            if (url?.contains("member") == true) {
                if (!UserInfoHelper.isLoggedIn()) {
                    LoginNavigator.navigateToLogin(context = context, autoNavigateToHome = false)
                    return true
                }
            }
            LoginNavigator.openWebPage(
                context,
                if (upstream.isNullOrEmpty()) {
                    url
                } else {
                    // The upstream tag goes on as a new query or an extra parameter: "p" with
                    // upstream "ad" becomes "p?upstream=ad", and "p?x=1" becomes
                    // "p?x=1&upstream=ad". The result is then made absolute by
                    // PayUrls.toAbsoluteUrl.
                    if (url?.contains("?") == true) {
                        "$url&upstream=$upstream"
                    } else {
                        "$url?upstream=$upstream"
                    }
                }?.let { PayUrls.toAbsoluteUrl(it) },
                null,
                back = back
            )
            return true
        }
    }

    class H5OpenOutside : Command() {
        var url: String? = null
        override fun execute(context: Context): Boolean {
            val uri = Uri.parse(url?.let { PayUrls.toAbsoluteUrl(it) })
            // Hands the URL to whatever external app handles ACTION_VIEW, rather than the in-app
            // web page used by H5OpenInside.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                // Reached when startActivity throws, for example when no installed app can handle
                // the URL; the user gets a short toast and the command still returns true.
                ToastUtils.showShort("对不起，当前设备不支持跳转")
            }
            return true
        }
    }

    class HomeTabCommand : Command() {
        public override fun execute(context: Context): Boolean {
            turnToMainSelectTab(context, R.id.home)
            return true
        }
    }

    class AdvisorsTabCommand : Command() {
        public override fun execute(context: Context): Boolean {
            turnToMainSelectTab(context, R.id.service, 0)
            return true
        }
    }

    class ListenersTabCommand : Command() {
        public override fun execute(context: Context): Boolean {
            turnToMainSelectTab(context, R.id.candle, 0)
            return true
        }
    }

    class ServiceTabCommand : Command() {
        var advisor: Boolean? = null
        public override fun execute(context: Context): Boolean {
            // Only advisor == true picks the service tab; null or false both fall through to the
            // candle tab, each on sub-tab 1.
            if (advisor == true) {
                turnToMainSelectTab(context, R.id.service, 1)
            } else {
                turnToMainSelectTab(context, R.id.candle, 1)
            }
            return true
        }
    }

    class OasisTabCommand : Command() {
        public override fun execute(context: Context): Boolean {
            FeedActivity.start(context, FeedActivity.getOasisType())
            return true
        }
    }

    class WhisperTabCommand : Command() {
        public override fun execute(context: Context): Boolean {
            FeedActivity.start(context, FeedActivity.getWhisperType())
            return true
        }
    }


    class HoroscopePageCommand : Command() {
        public override fun execute(context: Context): Boolean {
            LoginNavigator.openHoroscopePage(context)
            return true
        }
    }

    class OrderListCommand : Command() {
        public override fun execute(context: Context): Boolean {
            turnToMainSelectTab(context, R.id.order)
            return true
        }
    }

    class OrderDetailCommand : Command() {
        var orderId: Long? = null
        var type: Int? = null
        public override fun execute(context: Context): Boolean {
            // With no type given, the order is fetched first and the screen is chosen from the
            // fetched type, so execute returns true before any screen opens. A null orderId is
            // sent to the fetch as 0, while the activity still receives the original nullable
            // value.
            if (type == null) {
                OrderRepository.getOrderDetail(orderId ?: 0, success = {
                    if (it?.type == 7) {
                        CeremonyDetailActivity.start(context, orderId)
                    } else {
                        OrderDetailActivity.start(context, orderId)
                    }

                })
            } else if (type == 7) {
                CeremonyDetailActivity.start(context, orderId)
            } else {
                OrderDetailActivity.start(context, orderId)
            }
            return true
        }
    }

    class CeremonyDetailCommand : Command() {
        var ceremonyId: Long? = null
        var uid: Long? = null
        var upstream: String? = null
        public override fun execute(context: Context): Boolean {
            CeremonyPageActivity.start(context, ceremonyId, uid, upstream = upstream)
            return true
        }
    }

    class MineTabCommand : Command() {
        public override fun execute(context: Context): Boolean {
            turnToMainSelectTab(context, R.id.me)
            return true
        }
    }

    class AdvisorHomePageCommand : Command() {
        var userId: Long? = null
        var type: Int? = null
        public override fun execute(context: Context): Boolean {
            AdvisorHomePageActivity.start(context, userId)
            return true
        }
    }

    class LoginPageCommand : Command() {
        public override fun execute(context: Context): Boolean {
            LoginNavigator.navigateToLogin(context, autoNavigateToHome = true)
            return true
        }
    }

    class OpenTodayTarotCommand : Command() {
        public override fun execute(context: Context): Boolean {
            EventBus.getDefault().post(OpenTodayTarotEvent())
            return true
        }
    }

    class TarotLiveChatCommand : Command() {
        var userId: String? = null
        var chatType: Int? = null
        var upstream: String? = null
        public override fun execute(context: Context): Boolean {
            // Does nothing while a call is already in progress, but still reports true.
            if (VideoHelper.isInCall()) {
                return true
            }
            // A missing chatType falls back to 4.
            ChatStarter.startCall(
                userId, chatType ?: 4,
                upstream = upstream
            )
            return true
        }
    }

    class MessageListCommand : Command() {
        public override fun execute(context: Context): Boolean {
            turnToMainSelectTab(context, R.id.message)
            return true
        }
    }

    class HelpCenterCommand : Command() {
        public override fun execute(context: Context): Boolean {
            FeedbackActivity.start(context)
            return true
        }
    }

    class PaymentCommand : Command() {
        public override fun execute(context: Context): Boolean {
            PaymentActivity.start(context)
            return true
        }
    }

    class ReportBehaviorCommand : Command() {
        var behavior: String? = null
        public override fun execute(context: Context): Boolean {
            return true
        }
    }

    class ReportEventCommand : Command() {
        var event: String? = null
        var extra: String? = null
        var properties: String? = null
        public override fun execute(context: Context): Boolean {
            // A non-empty extra takes precedence over properties, and properties are used only
            // when extra is null or empty. A properties string that is not valid JSON makes
            // JSONObject throw out of execute.
            if (extra != null && extra!!.isNotEmpty()) {
                ReportAnalytics.trackEventWithExtra(event, extra)
            } else if (properties != null && properties!!.isNotEmpty()) {
                ReportAnalytics.trackEventWithExtra(event, properties = JSONObject(properties!!))
            } else {
                ReportAnalytics.trackEventWithExtra(event)
            }
            return true
        }
    }

    class OpenFlutterPageCommand : Command() {
        var routeName: String? = null
        public override fun execute(context: Context): Boolean {
            FlutterRoutes.openRoute(routeName)
            return true
        }
    }

    class SendCandlesSuccessCommand : Command() {
        var params: String? = null

        public override fun execute(context: Context): Boolean {
            // Only signals listeners to refresh order status; params is not read.
            EventBus.getDefault().post(OrderStatusRefreshEvent())
            return true
        }
    }

    class PostsDetailCommand : Command() {
        var postsId: Long? = null

        public override fun execute(context: Context): Boolean {
            FeedDetailActivity.start(context, postsId, 0)
            return true
        }
    }

    class WhisperDetailCommand : Command() {
        var contentId: Long? = null

        public override fun execute(context: Context): Boolean {
            WhisperDetailActivity.start(context, contentId)
            return true
        }
    }

    class ShowBirthdaySelectPopupCommand : Command() {
        public override fun execute(context: Context): Boolean {
            // The picker is attached to CustomApp's current activity rather than the passed
            // context, so it appears on whatever screen is in front.
            AppUtils.showBirthdayPicker(
                UserInfoHelper.getBirthday(),
                CustomApp.instance.currentActivity,
                { _, birthdayTime ->
                    val body = ProfileUpdateBody()
                    body.birthday = birthdayTime
                    ProfileRepository.updateUserProfile(body, success = {
                        UserInfoHelper.refreshUserInfo()
                    }, error = {
                        it.message?.let { it1 -> it1.showToast() }
                    })
                },
                {

                }
            )
            return true
        }

    }

    class IMChatPageCommand : Command() {
        var contactId: String? = null

        public override fun execute(context: Context): Boolean {
            LoginNavigator.openIMChatPage(context, contactId)
            return true
        }
    }

    /**
     *  卡包页面
     */
    class CardPackagePageCommand : Command() {
        public override fun execute(context: Context): Boolean {
            CardPackageActivity.start(context)
            return true
        }
    }

    class UpdateAvatarSuccessCommand : Command() {
        var avatar: String? = null
        public override fun execute(context: Context): Boolean {
            EventBus.getDefault().post(Avatar(avatar))
            return true
        }
    }

    class SelectPicCommand : Command() {
        var selectType: Int = 0

        public override fun execute(context: Context): Boolean {
            // READ_MEDIA_IMAGES is included alongside the storage permissions so the same request
            // covers both older and newer Android storage models.
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES
            )
            // A non-Activity context cannot host the permission request, so nothing happens and
            // true is still returned.
            if (context is Activity) {
                PermissionHelper.instance.requestPermissions(
                    context as Activity,
                    permissions,
                    object : PermissionCallback() {
                        override fun execute() {
                            // Opened from the PermissionCallback, not directly, so the picker only
                            // follows the permission request. The picked file goes to the screens
                            // waiting for a FilePath (the profile's upload, the Flutter page).
                            AlbumPicker.pickSingleImage(context, true) {
                                // Only the first picked item's path is sent; an empty result posts
                                // a FilePath holding null.
                                EventBus.getDefault().post(FilePath(it.firstOrNull()?.path))
                            }
                        }
                    })
            }

            return true
        }
    }

    class SubscriptionCommand : Command() {
        var upstream: String? = null
        public override fun execute(context: Context): Boolean {
            SubscriptionActivity.start(context, upstream)
            return true
        }
    }

    class MinePageCommand : Command() {
        public override fun execute(context: Context): Boolean {
            // Opens the same "me" tab as MineTabCommand.
            Commands.turnToMainSelectTab(context, R.id.me)
            return true
        }
    }

    class DirectPayCommand : Command(), PayCallback {
        var productId: String? = null
        var planId: String? = null
        var isSub: Int? = null
        public override fun execute(context: Context): Boolean {
            // isSub must be exactly 1 to subscribe with the plan id; null or any other value makes
            // a one-off recharge of productId. Null ids are sent as empty strings.
            if (isSub == 1) {
                // The backend order is created first, and Google Play billing starts only in its
                // success callback, using the returned order id, product id and price. The command
                // itself is passed as the PayCallback that receives the result.
                PaymentRepository.subscribe(
                    productId ?: "",
                    planId ?: "",
                    scope = MainScope(),
                    success = { data ->
                        GooglePayUtils.getInstance().startPay(
                            CustomApp.instance.currentActivity,
                            data?.orderId,
                            data?.productId,
                            data?.price,
                            this,
                            upstream = "homeeventwindow",
                            subscribe = true
                        )
                    },
                    error = {
                        it.message?.let { it1 -> it1.showToast() }
                    })
            } else {
                PaymentRepository.recharge(
                    productId ?: "",
                    scope = MainScope(),
                    success = { data ->
                        GooglePayUtils.getInstance().startPay(
                            CustomApp.instance.currentActivity,
                            data?.orderId,
                            data?.productId,
                            data?.price,
                            this,
                            upstream = "homeeventwindow"
                        )
                    },
                    error = {
                        it.message?.let { it1 -> it1.showToast() }
                    })
            }
            return true
        }

        /**
         * Each callback below clears the loading state on the current screen when it is a
         * BaseActivity, then shows a status toast.
         */
        override fun onPayCancel() {
            val activity = CustomApp.instance.currentActivity
            (activity as? BaseActivity)?.showLoading(false)
            com.client.common.R.string.status_cancel.showAppToast()
        }

        override fun onPayFailed(errCode: Int, errMsg: String) {
            val activity = CustomApp.instance.currentActivity
            (activity as? BaseActivity)?.showLoading(false)
            com.client.common.R.string.order_transform_fail.showAppToast()
            // Besides the toast, a failure posts PayUnSuccessEvent(1) so listening screens can
            // react; a cancel posts nothing.
            EventBus.getDefault()
                .post(PayUnSuccessEvent(1))
        }

        override fun onPaySucceed(price: Double) {
            val activity = CustomApp.instance.currentActivity
            (activity as? BaseActivity)?.showLoading(false)
            com.client.common.R.string.pay_success.showAppToast()

            // Reloads user info after payment so balance or membership changes show up.
            UserInfoHelper.refreshUserInfo()

        }

    }

    class CandleTabCommand : Command() {
        public override fun execute(context: Context): Boolean {
            turnToMainSelectTab(context, R.id.candle)
            return true
        }
    }

    class ReadingPlaceOrderCommand : Command() {

        var userId: String? = null
        var upstream: String? = null

        public override fun execute(context: Context): Boolean {
            // A userId that is not a valid number makes toLong() throw a NumberFormatException,
            // while a null userId passes null. The 9 and "Reading" arguments are fixed for this
            // command.
            ReadingPlaceOrderActivity.start(
                context,
                userId?.toLong(),
                9,
                "Reading",
                upstream = upstream
            )
            return true
        }
    }
}
