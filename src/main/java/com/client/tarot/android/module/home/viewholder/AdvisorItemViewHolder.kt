/*
 * Binds one advisor card of the home list: bind fills the avatar, nickname, score, speed and
 * discount icons, then hands the action button to bindButton and the presence marker to
 * updateStatusIcon. Every view is looked up once when the holder is built and may be null, so each
 * access uses a safe call. Because holders are recycled, each bind sets these views' visibility
 * and content again instead of relying on a fresh layout. Taps on the card and on the button are
 * throttled to the first one per 500 ms.
 */
package com.client.tarot.android.module.home.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.databean.Advisor
import com.client.common.databean.AdvisorButtonJson
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity
import com.google.gson.Gson
import com.jalbeza.baselibrary.utils.ext.clearImage
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.widget.CustomRoundImageView
import java.util.concurrent.TimeUnit
import app.util2.DecimalUtil
import app.rx.ClickObservable

/**
 * 首页列表 Card 的 ViewHolder
 *
 */
class AdvisorItemViewHolder(
    view: View?,
) :
    RecyclerView.ViewHolder(view!!) {

    /**
     * Kept as the card's click target and as the context source for both click handlers.
     */
    val rootView: View? = view
    private val overlayView: View? = view?.findViewById(R.id.overlayView)
    private val avatarImage: CustomRoundImageView? = view?.findViewById(R.id.avatarImage)
    private val statusIcon: ImageView? = view?.findViewById(R.id.statusIconView)
    private val nicknameText: TextView? = view?.findViewById(R.id.nicknameText)
    private val readingCountText: TextView? = view?.findViewById(R.id.readingCountText)
    private val infoLayout: LinearLayout? = view?.findViewById(R.id.infoLayout)
    private val titleText: TextView? = view?.findViewById(R.id.titleText)
    private val scoreText: TextView? = view?.findViewById(R.id.scoreText)
    private val buttonText: TextView? = view?.findViewById(R.id.buttonText)
    private val animationView: LottieAnimationView? = view?.findViewById(R.id.animationView)
    private val speedIcon: ImageView? = view?.findViewById(R.id.speedIconView)
    private val discountIcon: ImageView? = view?.findViewById(R.id.discountIconView)

    /**
     * 更新状态标识（在线等）
     */
    private fun updateStatusIcon(model: Advisor?) {
        // Status 1 shows the normal marker and 2 the busy marker; any other value, including a
        // null model or status, hides the icon.
        when (model?.status) {
            1 -> {
                statusIcon?.visibility = View.VISIBLE
                statusIcon?.setBackgroundResource(R.drawable.shape_bg_status_icon)
            }

            2 -> {
                statusIcon?.visibility = View.VISIBLE
                statusIcon?.setBackgroundResource(R.drawable.shape_bg_busy_status_icon)
            }

            else -> {
                statusIcon?.visibility = View.GONE
            }
        }
    }

    /**
     * 动态绑定按钮的文本和显示类型（文本/动画）
     */
    private fun bindButton(
        model: Advisor?,
        status: Int?
    ) {
        readingCountText?.visibility = View.VISIBLE
        readingCountText?.text = "${model?.serviceNumber} readings"
        // The parsed button text picks the display mode, and its link is what a button tap
        // dispatches.
        val buttonJson: AdvisorButtonJson =
            Gson().fromJson(model?.buttonJson, AdvisorButtonJson::class.java)
        // The match ignores case, so "Get FREE Reading" lowercases to contain "free" and shows the
        // animation, while "Chat now" shows plain text.
        val isFreeReading: Boolean = buttonJson.button?.lowercase()?.contains("free") == true
        // 显示按钮（文本或动画图）
        if (isFreeReading) {
            // 显示动画
            buttonText?.visibility = View.GONE
            // bind sets the discount icon before calling this method, so free-reading mode
            // overrides the advisor's showDiscount flag.
            discountIcon?.visibility = View.GONE
            animationView?.visibility = View.VISIBLE
            // The animation is only loaded and started when not already running, so rebinding a
            // card does not restart it.
            if (animationView?.isAnimating() == false) {
                animationView?.setAnimation(R.raw.free_reading_json)
                animationView?.playAnimation()
            }
        } else {
            // 显示文本
            animationView?.cancelAnimation()
            // INVISIBLE, unlike GONE, keeps the animation view's layout space while the text
            // button shows.
            animationView?.visibility = View.INVISIBLE
            buttonText?.visibility = View.VISIBLE
            buttonText?.text = buttonJson.button
        }

        // 按钮点击事件
        ClickObservable.clicksOf(buttonText, animationView)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // Opens the button's link, tagged with the "advisorlist" source.
                CommandDispatcher.dispatch(
                    rootView?.context,
                    buttonJson.link,
                    "advisorlist"
                )
            }
    }

    /**
     * from is forwarded to the advisor home page as the entry source; block, when given, is told
     * the advisor's uid after a card tap.
     */
    fun bind(
        model: Advisor?,
        from: String,
        block: ((userId: Long?) -> Unit)?,
    ) {
        // Clearing first keeps a recycled holder from showing the previous advisor's avatar while
        // the new one loads.
        avatarImage?.let { it.clearImage() }
        val cornerRadius = 8.dpToPxApp().toFloat()
        avatarImage?.setCornerRadii(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius
        )
        val screenWidth = ScreenUtils.getScreenWidth()
        // The width is half of the screen width minus 44dp, and the height keeps a 166:216 ratio.
        // Example with a 1080px screen where 44dp is 132px: (1080 - 132) / 2 = 474px wide, and 474
        // * 166 / 216 = 364.3, which truncates to 364px high. The placeholder is scaled to this
        // size.
        val imageWidthPx = ((screenWidth.toFloat() - 44.dpToPxApp()) / 2F).toInt()
        val imageHeightPx = (imageWidthPx * (83 * 2).toFloat() / 216F).toInt()
        var imageUrl = model?.avatar
        imageUrl = CommonUtils.buildResizedImageUrl(imageUrl, 600, 100)
        imageUrl = CommonUtils.getImageUrl(imageUrl)
        avatarImage?.let {
            it.loadImage(
                url = imageUrl,
                placeHolder = R.drawable.img_placeholder.getScaledDrawable(imageWidthPx, imageHeightPx),
                crop = true,
                fadeIn = false
            )
        }

        // 昵称
        nicknameText?.text = model?.nickname

        // Draws a 10dp by 10dp evaluation icon to the left of the score.
        scoreText?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.icon_advisor_evaluation_item_select.getScaledDrawable(10.dpToPxApp(),
            10.dpToPxApp()),
            null,
            null,
            null
        )
        scoreText?.text = DecimalUtil.formatDecimal(model?.score)
        // 速度
        speedIcon?.visibility = if (model?.speed == true) View.VISIBLE else View.GONE

        // 打折
        discountIcon?.visibility = if (model?.showDiscount == true) View.VISIBLE else View.GONE

        // 计算按钮样式
        bindButton(model, model?.status)

        // 更新状态标识
        updateStatusIcon(model)

        // item 点击事件
        ClickObservable.clicksOf(rootView)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // 进入达人主页
                AdvisorHomePageActivity.start(rootView?.context, userId = model?.uid, from = from)
                // Runs after the advisor page is started and receives the same uid; a null block
                // is skipped.
                block?.invoke(model?.uid)
            }
    }
}
