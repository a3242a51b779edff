/*
 * Shows the user's publish history as two pages, posts and whispers, in a ViewPager linked both
 * ways to a TabLayout. initView sets up the pager before the tabs, so the tab listeners have an
 * adapter to drive. It then sends users who are not advisors to page 1 and hides the tab strip, so
 * the whisper history is the only page they reach by tabs. The action bar gets a white background
 * with a black back icon and a black title. Other screens open it through start.
 */
package com.client.tarot.android.module.feed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.annotation.LayoutRes
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.whisper.WhisperPublishHistoryFragment
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.base.adapter.BaseFragmentAdapter
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.google.android.material.tabs.TabLayout
import com.jalbeza.baselibrary.widget.tablayout.TabLayoutHelper
import kotlinx.android.synthetic.main.activity_feed_publish_history.*
import app.util2.StringResources

/**
 * 帖子和私语的发布记录合在一起，按用户身份决定是否显示tab
 */
class FeedPublishHistoryActivity : BaseActivity() {

    /**
     * A null context neither builds the Intent nor starts it.
     */
    companion object Launcher {
        @JvmStatic
        fun start(context: Context?) {
            if (context == null) return
            val target = Intent(context, FeedPublishHistoryActivity::class.java)
            context?.startActivity(target)
        }
    }

    /**
     * Titles in pager order, resolved when the activity object is created: index 0 is the post
     * history and index 1 the whisper history.
     */
    private val tabTitles = arrayOf(
        StringResources.getString(R.string.text_my_feed_publish_history),
        StringResources.getString(R.string.text_my_feed_whisper_history)
    )

    private val fragments: MutableList<BaseFragment> = ArrayList()

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.activity_feed_publish_history
    }

    override fun onActionBarInit(actionBar: ActionBarView?) {
        actionBar?.let { it ->
            it.setMainColorByColor(Color.parseColor("#FFFFFF"))
            it.setLeftIcon(R.mipmap.ic_back_left_black)
            it.setTitleColor(R.color.color_common_black_111111)
            it.setMode(1)

            it.setTitle(it.context.getString(R.string.text_my_feed_publish_history_title))
        }
    }


    override fun initView() {
        initOthers()
        setupViewPager()
        initTab()

        //非咨询师仅显示私语记录，并隐藏tabs
        if (!UserInfoHelper.isAdvisor()) {
            // Index 1 is the WhisperPublishHistoryFragment added second in setupViewPager, and the
            // tab listener moves the pager there. The strip is hidden through the cast because
            // TabLayout extends HorizontalScrollView.
            activity_feed_publish_tabs?.selectTab(activity_feed_publish_tabs?.getTabAt(1))
            (activity_feed_publish_tabs as? android.widget.HorizontalScrollView)?.visibility = android.view.View.GONE
        }
    }


    /**
     * 1 绑定 adapter
     */
    private fun setupViewPager() {
        // 先把子 fragment 添加到 list
        fragments.clear()
        fragments.add(FeedPublishHistoryFragment())
        fragments.add(WhisperPublishHistoryFragment())

        activity_feed_publish_vp?.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        // Keeps both history pages alive offscreen, since the limit equals the page count of 2.
        activity_feed_publish_vp?.offscreenPageLimit = fragments.size
    }

    /**
     * 2 配置 tabs
     */
    private fun initTab() {
        // Both states use the same size, so only the colour marks selection; no typefaces are
        // passed here, unlike the feed tabs.
        val config = TabLayoutHelper.TabStyle(
            tabLayoutId = R.layout.item_tab_layout_feed_detail,
            textSizeSelected = 18f,
            textSizeNotSelected = 18f,
            textColorSelected = Color.parseColor("#FF111111"),
            textColorNotSelected = Color.parseColor("#FF666666"),
        )
        TabLayoutHelper.setup(
            activity_feed_publish_tabs,
            tabTitles,
            0,
            config
        )

        // 3 绑定 tabs 和 fragments
        activity_feed_publish_vp.addOnPageChangeListener(
            object : TabLayout.TabLayoutOnPageChangeListener(activity_feed_publish_tabs) {
                // Only forwards to the base listener, which moves the tab selection and indicator
                // to the page that was swiped to.
                override fun onPageSelected(index: Int) {
                    super.onPageSelected(index)
                }
            }
        )
        // Tab taps move the pager; with the page listener above, this keeps tabs and pages in
        // step. The non-advisor jump to tab 1 in initView relies on this listener.
        activity_feed_publish_tabs?.addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(
                activity_feed_publish_vp
            )
        )
        //默认选中feed
        activity_feed_publish_tabs?.selectTab(activity_feed_publish_tabs?.getTabAt(0))
    }

}
