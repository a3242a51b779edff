package com.client.tarot.android.module.message.summary

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.online.OnlineStateCache
import app.online.OnlineStatus
import app.rx.ClickObservable
import com.client.common.databean.AdvisorPatchGetUserDataBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.RecentContactCache
import com.client.tarot.android.utils.im.IMHelper
import com.client.tarot.android.utils.im.MessageHandler
import com.client.tarot.android.widget.VipLevelView
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.setTextWithNewlines
import java.util.Locale
import java.util.concurrent.TimeUnit

class SessionListItemHolder(
    val view: View?
) : RecyclerView.ViewHolder(view!!) {

    private val avatarView = view?.findViewById<ImageView>(R.id.session_item_avatar_view)
    private val nameView = view?.findViewById<TextView>(R.id.session_item_name_view)
    private val contentView = view?.findViewById<TextView>(R.id.session_item_content_view)
    private val vipLevelView = view?.findViewById<VipLevelView>(R.id.session_item_advisor_level_view)
    private val earnedView = view?.findViewById<TextView>(R.id.session_item_advisor_coins_view)
    private val lastSeenView = view?.findViewById<TextView>(R.id.session_item_advisor_last_online_view)
    private val timeView = view?.findViewById<TextView>(R.id.session_item_time_view)
    private val unreadCountView = view?.findViewById<TextView>(R.id.session_item_unread_count_view)
    private val onlineIndicator = view?.findViewById<ImageView>(R.id.session_item_advisor_status_indicator)
    private val officialBadgeView = view?.findViewById<ImageView>(R.id.session_item_official_badge)
    private val subscribeBadgeView = view?.findViewById<ImageView>(R.id.session_item_advisor_subscribed_view)

    /**
     * 更新最近在线时间
     */
    private fun updateLastOnlineText(lastOfflineTime: Long?, isOnline: Boolean) {
        // 只有在有最近在线时间或者有在线状态时才显示
        if (lastOfflineTime != null || isOnline) {
            lastSeenView?.text = TimeUtils.formatLastActive(lastOfflineTime ?: 0, isOnline)
            lastSeenView?.visibility = View.VISIBLE
        }
    }


    /**
     * 显示收益金额
     */
    private fun showCoins(coins: Double?) {
        if (coins != null) {
            earnedView?.text = "Earned $${coins}"
            earnedView?.visibility = View.VISIBLE
        }
    }

    /**
     * 订阅徽章显示逻辑
     */
    private fun showSubscribeBadge(subscribeEndTime: Long?) {
        val isSubscribed = (subscribeEndTime ?: 0) > System.currentTimeMillis()
        if (isSubscribed) {
            subscribeBadgeView?.visibility = View.VISIBLE
        }
    }


    /**
     * VIP等级视图显示逻辑
     */
    private fun showVipLevel(level: Int?, userStatus: Int?) {
        if ((userStatus ?: 0) != 0) {
            vipLevelView?.visibility = View.GONE
            return
        }
        level?.let {
            vipLevelView?.visibility = View.VISIBLE
            vipLevelView?.updateLevel(it)
        }
    }

    private fun formatTime(time: Long): String {
        return if (TimeUtils.isToday(time)) {
            TimeUtils.formatWithPattern(time, "HH:mm:ss", Locale.getDefault())
        } else TimeUtils.formatWithPattern(time, "yyyy/MM/dd HH:mm:ss", Locale.getDefault())
    }

    /**
     * @param data 会话列表项显示数据
     */
    fun bind(data: ContactItem?, ) {


        val account = data?.contactId
        if (data != null) {
            data.userData = RecentContactCache.getUserData(data.contactId)
        }

        val userStatus = data?.userData?.userStatus ?: 0
        if (userStatus == 0) {
            // 1. 获取会话用户的头像和昵称
            IMHelper.fetchUserInfo2(account) { user ->
                // 1.1 获取用户的头像地址
                // 1.2 获取用户的昵称
                // 1.3 显示用户完整信息到View
                val avatar = if (user?.avatar.isNullOrEmpty()) "default-avatar.png" else user?.avatar
                val nick = if (user?.name.isNullOrEmpty()) "unknown" else user?.name

                avatarView?.loadImage(
                    CommonUtils.getImageUrl(
                        CommonUtils.buildResizedImageUrl(avatar, 200)
                    )
                )
                nameView?.text = nick
            }
        } else {
            avatarView?.loadImage(
                CommonUtils.getImageUrl(
                    CommonUtils.buildResizedImageUrl(
                        "img_not_exist_avatar.png",
                        200
                    )
                )
            )
            nameView?.text = "The account doesn't exist"
        }

        // 在线状态显示
        val isOnlineState = if (data?.contactId != "111111" && userStatus == 0) {
            val isOnline = OnlineStateCache.getState(data?.contactId ?: "")?.onlineState == OnlineStatus.Online
            onlineIndicator?.isVisible = isOnline
            isOnline
        } else {
            // 111111账号或账号不存在时，隐藏在线状态
            onlineIndicator?.visibility = View.GONE
            false
        }

        // 2. 先隐藏用户信息相关视图
        vipLevelView?.isVisible = false
        lastSeenView?.isVisible = false
        earnedView?.isVisible = false
        contentView?.isVisible = false
        subscribeBadgeView?.isVisible = false

        if (!UserInfoHelper.isNotAdvisor() && data?.contactId != "111111") {
            // A. 用户等级
            val level = data?.userData?.level
            showVipLevel(level, data?.userData?.userStatus)

            // B. 收益金额
            val coins = data?.userData?.coins
            showCoins(coins)


            // C. 订阅徽章显示
            val subscribeEndTime = data?.userData?.subscribeEndTime
            showSubscribeBadge(subscribeEndTime)

            // D. 最近在线时间
            if (data?.userData != null && data?.userData?.lastOfflineTime == null) {
                // 有用户数据但没有离线时间，按在线显示
                updateLastOnlineText(data?.userData?.lastOfflineTime, true)
            } else {
                updateLastOnlineText(data?.userData?.lastOfflineTime, isOnlineState)
            }

            contentView?.isVisible = false

        } else {
            // 普通用户展示会话内容预览
            contentView?.isVisible = true
            contentView?.setTextWithNewlines(MessageHandler.getContentPreview(data?.content))
        }

        // 3. 未读消息处理
        if ((data?.unreadCount ?: 0) > 0) {
            unreadCountView?.isVisible = true
            unreadCountView?.text = "${data?.unreadCount}"
        } else  {
            unreadCountView?.visibility = View.INVISIBLE
        }

        // 4. 会话时间
        if ((data?.time ?: 0) > 0) {
            timeView?.isVisible = true
            timeView?.text = formatTime(data?.time?: 0)
        } else {
            timeView?.isVisible = false
        }

        // 5. 会话列表项点击事件, 防止重复点击
        ClickObservable.clicksOf(view).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            LoginNavigator.openIMChatPage(view?.context, account)
        }

        // 6. 顾问端的111111账号显示标记
        if (UserInfoHelper.isAdvisor() && data?.contactId == "111111") {
            officialBadgeView?.isVisible = true
        } else {
            officialBadgeView?.isVisible = false
        }
    }

    class ContactItem(
        private val recommend: Boolean,
        val contactId: String? = null,
        val content: String? = null,
        val time: Long? = null,
        val unreadCount: Int? = null,
        var userData: AdvisorPatchGetUserDataBean? = null
    )
}
