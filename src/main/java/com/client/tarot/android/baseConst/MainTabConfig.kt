package com.client.tarot.android.baseConst

import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.candle.CandleFragment
import com.client.tarot.android.module.home.HomeFragment
import com.client.tarot.android.module.me.MeFragment
import com.client.tarot.android.module.message.summary.SessionListFragment
import com.client.tarot.android.module.order.OrderFragment
import com.client.tarot.android.module.service.ServiceFragment
import com.client.tarot.android.widget.switchtab.SwitchTabBean
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

/**
 * Tabs depend on role: getTabs() checks UserInfoHelper.isAdvisor() on every call, so the result
 * follows the current role, not the role at startup.
 */
object MainTabConfig {

    /**
     * Five user tabs. Home has 8dp bottom padding and the rest 10dp. The list is built once on
     * first access, so dpToPxApp runs only then.
     */
    private val secondaryTabs by lazy {
        listOf(
            // 首页
            SwitchTabBean(
                tabId = R.id.home,
                name = R.string.home,
                title = 2131689566,
                fragment = HomeFragment::class.java,
                tabUnSelectedImg = "home_icon_normal.png",
                tabSelectedImg = "home_icon_selected.png",
                bottomPadding = 8.dpToPxApp()
            ),

            // 候灯
            SwitchTabBean(
                tabId = R.id.candle,
                name = R.string.candle,
                title = 2131689538,
                fragment = CandleFragment::class.java,
                tabUnSelectedImg = "candle_icon_normal.png",
                tabSelectedImg = "candle_icon_selected.png",
                bottomPadding = 10.dpToPxApp()
            ),

            // 服务
            SwitchTabBean(
                tabId = R.id.service,
                name = R.string.service,
                title = 2131689568,
                fragment = ServiceFragment::class.java,
                tabUnSelectedImg = "horoscope_icon_normal.png",
                tabSelectedImg = "horoscope_icon_selected.png",
                bottomPadding = 10.dpToPxApp()
            ),

            // 消息
            SwitchTabBean(
                tabId = R.id.message,
                name = R.string.message,
                title = 2131690006,
                fragment = SessionListFragment::class.java,
                tabUnSelectedImg = "message_icon_normal.png",
                tabSelectedImg = "message_icon_selected.png",
                bottomPadding = 10.dpToPxApp()
            ),

            // 我的
            SwitchTabBean(
                tabId = R.id.me,
                name = R.string.me,
                title = 2131690008,
                fragment = MeFragment::class.java,
                tabUnSelectedImg = "mine_icon_normal.png",
                tabSelectedImg = "mine_icon_selected.png",
                bottomPadding = 10.dpToPxApp()
            )
        )
    }

    /**
     * Four advisor tabs, all with 20dp padding. Home, message and me reuse the user tab ids at
     * other positions, e.g. R.id.message is index 3 for users but 2 here.
     */
    private val primaryTabs by lazy {
        listOf(
            // 首页
            SwitchTabBean(
                tabId = R.id.home,
                name = R.string.home,
                title = 2131689566,
                fragment = HomeFragment::class.java,
                tabUnSelectedImg = "home_icon_normal.png",
                tabSelectedImg = "home_icon_selected.png",
                bottomPadding = 20.dpToPxApp()
            ),

            // 订单
            SwitchTabBean(
                tabId = R.id.order,
                name = R.string.new_order,
                title = 2131690014,
                fragment = OrderFragment::class.java,
                tabUnSelectedImg = "order_icon_normal.png",
                tabSelectedImg = "order_icon_selected.png",
                bottomPadding = 20.dpToPxApp()
            ),

            // 消息
            SwitchTabBean(
                tabId = R.id.message,
                name = R.string.message,
                title = 2131690006,
                fragment = SessionListFragment::class.java,
                tabUnSelectedImg = "message_icon_normal.png",
                tabSelectedImg = "message_icon_selected.png",
                bottomPadding = 20.dpToPxApp()
            ),

            // 我的
            SwitchTabBean(
                tabId = R.id.me,
                name = R.string.me,
                title = 2131690008,
                fragment = MeFragment::class.java,
                tabUnSelectedImg = "mine_icon_normal.png",
                tabSelectedImg = "mine_icon_selected.png",
                bottomPadding = 20.dpToPxApp()
            )
        )
    }

    /**
     * 主Tab 占位度占用 (用户)
     */
    private fun getSecondaryTabs() = secondaryTabs

    /**
     * 主Tab 占位度占用 (主播)
     */
    private fun getPrimaryTabs() = primaryTabs

    /**
     * 根据条件返回Tab配置集合
     */
    fun getTabs() = if (UserInfoHelper.isAdvisor()) getPrimaryTabs() else getSecondaryTabs()

    /**
     * 获取Tab的索引
     */
    fun indexOfTab(tabId: Int): Int {
        // Position of tabId in the list for the current role.
        var index = 0
        for (tab in getTabs()) {
            if (tab.tabId == tabId) {
                break
            }
            index++
        }

        // When no tab matches, this equals the list size (5 for users, 4 for advisors), which is
        // past the last valid index.
        return index
    }
}
