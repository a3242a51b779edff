/*
 * Builds the bottom tab bar in code from MainTabConfig and switches tab fragments by hiding and
 * showing them, tagged by tab id. selectTab is the single path for clicks, the launch intent and
 * onNewIntent, and it calls onPageHide and onPageShow only when the tab actually changes. The
 * companion keeps a static handle to the live instance so other code can ask which tab is selected
 * or marked red. EventBus events update the candle badge, show push notifications and open the
 * coupon page.
 */
package com.client.tarot.android.module.main

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.client.tarot.android.R
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.databean.event.CandleTabNoticeRefreshEvent
import com.client.tarot.android.databean.event.ShowFullCouponBannerEvent
import com.client.tarot.android.module.home.OtherFree3MinActivity
import com.client.tarot.android.module.service.ServiceFragment
import com.client.tarot.android.socket.NotificationHelper
import com.client.tarot.android.widget.switchtab.SwitchTabBean
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import app.model.PushPayload
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Main screen: the tabs of [MainTabConfig] for the current role. Extras "index" (tab position)
 * and "sub_index" (page inside the tab) select a tab, also when the screen is already open.
 */
class MainActivity : BaseActivity() {

    companion object {
        /**
         * This is true only between onResume and onPause of a MainActivity.
         */
        var isForeground = false
            private set
        /**
         * It holds the most recently created instance; onDestroy clears it only if it still points
         * at that same instance.
         */
        private var current: MainActivity? = null

        fun isLaunched(): Boolean = current != null

        /**
         * This reads MainTabConfig directly, so it answers even when no MainActivity exists.
         */
        fun hasTab(id: Int): Boolean = MainTabConfig.getTabs().any { it.id == id }

        fun isTabSelected(id: Int): Boolean = current?.selectedTab?.id == id

        /**
         * It is false when no instance is alive; only the candle tab is ever added to the set.
         */
        fun isTabRed(id: Int): Boolean = current?.redTabs?.contains(id) == true
    }

    /**
     * The tab list is read once when the activity is constructed, so a role change needs a new
     * activity.
     */
    private val tabs: List<SwitchTabBean> = MainTabConfig.getTabs()
    private var selectedTab: SwitchTabBean? = null
    private val redTabs = mutableSetOf<Int>()
    /**
     * tabViews and labelViews are indexed like tabs, and badgeViews is keyed by tab id.
     */
    private val tabViews = mutableListOf<ImageView>()
    private val labelViews = mutableListOf<TextView>()
    private val badgeViews = mutableMapOf<Int, TextView>()

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        current = this
        val bar = findViewById<LinearLayout>(R.id.main_tab_bar)
        tabs.forEachIndexed { index, tab ->
            val item = FrameLayout(this)
            val icon = ImageView(this).apply { setImageResource(tab.resIdNormal) }
            val label = TextView(this).apply { setText(tab.name); textSize = 11f }
            val column = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                addView(icon)
                addView(label)
            }
            // -2 is WRAP_CONTENT, so the icon and label column sits centred in the cell.
            item.addView(column, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
            val badge = TextView(this).apply {
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.RED)
                textSize = 9f
                minWidth = (12 * resources.displayMetrics.density).toInt() // the red dot's text is one space
                visibility = View.GONE
            }
            // The badge is laid over the cell's top-end corner and starts hidden.
            item.addView(badge, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
            item.setOnClickListener { selectTab(index, null) }
            // A width of 0 with weight 1 splits the bar evenly, and -1 makes each cell fill the
            // bar's height.
            bar.addView(item, LinearLayout.LayoutParams(0, -1, 1f))
            tabViews.add(icon)
            labelViews.add(label)
            badgeViews[tab.id] = badge
        }
        // The subscription starts before the first tab is shown, so a badge event posted while the
        // first fragment starts is not missed.
        EventBus.getDefault().register(this)
        selectFromIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        selectFromIntent(intent)
    }

    private fun selectFromIntent(intent: Intent) {
        // A missing sub_index becomes null so the service tab keeps its own page; an explicit
        // value, 0 included, is forwarded.
        val subIndex = if (intent.hasExtra("sub_index")) intent.getIntExtra("sub_index", 0) else null
        selectTab(intent.getIntExtra("index", 0), subIndex)
    }

    /** An index past the last tab (a tab the role does not have) keeps the current tab. */
    private fun selectTab(index: Int, subIndex: Int?) {
        // An out-of-range index, negative ones included, falls back to the first tab only when
        // nothing is selected yet. For example, with three tabs, index 5 at launch opens tab 0,
        // while later it changes nothing.
        val tab = tabs.getOrNull(index) ?: if (selectedTab == null) tabs.first() else return
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        selectedTab?.let { old ->
            (fm.findFragmentByTag(old.id.toString()) as? BaseFragment)?.let {
                // When the same tab is reselected, it is hidden and then shown again in one
                // transaction, and no page callbacks fire.
                if (old != tab) it.onPageHide()
                transaction.hide(it)
            }
        }
        // A tab's fragment is created on its first selection and reused afterwards, found through
        // its id tag.
        var fragment = fm.findFragmentByTag(tab.id.toString()) as? BaseFragment
        if (fragment == null) {
            // newInstance uses reflection, so each tab fragment class needs a public no-argument
            // constructor.
            fragment = tab.fragmentClass.newInstance()
            transaction.add(R.id.main_container, fragment, tab.id.toString())
        } else {
            transaction.show(fragment)
        }
        // The commit runs now so the fragment is attached before onPageShow. The state-loss
        // variant lets it run after state is saved, as can happen in onNewIntent.
        transaction.commitNowAllowingStateLoss()
        // This compares against the previous tab before selectedTab is reassigned below.
        if (selectedTab != tab) fragment.onPageShow()
        selectedTab = tab
        tabs.forEachIndexed { i, t ->
            tabViews[i].setImageResource(if (t == tab) t.resIdSelect else t.resIdNormal)
            labelViews[i].setTextColor(ContextCompat.getColor(this, if (t == tab) R.color.d14e8a else R.color.c666666))
        }
        // sub_index only reaches a ServiceFragment; other tabs ignore it.
        if (subIndex != null) (fragment as? ServiceFragment)?.selectTab(subIndex)
    }

    /** Candle tab badge: type 1 shows the hours left, type 2 a red dot, null clears it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CandleTabNoticeRefreshEvent) {
        // Roles without a candle tab have no badge, so the event is ignored.
        val badge = badgeViews[R.id.candle] ?: return
        when (event.type) {
            1 -> { badge.text = event.hour; redTabs.remove(R.id.candle) }
            // The single space together with the badge's minimum width draws a bare dot.
            2 -> { badge.text = " "; redTabs.add(R.id.candle) }
            else -> redTabs.remove(R.id.candle)
        }
        // Any non-null type shows the badge and a null type hides it, so the visibility here is
        // separate from the red mark above.
        badge.visibility = if (event.type == null) View.GONE else View.VISIBLE
    }

    /** A push payload the IM host delivered (IMHelper) is shown as a notification. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushPayload) = NotificationHelper.showPushNotification(event.pushPayload)

    /** The full-screen coupon banner that PopupManager shows from the home page's queue. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowFullCouponBannerEvent) {
        // Passes event.data through unchanged to OtherFree3MinActivity.start.
        OtherFree3MinActivity.start(this, event.data)
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // The check keeps a newer instance, already stored in current, from being cleared by an
        // older one.
        if (current == this) current = null
        super.onDestroy()
    }
}
