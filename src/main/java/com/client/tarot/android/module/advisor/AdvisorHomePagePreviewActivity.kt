/*
 * Shows a read-only preview of an advisor's home page, built from a JSON profile passed in the
 * launching intent. initData parses that JSON into profile, and initView sets up the layout, hides
 * the interactive and review sections, and fills the header and about-me area from profile.
 * initOthers asks the view model for the tag catalogue, and the observer registered in
 * observeLoading rebuilds the tag area with only the tags whose ids the profile selected. While
 * the page scrolls, the app-bar offset fades in the collapsed header and switches the icon and
 * status-bar colours. View lookups go through a small per-activity cache.
 */
package com.client.tarot.android.module.advisor

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SizeUtils
import app.rx.ClickObservable
import com.client.common.databean.AdvisorHomePageData
import com.client.common.databean.AdvisorProfileUpdateBody
import com.client.common.databean.TagBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.widget.AdvisorTagView
import com.client.tarot.android.module.profile.AdvisorProfileEditViewModel
import com.client.tarot.android.utils.report.ReportEvents
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.setTextWithNewlines
import com.jalbeza.baselibrary.widget.FlowLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.concurrent.TimeUnit
import kotlin.math.min
import me.jessyan.autosize.utils.ScreenUtils

/**
 * Listens to its own app bar so the collapsed header can react to scrolling.
 */
class AdvisorHomePagePreviewActivity: BaseVMActivity<AdvisorProfileEditViewModel>(), AppBarLayout.OnOffsetChangedListener {

    companion object {
        @JvmStatic
        fun start(context: Context?, preview: String?) {
            // A null context makes the call a no-op instead of failing on Intent creation.
            if (context == null) return
            val starter = Intent(context, AdvisorHomePagePreviewActivity::class.java)
            // The extra is expected to hold JSON for AdvisorProfileUpdateBody, which initData
            // parses.
            starter.putExtra("preview", preview)
            context?.startActivity(starter)
        }
    }

    private var homePageData: AdvisorHomePageData? = null
    /**
     * Parsed preview profile; the source for every bound field and for which catalogue tags get
     * shown.
     */
    private var profile: AdvisorProfileUpdateBody? = null
    private var verticalOffset: Int = 0

    override fun getLayoutId(): Int
        = R.layout.activity_advisor_home_page

    override fun onDestroy() {
        super.onDestroy()
        // Reports the preview event each time the screen is destroyed, not when it opens.
        ReportAnalytics.reportEvent(ReportEvents.advisorHomePagePreview);
    }

    override fun initStatusBar() {
        // Starts with light status-bar text to suit the expanded cover image; onOffsetChanged
        // switches it once the header starts to fade in.
        ImmersionBar.with(this, false)
            .statusBarDarkFont(false, 0.2f)
            .init()
    }

    override fun getViewModelClass(): Class<AdvisorProfileEditViewModel>
        = AdvisorProfileEditViewModel::class.java

    override fun initView() {
        findViewCached<AppBarLayout>(R.id.home_page_top_appbar).addOnOffsetChangedListener(this)

        findViewCached<LinearLayout>(R.id.home_page_top_header_user_info).let {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            // Pushes the collapsed-header user info below the status bar, plus 8dp of spacing.
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight() + 8.dpToPxApp()
        }

        findViewCached<View>(R.id.home_page_bg).let {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = 170.dpToPxApp()
        }

        // throttleFirst keeps only the first tap in any 500 ms window, so a double tap calls
        // finish once.
        ClickObservable.clicksOf(findViewCached<ImageView>(R.id.home_page_back_btn)).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { finish() }

        findViewCached<View>(R.id.home_page_favorite_btn)?.visibility = View.GONE

        findViewCached<View>(R.id.home_page_notification_btn)?.visibility = View.GONE

        findViewCached<View>(R.id.home_page_notification_btn)?.visibility = View.GONE

        findViewCached<View>(R.id.home_page_share_btn)?.visibility = View.GONE

        findViewCached<View>(R.id.view_im_chat_enter_icon)?.visibility = View.GONE

        findViewCached<View>(R.id.home_page_what_users_say_tv)?.visibility = View.GONE

        findViewCached<View>(R.id.hsv_advisor_home_page_top_evalution_list)?.visibility = View.GONE

        findViewCached<View>(R.id.home_page_reviews_tv)?.visibility = View.GONE

        findViewCached<View>(R.id.home_page_rv_list)?.visibility = View.GONE

        findViewCached<View>(R.id.home_page_order_services_ll)?.visibility = View.GONE

        findViewCached<View>(R.id.checkbox_home_page_only_show_reviews_with_content)?.visibility = View.GONE
        findViewCached<View>(R.id.tv_home_page_only_show_reviews_with_content)?.visibility = View.GONE

        // With the review list hidden, the empty-list view is forced visible in its place.
        findViewCached<View>(R.id.view_home_page_rv_list_empty)?.visibility = View.VISIBLE

        // Keeps the content area at least half the screen tall, e.g. 1000px on a 2000px-high
        // screen, so the page can still scroll the header away.
        findViewCached<LinearLayout>(R.id.home_page_content_ll)?.minimumHeight =
            (com.blankj.utilcode.util.ScreenUtils.getScreenHeight() * 0.5f).toInt()


        findViewCached<SmartRefreshLayout>(R.id.srl_refresh)?.apply {
            setEnableRefresh(false)
            // setHeaderHeight takes dp, so the status-bar height is converted from px first; a
            // 24dp status bar gives a 74dp header.
            val statusBarHeightPx = SizeUtils.px2dp(ScreenUtils.getStatusBarHeight().toFloat())
            val headerHeight = 50f
            setHeaderHeight(statusBarHeightPx + headerHeight)
        }

        bindHomePageData()
    }

    override fun initOthers() {
        // Triggers the tag load whose result the getTagList observer turns into tag views.
        viewModel?.loadTags(null)
    }

    override fun observeLoading() {
        super.observeLoading()
        // Each emission clears the flow layout before adding, so repeated emissions do not stack
        // duplicate tags. Only groups of type 1 and 2 are drawn, and groups of any other type are
        // skipped.
        viewModel.getTagList().observe(this) { data ->
            findViewCached<FlowLayout>(R.id.home_page_about_me_all_tags_fl)?.removeAllViews()
            data?.forEach {
                when (it.type) {
                    1 -> it.list?.forEach { bean ->
                        addSelectedTag(bean, it.type)
                    }

                    2 -> it.list?.forEach { bean ->
                        addSelectedTag(bean, it.type)
                    }
                }
            }
        }
    }

    override fun initData() {
        val preview = intent.getStringExtra("preview")

        // If the extra is missing, Gson returns null, profile stays null, and every field bound
        // from it comes out empty.
        profile = Gson().fromJson(preview, AdvisorProfileUpdateBody::class.java)
    }

    /**
     * 跟改标签视图
     */
    private fun addSelectedTag(tagBean: TagBean?, type: Int?) {
        // tagIds is a comma-separated id list matched as strings. For example, "3,7" splits to
        // ["3","7"], so a tag with id 7 is added and one with id 5 is not. A null tagIds never
        // equals true, so no tag is added.
        if (profile?.tagIds?.split(",")?.contains(tagBean?.id.toString()) == true) {
            val tagView = AdvisorTagView(this)
            tagView.setTagInfo(tagBean?.name, type)
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.rightMargin = 8.dpToPxApp()
            layoutParams.bottomMargin = 8.dpToPxApp()
            tagView.layoutParams = layoutParams
            findViewCached<FlowLayout>(R.id.home_page_about_me_all_tags_fl)?.addView(tagView)
        }
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and grows negative as it collapses.
     * The alpha is offset / -250 capped at 1: -125 gives 0.5, and -500 gives 2, which is capped to
     * 1. At 0 the alpha is 0, so the dark back arrow, dark status-bar text and a hidden header
     * apply. Any alpha above 0 switches to the white arrow and dark status-bar text and fades in
     * the header background and user info.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        this.verticalOffset = verticalOffset
        //0.滚动顶部alpha 0~1
        val scrollTopBgAlpha = min(1.0f, verticalOffset / -250.0f)

        //1.菜单
        findViewCached<ImageView>(R.id.home_page_back_btn)?.setBackgroundResource(
            if (scrollTopBgAlpha > 0) R.drawable.arrow_left_white else R.drawable.arrow_left_dark
        )

        //2.头部1顶部固定条背景
        findViewCached<View>(R.id.home_page_top_header_bg)?.alpha = scrollTopBgAlpha

        //3.用户信息
        findViewCached<LinearLayout>(R.id.home_page_top_header_user_info)?.alpha = scrollTopBgAlpha

        //4.状态栏方案
        ImmersionBar.with(this, false)
            .statusBarDarkFont(scrollTopBgAlpha > 0, 0.2f)
            .init()
    }

    /**
     * Reads only profile, so it shows data only if initData has already filled profile. The avatar
     * goes into both the large avatar and the collapsed-header avatar, and the nickname into both
     * name views.
     */
    private fun bindHomePageData() {
        //0.顶部大图
        findViewCached<ImageView>(R.id.home_page_bg)?.loadImage(
            CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(profile?.cover, 1400, 80)), crop = true
        )
        //1.头图
        findViewCached<SelectableRoundedImageView>(R.id.home_page_user_avatar)?.loadImage(
            CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(profile?.avatar, 200))
        )
        //2.头部1头图
        findViewCached<SelectableRoundedImageView>(R.id.home_page_top_header_user_avatar)?.loadImage(
            CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(profile?.avatar, 200))
        )
        //3.用户名
        findViewCached<TextView>(R.id.home_page_user_name)?.text = profile?.nickname
        //4.头部1用户名
        findViewCached<TextView>(R.id.home_page_top_header_user_name)?.text = profile?.nickname
        //5.解读次数val
        findViewCached<TextView>(R.id.home_page_order_info_readings_val)?.apply {
            // The readings, on-time, score and accuracy figures are fixed literals, not read from
            // profile.
            text = "999"
        }
        //6.准时val
        findViewCached<TextView>(R.id.home_page_order_info_on_time_val)?.apply {
            text = "100%"
        }
        //7.评分val
        findViewCached<TextView>(R.id.home_page_order_info_score_val)?.apply {
            text = "5.0"
        }
        //8.准度%val
        findViewCached<TextView>(R.id.home_page_order_info_accurate_count)?.apply {
            text = "100%"
        }
        //9.关于我
        findViewCached<TextView>(R.id.home_page_about_me_detail_tv)?.setTextWithNewlines(profile?.description)
        //10.在线标签
        findViewCached<ImageView>(R.id.home_page_user_online)?.apply {
            // The online badge is always shown in the preview, whatever the profile says.
            visibility = View.VISIBLE
        }
        findViewCached<ImageView>(R.id.home_page_user_online)?.setBackgroundResource(R.drawable.bg_rectangle_2dp_fc245d_979797_6dp)
        //11.标签
        findViewCached<FlowLayout>(R.id.home_page_about_me_all_tags_fl)?.removeAllViews()
        homePageData?.tagList?.forEach {
            val hideTheNewCategoryIfNotAvailable = it?.type == 3
            if (!hideTheNewCategoryIfNotAvailable) {
                val tagView = AdvisorTagView(this)
                tagView.setTagInfo(it.name, it.type)
                val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.rightMargin = 8.dpToPxApp()
                layoutParams.bottomMargin = 8.dpToPxApp()
                tagView.layoutParams = layoutParams
                findViewCached<FlowLayout>(R.id.home_page_about_me_all_tags_fl)?.addView(tagView)
            }
        }
    }

    /**
     * Holds views found by findViewCached. Only non-null results are stored, so an id with no view
     * is searched again on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Looks the view up once per id, then serves it from viewCache. The result is cast unchecked
     * to T, so the caller's type argument must match the real view class.
     */
    fun <T : View?> findViewCached(viewId: Int): T {
        var view: T? = viewCache[viewId] as? T
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view as T
    }

}
