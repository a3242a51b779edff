/*
 * Binds one collected-user row from a CollectUserBean: nickname, earnings, avatar, online and
 * subscription markers, plus a follow button whose look and click action depend on userStatus.
 * Each bind sets every view it touches in both branches, so a recycled row shows none of the
 * previous user's state. Taps on the avatar, and on the button in its consultation mode, go
 * through openChatOrLogin, which either sends the user to login or opens chat and logs an event.
 */
package com.client.tarot.android.module.favorites

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.client.common.databean.CollectUserBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.IMChatActivity
import com.client.tarot.android.repository.TarotRepository
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.VipLevelView
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.concurrent.TimeUnit

class CollectListItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val nickname: TextView? = itemView.findViewById(R.id.item_collect_user_nickname)
    private val income: TextView? = itemView.findViewById(R.id.item_collect_user_income)
    private val avatar: ImageView? = itemView.findViewById(R.id.item_collect_user_avatar)
    private val followButton: TextView? = itemView.findViewById(R.id.item_collect_user_follow)
    private val vipLevelContainer: VipLevelView? = itemView.findViewById(R.id.item_collect_user_vip_level_layout)
    private val onlineStatus: ImageView? = itemView.findViewById(R.id.item_collect_user_online_status)
    private val subscribeSymbol: ImageView? = itemView.findViewById(R.id.item_collect_user_subscribe_symbol)
    /**
     * Read once at construction, before any bind tints the button, so the consultation branch can
     * restore the layout's own colors after a recycled row was shown as Unfollow.
     */
    private val defaultFollowTextColors = followButton?.textColors

    fun bind(bean: CollectUserBean?) {
        nickname?.text = CommonUtils.getDisplayNickname(bean?.nickname, bean?.userStatus)
        income?.text = "Earned $" + DecimalUtil.formatDecimal(bean?.income)

        // The avatar address is built from avatar and userStatus, passed through
        // buildResizedImageUrl with 200 and then through getImageUrl.
        val avatarUrl = CommonUtils.getImageUrl(
            CommonUtils.buildResizedImageUrl(CommonUtils.getAvatarUrl(bean?.avatar, bean?.userStatus), 200)
        )
        avatar?.loadImage(avatarUrl)

        // Only the value 1 shows the online icon; any other value, or a null bean, clears the
        // background with resource 0.
        if (bean?.onlineStatus == 1) {
            onlineStatus?.setBackgroundResource(R.drawable.ico_status_on)
        } else {
            onlineStatus?.setBackgroundResource(0)
        }

        // A null bean or a null userStatus counts as 0 and takes the consultation branch; any
        // non-zero value shows Unfollow and hides the level view.
        if ((bean?.userStatus ?: 0) != 0) {
            vipLevelContainer?.visibility = View.GONE
            followButton?.text = "Unfollow"
            followButton?.setTextColor(Color.parseColor("#D14E8A"))
            followButton?.setBackgroundResource(R.drawable.bg_c24_2whitefe80cb)
            // throttleFirst passes the first tap and drops later taps for 500 ms, so a quick
            // double tap sends one request.
            ClickObservable.clicksOf(followButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // The button is hidden only when the request reports success.
                TarotRepository.fetchUserStatus(bean?.uid, success = {
                    this.followButton?.visibility = View.GONE
                })
            }
        } else {
            vipLevelContainer?.visibility = View.VISIBLE
            vipLevelContainer?.updateLevel(bean?.level)
            followButton?.text = R.string.consultation.getAppString()
            defaultFollowTextColors?.let { followButton?.setTextColor(it) }
            followButton?.setBackgroundResource(R.drawable.ic_round_rect_eb3c6c_gradient)
            ClickObservable.clicksOf(followButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                openChatOrLogin(bean)
            }
        }

        ClickObservable.clicksOf(avatar).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            openChatOrLogin(bean)
        }

        // A null end time becomes 0, which is never in the future, so the symbol is hidden; the
        // value is compared against epoch milliseconds.
        val subscribeEndTime = bean?.subscribeEndTime ?: 0L
        if (subscribeEndTime > System.currentTimeMillis()) {
            subscribeSymbol?.visibility = View.VISIBLE
        } else {
            subscribeSymbol?.visibility = View.GONE
        }
    }

    private fun openChatOrLogin(bean: CollectUserBean?) {
        // Login is checked when the user taps, not at bind time, so a row bound before login acts
        // on the current login state.
        if (!UserInfoHelper.isLoggedIn()) {
            LoginNavigator.navigateToLogin(itemView.context, false)
        } else {
            IMChatActivity.start(
                itemView.context,
                UserInfoHelper.getUid().toLong(),
                bean?.uid.toString()
            )
            ReportAnalytics.trackEvent(
                ReportEvents.collectUser,
                listOf(Pair("userid", bean?.uid))
            )
        }
    }
}
