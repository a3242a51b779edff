/*
 * Hosts two child pages, a feed page and a whisper page, in a ViewPager under a styled TabLayout,
 * and swaps the header background image to match the page shown. initView builds the pager before
 * the tabs because initTab links them both ways: swiping a page updates the tab, and tapping a tab
 * moves the pager. Selecting the second page while UserInfoHelper reports an empty or null account
 * posts a ShowWhisperWelcomeEvent on the default EventBus. selectTab lets callers switch pages
 * from outside, and currentTabIndex records the last index they asked for.
 */
package com.client.tarot.android.module.feed

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import androidx.annotation.LayoutRes
import app.context.AppContextHolder
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.ShowWhisperWelcomeEvent
import com.client.tarot.android.module.whisper.WhisperFragment
import com.jalbeza.baselibrary.base.adapter.BaseFragmentAdapter
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.google.android.material.tabs.TabLayout
import com.jalbeza.baselibrary.widget.tablayout.TabLayoutHelper
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.fragment_feed_outside.*

class FeedOutsideFragment : BaseFragment() {
    private var currentTabIndex: Int = 0

    // Resolved when the fragment object is constructed, in pager order: index 0 is the feed page
    // and index 1 the whisper page.
    private val tabTitles = arrayOf(
        R.string.text_feed_outside_tab_feed.getAppString(),
        R.string.text_feed_outside_tab_whisper.getAppString()
    )

    private val fragments: MutableList<BaseFragment> = ArrayList()

    @get:LayoutRes
    override val layoutId: Int get() {
        return R.layout.fragment_feed_outside
    }

    override fun initView(rootView: View) {
        onPageShow()

        setupViewPager()
        initTab()
    }

    fun selectTab(index: Int) {
        currentTabIndex = index
        // The safe calls make this do nothing while the tab view is not bound; once the tab is
        // selected, the listener added in initTab moves the pager.
        feed_outside_fragment_tabs?.selectTab(feed_outside_fragment_tabs?.getTabAt(index))
    }


    /**
     * 1 绑定 adapter
     */
    private fun setupViewPager() {
        // 先把子 fragment 添加到 list
        fragments.clear()
        // The order sets the page indices that tabTitles and onPageSelected rely on: FeedFragment
        // is 0 and WhisperFragment is 1.
        fragments.add(FeedFragment())
        fragments.add(WhisperFragment())

        feed_outside_fragment_vp?.adapter =
            BaseFragmentAdapter(childFragmentManager, fragments)
        // A limit equal to the page count (2 here) keeps both child pages alive, so swiping
        // between them does not rebuild either one.
        feed_outside_fragment_vp?.offscreenPageLimit = fragments.size
    }

    /**
     * 2 配置 tabs
     */
    private fun initTab() {
        // Both states use size 22, so only the colour and the bold or regular bundled font mark
        // the selected tab; each call loads both typefaces from assets.
        val config = TabLayoutHelper.TabStyle(
            tabLayoutId = R.layout.item_tab_layout_feed_outside,
            textSizeSelected = 22f,
            textSizeNotSelected = 22f,
            textColorSelected = Color.parseColor("#FF111111"),
            textColorNotSelected = Color.parseColor("#FF999999"),
            typefaceSelected = Typeface.createFromAsset(AppContextHolder.context.assets, "font/alibaba_sans_bold.ttf"),
            typefaceNotSelected = Typeface.createFromAsset(AppContextHolder.context.assets, "font/alibaba_sans_regular.ttf")
        )
        TabLayoutHelper.setup(
            feed_outside_fragment_tabs,
            tabTitles,
            0,
            config
        )

        // 3 绑定 tabs 和 fragments
        feed_outside_fragment_vp.addOnPageChangeListener(
            object : TabLayout.TabLayoutOnPageChangeListener(feed_outside_fragment_tabs) {
                override fun onPageSelected(index: Int) {
                    super.onPageSelected(index)
                    // Page 0 shows the feed header. Any other index shows the whisper header, and
                    // before that posts the welcome event if no account is stored.
                    if (0 == index) {
                        iv_feed_outside_fragment_top_bg?.setBackgroundResource(R.mipmap.img_top_feed)
                    } else {
                        if (UserInfoHelper.getAccount().isNullOrEmpty()) {
                            EventBus.getDefault().post(ShowWhisperWelcomeEvent())
                        }
                        iv_feed_outside_fragment_top_bg?.setBackgroundResource(R.mipmap.img_top_whisper)
                    }

                }
            }
        )
        // Tab taps drive the pager; together with the page listener above, this keeps tabs and
        // pages in step.
        feed_outside_fragment_tabs?.addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(
                feed_outside_fragment_vp
            )
        )
        // Starts on tab 0 and sets its header directly, so the first screen does not depend on
        // onPageSelected to pick the feed image.
        feed_outside_fragment_tabs?.selectTab(feed_outside_fragment_tabs?.getTabAt(0))

        iv_feed_outside_fragment_top_bg?.setBackgroundResource(R.mipmap.img_top_feed)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
