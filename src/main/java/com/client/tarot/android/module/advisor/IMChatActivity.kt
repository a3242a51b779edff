/*
 * Runs a one-to-one chat screen with a single target account, whose id arrives as the targetUserId
 * extra and keys every session check, cache lookup and view-model load. At startup,
 * AdvisorHomePageViewModel loads the chat history, the home-page profile and the target user, plus
 * review tags for advisors. The LiveData observers in observeLoading render each result whenever
 * it arrives, so they must not assume any order between them. Outgoing text and media are built by
 * ImMessageFactory and posted as MessageRecord on EventBus. This activity also subscribes to
 * MessageRecord, and that handler appends any record whose session id equals the target and whose
 * payload has no channelId. A nullable send quota, decremented on each send and reloaded on
 * IMQuantityRefreshEvent, decides whether the input bar is usable.
 */
package com.client.tarot.android.module.advisor

import app.model.AccountList
import app.model.MessageInfo
import app.model.MessageRecord
import app.online.NetState
import app.online.OnlineState
import app.online.OnlineStateCache
import app.online.OnlineStatus
import app.logging.XlogHttpLogger
import app.content.TextContent
import app.rx.ClickObservable
import app.textlimit.MaxLengthWatcher
import app.util2.DecimalUtil
import android.Manifest
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.client.common.databean.AdvisorHomePageData
import com.client.common.databean.IMCustomType
import com.client.common.databean.ImMessageModel
import com.client.common.utils.CommonUtils
import com.client.common.utils.SoundPlayer
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.IMQuantityRefreshEvent
import com.client.tarot.android.databean.event.UnreadIMChatCountChangeEvent
import com.client.tarot.android.module.advisor.widget.IMChatOrderNowView
import com.client.tarot.android.module.payment.SubscriptionActivity
import com.client.tarot.android.module.quickreply.QuickReplySelectActivity
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.module.tarot.dialog.IMChatMoreOperate
import com.client.tarot.android.module.tarot.widget.UserInformationCardView
import com.client.tarot.android.socket.NotificationHelper
import com.client.tarot.android.ui.im.chat.ImChatMessageAdapter
import com.client.tarot.android.utils.AlbumPicker
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.im.ImMessageFactory
import com.client.tarot.android.utils.report.ReportEvents
import com.joooonho.SelectableRoundedImageView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.fromJson2
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import com.jalbeza.local.mmkv.MmkvStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sunfusheng.marqueeview.MarqueeView
import com.yanzhenjie.album.AlbumFile
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import me.jessyan.autosize.utils.ScreenUtils
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import ui.debounce.setOnSafeClickListener
import com.client.tarot.android.module.advisor.AdvisorJson.buildAccountTypeJson
import com.client.tarot.android.module.advisor.AdvisorJson.buildAdvisorJson

class IMChatActivity : BaseVMActivity<AdvisorHomePageViewModel>() {

  /**
   * Read from the "userId" extra in initData (0 when absent), then used for the entry report and
   * the follow-status load on each resume.
   */
  private var userId: Long? = null
  /**
   * Kept as a String because incoming sessions are compared against it, and parsed to Long
   * wherever the view model needs a numeric id.
   */
  private var targetUserId: String? = null
  private var homePageData: AdvisorHomePageData? = null
  /**
   * Null means no send limit applies, and refreshInputHint then shows the plain hint; otherwise it
   * holds the sends left, clamped so it never drops below 0.
   */
  private var remainingSendCount: Long? = null
  /**
   * Guards reportChatEntry so the blocked-tip row is added once, even though both the home-page
   * and history observers may call it; removeBlockedTipMessages resets it.
   */
  private var entryReported = false
  /**
   * Set once the first history batch is in the adapter, so the home-page observer knows it can
   * safely append the blocked tip after the history.
   */
  private var messagesLoaded = false
  private val firstTimeShowKey = "FIRST_TIME_SHOW"
  private val reminderTopWarningKey = "reminder_top_warning"
  /**
   * SharedPreference-style key passed to AppUtils' daily check, which limits the notification
   * dialog to one showing per day.
   */
  private val lastShowNotificationSettingConfirmKey = "last_show_notification_setting_confirm"
  private var advisorType: Int? = null
  private val messageAdapter: ImChatMessageAdapter by lazy { ImChatMessageAdapter() }

  /**
   * Reports the blocked-tip impression and appends a local ADVISOR_HAS_BEEN_BLOCKED_TIPS message
   * after the current list. The entryReported flag turns repeat calls into no-ops until the tips
   * are removed.
   */
  private fun reportChatEntry() {
    if (!entryReported) {
      val entryMap =
          JSONObject().apply {
            put("advisorUid", targetUserId)
            put("uid", UserInfoHelper.getUid())
          }
      ReportAnalytics.reportJson(ReportEvents.imBlockedTipShow, params = entryMap)
      messageAdapter.addMessage(
          ImMessageFactory.createChatMessage(IMCustomType.ADVISOR_HAS_BEEN_BLOCKED_TIPS.type,
              targetUserId, null,
              SessionTypeEnum.P2P,
          ),
      )
      entryReported = true
    }
  }

  private fun showNotificationPrompt() {
    // Only non-advisors with notifications turned off are asked. The unread count comes from the
    // IM SDK's recent-contact record for this P2P session, and a missing record counts as 0.
    if (!UserInfoHelper.isAdvisor() && !AppUtils.areNotificationsEnabled2(getActivity())) {
      val conversation = NIMClient.getService(MsgService::class.java).queryRecentContact(targetUserId, SessionTypeEnum.P2P)
      val unreadCount = conversation?.unreadCount ?: 0
      if (unreadCount > 0 && !AppUtils.hasCheckedToday(lastShowNotificationSettingConfirmKey)) {
        val dialog =
            CommonDialog.newInstance(
                title = "Don't want to miss news\nfrom your advisor?",
                content = "Enable push notification.\nYou won't miss anything.",
                leftBtnTxt = "Not Now",
                rightBtnTxt = "Turn On",
                leftBtnClick = {},
                rightBtnClick = {
                  AppUtils.openNotificationSettings(this)
                  ReportAnalytics.reportEvent(ReportEvents.notificationTurnOnClick)
                },
            ).apply { isCancelable = false }
        // The day is marked only after the dialog is actually shown, so a session with no unread
        // messages does not use up today's chance.
        dialog.showSafely(supportFragmentManager)
        ReportAnalytics.reportEvent(ReportEvents.notificationDialogShow)
        AppUtils.markCheckedToday(lastShowNotificationSettingConfirmKey)
      }
    }
  }

  private fun requestMediaPermissions() {
    // Lists both the legacy storage permissions and the granular READ_MEDIA_* ones, so one request
    // covers devices before and after the media permission split.
    val permissions =
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
        )
    PermissionHelper.instance
        .requestPermissions(
            this,
            permissions,
            object : PermissionCallback() {
              override fun execute() {
                // The picked files go straight to sendAlbumFiles, which sends one message per
                // file.
                AlbumPicker.pickMultipleMedia(getActivity(), 1) { files -> sendAlbumFiles(files) }
              }
              override fun failed() {
                R.string.permission_open_failed.showAppToast()
              }
            },
        )
  }

  /**
   * Called on first layout and again for every homePageData emission, so the two titles always
   * show the advisor-type wording.
   */
  private fun updateOrderInfoTitles() {
    findViewById<TextView>(R.id.home_page_order_info_helped_title)?.text =
        R.string.advisor_type_helped.getAppString()
    findViewById<TextView>(R.id.home_page_order_info_listening_title)?.text =
        R.string.advisor_type_listened.getAppString()
  }

  /**
   * Used when the profile is a candle sender: it strips the header extras and collapses the input
   * bar to zero height, so no text can be typed on this layout.
   */
  private fun applyHomePageLayout(data: AdvisorHomePageData?) {
    // Place the message list right below the header content
    val params =
        findViewById<SmartRefreshLayout>(R.id.refresh_im_chat_message)?.layoutParams
            as RelativeLayout.LayoutParams
    params.topMargin = 0.dpToPxApp()
    params.addRule(RelativeLayout.BELOW, findViewById<LinearLayout>(R.id.home_page_content_ll).id)
    findViewById<SmartRefreshLayout>(R.id.refresh_im_chat_message)?.layoutParams = params

    findViewById<LinearLayout>(R.id.ll_home_page_order_info)?.visibility = View.GONE
    findViewById<UserInformationCardView>(R.id.view_user_info_card)?.visibility = View.GONE
    findViewById<ImageView>(R.id.home_page_more_btn)?.visibility = View.GONE
    findViewById<LinearLayout>(R.id.view_im_chat_tips)?.visibility = View.GONE
    findViewById<TextView>(R.id.home_page_top_header_user_name)
        ?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    findViewById<LinearLayout>(R.id.input_content_view)?.layoutParams?.apply { height = 0 }
  }

  private fun refreshHeaderStatusIcon() {
    // Request a fresh online state when the cached one differs from the shown status
    var isReport = false
    // The previous cached state is read before the branches overwrite it, so isReport compares the
    // new status against the old one.
    val value = OnlineStateCache.getState(targetUserId ?: "")
    if (!UserInfoHelper.isAdvisor()) {
      // Status 1 (online) and 2 (busy) both cache Online and differ only in icon. For example, a
      // cached Offline with status 2 sets isReport to true, and so does a cached Online with any
      // other status.
      when (homePageData?.status) {
        1 -> {
          findViewById<TextView>(R.id.home_page_top_header_user_name)
              ?.setCompoundDrawablesWithIntrinsicBounds(
                  null,
                  null,
                  getDrawable(R.drawable.ic_home_page_online),
                  null,
              )
          OnlineStateCache.putState(targetUserId ?: "", OnlineState(0, NetState.Unkown, OnlineStatus.Online))
          isReport = (value?.onlineState == OnlineStatus.Online).not()
        }
        2 -> {
          findViewById<TextView>(R.id.home_page_top_header_user_name)
              ?.setCompoundDrawablesWithIntrinsicBounds(
                  null,
                  null,
                  getDrawable(R.drawable.ic_home_page_busy),
                  null,
              )
          OnlineStateCache.putState(targetUserId ?: "", OnlineState(0, NetState.Unkown, OnlineStatus.Online))
          isReport = (value?.onlineState == OnlineStatus.Online).not()
        }
        else -> {
          findViewById<TextView>(R.id.home_page_top_header_user_name)
              ?.setCompoundDrawablesWithIntrinsicBounds(
                  null,
                  null,
                  getDrawable(R.drawable.icon_top_header_user_null),
                  null,
              )
          OnlineStateCache.putState(targetUserId ?: "", OnlineState(0, NetState.Unkown, OnlineStatus.Offline))
          isReport = value?.onlineState == OnlineStatus.Online
        }
      }
      // Posts the target id as an AccountList on EventBus, and only when the cached state changed.
      if (isReport) EventBus.getDefault().post(AccountList(arrayListOf(targetUserId ?: "")))
    } else {
      // Advisors do not get status from the profile, so they only reflect whatever state is
      // already cached for the target.
      if (value?.onlineState == OnlineStatus.Online) {
        findViewById<TextView>(R.id.home_page_top_header_user_name)
            ?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getDrawable(R.drawable.ic_home_page_online),
                null,
            )
      } else {
        findViewById<TextView>(R.id.home_page_top_header_user_name)
            ?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getDrawable(R.drawable.icon_top_header_user_null),
                null,
            )
      }
    }
  }

  private fun initRecyclerView() {
    findViewById<RecyclerView>(R.id.rv_im_message_list)?.apply {
      layoutManager =
          LinearLayoutManager(this@IMChatActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
          }
    }
    findViewById<RecyclerView>(R.id.rv_im_message_list).addItemDecoration(object : RecyclerView.ItemDecoration() {})
    findViewById<RecyclerView>(R.id.rv_im_message_list)?.adapter = messageAdapter
    findViewById<SmartRefreshLayout>(R.id.refresh_im_chat_message)?.setEnableLoadMore(false)
    // Pull-to-refresh fetches older history, and the moreChatItems observer finishes the refresh.
    // A null target id is sent as 0.
    findViewById<SmartRefreshLayout>(R.id.refresh_im_chat_message)?.setOnRefreshListener {
      viewModel.loadMoreChatHistory(targetUserId?.toLong() ?: 0L)
    }
  }

  /**
   * Three states. A null quota gives the plain hint with everything enabled. A non-zero quota
   * gives a hint formatted with the count. Zero disables the text field, the send button, the
   * picture button and the quick-reply button.
   */
  private fun refreshInputHint(afterSend: Boolean = false) {
    if (remainingSendCount == null) {
      findViewById<EditText>(R.id.bottom_input_text)?.hint =
          R.string.learn_input_hint.getAppString()
      findViewById<EditText>(R.id.bottom_input_text)?.isEnabled = true
      findViewById<ImageView>(R.id.bottom_input_send)?.isEnabled = true
      findViewById<ImageView>(R.id.bottom_input_send)?.setBackgroundResource(R.drawable.selector_im_chat_send)
    } else {
      findViewById<EditText>(R.id.bottom_input_text)?.apply {
        hint = R.string.chat_input_hint.getAppString().format(remainingSendCount.toString())
      }
      if (remainingSendCount != 0L) {
        findViewById<EditText>(R.id.bottom_input_text)?.isEnabled = true
        findViewById<ImageView>(R.id.bottom_input_send)?.isEnabled = true
        findViewById<ImageView>(R.id.bottom_input_send)?.setBackgroundResource(R.drawable.selector_im_chat_send)
        findViewById<FrameLayout>(R.id.bottom_input_pic)?.isEnabled = true
        findViewById<ImageView>(R.id.iv_bottom_input_pic)?.setBackgroundResource(R.drawable.selector_bottom_input_pic)
        findViewById<FrameLayout>(R.id.bottom_quick_reply)?.isEnabled = true
        findViewById<ImageView>(R.id.iv_bottom_quick_reply)?.setBackgroundResource(R.drawable.icon_quick_reply)
      } else {
        findViewById<EditText>(R.id.bottom_input_text)?.isEnabled = false
        findViewById<ImageView>(R.id.bottom_input_send)?.isEnabled = false
        findViewById<ImageView>(R.id.bottom_input_send)?.setBackgroundResource(R.drawable.icon_im_send_disable)
        findViewById<FrameLayout>(R.id.bottom_input_pic)?.isEnabled = false
        findViewById<ImageView>(R.id.iv_bottom_input_pic)?.setBackgroundResource(R.drawable.ic_bottom_input_pic_disable)
        findViewById<FrameLayout>(R.id.bottom_quick_reply)?.isEnabled = false
        findViewById<ImageView>(R.id.iv_bottom_quick_reply)?.setBackgroundResource(R.drawable.icon_quick_reply_disable)
        // Only a send that used up the quota opens the subscription page, and the stored flag
        // makes this happen once per store, not once per send. For example, a quota of 1 followed
        // by one send reaches 0 and opens it the first time only.
        if (afterSend &&
                !MmkvStore.instance.getBoolean("SEND_TIME_USE_UP_AUTO_POPUP_SUBSCRIBE")) {
          SubscriptionActivity.start(this, "immsglimit")
          MmkvStore.instance.putValue("SEND_TIME_USE_UP_AUTO_POPUP_SUBSCRIBE", true)
        }
      }
    }
  }

  private fun sendAlbumFiles(resultFiles: ArrayList<AlbumFile>?) {
    if (resultFiles.isNullOrEmpty()) return

    // Each picked file becomes its own message with a fixed size string. Mime types starting with
    // "video" (any case) use type 3 and all others use type 2.
    for (albumFile in resultFiles) {
      val message =
          ImMessageFactory.createMediaMessage(
              null,
              targetUserId,
              SessionTypeEnum.P2P,
              albumFile.path ?: "",
              size = "1280,1280",
              forward = false,
              messageType =
                  if (albumFile.mimeType?.lowercase(Locale.getDefault())?.startsWith("video") == true) 3 else 2,
              showMarBefore = false,
          )

      // Each file costs one send, clamped at 0, and the subscribe banner is shown as soon as the
      // quota reaches 0.
      remainingSendCount?.let {
        remainingSendCount = maxOf(it - 1, 0L)
        findViewById<IMChatOrderNowView>(R.id.btn_im_chat_order_now)
            ?.maybeShowSubscribeBanner(remainingSendCount == 0L, targetUserId)
      }

      refreshInputHint(true)
      // This activity is subscribed itself, so its own onEvent(MessageRecord) sees this post too.
      EventBus.getDefault().post(MessageRecord(message))
      SoundPlayer.playSentMessageSound()
    }
  }

  /**
   * Resets entryReported first, so unblocking and then blocking again can add the tip once more,
   * even when the list is already empty.
   */
  private fun removeBlockedTipMessages() {
    entryReported = false
    if (messageAdapter.itemCount <= 0) return

    var index = 0
    messageAdapter.messages.forEach { msg ->
      val content = msg?.content
      // Each row's JSON content is parsed to find blocked-tip rows, and rows without content are
      // skipped.
      val entity = if (msg != null && content != null) content.fromJson2(ImMessageModel::class.java) else null
      if (entity != null && entity.messageType == IMCustomType.ADVISOR_HAS_BEEN_BLOCKED_TIPS.type) {
        messageAdapter.removeMessageAt(index)
      }
      index++
    }
  }

  private fun sendTextMessage() {
    // The trim drops every char up to and including space, so input made only of whitespace or
    // control characters counts as empty.
    val messageText = findViewById<EditText>(R.id.bottom_input_text)?.text.toString().trim { it <= ' ' }
    if (TextUtils.isEmpty(messageText)) {
      R.string.message_is_empty.getAppString().showToast()
      return
    }
    // blockedByUser comes from the view model's success LiveData, and it stays null (so sends
    // proceed) until that value arrives.
    if (blockedByUser == true) {
      "AstroEcho: Message not sent.You have been blocked by the user.".showToast()
      ReportAnalytics.reportPairs(
          "im_send_fail",
          listOf(
              "receiverid" to targetUserId,
              "reason" to "block",
          ),
      )
      return
    } else {
      val message =
          ImMessageFactory.createTextMessage(
              null,
              targetUserId,
              SessionTypeEnum.P2P,
              messageText,
              false,
              false,
          )
      // The input is cleared before the quota is updated, so refreshInputHint may then disable an
      // already empty field.
      findViewById<EditText>(R.id.bottom_input_text)?.setText("")

      // Same clamped decrement as for media: with a quota of 2, one send leaves 1 and keeps the
      // input enabled.
      remainingSendCount?.let {
        remainingSendCount = maxOf(it - 1, 0L)
        findViewById<IMChatOrderNowView>(R.id.btn_im_chat_order_now)
            ?.maybeShowSubscribeBanner(remainingSendCount == 0L, targetUserId)
      }

      EventBus.getDefault().post(MessageRecord(message))
      refreshInputHint(true)
    }
    // The send report is reached only on the send path, because the blocked branch returns early.
    val params =
        buildAccountTypeJson().apply {
          put("receiverid", targetUserId)
        }
    ReportAnalytics.reportJson(
        ReportEvents.imSendMessage,
        params = params,
    )
  }

  companion object {
    @JvmStatic
    fun start(context: Context?, userId: Long?, targetUserId: String?, type: Int? = null) {
      if (context == null) return
      val intent =
          Intent(context, IMChatActivity::class.java).apply {
            putExtra("userId", userId)
            putExtra("targetUserId", targetUserId)
            putExtra("advisorType", type)
          }
      context?.startActivity(intent)
    }
  }

  override fun getLayoutId(): Int = R.layout.activity_im_chat

  override fun initStatusBar() {
    com.gyf.immersionbar.ImmersionBar.with(this, false).apply {
      statusBarDarkFont(true, 0.2f)
      init()
    }
  }

  /**
   * Advisors load their own home page (for the order-now bar) and the review tags, and shrink the
   * order-info row. Other users load the target's home page.
   */
  override fun initOthers() {
    super.initOthers()
    val actualUserId = targetUserId?.toLong() ?: 0L
    viewModel.loadChatHistory(actualUserId)
    if (UserInfoHelper.isAdvisor()) {
      viewModel.loadTags(actualUserId)
      // The order-now bar offers an advisor their own services to recommend.
      viewModel.loadHomePage(UserInfoHelper.getUid().toLongOrNull())
      findViewById<LinearLayout>(R.id.ll_home_page_order_info)?.layoutParams?.height = 34.dpToPxApp()
      findViewById<View>(R.id.view_reviews_marquee_divider)?.visibility = View.GONE
    } else {
      viewModel.loadHomePage(actualUserId)
    }
    // An empty string is sent when there is no target id.
    viewModel.loadTargetUser(targetUserId.orEmpty())
  }

  override fun initView() {
    // Must be paired with the unregister in onDestroy; the @Subscribe handlers below rely on this
    // registration.
    EventBus.getDefault().register(this)

    if (UserInfoHelper.isAdvisor()) {
      findViewById<ImageView>(R.id.home_page_more_btn)?.visibility = View.GONE
    }
    val layoutParams = findViewById<LinearLayout>(R.id.home_page_top_header_user_info)?.layoutParams
    // This statement smart-casts the local val, so the next line can set topMargin as a
    // ConstraintLayout margin.
    layoutParams as ConstraintLayout.LayoutParams
    // Pushes the header below the status bar, and the header background grows by the same
    // status-bar height.
    layoutParams.topMargin = ScreenUtils.getStatusBarHeight() + 6.dpToPxApp()

    (findViewById<View>(R.id.home_page_bg)?.layoutParams as ConstraintLayout.LayoutParams).height =
        ScreenUtils.getStatusBarHeight() + 44.dpToPxApp()

    updateOrderInfoTitles()

    // throttleFirst keeps only the first tap in each 500 ms window, so a double tap cannot finish
    // twice.
    ClickObservable.clicksOf(findViewById<ImageView>(R.id.home_page_back_btn))
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe { finish() }

    initRecyclerView()

    // Set up send button click listener
    findViewById<ImageView>(R.id.bottom_input_send)?.setOnSafeClickListener { sendTextMessage() }

    if (UserInfoHelper.isAdvisor()) {
      findViewById<FrameLayout>(R.id.bottom_input_pic)?.visibility = View.VISIBLE
      findViewById<FrameLayout>(R.id.bottom_input_pic)?.apply { setOnClickListener { requestMediaPermissions() } }
    } else {
      findViewById<FrameLayout>(R.id.bottom_input_pic)?.visibility = View.GONE
    }
    findViewById<FrameLayout>(R.id.bottom_quick_reply).visibility = View.VISIBLE
    ClickObservable.clicksOf(findViewById<FrameLayout>(R.id.bottom_quick_reply))
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe {
          ReportAnalytics.reportJson(ReportEvents.quickReplyClick, params = buildAdvisorJson(homePageData?.uid))
          QuickReplySelectActivity.start(this)
        }

    // Runs once per creation, subject to the daily limit inside.
    showNotificationPrompt()

    // Marks this P2P session as the one being viewed (and cancels its notifications); onDestroy resets it with an empty account.
    NotificationHelper.enterChatSession(targetUserId)

    try {
      // When the keyboard opens (size above 0), the list jumps to its last item so the newest
      // message stays in view. Any failure while registering is only logged.
      KeyboardUtils.registerSoftInputChangedListener(getActivity()) { keyboardSize ->
        if (keyboardSize > 0) {
          findViewById<RecyclerView>(R.id.rv_im_message_list)
              ?.scrollToPosition(messageAdapter.itemCount - 1)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    // Wraps the input in a MaxLengthWatcher with 300 as its bound and an empty change callback.
    findViewById<EditText>(R.id.bottom_input_text)
        ?.addTextChangedListener(
            MaxLengthWatcher(
                findViewById(R.id.bottom_input_text),
                300,
                null,
                onTextChanged = {},
            ),
        )

    val showCardView =
        findViewById<SmartRefreshLayout>(R.id.refresh_im_chat_message)?.layoutParams
            as RelativeLayout.LayoutParams
    // Advisors see the user info card, and the list sits a fixed 100dp below the status bar.
    // Others see the order-info row, and the list sits directly below the header content.
    if (UserInfoHelper.isAdvisor()) {
      findViewById<LinearLayout>(R.id.ll_home_page_order_info)?.visibility = View.GONE
      findViewById<UserInformationCardView>(R.id.view_user_info_card)
          ?.showCard(targetUserId?.toLong(), true, "im")
      showCardView.topMargin = ScreenUtils.getStatusBarHeight() + 100.dpToPxApp()
    } else {
      showCardView.topMargin = 0.dpToPxApp()
      showCardView.addRule(RelativeLayout.BELOW, findViewById<LinearLayout>(R.id.home_page_content_ll).id)

      findViewById<SmartRefreshLayout>(R.id.refresh_im_chat_message)?.layoutParams = showCardView
      findViewById<LinearLayout>(R.id.ll_home_page_order_info)?.visibility = View.VISIBLE
      findViewById<UserInformationCardView>(R.id.view_user_info_card)?.visibility = View.GONE
      // The tips banner is remembered per target id, so closing it for one chat still shows it in
      // other chats.
      if (SPUtils.getInstance().getBoolean("show_im_chat_tips_$targetUserId")) {
        findViewById<LinearLayout>(R.id.view_im_chat_tips)?.visibility = View.GONE
      } else {
        findViewById<LinearLayout>(R.id.view_im_chat_tips)?.visibility = View.VISIBLE
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_im_chat_tips_close))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
              findViewById<LinearLayout>(R.id.view_im_chat_tips)?.visibility = View.GONE
              SPUtils.getInstance().put("show_im_chat_tips_$targetUserId", true)
            }
      }
    }
    ReportAnalytics.reportJson(ReportEvents.imChatShow, params = buildAdvisorJson(userId))
  }

  private var blockedByUser: Boolean? = null

  override fun getViewModelClass(): Class<AdvisorHomePageViewModel> {
    return AdvisorHomePageViewModel::class.java
  }

  override fun observeLoading() {
    super.observeLoading()

    // This may run before or after chatItems. Each emission also re-binds the order-now view or
    // hides it for candle senders.
    viewModel.homePageData.observe(this) { data ->
      homePageData = data
      updateOrderInfoTitles()
      refreshHeaderStatusIcon()
      if (data?.candleSender != true) {
        findViewById<IMChatOrderNowView>(R.id.btn_im_chat_order_now)
            ?.bindData(homePageData, targetUserId)
      } else {
        findViewById<IMChatOrderNowView>(R.id.btn_im_chat_order_now)?.visibility = View.GONE
      }
      findViewById<RecyclerView>(R.id.rv_im_message_list)
          ?.scrollToPosition(messageAdapter.itemCount - 1)
      // The blocked tip is added only after history is loaded, so it lands after the history rows.
      // When history comes later, the chatItems observer adds it instead.
      if (messagesLoaded && homePageData?.black == true) {
        reportChatEntry()
        findViewById<RecyclerView>(R.id.rv_im_message_list)
            ?.scrollToPosition(messageAdapter.itemCount - 1)
      }

      if (UserInfoHelper.isNotAdvisor()) {
        findViewById<TextView>(R.id.home_page_order_info_helped_val)?.apply {
          text = homePageData?.serviceNumber?.toString()
        }
        findViewById<TextView>(R.id.home_page_order_info_score_val)?.apply {
          text = DecimalUtil.formatOneDecimal(homePageData?.score)
        }
        findViewById<TextView>(R.id.home_page_order_info_score_title)?.apply {
          text = R.string.home_page_order_info_score_title.getAppString()
        }
        findViewById<TextView>(R.id.home_page_order_info_listening_val)?.apply {
          text = "${DecimalUtil.formatDecimal(homePageData?.accuracy)}%"
        }

        ClickObservable.clicksOf(findViewById<ImageView>(R.id.home_page_more_btn))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
              // The dialog writes follow and black back into homePageData. Toggling black to true
              // adds the tip, and toggling it to false removes every tip row.
              IMChatMoreOperate.newInstance(homePageData?.uid, homePageData?.follow, homePageData?.black,
                  { homePageData?.follow = it },
                  { homePageData?.black = it; if (it) reportChatEntry() else removeBlockedTipMessages() },
              ).showSafely(supportFragmentManager)
            }

        // Candle-sender profiles switch to the stripped layout from applyHomePageLayout.
        if (homePageData?.candleSender != true) {
          ClickObservable.clicksOf(
                  findViewById<SelectableRoundedImageView>(R.id.home_page_top_header_user_avatar),
                  findViewById<TextView>(R.id.home_page_top_header_user_name),
                  findViewById<LinearLayout>(R.id.ll_home_page_order_info),
              )
              .throttleFirst(500, TimeUnit.MILLISECONDS)
              .subscribe {}
        } else {
          applyHomePageLayout(homePageData)
        }
      }
    }

    viewModel.chatItems.observe(this) { list ->
      findViewById<RecyclerView>(R.id.rv_im_message_list)?.visibility = View.VISIBLE
      val showGiftMessages = mutableListOf<IMMessage>()
      // History items become locally built text messages marked as successful. A row is Out when
      // its uid matches the current user and In otherwise, and the whole batch is appended at
      // once.
      list?.forEach { item ->
        MessageBuilder.createTextMessage(
                item?.uid?.toString(),
                SessionTypeEnum.P2P,
                item?.content,
            )
            .also {
              it.direct =
                  if (item?.uid?.toString() == UserInfoHelper.getUid()) MsgDirectionEnum.Out else MsgDirectionEnum.In
              it.fromAccount = item?.uid?.toString()
              it.status = MsgStatusEnum.success
              showGiftMessages.add(it)
            }
      }
      messageAdapter.addMessages(showGiftMessages)
      messagesLoaded = true
      if (homePageData?.black == true) reportChatEntry()
      findViewById<RecyclerView>(R.id.rv_im_message_list)
          ?.scrollToPosition(messageAdapter.itemCount - 1)
    }

    viewModel.moreChatItems.observe(this) { items ->
      findViewById<RecyclerView>(R.id.rv_im_message_list)?.visibility = View.VISIBLE
      // Reversing and then inserting each item at index 0 keeps the batch's own order at the top.
      // For example, [a, b, c] becomes c, then b, then a, each put in front, which leaves a, b, c
      // above the old rows.
      items?.reversed()?.forEach { item ->
        val message =
            MessageBuilder.createTextMessage(
                item?.uid?.toString(),
                SessionTypeEnum.P2P,
                item?.content,
            )
        message.direct =
            if (item?.uid?.toString() == UserInfoHelper.getUid()) MsgDirectionEnum.Out else MsgDirectionEnum.In
        message.fromAccount = item?.uid?.toString()
        message.status = MsgStatusEnum.success
        messageAdapter.addMessageAt(0, message)
      }
      findViewById<SmartRefreshLayout>(R.id.refresh_im_chat_message)?.finishRefresh()
    }

    // A fresh quota from the view model replaces the local count, so local decrements last only
    // until the next reload.
    viewModel.quantity.observe(this) { count ->
      remainingSendCount = count
      refreshInputHint()
      findViewById<IMChatOrderNowView>(R.id.btn_im_chat_order_now)
          ?.maybeShowSubscribeBanner(remainingSendCount == 0L, targetUserId)
    }
    viewModel.tagType.observe(this) { type ->
      advisorType = type
    }

    viewModel.success.observe(this) { isBlocked ->
      blockedByUser = isBlocked
    }
    // When there are reviews, they scroll in the marquee. When there are none, the order-info row
    // is shrunk to 34dp and the divider is hidden, as in the advisor branch of initOthers.
    viewModel.tags.observe(this) { reviews ->
      if (!reviews.isNullOrEmpty()) {
        findViewById<ConstraintLayout>(R.id.ll_reviews_marquee)?.visibility = View.VISIBLE
        findViewById<MarqueeView<String>>(R.id.marquee_reviews_view).startWithList(reviews)
        ClickObservable.clicksOf(
                findViewById<View>(R.id.view_reviews_panel),
                findViewById<TextView>(R.id.home_page_top_header_user_name),
                findViewById<LinearLayout>(R.id.ll_home_page_order_info),
            )
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {}
        findViewById<ViewFlipper>(R.id.marquee_reviews_view)?.isEnabled = false
      } else {
        findViewById<LinearLayout>(R.id.ll_home_page_order_info)?.layoutParams?.height = 34.dpToPxApp()
        findViewById<View>(R.id.view_reviews_marquee_divider)?.visibility = View.GONE
      }
    }
    viewModel.targetUser.observe(this) { targetUserBaseInfo ->
      messageAdapter.pendingStatus = targetUserBaseInfo?.userStatus

      findViewById<SelectableRoundedImageView>(R.id.home_page_top_header_user_avatar)?.apply {
        val avatarUrl =
            CommonUtils.getAvatarUrl(targetUserBaseInfo?.avatar, targetUserBaseInfo?.userStatus)
        val imageSize = 200
        // The avatar URL is resized to 200 before loading.
        val resizedUrl = CommonUtils.buildResizedImageUrl(avatarUrl, imageSize)
        loadImage(
            CommonUtils.getImageUrl(resizedUrl),
        )
      }

      findViewById<TextView>(R.id.home_page_top_header_user_name)?.apply {
        text =
            CommonUtils.getDisplayNickname(
                targetUserBaseInfo?.nickname,
                targetUserBaseInfo?.userStatus,
            )
      }
    }
  }

  override fun initData() {
    super.initData()
    // Both extras are read here because initView, initOthers and every observer use them.
    userId = intent.getLongExtra("userId", 0)
    targetUserId = intent.getStringExtra("targetUserId")
  }

  override fun onDestroy() {
    super.onDestroy()
    PopupManager.showIfNotBlocked()
    EventBus.getDefault().unregister(this)
    // An empty account clears the active chat session set in initView.
    NotificationHelper.enterChatSession("")
    // Posted after leaving, so listeners can recount unread chats without this session counted as
    // open.
    EventBus.getDefault().post(UnreadIMChatCountChangeEvent())
    ReportAnalytics.reportEvent(ReportEvents.imChatClose)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: MessageRecord) {
    XlogHttpLogger.logInfo(
        "receive new message",
        "content: ${event.message.content}, status: ${event.message.status}",
    )
    val messageItem = event.message
    // Only messages for the open session are handled, and only payloads without a channelId are
    // counted in receivedMessageCount and appended.
    if (!TextUtils.isEmpty(targetUserId) && targetUserId == messageItem.sessionId) {
      val messageData = messageItem.content.fromJson2(ImMessageModel::class.java)
      if (messageData.channelId == null) {
        viewModel.receivedMessageCount = viewModel.receivedMessageCount + 1
        messageAdapter.addMessage(messageItem)
        findViewById<RecyclerView>(R.id.rv_im_message_list)
            ?.scrollToPosition(messageAdapter.itemCount - 1)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so the follow state refreshes after returning from other screens.
    viewModel.loadFollowStatus(userId)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: MessageInfo) {
    // Forwards status updates for messages already in the list to the adapter.
    messageAdapter.updateMessageStatus(event.message)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: TextContent) {
    // Ignored while a video call is active; otherwise the event's content replaces whatever is
    // typed.
    if (VideoHelper.isInCall()) return
    findViewById<EditText>(R.id.bottom_input_text)?.setText(event.content)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: IMQuantityRefreshEvent) {
    // Reloads both the send quota and the tag type for the target. The quota result goes through
    // the quantity observer, which refreshes the input bar.
    val actualUserId = targetUserId?.toLong()
    viewModel.loadQuantity(actualUserId)
    viewModel.loadTagType(actualUserId)
  }

}
