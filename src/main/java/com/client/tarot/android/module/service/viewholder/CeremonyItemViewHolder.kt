/*
 * Binds one ceremony entry of a RecyclerView list: a cover image and an advisor avatar, the name,
 * the description, the service duration, the nickname and a price. The price is either plain or
 * discounted with a struck-through original. The constructor looks up every child view once.
 * bind() then fills them from a CeremonyBean, resetting every state it changes so that a recycled
 * holder carries nothing over from its last item. A throttled click on the row first runs the
 * caller's callback and then opens CeremonyPageActivity for that ceremony.
 */
package com.client.tarot.android.module.service.viewholder

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.CeremonyBean
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.module.service.ceremony.CeremonyPageActivity
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.clearImage
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppDrawable
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.widget.CustomRoundImageView
import app.util2.DecimalUtil
import app.rx.clicksOf
import java.util.concurrent.TimeUnit

/**
 * 仪式列表项 ViewHolder
 */
class CeremonyItemViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

    private val coverImage: CustomRoundImageView? = view?.findViewById(R.id.iv_primary)
    private val nameView: TextView? = view?.findViewById(R.id.tv_title)
    private val descriptionView: TextView? = view?.findViewById(R.id.tv_description)
    private val servicePeriodView: TextView? = view?.findViewById(R.id.tv_time)
    private val nicknameView: TextView? = view?.findViewById(R.id.tv_name)
    private val priceView: TextView? = view?.findViewById(R.id.tv_price)
    private val originalPriceView: TextView? = view?.findViewById(R.id.tv_price2)
    private val avatarView: SelectableRoundedImageView? = view?.findViewById(R.id.iv_header)
    private val discountLayout: LinearLayout? = view?.findViewById(R.id.ll_preference)
    private val quotaView: TextView? = view?.findViewById(R.id.tv_discont)

    fun bind(
        model: CeremonyBean?,
        onItemClick: () -> Unit
    ) {
        // The cover is cleared before the new image is requested, so the previous item's picture
        // is not shown while this one loads.
        coverImage?.let { it.clearImage() }

        // images holds a comma-separated list and only its first entry is used as the cover, for
        // example "a.jpg,b.jpg" gives "a.jpg". A null bean or a null list gives null.
        val coverImageUrl = model?.images?.split(",")?.getOrNull(0)

        // 设置圆角（4dp）
        val cornerRadius = 4.dpToPxApp().toFloat()
        coverImage?.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius)

        // 加载封面图片
        coverImage?.let {
            // The cover asks for size 400 and the avatar below asks for 200, and both go through
            // the same pair of CommonUtils helpers. The cover alone gets a placeholder drawable.
            it.loadImage(
                CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(coverImageUrl, 400)),
                R.drawable.tarot_icon_placeholder.getAppDrawable(),
                true
            )
        }

        // 加载头像
        avatarView?.let {
            it.loadImage(
                CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(model?.avatar, 200))
            )
        }

        nameView?.text = model?.name
        descriptionView?.text = model?.description
        // Both labels come from string resources, so a period of 30 reads as "<duration label>: 30
        // <minute label>".
        servicePeriodView?.text = "${R.string.service_duration.getAppString()}: ${model?.servicePeriod} ${R.string.minute.getAppString()}"
        nicknameView?.text = model?.nickname

        // throttleFirst drops further taps within 500 ms of the first, so a double tap opens only
        // one detail page. onItemClick runs before the navigation.
        itemView.clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            onItemClick()
            // 跳转到仪式详情页
            CeremonyPageActivity.start(itemView.context, model?.id, model?.uid, "advisorlist", "advisorlist")
        }

        // discountType=2 时展示折扣信息与原价
        if (model?.discountType == 2) {
            discountLayout?.visibility = View.VISIBLE
            // quota is the percentage that is paid, and the label shows what is taken off. For
            // example, quota 80 shows "20".
            quotaView?.text = "${100 - (model?.quota ?: 0)}"
            // For example, price 50.0 with quota 80 gives 50.0 * 80 / 100.0 = 40.0. A missing
            // quota counts as 100 here, which leaves the price as it is, and a missing price
            // counts as 0.0.
            priceView?.text = DecimalUtil.formatDecimal(
                (model?.price ?: 0.0) * (model?.quota ?: 100) / 100.0
            )
            originalPriceView?.text = DecimalUtil.formatDecimal(model?.price)
            originalPriceView?.apply {
                // Assigning flags replaces every paint flag, anti-aliasing included, so
                // anti-aliasing is switched back on in the next line.
                paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                paint?.isAntiAlias = true
                visibility = View.VISIBLE
            }
        } else {
            // Both discount views are hidden here because a recycled holder may still show them
            // from an earlier discounted item.
            discountLayout?.visibility = View.GONE
            priceView?.text = DecimalUtil.formatDecimal(model?.price)
            originalPriceView?.visibility = View.GONE
        }
    }
}
