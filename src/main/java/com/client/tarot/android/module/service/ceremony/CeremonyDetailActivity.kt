/*
 * Shows one order's details and its order chat, and lets the user send text and media messages
 * about it. The order id from the intent drives the view-model loads: the detail result fills the
 * header, price, status progress, input bar and countdown and sets sessionId, and the chat results
 * append a first page or prepend older pages pulled down by the user. Outgoing messages are built
 * by ImMessageFactory and posted on EventBus as MessageRecord. The activity's own MessageRecord
 * subscriber then adds to the list only records whose session matches sessionId and whose content
 * carries a channelId.
 */
package com.client.tarot.android.module.service.ceremony

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.MessageInfo
import app.model.MessageRecord
import app.rx.ClickObservable
import app.util2.DecimalUtil
import app.util2.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.blankj.utilcode.util.KeyboardUtils
import com.client.common.databean.ImMessageModel
import com.client.common.utils.CommonUtils
import com.client.common.utils.SoundPlayer
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.CheckOrderIMMessageEvent
import com.client.tarot.android.databean.event.OrderStatusChangeEvent
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity
import com.client.tarot.android.module.advisor.IMChatActivity
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.order.detail.widget.ReadingOrderStatusProgressView
import com.client.tarot.android.module.tarot.widget.TagTextWatcher
import com.client.tarot.android.ui.im.chat.ImChatMessageAdapter
import com.client.tarot.android.utils.AlbumPicker
import com.client.tarot.android.utils.im.ImMessageFactory
import com.client.tarot.android.widget.CountDownTimerView
import com.joooonho.SelectableRoundedImageView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.fromJson2
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.album.AlbumFile
import me.jessyan.autosize.utils.ScreenUtils
import org.greenrobot.eventbus.ThreadMode
import ui.debounce.setOnSafeClickListener
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 法事订单详情页
 */
class CeremonyDetailActivity : BaseVMActivity<CeremonyDetailViewModel>() {
    override fun getLayoutId() = R.layout.f_activity_ceremony_order_detailed

    override fun getViewModelClass(): Class<CeremonyDetailViewModel> = CeremonyDetailViewModel::class.java

    /**
     * Read from the intent in initOthers and passed to every view-model load and to both outgoing
     * message factories.
     */
    private var orderId: Long? = null
    /**
     * Counterpart uid as text, set only when detail data arrives; until then it is null, so
     * incoming MessageRecord events are dropped and the message factories receive a null session
     * id.
     */
    private var sessionId: String? = null

    /**
     * One adapter instance shared by the first page, older pages and live messages, so all
     * observers and subscribers edit the same list.
     */
    private val messageAdapter by lazy { ImChatMessageAdapter() }

    companion object {
        @JvmStatic
        fun start(context: Context?, orderId: Long?) {
            // A null orderId starts nothing. A null context starts nothing.
            orderId?.let {
                if (context == null) return
                val intent = Intent(context, CeremonyDetailActivity::class.java)
                intent.putExtra("orderId", it)
                context?.startActivity(intent)
            }
        }
    }

    override fun initOthers() {
        // A missing extra yields 0, not null, so the loads below still run, with id 0.
        orderId = intent.getLongExtra("orderId", 0)
        // Both loads run at once with no ordering between them; their results are consumed by the
        // observers set up in observeLoading.
        viewModel.loadDetail(orderId)
        viewModel.refreshChats(orderId)
    }

    override fun initView() {
        // Paired with unregister in onDestroy, so the three onEvent subscribers receive events
        // only while the activity exists.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).let {
            val lp = it.layoutParams as ConstraintLayout.LayoutParams
            // Pushes the back button below the status bar: status bar height plus 16 dp.
            lp.topMargin = ScreenUtils.getStatusBarHeight() + 16.dpToPxApp()
            // throttleFirst keeps only the first click in each 500 ms window, so a double tap
            // calls finish once.
            ClickObservable.clicksOf(it).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { finish() }
        }

        // 滑动加载更多历史消息
        initMessageList()

        // 输入框文本变化，控制发送按钮可用状态
        setupInputWatcher()

        // 发送按钮点击
        findViewById<ImageView>(R.id.bottom_input_send)?.setOnSafeClickListener {
            sendTextMessage()
        }

        // 图片按钮点击
        findViewById<FrameLayout>(R.id.bottom_input_pic)?.setOnClickListener {
            pickImageWithPermission()
        }

        // 软键盘弹起时隐藏订单状态提醒
        try {
            // A positive height means the keyboard is showing: the status panel and divider
            // collapse to free space and the list jumps to its last item, while a height of zero
            // restores them. An exception during registration is only printed, and the page then
            // runs without this behavior.
            KeyboardUtils.registerSoftInputChangedListener(getActivity()) { height ->
                if (height > 0) {
                    findViewById<LinearLayout>(R.id.fl_order_status_progress)?.visibility = View.GONE
                    findViewById<View>(R.id.fl_order_status_divider)?.visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_order_message_list)?.scrollToPosition(messageAdapter.itemCount - 1)
                } else {
                    findViewById<LinearLayout>(R.id.fl_order_status_progress)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.fl_order_status_divider)?.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initMessageList() {
        findViewById<RecyclerView>(R.id.rv_order_message_list)?.run {
            layoutManager = LinearLayoutManager(this@CeremonyDetailActivity).apply {
                orientation = RecyclerView.VERTICAL
            }
            adapter = messageAdapter
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_ceremony_message)?.run {
            // Load-more at the bottom is off; older messages are fetched by pull-to-refresh at the
            // top instead, and the chatLiveData observer ends that refresh.
            setEnableLoadMore(false)
            setOnRefreshListener {
                viewModel?.loadMoreChats(orderId)
            }
        }
    }

    override fun observeLoading() {
        super.observeLoading()
        // Runs on every detail emission, including reloads from OrderStatusChangeEvent, so header,
        // buttons and status views are set again from the latest detail.
        viewModel.detailLiveData?.observe(this) { detail ->
            sessionId = detail?.uid?.toString()
            // 时间
            findViewById<TextView>(R.id.tv_order_time)?.text = TimeUtils.formatSmartTime(detail?.createTime ?: 0)
            // 法事名称 + 图标
            findViewById<TextView>(R.id.tv_order_type)?.text = detail?.ceremonyName
            // 标签使用通用类型图标
            findViewById<TextView>(R.id.tv_order_type)?.setCompoundDrawablesWithIntrinsicBounds((OrderDisplayHelper.getTypeIconRes(detail?.type)).getScaledDrawable(24.dpToPxApp(), 24.dpToPxApp()), null, null, null)
            // 截止时间
            findViewById<TextView>(R.id.tv_due_time)?.text = TimeUtils.formatSmartTime(detail?.endTime ?: 0)

            // 头像
            findViewById<SelectableRoundedImageView>(R.id.iv_avatar)?.let {
                // The avatar URL is resolved from avatar together with userStatus, as the nickname
                // is below.
                it.loadImage(CommonUtils.getImageUrl(CommonUtils.getAvatarUrl(detail?.avatar, detail?.userStatus)))
            }
            // Shows the id taken from the intent, not a field of detail.
            findViewById<TextView>(R.id.tv_order_id)?.text = orderId?.toString()
            findViewById<TextView>(R.id.tv_nickname)?.text = CommonUtils.getDisplayNickname(detail?.nickname, detail?.userStatus)
            // 订单标签
            if (detail?.discountDesc.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_order_discount_desc)?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_order_discount_desc)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_order_discount_desc)?.text = detail?.discountDesc
            }
            // 个人信息
            ClickObservable.clicksOf(findViewById<SelectableRoundedImageView>(R.id.iv_avatar), findViewById<TextView>(R.id.tv_nickname)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // Only non-advisors open the other party's home page; for an advisor the click
                // does nothing.
                if (!UserInfoHelper.isAdvisor()) {
                    AdvisorHomePageActivity.start(this@CeremonyDetailActivity, detail?.uid)
                }
            }
            // 定价
            if (UserInfoHelper.isAdvisor()) {
                // Advisors see coins with the advisor diamond icon, others see diamonds with the
                // regular icon; a null or zero amount hides the price.
                findViewById<TextView>(R.id.tv_price)?.text = DecimalUtil.formatDecimal(detail?.coins)
                findViewById<TextView>(R.id.tv_price)?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_diamond_advisor.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()), null, null, null)
                if ((detail?.coins ?: 0.0) == 0.0) {
                    findViewById<TextView>(R.id.tv_price)?.visibility = View.GONE
                }
            } else if (!UserInfoHelper.isAdvisor()) {
                findViewById<TextView>(R.id.tv_price)?.text = DecimalUtil.formatDecimal(detail?.diamonds)
                findViewById<TextView>(R.id.tv_price)?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_diamond.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()), null, null, null)
                if ((detail?.diamonds ?: 0.0) == 0.0) {
                    findViewById<TextView>(R.id.tv_price)?.visibility = View.GONE
                }
            }

            // IM通信
            val showContact = detail?.status == 6 || detail?.status == 7
            // The contact button appears only for status 6 or 7.
            if (showContact) {
                findViewById<TextView>(R.id.tv_im_contact)?.visibility = View.VISIBLE
                ClickObservable.clicksOf(findViewById<TextView>(R.id.tv_im_contact)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    if (UserInfoHelper.isAdvisor()) {
                        // An advisor passes its own uid as the first argument and other users pass
                        // the order's uid; both pass the order's uid as text second.
                        IMChatActivity.start(
                            this@CeremonyDetailActivity,
                            UserInfoHelper.getUid().toLong(),
                            "${detail?.uid}",
                            detail?.advisorType
                        )
                    } else {
                        IMChatActivity.start(
                            this@CeremonyDetailActivity,
                            detail?.uid,
                            "${detail?.uid}",
                            detail?.advisorType
                        )
                    }
                }
            } else {
                findViewById<TextView>(R.id.tv_im_contact)?.visibility = View.GONE
            }
            // 点击订单号复制
            ClickObservable.clicksOf(findViewById<TextView>(R.id.tv_order_id)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // Copies the intent's order id. If there is no clipboard service nothing happens,
                // and any exception shows the unsupported-device toast.
                val orderSN = orderId?.toString()
                try {
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", orderSN))
                        com.jalbeza.baselibrary.R.string.common_copy_succeed.showAppToast()
                    }
                } catch (exception: Exception) {
                    com.jalbeza.baselibrary.R.string.common_dont_support_your_device.showAppToast()
                }
            }

            // The progress view is shown only for type 7; for other types its visibility stays as
            // the layout sets it.
            val isCeremonyType = detail?.type == 7
            if (isCeremonyType) {
                findViewById<ReadingOrderStatusProgressView>(R.id.ceremony_order_status_progress)?.visibility = View.VISIBLE
                findViewById<ReadingOrderStatusProgressView>(R.id.ceremony_order_status_progress).updateOrderStatus(orderId, 7, detail?.status, UserInfoHelper.isAdvisor(), 0, false, detail?.uid)
            }
            // 输入控制：状态==5 才显示输入框
            val isServing = detail?.status == 5
            if (isServing) {
                findViewById<ConstraintLayout>(R.id.input_content_view)?.visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.input_content_view)?.visibility = View.GONE
            }
            // 倒计时：状态==5 或 ==1
            val isInProcess = detail?.status == 1
            // The countdown gets endTime minus now in ms, e.g. an endTime 90,000 ms ahead gives
            // 90000. A null endTime gives 0 minus now, a negative value.
            if (isServing || isInProcess) {
                findViewById<CountDownTimerView>(R.id.count_down_timer)?.startCountDown((detail?.endTime ?: 0L) - System.currentTimeMillis())
            } else {
                findViewById<CountDownTimerView>(R.id.count_down_timer)?.visibility = View.GONE
            }
            // 主动校验 IM 消息
            EventBus.getDefault().post(
                CheckOrderIMMessageEvent(
                    orderId,
                )
            )
        }

        // First page: each record becomes a locally built NIM text message appended in received
        // order, then the list scrolls to the end.
        viewModel.chatRefreshLiveData?.observe(this) {
            findViewById<RecyclerView>(R.id.rv_order_message_list)?.visibility = View.VISIBLE
            findViewById<View>(R.id.fl_order_status_divider)?.visibility = View.VISIBLE
            it?.forEach { item ->
                val msg = MessageBuilder.createTextMessage(item.uid?.toString(), SessionTypeEnum.P2P, item.content)
                // A message is outgoing when the record's uid string equals the current user's
                // uid, and incoming otherwise.
                msg.direct = if (item.uid?.toString() == UserInfoHelper.getUid()) MsgDirectionEnum.Out else MsgDirectionEnum.In
                msg.fromAccount = item.uid?.toString()
                msg.status = MsgStatusEnum.success
                messageAdapter?.addMessage(msg)
            }

            findViewById<RecyclerView>(R.id.rv_order_message_list)?.scrollToPosition(messageAdapter.itemCount - 1)
            // The divider made visible above is hidden again when the page is null or empty.
            if (!it.isNullOrEmpty()) {
                findViewById<View>(R.id.fl_order_status_divider)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.fl_order_status_divider)?.visibility = View.GONE
            }
        }

        // Older page: records are reversed and each is inserted at 0, which keeps their order.
        // E.g. page [m1, m2, m3] inserts m3, then m2, then m1, leaving m1, m2, m3 above the
        // existing messages.
        viewModel.chatLiveData?.observe(this) {
            findViewById<RecyclerView>(R.id.rv_order_message_list)?.visibility = View.VISIBLE
            findViewById<View>(R.id.fl_order_status_divider)?.visibility = View.VISIBLE
            it?.reversed()?.forEach { item ->
                val msg = MessageBuilder.createTextMessage(item.uid?.toString(), SessionTypeEnum.P2P, item.content)
                msg.direct = if (item.uid?.toString() == UserInfoHelper.getUid()) MsgDirectionEnum.Out else MsgDirectionEnum.In
                msg.fromAccount = item.uid?.toString()
                msg.status = MsgStatusEnum.success
                messageAdapter?.addMessageAt(0, msg)
            }
            // Ends the pull-to-refresh that called loadMoreChats.
            findViewById<SmartRefreshLayout>(R.id.refresh_ceremony_message)?.finishRefresh()
        }
    }

    private fun setupInputWatcher() {
        findViewById<EditText>(R.id.bottom_input_text)?.addTextChangedListener(object : TagTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Typing clears the picture button's selected state. Send is enabled for any
                // non-empty text, including whitespace only; sendTextMessage then trims, so "  "
                // enables send but only shows the empty-message toast.
                findViewById<FrameLayout>(R.id.bottom_input_pic).setSelected(false)
                findViewById<ImageView>(R.id.bottom_input_send).isEnabled = !s.isNullOrEmpty()
            }
        })
    }

    private fun sendTextMessage() {
        // Trims every leading and trailing char at or below a space, which covers control chars as
        // well as spaces.
        val input = findViewById<EditText>(R.id.bottom_input_text)?.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(input)) {
            // The message is not added to the list here; in this class it reaches the list only
            // through the MessageRecord post below, and only if its session matches sessionId.
            val msg = ImMessageFactory.createTextMessage(orderId, sessionId, SessionTypeEnum.P2P, input, false, true, true)
            // Clearing the input fires the watcher with empty text, which disables send again.
            findViewById<EditText>(R.id.bottom_input_text)?.setText("")
            EventBus.getDefault().post(MessageRecord(msg))
        } else {
            R.string.common_message_empty.getAppString().showToast()
        }
    }

    private fun pickImageWithPermission() {
        // Storage read and write and media-image permissions are requested together; picking
        // starts only in execute, and failed shows a denial toast.
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        PermissionHelper.instance.requestPermissions(this, permissions, object : PermissionCallback() {
            override fun execute() {
                // 选择图片后逐个发送
                AlbumPicker.pickMultipleImages(getActivity()) { files ->
                    sendImageMessages(files)
                }
            }

            override fun failed() {
                com.client.common.R.string.common_storage_permission_denied.showAppToast()
            }
        })
    }

    private fun sendImageMessages(files: ArrayList<AlbumFile>?) {
        if (!files.isNullOrEmpty()) {
            // Each file is posted as its own MessageRecord with its own sent sound, so choosing
            // three images plays the sound three times.
            for (file in files) {
                val mimeType = file.mimeType
                val sessionType = SessionTypeEnum.P2P
                // A null path becomes an empty string and the file is still sent.
                val path = file.path ?: ""

                // 确定消息类型：图片或视频
                val messageType = if (mimeType != null && mimeType.lowercase(Locale.getDefault()).startsWith("video")) {
                    3 // 视频
                } else {
                    2 // 图片
                }

                val chatMediaMessage = ImMessageFactory.createMediaMessage(
                    orderId, sessionId, sessionType, path,
                    "1280,1280", false, messageType, true, true
                )
                EventBus.getDefault().post(MessageRecord(chatMediaMessage))
                SoundPlayer.playSentMessageSound()
            }
        }
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.setMode(5)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderStatusChangeEvent) {
        // The event's content is not read; any status change reloads this order's detail, which
        // reruns the whole detail observer.
        viewModel?.loadDetail(orderId)
    }

    /**
     * Passes the event's message to the adapter so it can update that message's send status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageInfo) {
        // 更新消息的发送状态
        messageAdapter.updateMessageStatus(event.message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageRecord) {
        val message = event.message
        Logger.debug("receive new message, ${message.content}")
        // Drops every message until detail has set sessionId, and any message from another
        // session.
        if (sessionId.isNullOrEmpty() || !sessionId.equals(message.sessionId)) {
            return
        }
        // Only content that parses to an ImMessageModel with a non-null channelId is shown; other
        // messages in the same session are ignored here.
        val isOrderChatMessage = message.content.fromJson2(ImMessageModel::class.java).channelId != null
        if (isOrderChatMessage) {
            // The message is appended and scrolled into view, then deleted from the NIM local
            // chatting history.
            messageAdapter.addMessage(message)
            findViewById<RecyclerView>(R.id.rv_order_message_list)?.scrollToPosition(messageAdapter.itemCount - 1)
            message.content.fromJson2(ImMessageModel::class.java).let {
                // 从本地会话记录中删除该消息
                NIMClient.getService(MsgService::class.java).deleteChattingHistory(message, false)
            }
        }
    }
}
