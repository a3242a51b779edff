/*
 * Shows a one-to-one order chat panel: a message list driven by ImChatMessageAdapter, plus two
 * mirrored text inputs (a resting bar, and a second bar shown while the soft keyboard is open),
 * picture buttons and a quick-reply entry. setupChat must run first: it stores the channel, target
 * and order type, resets the list, wires the list and text watchers, places a pull-to-load hint on
 * top and hooks typing callbacks and the keyboard listener. Typed text leaves as a MessageRecord
 * posted on EventBus, and the MessageRecord subscriber appends matching text messages to the
 * bottom of the list. Pulling down pages older order messages from LivingRepository, using
 * loadedCount as the offset, and inserts them above everything else. EventBus and keyboard
 * registration follow attach and detach.
 */
package com.client.tarot.android.module.tarot.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import com.client.common.databean.ImMessageModel
import com.client.common.databean.ImUserInfoEvent
import com.client.common.databean.IMCustomType
import com.client.common.databean.LivingOrderTips
import com.client.common.utils.KeyboardUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.AdvisorJson
import com.client.tarot.android.module.quickreply.QuickReplySelectActivity
import com.client.tarot.android.module.tarot.DelayedActionGate
import com.client.tarot.android.module.tarot.TypingIndicator
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.socket.NotificationHelper
import com.client.tarot.android.ui.im.chat.ImChatMessageAdapter
import com.client.tarot.android.utils.InactivityMonitor
import com.client.tarot.android.utils.im.ImMessageFactory
import com.client.tarot.android.utils.report.ReportEvents
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.fromJson2
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.content.TextContent
import ui.debounce.setOnSafeClickListener
import app.logging.XlogHttpLogger
import app.model.MessageInfo
import app.model.MessageRecord
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

open class TextMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private var channelId: Long? = null
    private var targetId: String? = null
    private var orderType: Int? = null
    private var activity: BaseActivity? = null
    /**
     * Inflated during construction through the open getLayout(), so an override runs before a
     * subclass's own fields are set and must not depend on them.
     */
    private val contentView = LayoutInflater.from(getContext()).inflate(getLayout(), this, true)

    private val sendImage = contentView.findViewById<ImageView>(2131362138)

    private val sendButton = contentView.findViewById<FrameLayout>(2131362139)

    private val inputEdit = contentView.findViewById<EditText>(2131362140)

    private val keyboardInputEdit = contentView.findViewById<EditText>(2131362141)

    private val inputBar = contentView.findViewById<ConstraintLayout>(2131362831)
    /**
     * inputBar is shown while the keyboard is hidden and keyboardInputBar while it is open;
     * registerKeyboardListener swaps them.
     */
    private val keyboardInputBar = contentView.findViewById<LinearLayout>(2131362832)

    private val picButton = contentView.findViewById<FrameLayout>(2131362136)

    private val keyboardPicButton = contentView.findViewById<FrameLayout>(2131362137)

    private val quickReplyButton = contentView.findViewById<FrameLayout>(2131362143)
    /**
     * When false, opening the keyboard hides both bars instead of showing the keyboard bar;
     * changed only through setEnable.
     */
    private var inputEnabled = true

    /**
     * Counts every row inserted at the top by history loads, so on the first load it points just
     * below all inserted rows, where the history tip goes.
     */
    private var historyTipIndex = 0
    private var pageSize = 20
    /**
     * 0 means no order seen yet, so the first history item never gets a separator; the value
     * carries over between pages.
     */
    private var lastOrderId: Long? = 0L
    private var isFirstLoad = true
    /**
     * Offset for the next history page: it grows by each page's size and by live messages, counted
     * in onEvent(MessageRecord) or onEvent(MessageInfo).
     */
    private var loadedCount = 0L

    private val adapter by lazy {
        ImChatMessageAdapter()
    }

    /**
     * One shared instance on keyboardInputEdit, so the send handlers can detach it while they
     * clear the fields.
     */
    private val textWatcher = TagTextWatcher()

    private var onClickPicListener: (() -> Unit)? = null

    private var onShowKeyboard: (() -> Unit)? = null

    /**
     * Touch tracking for initRecyclerView: last pointer position and movement summed since
     * ACTION_DOWN, in pixels.
     */
    private var lastX: Float = 0.0f
    private var lastY: Float = 0.0f
    private var moveX: Int = 0
    private var moveY: Int = 0

   init {
       initClickListeners()
    }

    /**
     * Runs from init, so every listener is in place as soon as the view is constructed.
     */
    private fun initClickListeners() {
        // 发送消息
        sendImage?.setOnSafeClickListener {
            // The predicate trims spaces and control characters at both ends, so whitespace-only
            // input reaches sendMessage as an empty string.
            val s = inputEdit?.text.toString().trim { it <= ' ' }
            sendMessage(s)
            // Detaching the watcher keeps the reset to empty from reaching textWatcher;
            // inputEdit's own watcher still fires, so clearing it disables sendImage again.
            keyboardInputEdit?.removeTextChangedListener(textWatcher)
            // Both fields are cleared whichever bar sent, because they mirror each other.
            inputEdit?.setText("")
            keyboardInputEdit?.setText("")
            keyboardInputEdit?.addTextChangedListener(textWatcher)
        }
        // 发送消息
        sendButton?.setOnSafeClickListener {
            // Same flow as sendImage, but the text is read from the keyboard bar's field.
            val s = keyboardInputEdit?.text.toString().trim { it <= ' ' }
            sendMessage(s)
            keyboardInputEdit?.removeTextChangedListener(textWatcher)
            inputEdit?.setText("")
            keyboardInputEdit?.setText("")
            keyboardInputEdit?.addTextChangedListener(textWatcher)
        }

        // 点击图片按钮
        picButton?.setOnClickListener {
            // Both picture buttons call the same listener from setOnClickPicListener; a tap does
            // nothing until one is set.
            this.onClickPicListener?.invoke()
        }
        keyboardPicButton?.setOnClickListener {
            this.onClickPicListener?.invoke()
        }

        // 显示快速回复入口
        quickReplyButton.visibility = VISIBLE

        // 点击快速回复入口
        ClickObservable.clicksOf(quickReplyButton)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // throttleFirst lets only the first tap in each 500 ms window through, so a double
                // tap opens the quick reply screen once.
                ReportAnalytics.track(
                    ReportEvents.quickReplyClick,
                    properties = AdvisorJson.buildAccountTypeJson()
                )
                QuickReplySelectActivity.start(context)
            }

        // 下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.refresh_list)?.setEnableLoadMore(false)
        // Load-more at the bottom is switched off, so only pulling down fetches older order
        // history.
        findViewById<SmartRefreshLayout>(R.id.refresh_list)?.setOnRefreshListener { refreshLayout ->
            getOlderOrderMsgs() // 加载更多订单历史消息
        }
    }

    /**
     * Requests pageSize items starting at loadedCount. On success it removes row 0, the hint left
     * on top by setupChat or the previous page, then inserts the page at the top. Walking the list
     * reversed and inserting each item at 0 keeps the server's order: [a,b,c] becomes c, then b,c,
     * then a,b,c. All of it lands above rows already shown.
     */
    private fun getOlderOrderMsgs() {
        // 埋点
        ReportAnalytics.trackEvent(
            ReportEvents.orderHistory, listOf(
                "advisor" to UserInfoHelper.isAdvisor(),
                "ordertype" to orderType
            )
        )

        // 调用仓库方法加载聊天历史
        LivingRepository.fetchOne2OneOrderList(
            channelId = this@TextMessageView.channelId.toString(),  // 解决变量名冲突，使用 this@ 来引用外部变量
            loadedCount,  // 已加载的消息数作为偏移量
            pageSize,  // 每页加载的消息数
            success = { orderChatItemList ->
                // 加载成功，处理数据
                findViewById<SmartRefreshLayout>(R.id.refresh_list)?.finishRefresh()
                adapter.removeMessageAt(0)  // 移除占位消息
                // 逐条添加消息到聊天列表中
                orderChatItemList?.reversed()?.forEach { item ->
                    // 在订单 ID 变化时插入占位消息
                    if (lastOrderId != 0L && item?.orderId != lastOrderId) {
                        // A change of orderId puts an empty tip between two orders. In reversed
                        // order, orderIds 7,7,5 yield 5, tip, 7, 7. Because lastOrderId survives
                        // between pages, a boundary between pages gets a separator too.
                        addEmptyTip()
                        historyTipIndex++
                    }

                    // 判断消息是来自自己还是他人
                    val fromLoginName = item?.uid?.toString()
                    // The uid is compared as a string with the logged-in uid; a match marks the
                    // message outgoing, anything else incoming.
                    val isOutgoing = fromLoginName == UserInfoHelper.getUid()  // 判断自己发出的消息

                    // 创建消息并更新消息方向及状态
                    val imMessage = MessageBuilder.createTextMessage(
                        fromLoginName, SessionTypeEnum.P2P, item?.content
                    ).apply {
                        // These messages are built locally rather than read from the IM SDK, so
                        // direction, sender and status are set by hand.
                        direct = if (isOutgoing) MsgDirectionEnum.Out else MsgDirectionEnum.In
                        this.fromAccount = fromLoginName
                        status = MsgStatusEnum.success
                    }

                    // 在列表头部插入消息
                    adapter.addMessageAt(0, imMessage)
                    historyTipIndex++

                    lastOrderId = item?.orderId
                }

                // 如果有新消息，显示提示，如果没有则显示无历史消息提示
                if (orderChatItemList?.isNotEmpty() == true) {
                    // A non-empty page puts a fresh pull hint on top for the next load to remove.
                    // An empty or null page puts "No more history messages" there instead.
                    showPullToLoadHint()
                    historyTipIndex++
                } else {
                    showNoMoreHistory()
                    historyTipIndex++
                }

                // 更新已加载的消息数
                loadedCount += (orderChatItemList?.size ?: 0)

                // 首次加载时插入历史消息分隔提示
                if (isFirstLoad) {
                    if (orderChatItemList?.isNotEmpty() == true) {
                        // Example: after setupChat the list is [hint], and one live message may
                        // follow. A first page of 3 items from one order removes the hint, inserts
                        // 3 rows and a new hint, so the index is 4. The tip lands at 4, between
                        // the loaded history and the live message.
                        showHistoryAbove(historyTipIndex)
                    }
                    // 滚动到底部
                    findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)?.scrollToPosition(
                        adapter.itemCount - 1
                    )
                    // Later pages never add the history tip and never scroll.
                    isFirstLoad = false
                }
            })
    }

    /**
     * Used only as the separator between orders in getOlderOrderMsgs.
     */
    private fun addEmptyTip() {
        adapter.addMessageAt(
            0, ImMessageFactory.createEmptyTipMessage(channelId, targetId, SessionTypeEnum.P2P)
        )
    }

    private fun showNoMoreHistory() {
        adapter.addMessageAt(
            0, ImMessageFactory.createTipMessage("No more history messages", channelId, targetId, SessionTypeEnum.P2P)
        )
    }

    /**
     * Unlike the other tip helpers, this one inserts at the given index instead of at 0.
     */
    private fun showHistoryAbove(index: Int) {
        adapter.addMessageAt(
            index, ImMessageFactory.createTipMessage("History messages above", channelId, targetId, SessionTypeEnum.P2P)
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView(onClickListener: View.OnClickListener? = null) {
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)?.let {
            it.layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.VERTICAL
            }
        }
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)?.adapter = adapter
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y
                    moveX = 0
                    moveY = 0
                }

                MotionEvent.ACTION_MOVE -> {
                    // Distances are summed as absolute values, so drifting back and forth still
                    // counts: +15 then -10 px gives 25 and cancels the tap.
                    moveX += Math.abs(event.x - lastX).toInt()
                    moveY += Math.abs(event.y - lastY).toInt()
                    lastX = event.x
                    lastY = event.y
                }

                MotionEvent.ACTION_UP -> {

                    if (moveX < 20 && moveY < 20) {
                        onClickListener?.onClick(v)
                        return@setOnTouchListener true
                    }
                }
            }
            false
        }
    }

    /**
     * Always inserts at 0, because getOlderOrderMsgs removes row 0 on the assumption that it is
     * this hint.
     */
    private fun showPullToLoadHint() {
        adapter.addMessageAt(
            0, ImMessageFactory.createTipMessage(
                "Pull to load history records", channelId, targetId, SessionTypeEnum.P2P
            )
        )
    }

    /**
     * Appends at the bottom; null content adds nothing.
     */
    private fun addTipMessage(content: String?) {
        content ?: return
        adapter.addMessage(
            ImMessageFactory
                .createTextTipMessage(content, channelId, targetId, SessionTypeEnum.P2P)
        )

    }

    /**
     * Clears the list before showPullToLoadHint, so the hint is row 0 for the first history load.
     * The paging fields loadedCount, lastOrderId, isFirstLoad and historyTipIndex are not reset
     * here.
     */
    fun setupChat(
        channelId: Long?,
        targetId: String?,
        orderType: Int?,
        activity: BaseActivity,
        onShowKeyboard: () -> Unit,
    ) {
        this.activity = activity
        this.channelId = channelId
        this.targetId = targetId
        this.orderType = orderType
        // 清空消息列表
        adapter.clear()
        // 进入聊天
        NotificationHelper.enterChatSession(targetId)

        // 设置列表
        initRecyclerView()
        bindTextWatchers()
        showPullToLoadHint()
        loadHistory()
        sendTypingStatus()

        // Stores onShowKeyboard as well, so onAttachedToWindow can register the listener again
        // after a detach.
        registerKeyboardListener(activity, onShowKeyboard)
    }

    /**
     * inputEdit's watcher clears the picture button's selected state, enables sendImage only when
     * there is text, and calls InactivityMonitor.markInactive.
     */
    private fun bindTextWatchers() {
        inputEdit?.addTextChangedListener(object : TagTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                picButton.isSelected = false
                sendImage.isEnabled = !TextUtils.isEmpty(s)
                InactivityMonitor.markInactive()
            }
        })

        keyboardInputEdit?.addTextChangedListener(textWatcher)
    }

    /**
     * Attaches typing-indicator callbacks: show appends a typing row and scrolls to it, and hide
     * removes the latest row, which assumes the typing row is still last.
     */
    private fun loadHistory() {
        TypingIndicator.attach(
            show = {
                adapter.addTypingIndicator(targetId, channelId)
                findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)?.scrollToPosition(adapter.itemCount - 1)
            }, hide = {
                adapter.removeLatestMessage()
            })
    }

    /**
     * Gives DelayedActionGate two callbacks that send the TYPING and TYPING_END custom messages
     * for this channel and target; sendMessage and detach cancel the gate.
     */
    private fun sendTypingStatus() {
        DelayedActionGate.setCallbacks({
            ImMessageFactory.sendCustomMessage(
                IMCustomType.TYPING.type, channelId, targetId
            )
        }, {
            ImMessageFactory.sendCustomMessage(
                IMCustomType.TYPING_END.type, channelId, targetId
            )
        })
    }

    /**
     * Any listener already on the window is removed first, so calls from both setupChat and
     * onAttachedToWindow do not stack. A positive height means the keyboard is open. On close, the
     * keyboard field's text is copied into inputEdit so a draft carries over; nothing is copied on
     * open. Exceptions are printed and swallowed, and inputEdit loses focus either way.
     */
    private fun registerKeyboardListener(activity: BaseActivity, onShowKeyboard: () -> Unit) {
        this.onShowKeyboard = onShowKeyboard
        try {
            com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(activity.window)
            //监听键盘打开和关闭
            com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(activity) { height ->
                if (height > 0) {
                    //键盘打开
                    if (!inputEnabled) {
                        inputBar?.visibility = INVISIBLE
                        keyboardInputBar?.visibility = INVISIBLE
                    } else {
                        inputBar?.visibility = INVISIBLE
                        keyboardInputBar?.visibility = VISIBLE
                        keyboardInputBar?.requestFocus()
                        onShowKeyboard.invoke()
                    }

                } else {
                    //键盘隐藏
                    inputBar?.visibility = View.VISIBLE
                    keyboardInputBar?.visibility = INVISIBLE
                    inputEdit.setText(keyboardInputEdit.text)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        inputEdit?.clearFocus()
    }

    /**
     * Empty content shows a toast instead of sending. Non-empty content needs targetId set by
     * setupChat, because the !! throws on null. InactivityMonitor.markOrderPending runs in both
     * cases.
     */
    private fun sendMessage(content: String) {
        XlogHttpLogger.logInfo("TextMessageView:",content)
        if (!TextUtils.isEmpty(content)) {
            val msg = ImMessageFactory.createTextMessage(
                channelId, targetId!!, SessionTypeEnum.P2P, content, false, true
            )
            ReportAnalytics.track(
                ReportEvents.sendMessage,
                properties = AdvisorJson.buildAccountTypeJson()
            )
            // Delivered to every MessageRecord subscriber, including onEvent below.
            EventBus.getDefault().post(MessageRecord(msg))
            DelayedActionGate.cancel()
        } else {
            2131886705.showAppToast()
        }
        InactivityMonitor.markOrderPending()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Keyboard listening resumes only when setupChat has already supplied the activity and
        // callback.
        EventBus.getDefault().register(this)
        val currentActivity = activity
        val showKeyboard = onShowKeyboard
        if (currentActivity != null && showKeyboard != null) {
            registerKeyboardListener(currentActivity, showKeyboard)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Undoes attach-time and setup-time hooks, so no typing callbacks or events reach a
        // detached view.
        DelayedActionGate.cancel()
        TypingIndicator.dismiss()
        EventBus.getDefault().unregister(this)
        try {
            activity?.window?.let {
                com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: MessageRecord) {
        // Only text messages whose sessionId equals targetId are handled, and their content must
        // parse to an ImMessageModel with a channelId. Others leave the list, the count and the
        // SDK history untouched.
        val message: IMMessage = event.message
        XlogHttpLogger.logInfo(
            "TextMessageView", "receive new message, " + event.message.content
        )
        // 目前只处理文本消息
        if (message.msgType != MsgTypeEnum.text) {
            return
        }
        // 只处理与当前会话对应的消息
        if (!targetId.equals(message.sessionId)) {
            return
        }
        val content = message.content
        val bean = content.fromJson2(ImMessageModel::class.java)
        bean?.channelId ?: return
        if (bean.isNotTypingType()) {
            if (TypingIndicator.isTyping()) {
                if (message.direct == MsgDirectionEnum.In) {
                    TypingIndicator.reset()
                    adapter.addMessage(message)
                } else {
                    // While the typing row is showing, an outgoing message goes just above it so
                    // the row stays last: [m1, m2, typing] gives count 3, inserts at 2 and yields
                    // [m1, m2, new, typing].
                    if (adapter.itemCount >= 1) {
                        adapter.addMessageAt(adapter.itemCount - 1, event.message)
                    } else {
                        adapter.addMessage(message)
                    }
                }
            } else {
                adapter.addMessage(message)
            }
        }
        // Together with onEvent(MessageInfo), this counts each message once: media sent by this
        // user is counted when its status reaches success, and everything else is counted here on
        // arrival.
        if (event.sender != true || event.multiMedia != true) {
            loadedCount += 1
        }
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)?.scrollToPosition(adapter.itemCount - 1)
        TypingIndicator.handleMessage(message.direct == MsgDirectionEnum.Out, bean)

        val msgService = NIMClient.getService(MsgService::class.java)
        // After display, the message is removed from the IM SDK's local history.
        msgService.deleteChattingHistory(message, false)
    }

    /**
     * Disabling hides both bars at once. Enabling does not show them again; they return when the
     * keyboard listener next fires.
     */
    fun setEnable(enable: Boolean) {
        inputEnabled = enable
        if (!inputEnabled) {
            inputBar?.visibility = INVISIBLE
            keyboardInputBar?.visibility = INVISIBLE
        }
    }

    fun setOnClickPicListener(onClickPicListener: () -> Unit) {
        this.onClickPicListener = onClickPicListener
    }

    /**
     * Hides the keyboard on every visibility change, including becoming visible.
     */
    override fun setVisibility(visibility: Int) {
        KeyboardUtils.hideKeyboard(context, inputEdit)
        super.setVisibility(visibility)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: MessageInfo) {
        // Only successful messages for this session that carry a channelId affect loadedCount, but
        // the adapter receives every status update.
        if (event.message?.status == MsgStatusEnum.success) {
            if (!targetId.isNullOrEmpty() && targetId == event.message?.sessionId) {
                val data = event.message?.content?.let { it.fromJson2(ImMessageModel::class.java) }
                if (data?.channelId != null) {
                    if (event.sender == true && event.multiMedia == true) {
                        loadedCount += 1
                    }
                }
            }
        }
        adapter.updateMessageStatus(event.message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: ImUserInfoEvent) {
        // Redraws every row.
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: TextContent) {
        // Fills both fields so the two bars stay in step.
        inputEdit?.setText(event.content)
        keyboardInputEdit?.setText(event.content)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    open fun onEvent(event: LivingOrderTips) {
        // Reports the channel id and tip text, then appends the tip; a null message is tracked but
        // not shown.
        val data = JSONObject()
        data.put("id", channelId?.toString())
        data.put("benefit", event.message)
        ReportAnalytics.trackEvent(
            ReportEvents.livingOrderTips, data
        )
        addTipMessage(event.message)
    }

    /**
     * Subclasses may return another layout, which must hold every view the fields look up; it is
     * called during construction.
     */
    open fun getLayout(): Int {
        return 2131558930
    }
}
