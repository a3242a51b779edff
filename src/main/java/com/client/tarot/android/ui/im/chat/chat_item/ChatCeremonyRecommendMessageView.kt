/*
 * Renders one chat row for a ceremony recommendation card, in an outgoing or received bubble. bind
 * is the entry point: it inflates the bubble layout that matches the message direction into this
 * view and parses the message JSON into ImCeremonyMessageModel. It then fills the title, the
 * ceremony card and the avatar and timestamp, and wires a throttled click that opens the ceremony
 * page and reports an analytics event. The lazy view fields look up ids inside the inflated
 * layout, so bind must run before setMessageStatus or any other code touches them.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.client.common.databean.ImCeremonyMessageModel
import com.client.common.databean.ImMessageModel
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.service.ceremony.CeremonyPageActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.UserAvatarView
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.jalbeza.baselibrary.utils.ext.getAppDrawable
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.rx.ClickObservable
import app.util2.DecimalUtil
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * @description 发送仪式推荐类型的消息布局
 */
class ChatCeremonyRecommendMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseChatMessageView(context, attrs) {


    /**
     * Bubble layout inflated when the message direction is Out.
     */
    private val mineMsgLayout: Int get() = R.layout.custom_ceremony_recommend_message_view_mine

    //接收User消息气泡
    private val receivedMsgLayout: Int
        get() = R.layout.custom_ceremony_recommend_message_view_received

    init {
        // Centres the inflated bubble horizontally within this row.
        gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * Each lookup runs once, on first access, and is cached after that, so it must come after bind
     * has inflated a layout.
     */
    private val tvChatTimestamp by lazy { findViewById<TextView>(R.id.tv_chat_timestamp) }
    private val uivChatAvatar by lazy { findViewById<UserAvatarView>(R.id.uiv_chat_avatar) }
    private val ivChatContent by lazy { findViewById<ImageView>(R.id.iv_chat_content) }
    private val ivChatSendFailure by lazy { findViewById<ImageView>(R.id.iv_chat_status) }
    private val orderContentTitle by lazy { findViewById<TextView>(R.id.tv_chat_content_title) }
    private val orderContentContent by lazy { findViewById<TextView>(R.id.tv_chat_content_subtitle) }

    /**
     * Views of the embedded ceremony card, filled by bindCeremony.
     */
    private val ivCeremonyImage by lazy { findViewById<ImageView>(R.id.iv_service_image) }
    private val tvCeremonyName by lazy { findViewById<TextView>(R.id.tv_service_name) }
    private val tvCeremonyDescription by lazy { findViewById<TextView>(R.id.tv_service_description) }
    private val tvPeriod by lazy { findViewById<TextView>(R.id.tv_item_service_period) }
    private val tvPrice by lazy { findViewById<TextView>(R.id.tv_item_service_price) }
    private val tvOriginalPrice by lazy { findViewById<TextView>(R.id.tv_item_service_original_price) }
    private val llDiscountType by lazy { findViewById<LinearLayout>(R.id.ll_item_service_discount_type) }
    private val tvDiscountVal by lazy { findViewById<TextView>(R.id.tv_item_service_discount_type_val) }

    /**
     * Message most recently passed to bind or setImMessage.
     */
    private var imMessage: IMMessage? = null

    /**
     * 消息内容
     */
    private var messageContent: String? = null

    /**
     * The icon is hidden first so that a reused row does not keep a stale failure icon. It is
     * shown only for the fail status, and a null message leaves it hidden.
     */
    override fun setMessageStatus(imMessage: IMMessage?) {
        ivChatSendFailure.visibility = View.GONE
        if (MsgStatusEnum.fail == imMessage?.status) {
            ivChatSendFailure.visibility = View.VISIBLE
            bindSendFailure(imMessage, ivChatSendFailure)
        }
    }


    @SuppressLint("SetTextI18n")
    private fun bindCeremony(
        data: com.client.common.databean.Ceremony?,
        discountType: Int?,
        quota: Int?
    ) {
        // Takes the first entry of the comma-separated image list, so "a.jpg,b.jpg" gives "a.jpg".
        // A null list gives null.
        val images = data?.images?.split(",")?.getOrNull(0)
        // Loads the image resized to 200, with the default service drawable as the placeholder.
        ivCeremonyImage.loadImage(
            CommonUtils.buildResizedImageUrl(
                CommonUtils.getImageUrl(images),
                200
            ),
            com.client.common.R.drawable.service_default.getAppDrawable()
        )
        tvCeremonyName.text = data?.name?.trim()
        tvCeremonyDescription.text = data?.description?.trim()
        tvPeriod.text = "${com.client.common.R.string.合约期.getAppString()}: ${data?.servicePeriod} ${
            com.client.common.R.string.天.getAppString()
        }"

        // Puts a 12dp by 12dp coin icon on the left of the price.
        tvPrice.setCompoundDrawablesWithIntrinsicBounds(
            com.client.common.R.drawable.icon_coin_small.getScaledDrawable(12.dpToPxApp(),
                12.dpToPxApp()),
            null,
            null,
            null
        )

        // Only discountType 2 shows the discount badge and the struck-through original price. Any
        // other value, including null, shows the plain price.
        if (discountType != 2) {
            llDiscountType.visibility = View.GONE
            tvPrice.text = DecimalUtil.formatDecimal(data?.price)
            tvOriginalPrice.visibility = View.GONE
        } else {
            // The badge shows 100 minus quota, so a quota of 80 shows "20". A null quota counts as
            // 100 and shows "0".
            tvDiscountVal.text = (100 - (quota ?: 100)).toString()
            llDiscountType.visibility = View.VISIBLE

            // The discounted price is price times quota divided by 100, so a price of 50 with a
            // quota of 80 gives 40. A null price counts as 0.
            tvPrice.text =
                DecimalUtil.formatDecimal((data?.price ?: 0.0) * (quota
                    ?: 100) / 100)
            tvOriginalPrice.text = DecimalUtil.formatDecimal(data?.price)
            // Assigning flags replaces every other paint flag, which is why anti-aliasing has to
            // be set again on the next line.
            tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginalPrice.paint.isAntiAlias = true//抗锯齿
            tvOriginalPrice.visibility = View.VISIBLE
        }
    }

    /**
     * 绑定仪式推荐消息，点击后打开仪式详情页
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bind(imMessage: IMMessage, lastTime: Long, msgTime: Long, scene: Int) {
        this.imMessage = imMessage
        // Inflation adds the chosen bubble to this view, and the lazy fields then resolve against
        // it.
        if (MsgDirectionEnum.Out == imMessage.direct) {
            //设置我的消息气泡
            LayoutInflater.from(context).inflate(mineMsgLayout, this)
        } else {
            //设置User消息气泡
            LayoutInflater.from(context).inflate(receivedMsgLayout, this)
        }

        // Fields of the parsed model may be null, so every later use goes through safe calls or
        // defaults.
        val model = Gson().fromJson(imMessage.content, ImCeremonyMessageModel::class.java)

        orderContentTitle.text = model.title
        orderContentContent.text = model.content
        bindCeremony(model.ceremony, model.discountType, model.quota)

        // The base class fills the avatar and decides the timestamp from lastTime and msgTime.
        setUserView(imMessage, uivChatAvatar, tvChatTimestamp, lastTime, msgTime, scene)

        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // opens the ceremony page once.
        ClickObservable.clicksOf(this)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Passes the ceremony id and uid, which may be null, along with the fixed source
                // tags "impage" and "imrecommendcard".
                CeremonyPageActivity.start(
                    context,
                    model.ceremony?.id,
                    model.ceremony?.uid,
                    "impage",
                    "imrecommendcard"
                )
                // Reports the click with msgtype set to "recommend".
                val jsonObject = JSONObject()
                jsonObject.put("msgtype", "recommend")
                ReportAnalytics.reportEvent(ReportEvents.imRecommendCardClick, properties = jsonObject)
            }
    }

    /**
     * Parses the content as ImMessageModel and keeps only its content field. It neither inflates
     * nor binds any view.
     */
    fun setImMessage(imMessage: IMMessage) {
        this.imMessage = imMessage
        this.messageContent =
            Gson().fromJson(imMessage.content, ImMessageModel::class.java).content
    }
}
