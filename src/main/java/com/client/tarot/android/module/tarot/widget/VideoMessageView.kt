/*
 * A chat panel shown over a video or audio session. bind stores the channel and peer, then sets up
 * the message list and the input watcher. While attached, the view receives MessageRecord events:
 * those for the bound peer that carry a channel id go to the adapter and the new-message listener,
 * then are deleted from the NIM local history. Sending builds a text message and posts it as a
 * MessageRecord, so it takes the same event path. There are two inputs: the visible one, and a
 * hidden one shown inside inputLayout while the soft keyboard is up; onSoftInputChanged switches
 * between them.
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
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.KeyboardUtils.OnSoftInputChangedListener
import com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener
import com.client.common.databean.ImMessageModel
import com.client.common.databean.ImUserInfoEvent
import com.client.common.utils.KeyboardUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.AdvisorJson
import com.client.tarot.android.module.quickreply.QuickReplySelectActivity
import com.client.tarot.android.socket.NotificationHelper
import com.client.tarot.android.utils.im.ImMessageFactory
import com.client.tarot.android.utils.report.ReportEvents
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.fromJson2
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showToast
import app.content.TextContent
import ui.debounce.setOnSafeClickListener
import app.util2.Logger
import app.model.MessageRecord
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class VideoMessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val rootView = LayoutInflater.from(context).inflate(R.layout.view_video_message, this, true)
    /**
     * The adapter is built on first access with the targetId set at that moment. bind reaches it
     * only after assigning targetId, so calling clearMessages before bind would build it with
     * null.
     */
    private val mAdapter: VideoMessageAdapter by lazy { VideoMessageAdapter(targetId) }
    private val sendIcon = rootView.findViewById<ImageView>(R.id.im_message_send_icon)
    private val sendFrame = rootView.findViewById<FrameLayout>(R.id.im_message_send_frame)
    private val inputText = rootView.findViewById<EditText>(R.id.im_message_input_text)
    private val hiddenInput = rootView.findViewById<EditText>(R.id.im_message_input_hidden)
    private val contentLayout = rootView.findViewById<ConstraintLayout>(R.id.cl_content)
    private val inputLayout = rootView.findViewById<LinearLayout>(R.id.ll_input)
    private val leftButton = rootView.findViewById<FrameLayout>(R.id.fl_left_button)
    private val rightButton = rootView.findViewById<FrameLayout>(R.id.fl_right_button)
    private val quickReplyButton = rootView.findViewById<FrameLayout>(R.id.fl_quick_reply)
    private var activity: BaseActivity? = null
    private var channelId: Long? = null
    private var targetId: String? = null
    private var isAudio = false

    private var newMessageListener: ((message: IMMessage) -> Unit)? = null
    /**
     * This sums the absolute movement per axis since the last ACTION_DOWN, in pixels. It measures
     * path length, not net displacement.
     */
    private var moveDistanceX = 0
    private var softInputListener: OnSoftInputChangedListener? = null
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var moveDistanceY = 0
    private var onClickPicListener: (() -> Unit)? = null

    private fun addTextWatcher() {
        inputText?.addTextChangedListener(object : TagTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The super call is required so TagTextWatcher has the start and counts it needs
                // in afterTextChanged.
                super.onTextChanged(s, start, before, count)
                leftButton.isSelected = false
                // Whitespace-only text still enables the icon; sendTextMessage then trims it to
                // empty and shows a toast.
                sendIcon.isEnabled = !TextUtils.isEmpty(s)
            }
        })
    }

    init {

        setupClickListeners()

    }

    /**
     * Tells taps from scrolls on the list. Example: down at (100,100), then moves to (108,105) and
     * (112,103), give X = 8 + 4 = 12 and Y = 5 + 2 = 7. Both are under 20, so ACTION_UP calls the
     * listener and returns true. Every other case returns false, leaving scrolling to the
     * RecyclerView.
     */
    private fun onRecyclerTouch(
        clickListener: OnClickListener?, v: View, event: MotionEvent
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
                moveDistanceX = 0
                moveDistanceY = 0
            }
            MotionEvent.ACTION_MOVE -> {
                moveDistanceX += abs(event.x - lastTouchX).toInt()
                moveDistanceY += abs(event.y - lastTouchY).toInt()
                lastTouchX = event.x
                lastTouchY = event.y
            }
            MotionEvent.ACTION_UP -> {
                if (moveDistanceX < 20 && moveDistanceY < 20) {
                    // doing a click
                    clickListener?.onClick(v)
                    return true
                }

            }
            else -> return false
        }
        return false
    }

    private fun invokeClickPicListener(v: View) {
        onClickPicListener?.invoke()
    }

    private fun invokeClickListener(v: View) {
        onClickPicListener?.invoke()
    }

    private fun setupClickListeners() {
        sendIcon?.setOnSafeClickListener {
            // The trim lambda drops leading and trailing characters up to the space code point,
            // including control characters. Both inputs are cleared even when nothing is sent.
            sendTextMessage(inputText?.text.toString().trim { it <= ' ' })
            inputText?.setText("")
            hiddenInput?.setText("")
        }
        sendFrame?.setOnSafeClickListener {
            // The frame sends the hidden input's text, the one being typed into while the keyboard
            // layout is shown.
            sendTextMessage(hiddenInput?.text.toString().trim { it <= ' ' })
            inputText?.setText("")
            hiddenInput?.setText("")
        }
        leftButton?.setOnClickListener {
            invokeClickPicListener(it)
        }
        // invokeClickListener also calls onClickPicListener, so both side buttons fire the same
        // callback.
        rightButton?.setOnClickListener {
            invokeClickListener(it)
        }
        quickReplyButton.visibility = VISIBLE
        // throttleFirst lets the first click through and drops further clicks within the next 500
        // ms.
        ClickObservable.clicks(quickReplyButton).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                ReportAnalytics.trackWithProps(
                    ReportEvents.quickReplyClick,
                    props = AdvisorJson.buildAccountTypeJson()
                )
                QuickReplySelectActivity.start(context)
            }
    }


    /**
     * This resets the adapter's session id to null; it is also the first access to the lazy
     * adapter if bind has not run yet.
     */
    fun clearMessages() {
        mAdapter.setSessionId(null)
    }

    fun bind(
        channelId: Long?,
        targetId: String?,
        activity: BaseActivity,
        clickListener: OnClickListener?,
        isAudio: Boolean
    ) {
        this.channelId = channelId
        this.targetId = targetId
        this.activity = activity
        this.isAudio = isAudio
        NotificationHelper.enterChatSession(targetId)
        initRecyclerView(clickListener)
        addTextWatcher()

        inputText?.clearFocus()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView(clickListener: OnClickListener?) {
        (findCachedView(R.id.rv_list) as RecyclerView?)?.run {
            val layoutManager = LinearLayoutManager(this@VideoMessageView.context)
            layoutManager.orientation = RecyclerView.VERTICAL
            setLayoutManager(layoutManager)
        }
        (findCachedView(R.id.rv_list) as RecyclerView?)?.run {
            setAdapter(mAdapter)
        }
        (findCachedView(R.id.rv_list) as RecyclerView?)?.apply {
            setOnTouchListener { v: View, event: MotionEvent ->
                onRecyclerTouch(clickListener, v, event)
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is tied to the window, so the three onEvent subscribers receive events only
        // while the view is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageRecord) {
        Logger.debug("receive new message, ${event.message.content}")
        // Messages are dropped when no peer is bound or when the message belongs to another
        // session.
        if (targetId.isNullOrEmpty() || targetId != event.message.sessionId) {
            return
        }
        // Messages whose content parses without a channel id are ignored entirely: they are not
        // shown, passed on or deleted.
        val model = event.message.content.fromJson2(ImMessageModel::class.java)
        if (model.channelId == null) {
            return
        }

        // The list scrolls to its last row only when addMessage returns true.
        if (mAdapter.addMessage(event.message)) {
            (findCachedView(R.id.rv_list) as RecyclerView?)?.scrollToPosition(mAdapter.itemCount - 1)

        }
        newMessageListener?.invoke(event.message)
        val model2 = event.message.content.fromJson2(ImMessageModel::class.java)
        // After being handed to the adapter and the listener, the message is removed from NIM's
        // local chat history.
        NIMClient.getService(MsgService::class.java)
            .deleteChattingHistory(event.message, false)
    }

    fun setNewMessageListener(newMessageListener: (message: IMMessage) -> Unit) {
        this.newMessageListener = newMessageListener
    }

    fun setOnClickPicListener(onClickPicListener: () -> Unit) {
        this.onClickPicListener = onClickPicListener
    }

    /**
     * The listener is stored first. If bind has not supplied an activity, activity!! throws inside
     * the try, so the callback is kept but never registered with the keyboard utility.
     */
    fun setOnSoftInputChangedListener(l: OnSoftInputChangedListener?) {
        softInputListener = l
        try {
            registerSoftInputChangedListener(activity!!) { height ->
                onSoftInputChanged(height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The outer listener is notified before the layouts swap. A positive height shows the input
     * layout over the content. A zero height restores the content and copies the hidden input's
     * text into inputText, so the draft carries over.
     */
    private fun onSoftInputChanged(height: Int) {
        softInputListener?.onSoftInputChanged(height)
        if (height > 0) {
            //显示键盘
            contentLayout?.visibility = INVISIBLE
            inputLayout?.visibility = VISIBLE
            inputLayout?.requestFocus()
        } else {
            //隐藏键盘
            contentLayout?.visibility = VISIBLE
            inputLayout?.visibility = INVISIBLE
            inputText.setText(hiddenInput.text)
        }
    }

    override fun setVisibility(visibility: Int) {
        // The keyboard is hidden on every visibility change, including a change to VISIBLE.
        KeyboardUtils.hideKeyboard(context, inputText)
        super.setVisibility(visibility)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ImUserInfoEvent) {
        mAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(textContent: TextContent) {
        // Both inputs are filled so that the text appears whichever layout is currently showing.
        inputText?.setText(textContent.content)
        hiddenInput?.setText(textContent.content)
    }

    private fun sendTextMessage(message: String) {
        // Text is sent only when non-empty after trimming. targetId!! throws if bind was not given
        // a peer id.
        if (message.isNotEmpty()) {
            val imMessage =
                ImMessageFactory.createTextMessage(
                    channelId,
                    targetId!!,
                    SessionTypeEnum.P2P,
                    message,
                    isSystem = false,
                    isFinger = true
                )
            // While attached, this view's own MessageRecord subscriber also receives the posted
            // event.
            EventBus.getDefault().post(MessageRecord(imMessage))
            ReportAnalytics.trackWithProps(
                ReportEvents.messageSend,
                props = AdvisorJson.buildAccountTypeJson()
            )
        } else {
            R.string.empty_content_toast.getAppString().showToast()
        }
    }

    /**
     * This maps view ids to found views so repeated lookups avoid searching the hierarchy again.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun findCachedView(id: Int): View? {
        // When findViewById returns null, "?: return null" leaves findCachedView without caching
        // anything, so a later call searches again.
        return viewCache.getOrPut(id) {
            findViewById<View>(id)?.apply {
                viewCache[id] = this
            } ?: return null
        }
    }

}
