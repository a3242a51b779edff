/*
 * Chat row for a text message. bindMessage inflates the sent or received layout into this view,
 * hands avatar and timestamp to the base class, updates send status, then renders the content.
 * Rendering parses the message JSON and URL-decodes the text, then builds a span string holding
 * link spans, emoticon images and regex-found web addresses, and every link tap goes to
 * CommandDispatcher. Status handling swaps between a failure icon and a looping retry animation,
 * and a tap on the failure icon resends the message.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.animation.ValueAnimator
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.client.common.databean.ImMessageModel
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.utils.im.ImMessageFactory
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.UserAvatarView
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.jalbeza.baselibrary.utils.ext.colorOf
import com.jalbeza.baselibrary.utils.ext.toSpanned
import app.util2.Logger
import app.rx.clicks
import support.EmoticonLoader
import emoticon.EmoticonImageSpan
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

class ChatTextMessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseChatMessageView(context, attrs) {

    /**
     * Layout for messages this device sent; bindMessage picks it or the received layout by message
     * direction.
     */
    private val mineMsgLayout get() = R.layout.view_message_chat_text
    private val receivedMsgLayout get() = R.layout.view_message_chat_oth_text

    /**
     * Looked up on first access and then cached, so touch these only after bindMessage has
     * inflated a layout; a lookup before that would cache null.
     */
    private val tvChatTimestamp by lazy { findViewById<TextView>(R.id.tvChatTimestamp) }
    private val uivChatAvatar by lazy { findViewById<UserAvatarView>(R.id.uivChatAvatar) }
    private val tvChatContent by lazy { findViewById<TextView>(R.id.tvChatContent) }
    private val ivChatSendRetry by lazy { findViewById<LottieAnimationView>(R.id.ivChatSendRetry) }
    private val ivChatSendFailure by lazy { findViewById<ImageView>(R.id.ivChatSendFailure) }

    private var currentMessage: IMMessage? = null

    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    private fun renderTextContent(message: IMMessage) {
        val gson = Gson()
        // The IM content string is JSON for ImMessageModel, whose content field holds the text.
        val customMsg: ImMessageModel = gson.fromJson(message.content, ImMessageModel::class.java)

        var messageContent = customMsg.content
        Logger.infoWithTag("messageContent: ", messageContent)
        // 替换换行符为HTML换行标签
        messageContent = if (TextUtils.isEmpty(messageContent)) {
            ""
        } else {
            // The pattern matches real newline characters, so a newline between a and b becomes
            // a<br>b.
            messageContent.replace("\\n".toRegex(), "<br>")
        }

        // Example: "50% off" becomes "50%25 off" and decodes back to "50% off", while "%41" is
        // left alone and decodes to "A". Plus signs are escaped because URLDecoder would otherwise
        // turn "1+1" into "1 1".
        try {
            // 仅对未编码的%号进行编码（即不是%后跟两个十六进制数字的情况）
            messageContent = messageContent.replace(
                "%(?![0-9a-fA-F]{2})".toRegex(), "%25"
            )
            // 替换+为%2B
            messageContent = messageContent.replace("\\+".toRegex(), "%2B")
            // 解码
            messageContent = URLDecoder.decode(messageContent, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the raw content is shown, without the <br> replacement.
            messageContent = customMsg.content
        }

        tvChatContent.text = messageContent.toSpanned()
        // 支持TextView中超链接点击事件
        tvChatContent.movementMethod = LinkMovementMethod.getInstance()
        val text = tvChatContent.text

        if (text is Spannable) {
            val spannable = text as Spannable
            val urlSpans = spannable.getSpans(0, text.length, URLSpan::class.java)
            val ssb = SpannableStringBuilder(text)

            // Drops every span copied from text, the URLSpans included, so the loop can re-add
            // their ranges as UrlClickSpan; offsets stay valid because the characters are
            // unchanged.
            ssb.clearSpans()

            for (span in urlSpans) {
                val myUrlSpan = UrlClickSpan(span, this)
                val start = spannable.getSpanStart(span)
                val end = spannable.getSpanEnd(span)
                ssb.setSpan(myUrlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Matches bracketed digit codes such as "[12]". The digits go to mapEmoticonName, and
            // a code with no drawable stays as plain text.
            val pattern: Pattern = Pattern.compile("\\[[0-9]*]")
            val matcher: Matcher = pattern.matcher(ssb)

            while (matcher.find()) {
                val group = matcher.group()
                val drawable = EmoticonLoader.getDefaultEmoticonDrawable(
                    EmoticonLoader.mapEmoticonName(
                        group.substring(
                            1, group.length - 1
                        )
                    )
                )

                if (drawable != null) {
                    val imageSpan = EmoticonImageSpan(drawable)
                    ssb.setSpan(imageSpan, matcher.start(), matcher.end(), 1)
                }
            }

            // Finds http, https or ftp addresses with a dotted host or IPv4 address, an optional
            // port and a path, and makes each open through CommandDispatcher.
            val p =
                Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9&%_./-~-]*)?", Pattern.CASE_INSENSITIVE)
            val m = p.matcher(ssb)

            while (m.find()) {
                val url = m.group()
                ssb.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        CommandDispatcher.dispatch(tvChatContent.context, url);
                    }
                }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            tvChatContent.text = ssb
            tvChatContent.setLinkTextColor(R.color.white.colorOf(context))
        }
    }

    /**
     * Shows the looping send-in-progress animation in place of the failure icon; the early return
     * keeps repeated status updates from restarting it.
     */
    private fun playSendRetry() {
        if (ivChatSendRetry?.visibility == View.VISIBLE) return
        ivChatSendFailure?.visibility = View.GONE
        ivChatSendRetry?.visibility = View.VISIBLE
        ivChatSendRetry?.setAnimation(R.raw.retry_send_loading)
        ivChatSendRetry?.repeatCount = ValueAnimator.INFINITE
        ivChatSendRetry?.playAnimation()
    }

    /**
     * Each call inflates a layout into this view, and that must happen before setUserView and
     * renderTextContent touch the lazily found child views.
     */
    fun bindMessage(
        imMessage: IMMessage, lastTime: Long, msgTime: Long, scene: Int, userStatus: Int?
    ) {
        currentMessage = imMessage

        if (MsgDirectionEnum.Out == imMessage.direct) {
            LayoutInflater.from(context).inflate(mineMsgLayout, this)
        } else {
            LayoutInflater.from(context).inflate(receivedMsgLayout, this)
        }

        setUserView(
            imMessage, uivChatAvatar, tvChatTimestamp, lastTime, msgTime, scene, userStatus
        )
        setMessageStatus(imMessage)
        renderTextContent(imMessage)
    }

    /**
     * A failed message shows the failure icon, or the retry animation when shouldShowSendFailure
     * returns false; any other status hides both.
     */
    override fun setMessageStatus(message: IMMessage?) {
        if (MsgStatusEnum.fail == message?.status) {
            if (ImMessageFactory.shouldShowSendFailure(message)) {
                // Proceeds only while the icon is GONE, so the shown event is reported and the
                // click listener subscribed once per switch into the failure state.
                if (ivChatSendFailure?.visibility != View.GONE) return
                ivChatSendFailure?.visibility = View.VISIBLE
                ivChatSendRetry?.cancelAnimation()
                ivChatSendRetry?.visibility = View.GONE
                ReportAnalytics.trackEventId(ReportEvents.sendFailureShown)
                // After an accepted tap, further taps within 500 ms are ignored, so a double tap
                // resends once.
                ivChatSendFailure.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        ReportAnalytics.trackEventId(ReportEvents.sendFailureClick)
                        ImMessageFactory.resendMessage(message)
                        playSendRetry()
                    }
            } else {
                playSendRetry()
            }
        } else {
            ivChatSendRetry?.clearAnimation()
            ivChatSendRetry?.visibility = View.GONE
            ivChatSendFailure?.visibility = View.GONE
        }
    }

    /**
     * Replaces a plain URLSpan so that a tap sends the trimmed address to CommandDispatcher.
     */
    private class UrlClickSpan(private val span: URLSpan, private val chatView: ChatTextMessageView) : ClickableSpan() {
        override fun onClick(widget: View) {
            val url = span.url
            // 检查并去除首尾的空格
            var startIndex = 0
            var endIndex = url.length - 1
            while (startIndex <= endIndex && url[startIndex].code <= ' '.code) startIndex++
            while (endIndex >= startIndex && url[endIndex].code <= ' '.code) endIndex--
            val trimmedUrl = url.subSequence(startIndex, endIndex + 1).toString()

            CommandDispatcher.dispatch(chatView.tvChatContent.context, trimmedUrl)
        }
    }
}
