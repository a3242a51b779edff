/*
 * Shows the user's candles as a swipeable pager and a horizontal strip of items, keeps the two in
 * step, and plays burning effects, music and a foldable blessing scroll over them. Each list from
 * CandleViewModel is stored in the shared companion candleList, a default index is picked, and
 * then the strip, the pager and the blessing scroll are rebuilt from it in that order. Each time
 * the page shows, refreshData reloads if nothing is loaded, restarts effects for the current
 * candle and shows any burnout dialog held back while another tab was open. EventBus events
 * trigger reloads or unfold the scroll, and burnBefore updates may open a first-time guide.
 */
package com.client.tarot.android.module.candle

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.os.Build
import android.os.Message
import android.text.StaticLayout
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.animation.DefaultAnimatorListener
import app.context.AppContextHolder
import app.candle.CandleNoticeHelper
import app.rx.ClickObservable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.databean.CandleListDataBean
import com.client.common.utils.SoundPlayer
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.databean.event.CandleBurnoutEvent
import com.client.tarot.android.databean.event.CandleGetNewEvent
import com.client.tarot.android.databean.event.CandleGuideStep3FinishEvent
import com.client.tarot.android.databean.event.CandleLightSuccessEvent
import com.client.tarot.android.databean.event.PurchaseCandleSucceedEvent
import com.client.tarot.android.module.candle.adapter.CandleViewPagerAdapter
import com.client.tarot.android.module.candle.dialog.CandleBurnOutDialog
import com.client.tarot.android.module.candle.widget.CandleListItemView
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.report.ReportEvents
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.local.mmkv.MmkvStore
import com.zhpan.bannerview.BannerViewPager
import java.util.concurrent.TimeUnit
import ui.debounce.WeakHandler
import kotlinx.android.synthetic.main.fragment_candle.*
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.JvmStatic

/**
 * 烛光页面
 */
class CandleFragment : BaseVMFragment<CandleViewModel>() {

    override val viewModelClass: Class<CandleViewModel> get() = CandleViewModel::class.java


    /**
     * One adapter instance is reused and handed to the pager on every setupPager call.
     */
    private val pagerAdapter = CandleViewPagerAdapter()
    private var bannerPager: BannerViewPager<CandleListDataBean>? = null
    /**
     * Index shared by the pager, the strip and the fire effects; set by findDefaultIndex on each
     * new list and by onPageSelected on each swipe.
     */
    private var currentPosition: Int = 0
    /**
     * Burnout candle name held while the candle tab is not selected; refreshData shows its dialog
     * once and then clears it.
     */
    private var pendingBurnOutName: String? = null
    /**
     * Blessing of the last candle in the list that has one; unfoldCandleScroll measures this text
     * to size the scroll.
     */
    private var blessingText: String? = null
    /**
     * True while the scroll is closed. It becomes false only after the blessing fade-in ends and
     * true only after the placeholder fade-out ends, and it guards foldCandleScroll and
     * unfoldCandleScroll.
     */
    private var folded = true

    private val placeholderAlpha = 0.78f
    /**
     * False means candle music was started by the voice button; refreshData uses it to restart
     * music after onPagePause stopped it.
     */
    private var voiceEnabled = true
    private var nsvFadeInAnimator: ObjectAnimator? = null
    private var nsvFadeOutAnimator: ObjectAnimator? = null
    private var placeholderFadeInAnimator: ObjectAnimator? = null
    /**
     * Readable from outside but assigned only in initAnimators.
     */
    var placeholderFadeOutAnimator: ObjectAnimator? = null
        private set


    override fun initView(view: View) {
        // Paired with the unregister in onDestroy, so the event handlers below run until the
        // fragment is destroyed.
        EventBus.getDefault().register(this)
        onPageShow()

        // 下一个蜡烛
        ClickObservable.clicks(iv_candle_right_arraw)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // With no pager yet, this targets index 1; with a pager it moves one page forward
                // with a smooth scroll, and onPageSelected then updates the strip and effects.
                bannerPager?.setCurrentItem((bannerPager?.currentItem ?: 0) + 1, true)
            }

        // 上一个蜡烛
        ClickObservable.clicks(iv_candle_left_arraw)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                bannerPager?.setCurrentItem((bannerPager?.currentItem ?: 0) - 1, true)

            }

        // 跳转蜡烛商店
        ClickObservable.clicks(iv_candle_info)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                CandleStoreActivity.start(activity)
                // Per-user flag that showGuideIfNeeded reads to choose guide step 3 instead of 2.
                MmkvStore.instance.putValue("DID_CANDLE_OPERATE" + UserInfoHelper.getUid(), true)
                ReportAnalytics.track(ReportEvents.candleStoreClick)
            }

        // 开关蜡烛音乐
        ClickObservable.clicks(iv_candle_voice)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // A press while voiceEnabled is true starts the music and flips the flag to false;
                // the next press stops and releases the player and sets it back to true.
                if (voiceEnabled) {
                    SoundPlayer.playCandleMusic()
                    iv_candle_voice?.setBackgroundResource(2131689639)
                    voiceEnabled = false
                    ReportAnalytics.trackEvent(ReportEvents.candleVoiceClick, listOf("speakerstatus" to "muted"))

                } else {
                    SoundPlayer.stopAndRelease()
                    iv_candle_voice?.setBackgroundResource(2131689638)
                    voiceEnabled = true
                    ReportAnalytics.trackEvent(ReportEvents.candleVoiceClick, listOf("speakerstatus" to "on"))
                }
                MmkvStore.instance.putValue("DID_CANDLE_OPERATE" + UserInfoHelper.getUid(), true)
            }

        // 跳转历史祈福
        ClickObservable.clicks(iv_candle_history)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Logged-out users are sent to login and the history page is not opened.
                if (!UserInfoHelper.isLoggedIn()) {
                    LoginNavigator.navigateToLogin(context, false)
                } else {
                    CommandDispatcher.dispatch(activity, "tarot://h5_open_inside?url=candles-history")
                    ReportAnalytics.track(ReportEvents.candleHistoryClick)
                }
            }

        // Must run after the synthetic views are available, because each animator is bound to the
        // view instance that exists at this point.
        initAnimators()
    }


    override fun refreshData(tabChange: Boolean?) {
        val bar = ImmersionBar.with(this, false)
        bar.statusBarDarkFont(false, 0.2f)
        bar.navigationBarColor(2131099725)
        bar.init()
        // Reloads only when no list has been loaded into the shared companion field or the strip
        // has no items, so returning to the tab does not refetch a list that is already shown.
        if (candleList == null ||
            ll_candle_list.childCount == 0
        ) {
            viewModel.refresh()
        }

        val pos = currentPosition
        // Restarts or stops the spark and energy effects for whichever candle is selected, since
        // onPagePause stopped them.
        updateFireAnimation(pos)

        if (!voiceEnabled) {
            SoundPlayer.playCandleMusic()
        }
        // A burnout that arrived while another tab was shown is displayed here once; the reload
        // afterwards fetches the list after the burnout.
        if (!pendingBurnOutName.isNullOrEmpty()) {
            CandleBurnOutDialog.newInstance(pendingBurnOutName)?.showSafely(activity?.supportFragmentManager)
            pendingBurnOutName = null
            viewModel.refresh()
        }


        ReportAnalytics.track(ReportEvents.candlepageShow)
    }

    // The page's refresh runs each time it shows: on resume while visible, and when the tab shows it again.
    override fun onResume() {
        super.onResume()
        if (!isHidden) refreshData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshData(true)
    }

    override fun onPagePause() {
        super.onPagePause()
        // Stops looping and clears the spark effect and the energy effect so nothing animates off
        // screen; refreshData restarts them.
        view_candle_fire_spark_anim?.loop(false)
        view_candle_fire_spark_anim?.clearAnimation()
        view_candle_energy_anim?.stop()

        // voiceEnabled is left as it is, so music resumes on the next refreshData if it was on.
        SoundPlayer.stopAndRelease()
    }

    /**
     * Runs block only after the blessing panel fades out. If the animator is missing or already
     * running, block is skipped entirely, so a fold requested during a fade-out does nothing.
     */
    private fun playFadeOutThen(block: () -> Unit) {
        val anim = nsvFadeOutAnimator
        if (anim != null && !anim.isRunning) {
            anim.start()
            anim.addListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // Removed on first end so a later start of the same animator does not run this
                    // block again.
                    animation.removeListener(this)
                    block()
                }
            })
        }
    }


    private fun initAnimators() {
        // The blessing panel fades over 120 ms while the backdrop placeholder fades over 300 ms to
        // placeholderAlpha, not to full opacity.
        nsvFadeInAnimator = ObjectAnimator.ofFloat(nsv_candle_blessing, "alpha", 0f, 1f).apply {
            duration = 120
            interpolator = DecelerateInterpolator(3f)
        }
        nsvFadeOutAnimator = ObjectAnimator.ofFloat(nsv_candle_blessing, "alpha", 1f, 0f).apply {
            duration = 120
            interpolator = DecelerateInterpolator(3f)
        }
        placeholderFadeInAnimator =
            ObjectAnimator.ofFloat(view_candle_scroll_bg_placeholder, "alpha", 0f, placeholderAlpha).apply {
                duration = 300
                interpolator = DecelerateInterpolator(3f)
            }
        placeholderFadeOutAnimator =
            ObjectAnimator.ofFloat(view_candle_scroll_bg_placeholder, "alpha", placeholderAlpha, 0f).apply {
                duration = 300
                interpolator = DecelerateInterpolator(3f)
            }
    }

    private fun setupPager(candles: List<CandleListDataBean?>?) {
        // Looked up from the root view on each call; when the view is gone, the pager stays null
        // and every later call in this method is skipped.
        val pager = view?.findViewById<BannerViewPager<CandleListDataBean>>(2131364361)
        bannerPager = pager
        pager?.setAdapter(pagerAdapter)
        bannerPager?.setPageStyle(4)?.setIndicatorVisibility(8)?.setAutoPlay(false)
        // A new callback is registered each time the list is emitted.
        bannerPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Order matters: all strip items are deselected first, and then scrollToItem
                // selects the new one.
                currentPosition = position
                refreshListItems()
                scrollToItem(position)
                updateFireAnimation(position)
                ReportAnalytics.track(ReportEvents.candlePageSelected)
            }
        })
        bannerPager?.create(candles)
        // Applied without animation after create, so the pager opens on the index that
        // findDefaultIndex chose.
        bannerPager?.setCurrentItem(currentPosition, false)
    }

    // 优先选中正在燃烧的蜡烛，其次是有库存的蜡烛
    private fun findDefaultIndex(candles: List<CandleListDataBean?>?): Int {
        // A burning candle is one with deadline above 0, and a null deadline counts as 0. For
        // example, [quantity 0, quantity 2, deadline 5] gives 2, [quantity 0, quantity 2] gives 1,
        // and an empty or null list gives 0.
        val active = candles?.firstOrNull { (it?.deadline ?: 0L) > 0L }
        if (active != null) {
            return candles?.indexOf(active) ?: 0
        }
        val available = candles?.firstOrNull { (it?.quantity ?: 0) > 0 }
        if (available != null) {
            return candles?.indexOf(available) ?: 0
        }
        return 0
    }

    private fun bindBlessing(candles: List<CandleListDataBean?>?) {
        blessingText = null
        var blessingCandleName: String? = null
        // Each non-empty blessing overwrites the previous one, so the last matching candle
        // supplies both the text and the title.
        candles?.forEach {
            val blessing = it?.blessing
            if (!blessing.isNullOrEmpty()) {
                blessingText = blessing
                blessingCandleName = it?.name
            }
        }
        if (!blessingText.isNullOrEmpty()) {
            text_candle_blessing?.text = blessingText
            text_candle_blessing_title?.text = blessingCandleName
            // Scroll width is the screen width less 32dp, and the height keeps a 700:392 ratio.
            // For example, a width of 392px gives a height of 700px; 360px gives 642.86, which
            // truncates to 642.
            val candleWidth = ScreenUtils.getScreenWidth() - 32.dpToPxApp()
            val candleHeight = candleWidth * (700 / 392f)
            view_candle_scroll_anim?.layoutParams?.width = candleWidth
            view_candle_scroll_anim?.layoutParams?.height = candleHeight.toInt()

            // The fold tap area is 32dp narrower than the scroll, and its height keeps a 74:343
            // ratio to the scroll width, so 343px wide gives 74px.
            val foldHeight = candleWidth * (74 / 343f)
            view_candle_scroll_fold_placeholder?.visibility = View.VISIBLE
            view_candle_scroll_fold_placeholder?.layoutParams?.width = candleWidth - 32.dpToPxApp()
            view_candle_scroll_fold_placeholder?.layoutParams?.height = foldHeight.toInt()

            view_candle_scroll_anim?.visibility = View.VISIBLE
            view_candle_scroll_anim?.setAnimation(2131820549)

            // Taps on the dimmed backdrop or the open-scroll area close the scroll, and taps on
            // the closed scroll open it. Both are throttled to one tap per 500 ms.
            ClickObservable.clicks(view_candle_scroll_bg_placeholder, view_candle_scroll_unfold_placeholder)
                .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    foldCandleScroll()
                    ReportAnalytics.track(ReportEvents.candleScrollClick)
                }
            ClickObservable.clicks(view_candle_scroll_fold_placeholder)
                .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    unfoldCandleScroll()
                    ReportAnalytics.track(ReportEvents.candleScrollClick)
                }
        } else {
            // With no blessing on any candle, every scroll layer is hidden and the scroll
            // animation is cleared.
            view_candle_scroll_fold_placeholder?.visibility = View.GONE
            view_candle_scroll_anim?.visibility = View.GONE
            view_candle_scroll_bg_placeholder?.visibility = View.GONE
            nsv_candle_blessing?.visibility = View.GONE
            view_candle_scroll_anim?.clearAnimation()
        }
    }


    private fun updateFireAnimation(position: Int) {
        // Reads the shared companion list, so an index past its end or a missing list counts as
        // not burning.
        val deadline = candleList?.getOrNull(position)?.deadline ?: 0L
        if (deadline > 0L) {
            view_candle_fire_spark_anim?.setAnimation(2131820554)
            view_candle_fire_spark_anim?.playAnimation()
            view_candle_fire_spark_anim?.loop(true)

            // The energy effect is stopped before it is started, so selecting another burning
            // candle restarts it.
            view_candle_energy_anim?.stop()
            view_candle_energy_anim?.start()
        } else {
            view_candle_fire_spark_anim?.loop(false)
            view_candle_fire_spark_anim?.clearAnimation()
            view_candle_energy_anim?.stop()
        }
    }

    private fun renderCandleList(candles: List<CandleListDataBean?>?) {
        // The strip is rebuilt from scratch on every list, so selection state from earlier items
        // is lost; currentPosition restores it below.
        ll_candle_list?.removeAllViews()
        candles?.forEachIndexed { index, bean ->
            val candleView = CandleListItemView(requireContext())
            candleView.bind(
                index, bean,
                block = { pos ->
                    refreshListItems()
                    candleView.select()
                    bannerPager?.setCurrentItem(pos ?: 0, true)
                }
            )
            val layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Every item gets 6dp on the right and 23dp on top, and only the first gets an extra
            // 8dp on the left.
            layoutParams.rightMargin = 6.dpToPxApp()
            layoutParams.topMargin = 23.dpToPxApp()
            if (index == 0) {
                layoutParams.leftMargin = 8.dpToPxApp()
            }
            // currentPosition must already hold the new default index here, which observeLoading
            // ensures by setting it before this call.
            if (index == currentPosition) {
                candleView.select()
            }
            candleView.layoutParams = layoutParams
            ll_candle_list.addView(candleView)
        }
    }

    private fun refreshListItems() {
        // Only CandleListItemView children are deselected; any other child is skipped.
        val vg = ll_candle_list ?: return
        for (i in 0 until vg.childCount) {
            val child = vg.getChildAt(i)
            if (child is CandleListItemView) child.deselect()
        }
    }

    private fun scrollToItem(position: Int) {
        // Assumes the strip already has an item at position, which holds when the strip and pager
        // are built from the same list.
        val target = ll_candle_list.getChildAt(position) as CandleListItemView
        val targetWidth = 90.dpToPxApp()
        val spaceWidth = 6.dpToPxApp() * Math.max(position - 1, 0)
        val startMargin = 8.dpToPxApp()
        // Centres the item on the width from ScreenUtils.getScreenWidth(). For position 2 in dp: 8 + 90*2 +
        // 6*1 + 45 = 239, minus half that width. Each item is taken to be 90dp wide, with the
        // first one offset 8dp.
        val scrollX =
            startMargin + targetWidth * position + spaceWidth + targetWidth / 2 - ScreenUtils.getScreenWidth() / 2
        // Posted so the scroll runs after a pending layout pass of the scroll container.
        hsv_candle_list.post {
            hsv_candle_list.scrollTo(scrollX, 0)
        }
        // Selects the target after onPageSelected has cleared every item.
        target.select()
    }

    // 根据祝福文字高度计算卷轴动画展开的最大进度
    private fun computeScrollProgress(textHeight: Int?): Float {
        val scrollHeight = (view_candle_scroll_anim?.layoutParams?.height ?: ScreenUtils.getScreenHeight())
        // Without scroll layout params, the value from ScreenUtils.getScreenHeight() is used instead. The
        // 95dp taken off is also subtracted in unfoldCandleScroll, so both must change together.
        val maxTextHeight = scrollHeight - 95.dpToPxApp()
        // Stays 1.0, the full animation, when the text could not be measured.
        var progress = 1.0f
        if (textHeight != null) {
            // Ratio is text height over the usable scroll height. Above 0.4 it loses 0.4 × (1 −
            // ratio), otherwise 0.3 × ratio, with a floor of 0.15. For example, 0.5 gives 0.5 −
            // 0.2 = 0.3, 0.2 gives 0.14, which is raised to 0.15, and 1.0 gives 1.0.
            val ratio = textHeight * 1.0f / maxTextHeight
            progress = Math.max(0.15f, ratio - if (ratio > 0.4) 0.4f * (1 - ratio) else 0.3f * ratio)
        }
        return progress
    }

    private fun measureTextHeight(text: String?, width: Int, textSizeDp: Float): Int? {
        // A throwaway TextView is used only to get a Paint with the same size and typeface as the
        // blessing text.
        val tv = TextView(context)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp)
        tv.typeface = Typeface.createFromAsset(AppContextHolder.context.assets, "font/eb_garamond_medium.ttf")
        var height: Int? = null
        // Returns null for null text and below API 23, where StaticLayout.Builder is not
        // available; callers then treat the height as unknown.
        if (text != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val staticLayout = StaticLayout.Builder.obtain(text, 0, text.length, tv.getPaint(), width).build()
            height = staticLayout.height
        }

        return height
    }

    private fun foldCandleScroll() {
        // Does nothing while the scroll is already closed.
        if (folded) return
        playFadeOutThen {
            // Plays the scroll animation backwards at double speed; removing all listeners stops
            // the unfold listener from reopening the blessing panel when this reverse run ends.
            view_candle_scroll_anim.speed = -2f
            view_candle_scroll_anim.removeAllAnimatorListeners()
            view_candle_scroll_anim.playAnimation()
            nsv_candle_blessing?.visibility = View.GONE

            val anim = placeholderFadeOutAnimator
            if (anim != null && !anim.isRunning) {
                anim.start()
                anim.addListener(object : DefaultAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        view_candle_scroll_unfold_placeholder?.visibility = View.GONE
                        view_candle_scroll_bg_placeholder?.visibility = View.GONE
                        // Set only after the backdrop has faded, so the closed state matches what
                        // is on screen.
                        folded = true
                    }
                })
            }
        }
    }


    private fun unfoldCandleScroll() {
        // Does nothing unless the scroll is closed. folded turns false only after the fade-in, so
        // a second call during the unfold is not blocked.
        if (!folded) return
        view_candle_scroll_bg_placeholder?.visibility = View.VISIBLE
        val anim = placeholderFadeInAnimator
        if (anim != null && !anim.isRunning) {
            anim.start()
        }

        // Forward at normal speed; when the animation ends, the blessing panel fades in.
        view_candle_scroll_anim.speed = 1f
        view_candle_scroll_anim.playAnimation()
        view_candle_scroll_anim?.addAnimatorListener(object : DefaultAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                showBlessingPanel()
            }
        })

        // Measured at 14dp across the screen width less 136dp, the width the blessing text is
        // given inside the open scroll.
        val textHeight =
            measureTextHeight(
                blessingText,
                ScreenUtils.getScreenWidth() - 104.dpToPxApp() - 32.dpToPxApp(),
                14f
            )

        view_candle_scroll_anim.setMaxProgress(computeScrollProgress(textHeight))
        view_candle_scroll_unfold_placeholder?.visibility = View.VISIBLE
        val placeholderParams = view_candle_scroll_unfold_placeholder?.layoutParams as ConstraintLayout.LayoutParams
        val topPadding = 121.dpToPxApp()
        // The open area ends below a 121dp top offset plus the text height, capped at the scroll
        // height less 149dp. At 1px per dp, text 200 and scroll 1000 give 121 + min(200, 851) =
        // 321.
        val unfoldHeight = topPadding + Math.min(
            textHeight ?: 0,
            (view_candle_scroll_anim?.layoutParams?.height
                ?: 0) - 95.dpToPxApp() - 54.dpToPxApp()
        )
        // The unfold placeholder starts at unfoldHeight and reaches the bottom of the screen, so a
        // tap below the text closes the scroll.
        placeholderParams.height = ScreenUtils.getScreenHeight() - unfoldHeight
        placeholderParams.topMargin = unfoldHeight
    }

    private fun showBlessingPanel() {
        nsv_candle_blessing?.visibility = View.VISIBLE
        val anim = nsvFadeInAnimator
        if (anim != null && !anim.isRunning) {
            anim.start()
            anim.addListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // Only now is the scroll treated as open, after the panel has fully appeared.
                    folded = false
                }
            })
        }
    }


    override val layoutId: Int get() = 2131558619

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PurchaseCandleSucceedEvent) {
        viewModel.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CandleLightSuccessEvent) {
        // The reload after a candle is lit is delayed by 500 ms instead of running at once.
        AppUtils.listener.postDelayedTo(object : WeakHandler.MessageListener {
            override fun onMessage(msg: Message?) {
                viewModel.refresh()
            }
        }, 500)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CandleGetNewEvent) {
        viewModel.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CandleBurnoutEvent) {
        // The reload after a burnout is delayed by 2000 ms.
        AppUtils.listener.postDelayedTo(object : WeakHandler.MessageListener {
            override fun onMessage(msg: Message?) {
                viewModel.refresh()
            }
        }, 2000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CandleGuideStep3FinishEvent) {
        // Opens the scroll when the guide reports its third step finished.
        unfoldCandleScroll()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun observeLoading() {
        super.observeLoading()
        viewModel.candleList.observe(this) {
            // Stored in the companion field first, because updateFireAnimation, refreshData,
            // showGuideIfNeeded and isBurnPending all read it from there.
            candleList = it
            // Must come before renderCandleList and setupPager, which both select currentPosition.
            currentPosition = findDefaultIndex(candleList)
            renderCandleList(candleList)
            setupPager(candleList)
            bindBlessing(candleList)
        }
        viewModel.burnoutBlessings.observe(this) { candleName ->
            if (!candleName.isNullOrEmpty()) {
                // Shown at once on the candle tab; otherwise kept in pendingBurnOutName for
                // refreshData.
                if (MainActivity.isTabSelected(R.id.candle)) {
                    CandleBurnOutDialog.newInstance(candleName)?.showSafely(activity?.supportFragmentManager)
                } else {
                    pendingBurnOutName = candleName
                }
            }
        }

        viewModel.burnBefore.observe(this) { burnBefore ->
            showGuideIfNeeded(burnBefore)
        }
    }

    private fun showGuideIfNeeded(burnBefore: Boolean?) {
        // Guides open only while the candle tab is selected.
        if (!MainActivity.isTabSelected(R.id.candle)) return

        val burnGuide2Id = "SHOW_GUIDE_STEP_2_BEFORE" + UserInfoHelper.getUid()
        // Step 2 or 3 comes first: it runs once per user, only while a candle is burning, and
        // returns so that no later guide opens in the same call.
        if (MmkvStore.instance.getBoolean(burnGuide2Id) == false) {
            if (CandleNoticeHelper.findActiveCandleByDeadline(candleList) != null) {
                val activeCandle = CandleNoticeHelper.findActiveCandleByDeadline(candleList)
                // Step 3 is used when the user has already opened the store or toggled the music.
                val step = if (MmkvStore.instance.getBoolean("DID_CANDLE_OPERATE" + UserInfoHelper.getUid())) 3 else 2
                CandleGuideActivity.start(
                    requireContext(),
                    activeCandle?.candleId,
                    activeCandle?.unignitedImage,
                    activeCandle?.name,
                    step
                )
                MmkvStore.instance.putValue(burnGuide2Id, true)
                return
            }
        }

        // Step 1 runs once per user, only when burnBefore is not true, no candle is burning and
        // some candle has stock.
        if (burnBefore != true) {
            val burnGuideId = "SHOW_GUIDE_STEP_1_BEFORE" + UserInfoHelper.getUid()
            if ((CandleNoticeHelper.findActiveCandleByDeadline(candleList) == null) &&
                CandleNoticeHelper.findFirstCandleWithQuantity(candleList) != null
            ) {
                if (MmkvStore.instance.getBoolean(burnGuideId) == false) {
                    val noBurnCandle = CandleNoticeHelper.findFirstCandleWithQuantity(candleList)
                    CandleGuideActivity.start(
                        requireContext(),
                        noBurnCandle?.candleId,
                        noBurnCandle?.unignitedImage,
                        noBurnCandle?.name,
                        1
                    )
                    MmkvStore.instance.putValue(burnGuideId, true)
                    return
                }
            }
        }

        // This flag defaults to true and, unlike the guide keys, is not tied to a user id; the
        // first burning candle unfolds the scroll once for the whole install.
        if (MmkvStore.instance.getBoolean("CANDLE_LIGHT_BEFORE", true)) {
            if (CandleNoticeHelper.findActiveCandleByDeadline(candleList) != null) {
                MmkvStore.instance.putValue("CANDLE_LIGHT_BEFORE", false)
                unfoldCandleScroll()
            }
        }
    }

    companion object {
        @JvmStatic
        fun isBurnPending(): Boolean {
            // Reads the shared list, so the answer reflects the most recent list loaded by any
            // instance.
            return CandleNoticeHelper.findActiveCandleByDeadline(candleList) != null
        }

        /**
         * Shared by every instance and the companion function; it is replaced each time a list is
         * emitted.
         */
        var candleList: List<CandleListDataBean?>? = null
    }

}
