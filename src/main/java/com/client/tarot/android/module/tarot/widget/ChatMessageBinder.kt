/*
 * Fills chat row views from an IMMessage whose content is JSON parsed into ImMessageModel. Both
 * public binders color the sender's name through buildColoredName and set it inside the callback
 * passed to IMHelper.fetchUserInfo2, then fill the body: bindMessageText turns bracketed digit
 * tokens into emoticon image spans, while bindMessageMedia loads a picture and wires a tap to an
 * image or video preview.
 */
package com.client.tarot.android.module.tarot.widget

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.client.common.databean.IMCustomType
import com.client.common.databean.ImMessageModel
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.CommonUtils
import com.client.tarot.android.CustomApp
import com.client.tarot.android.ui.VideoPreviewActivity
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.im.IMHelper
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.jalbeza.baselibrary.utils.ext.fromJson2
import com.jalbeza.baselibrary.utils.ext.isLayoutRtl
import com.jalbeza.baselibrary.utils.ext.loadImage
import emoticon.EmoticonImageSpan
import support.EmoticonLoader
import java.util.regex.Matcher
import java.util.regex.Pattern

object ChatMessageBinder {
    @JvmStatic
    fun bindMessageText(nameView: TextView?, textView: TextView?, imMessage: IMMessage) {
        val customMessage = imMessage.content.fromJson2(ImMessageModel::class.java)
        IMHelper.fetchUserInfo2(imMessage.fromAccount) {
            val userName = it?.name
            // In RTL layouts the colon leads (":name"), otherwise a full-width colon trails
            // ("name："); a null name is rendered as the text null by the string template.
            nameView?.text = buildColoredName(if (isLayoutRtl()) ":${userName}" else "${userName}：", imMessage.fromAccount)
        }
        val sb = SpannableStringBuilder()
        sb.append(customMessage.content)
        // 使用正则表达式匹配[]内所有的字符[0-9]*
        val matcher: Matcher = Pattern.compile("\\[[0-9]*\\]").matcher(sb)
        while (matcher.find()) {
            val emotionSrc = matcher.group()
            // Strips the brackets, so "[12]" becomes "12" before the loader maps it to an emoticon
            // name; "[]" yields an empty name.
            val mapped = EmoticonLoader.mapEmoticonName(emotionSrc.substring(1, emotionSrc.length - 1))
            val drawable = EmoticonLoader.getDefaultEmoticonDrawable(mapped)
            // A token with no drawable stays visible as plain text; setSpan changes no characters,
            // so later match offsets stay valid.
            if (drawable != null) {
                val imageSpan = EmoticonImageSpan(drawable)
                sb.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView?.text = sb
    }

    @JvmStatic
    fun bindMessageMedia(nameView: TextView?, imageView: ImageView?, playVideoView: ImageView?, imMessage: IMMessage) {
        val customMessage = imMessage.content.fromJson2(ImMessageModel::class.java)
        IMHelper.fetchUserInfo2(imMessage.fromAccount) {
            nameView?.text = buildColoredName(if (isLayoutRtl()) ":${it?.name}" else "${it?.name}：", imMessage.fromAccount)
        }
        // Videos show their thumb; every other type shows content, which for a video stays the
        // playable source used on click.
        val url = if (customMessage.messageType == IMCustomType.VIDEO.type) customMessage.thumb else customMessage.content
        // When local is true, content is loaded unchanged, for videos too, and skips the thumb and
        // getImageUrl.
        val localUrl = if (customMessage.local == true) customMessage.content else CommonUtils.getImageUrl(url)
        imageView?.loadImage(localUrl)
        // Read once at bind time, so a later tap opens the preview from the activity that was
        // current when binding, not when tapping.
        val activity = CustomApp.instance.currentActivity
        playVideoView?.isVisible = customMessage.messageType == IMCustomType.VIDEO.type
        imageView?.setOnClickListener {
            // Only IMAGE opens the picture preview with the resolved URL; every other type, video
            // or not, goes to VideoPreviewActivity with the raw content.
            when (customMessage.messageType) {
                IMCustomType.IMAGE.type -> {
                    AppUtils.showImagePreview(activity, localUrl)
                }
                else -> {
                    VideoPreviewActivity.start(activity, customMessage.content)
                }
            }
        }
    }

    private fun buildColoredName(nameValue: String, senderId: String?): SpannableString {
        // A null sender never counts as the current user, so it gets the second color.
        val mine = senderId != null && senderId == UserInfoHelper.getUid()
        val colorValue = Color.parseColor(if (mine) "#C0B8FF" else "#FFA8D3")
        return nameValue.toSpan(ForegroundColorSpan(colorValue))
    }

    private fun String?.toSpan(span: Any): SpannableString {
        val spannableString = SpannableString(this)
        spannableString.setSpan(span, 0, this?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
