/*
 * Renders one advisor card in a horizontal home list. bindAdvisor fills the image, name, score and
 * badges, then passes the call-to-action row to bindOrderInfo and the status dot to
 * updateOnlineStatus. The action label is read from the advisor's buttonJson. When the label
 * contains "free", a delayed animation plays once and then gives way to a static free-chat view.
 * freeChatAnimRunnable is one shared instance, so a later bind can cancel what an earlier bind
 * posted.
 */
package com.client.tarot.android.module.home.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.client.common.databean.Advisor
import com.client.common.databean.AdvisorButtonJson
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity
import app.animation.DefaultAnimatorListener
import com.google.gson.Gson
import com.jalbeza.baselibrary.utils.ext.clearImage
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.util2.DecimalUtil
import kotlinx.android.synthetic.main.item_advisor_list_horizontal_new.view.*
import app.rx.clicksOf
import java.util.concurrent.TimeUnit

/**
 * 首页推荐列表水平排列子项View
 */
class AdvisorListHorizontalItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_advisor_list_horizontal_new, this)
    }

    /**
     * Kept as a single field because removeCallbacks matches by identity; only this same instance
     * can cancel the post made in bindOrderInfo.
     */
    private val freeChatAnimRunnable = Runnable { startFreeChatAnim(this) }

    fun bindAdvisor(
        model: Advisor?,
        fromHomePlate: String?,
        from: String?,
        block: ((Long?) -> Unit)?
    ) {
        iv_bg?.clearImage()
        val roundPx = 8.dpToPxApp().toFloat()
        // An 8 dp radius is set on every corner before the image loads.
        iv_bg?.setCornerRadii(roundPx, roundPx, roundPx, roundPx)
        iv_bg?.loadImage(
            url = CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(model?.avatar, 500, 100)),
            placeHolder = R.drawable.bg_auth_empty_avatar.getScaledDrawable(126.dpToPxApp(), 184.dpToPxApp()),
            crop = true
        )
        tv_name?.text = model?.nickname
        tv_main_order_score?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_star.getScaledDrawable(8.dpToPxApp(), 8.dpToPxApp()), null, null, null)
        tv_main_order_score?.text = DecimalUtil.formatDecimal(model?.score)
        // Each badge shows only when its flag is exactly true, so a null model or flag hides it.
        view_speed_img?.isVisible = model?.speed == true
        iv_discount_tag?.isVisible = model?.showDiscount == true

        // Runs after the badges are set, so it can hide the discount tag again for free buttons.
        bindOrderInfo(model, from)

        updateOnlineStatus(model)

        // Taps within 500 ms of an accepted tap are dropped. block receives the uid, which is null
        // when the model is null.
        clicksOf(this).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                AdvisorHomePageActivity.start(context, model?.uid, from = from)
                block?.invoke(model?.uid)
            }
    }

    private fun updateOnlineStatus(model: Advisor?) {
        // Status 1 selects the online background and 2 the busy one. Any other value, or a null
        // model, hides the dot.
        when (model?.status) {
            1 -> {
                iv_online?.isVisible = true
                iv_online?.setBackgroundResource(R.drawable.bg_home_detail_online)
            }
            2 -> {
                iv_online?.isVisible = true
                iv_online?.setBackgroundResource(R.drawable.bg_home_detail_busy)
            }
            else -> {
                iv_online?.isVisible = false
            }
        }
    }

    private fun bindOrderInfo(model: Advisor?, from: String?) {
        tv_main_order_amount?.isVisible = true
        // For example, serviceNumber 42 gives "42 readings".
        tv_main_order_amount?.text = "${model?.serviceNumber} readings"
        val jsonObj = Gson().fromJson(model?.buttonJson, AdvisorButtonJson::class.java)
        // 判断按钮文案是否为免费
        val isPasiveOrder = jsonObj.button?.lowercase()?.contains("free") == true
        if (isPasiveOrder) {
            tv_connect_now?.isGone = true
            iv_discount_tag?.isGone = true
            view_free_chat_anim?.isVisible = true
            // The animation is scheduled only when isAnimating() returns false. If the view is absent,
            // the null result skips it.
            if (view_free_chat_anim?.isAnimating() == false) {
                // startFreeChatAnim runs 500 ms later on the view's handler.
                view_free_chat_anim?.postDelayed(freeChatAnimRunnable, 500)
            }
        } else {
            // Clears the pending start and any running playback, so a rebind from a free advisor
            // to a paid one leaves no free-chat animation running.
            view_free_chat_anim?.removeCallbacks(freeChatAnimRunnable)
            view_free_chat_anim?.cancelAnimation()
            view_free_chat_anim?.isInvisible = true
            // Set after the cancel, so the static free-chat view ends hidden for paid buttons.
            view_free_chat?.isGone = true
            tv_connect_now?.isVisible = true
            tv_connect_now?.text = jsonObj.button
        }

        // All three action views share one throttled stream and dispatch the same link together
        // with the from value.
        clicksOf(tv_connect_now, view_free_chat_anim, view_free_chat)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                CommandDispatcher.dispatch(context, jsonObj.link, from)
            }
    }

    /**
     * The listeners are cleared before a new one is added, so only one end listener stays attached
     * across repeated runs. When playback finishes, the animated view is removed and the static
     * free-chat view takes its place.
     */
    private fun startFreeChatAnim(item: AdvisorListHorizontalItemView) {
        item.view_free_chat_anim?.setAnimation(R.raw.anim_free_chat_main)
        item.view_free_chat_anim?.playAnimation()
        item.view_free_chat_anim?.removeAllAnimatorListeners()
        item.view_free_chat_anim?.addAnimatorListener(object : DefaultAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                item.view_free_chat_anim?.clearAnimation()
                item.view_free_chat_anim?.isGone = true
                item.view_free_chat?.isVisible = true
            }
        })
    }
}
