/*
 * Holds the main screen's bottom tab setups and picks one by the current user's role. Two lazily
 * built lists of SwitchTabBean give each tab's id, title, local and remote icons, fragment class
 * and margin. getTabs returns the four-tab list for advisors and the five-tab list otherwise. It
 * checks the role on every call. indexOfTab scans whichever list getTabs returns, so a tab's index
 * depends on the role at call time.
 */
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

object MainTabConfig {

    /**
     * Five tabs for non-advisor users: home, candle, service, message, me. The list is built only
     * on first access, so the dp-to-pixel margins are converted once then and reused; home uses 8
     * dp and the rest use 10 dp.
     */
    private val secondaryTabs by lazy {
        listOf(
            // 首页
            SwitchTabBean(
                id = R.id.home,
                name = R.string.home,
                resIdNormal = R.mipmap.home_icon_normal,
                resIdSelect = R.mipmap.home_icon_selected,
                fragmentClass = HomeFragment::class.java,
                urlNormal = "home_icon_normal.png",
                urlSelect = "home_icon_selected.png",
                margin = 8.dpToPxApp()
            ),

            // 候灯
            SwitchTabBean(
                id = R.id.candle,
                name = R.string.candle,
                resIdNormal = R.mipmap.candle_icon_normal,
                resIdSelect = R.mipmap.candle_icon_selected,
                fragmentClass = CandleFragment::class.java,
                urlNormal = "candle_icon_normal.png",
                urlSelect = "candle_icon_selected.png",
                margin = 10.dpToPxApp()
            ),

            // 服务
            SwitchTabBean(
                id = R.id.service,
                name = R.string.service,
                resIdNormal = R.mipmap.horoscope_icon_normal,
                resIdSelect = R.mipmap.horoscope_icon_selected,
                fragmentClass = ServiceFragment::class.java,
                urlNormal = "horoscope_icon_normal.png",
                urlSelect = "horoscope_icon_selected.png",
                margin = 10.dpToPxApp()
            ),

            // 消息
            SwitchTabBean(
                id = R.id.message,
                name = R.string.message,
                resIdNormal = R.mipmap.message_icon_normal,
                resIdSelect = R.mipmap.message_icon_selected,
                fragmentClass = SessionListFragment::class.java,
                urlNormal = "message_icon_normal.png",
                urlSelect = "message_icon_selected.png",
                margin = 10.dpToPxApp()
            ),

            // 我的
            SwitchTabBean(
                id = R.id.me,
                name = R.string.me,
                resIdNormal = R.mipmap.mine_icon_normal,
                resIdSelect = R.mipmap.mine_icon_selected,
                fragmentClass = MeFragment::class.java,
                urlNormal = "mine_icon_normal.png",
                urlSelect = "mine_icon_selected.png",
                margin = 10.dpToPxApp()
            )
        )
    }

    /**
     * Four tabs for advisors: home, order, message, me, each with a 20 dp margin. Order takes the
     * place of candle and service, so shared ids such as R.id.message sit at different positions
     * than in the non-advisor list.
     */
    private val primaryTabs by lazy {
        listOf(
            // 首页
            SwitchTabBean(
                id = R.id.home,
                name = R.string.home,
                resIdNormal = R.mipmap.home_icon_normal,
                resIdSelect = R.mipmap.home_icon_selected,
                fragmentClass = HomeFragment::class.java,
                urlNormal = "home_icon_normal.png",
                urlSelect = "home_icon_selected.png",
                margin = 20.dpToPxApp()
            ),

            // 订单
            SwitchTabBean(
                id = R.id.order,
                name = R.string.new_order,
                resIdNormal = R.mipmap.order_icon_normal,
                resIdSelect = R.mipmap.order_icon_selected,
                fragmentClass = OrderFragment::class.java,
                urlNormal = "order_icon_normal.png",
                urlSelect = "order_icon_selected.png",
                margin = 20.dpToPxApp()
            ),

            // 消息
            SwitchTabBean(
                id = R.id.message,
                name = R.string.message,
                resIdNormal = R.mipmap.message_icon_normal,
                resIdSelect = R.mipmap.message_icon_selected,
                fragmentClass = SessionListFragment::class.java,
                urlNormal = "message_icon_normal.png",
                urlSelect = "message_icon_selected.png",
                margin = 20.dpToPxApp()
            ),

            // 我的
            SwitchTabBean(
                id = R.id.me,
                name = R.string.me,
                resIdNormal = R.mipmap.mine_icon_normal,
                resIdSelect = R.mipmap.mine_icon_selected,
                fragmentClass = MeFragment::class.java,
                urlNormal = "mine_icon_normal.png",
                urlSelect = "mine_icon_selected.png",
                margin = 20.dpToPxApp()
            )
        )
    }

    /**
     * 主Tab 占位度占用 (用户)
     */
    @JvmName("secondaryTabList")
    private fun getSecondaryTabs() = secondaryTabs

    /**
     * 主Tab 占位度占用 (主播)
     */
    @JvmName("primaryTabList")
    private fun getPrimaryTabs() = primaryTabs

    /**
     * 根据条件返回Tab配置集合
     */
    fun getTabs() = if (UserInfoHelper.isAdvisor()) getPrimaryTabs() else getSecondaryTabs()

    /**
     * 获取Tab的索引
     */
    fun indexOfTab(tabId: Int): Int {
        // Counts the tabs that come before the first one whose id equals tabId. For example,
        // R.id.message gives 3 for a non-advisor and 2 for an advisor.
        var index = 0
        // getTabs is called once here, so the role is read a single time per lookup.
        for (tab in getTabs()) {
            if (tab.id == tabId) {
                break
            }
            index++
        }

        // When no tab matches, the loop runs to the end and the result equals the list size (5 or
        // 4). That is one past the last valid index, so callers get no in-range value for an
        // unknown id.
        return index
    }
}
