/*
 * Lets an advisor recommend one paid service to a chat target. Live and reading entries sit under
 * one tab and a ceremony list under the other. start passes the advisor's home-page data as JSON
 * along with the target user id. initView rebuilds that data, fills the ceremony adapter and binds
 * the entry views, then decides which tab or title to show. bindLiveAndReadingEntries must run
 * before updateTitleVisibility, because it sets hasServiceEntries, which the latter reads. Every
 * entry or ceremony tap submits a recommendation request carrying targetUserId and then finishes
 * the activity.
 */
package com.client.tarot.android.module.advisor

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.ui.slide.SlideBar
import com.client.common.databean.AdvisorHomePageData
import com.client.common.databean.AdvisorRecommendServiceRequest
import com.client.common.databean.Ceremony
import com.client.common.databean.Living
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.module.advisor.viewholder.RecommendCeremonyListItemHolder
import com.client.tarot.android.module.advisor.widget.IMRecommendServiceEnterView
import com.client.tarot.android.utils.report.ReportEvents
import com.google.gson.Gson
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import app.context.AppContextHolder
import java.util.concurrent.TimeUnit

class IMRecommendServiceActivity : BaseActivity() {

    companion object Launcher {
        @JvmStatic
        fun start(context: Context?, data: AdvisorHomePageData?, targetUserId: String?) {
            // A null context returns without launching anything. The data object travels as a Gson
            // JSON string, so a null data becomes the text "null", which initView parses back to
            // null.
            if (context == null) return
            val intent = Intent(context, IMRecommendServiceActivity::class.java)
            intent.putExtra("data", Gson().toJson(data))
            intent.putExtra("targetUserId", targetUserId)
            context?.startActivity(intent)
        }
    }

    private var homePageData: AdvisorHomePageData? = null
    /**
     * Built on first access in initView. It keeps the activity so each row's tap can read
     * targetUserId and finish the screen.
     */
    private val ceremonyListAdapter: CeremonyListAdapter by lazy {
        CeremonyListAdapter(this)
    }
    private var targetUserId: String? = null

    // Set once any live or reading entry is shown
    private var hasServiceEntries = false

    override fun initView() {
        val slideBar = SlideBar(findViewById(R.id.ll_content_holder), findViewById(R.id.view_top_transparent), this, true)
        addLifecycleCallback(slideBar, true)

        val dataJson = intent.getStringExtra("data")
        // Restores the object serialized by start. When the extra is missing or held null,
        // homePageData stays null, and the entry binding and title logic later leave their views
        // as they are.
        homePageData = Gson().fromJson(dataJson, AdvisorHomePageData::class.java)
        targetUserId = intent.getStringExtra("targetUserId")

        // A one-column grid gives each ceremony a full row, and the decoration added next puts
        // spacing under each row.
        findViewById<RecyclerView>(R.id.im_recommend_service_activity_order_type_ceremony_rv)?.layoutManager = GridLayoutManager(AppContextHolder.context, 1)
        findViewById<RecyclerView>(R.id.im_recommend_service_activity_order_type_ceremony_rv).addItemDecoration(CeremonySpacingDecoration())
        findViewById<RecyclerView>(R.id.im_recommend_service_activity_order_type_ceremony_rv)?.adapter = ceremonyListAdapter
        // Only a non-null empty list hides the list and its tab. A null ceremony list falls to the
        // else branch, which shows both and appends null. updateTitleVisibility may override these
        // visibilities right after.
        if (homePageData?.ceremony?.isEmpty() == true) {
            findViewById<RecyclerView>(R.id.im_recommend_service_activity_order_type_ceremony_rv)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_im_recommend_service_activity_premium_title).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.im_recommend_service_activity_order_type_ceremony_rv)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_im_recommend_service_activity_premium_title).visibility = View.VISIBLE
            ceremonyListAdapter.appendData(homePageData?.ceremony)
        }

        // Order matters here: updateTitleVisibility relies on hasServiceEntries, which only
        // bindLiveAndReadingEntries sets.
        bindLiveAndReadingEntries(homePageData)
        updateTitleVisibility(homePageData)

        // throttleFirst passes only the first click in each 500 ms window, so a fast double tap
        // switches and reports once. The standard tab shows the live and reading container and
        // hides the ceremony list; the premium tab below does the reverse.
        ClickObservable.clicksOf(findViewById<TextView>(R.id.tv_im_recommend_service_activity_standard_title))
            .throttleFirst(500,TimeUnit.MILLISECONDS)
            .subscribe {
            findViewById<RecyclerView>(R.id.im_recommend_service_activity_order_type_ceremony_rv)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.im_recommend_service_activity_order_type_reading_enter_ll)?.visibility = View.VISIBLE

            //标题
            setTabSelected(findViewById<TextView>(R.id.tv_im_recommend_service_activity_premium_title),false)
            setTabSelected(findViewById<TextView>(R.id.tv_im_recommend_service_activity_standard_title),true)
                // Both tabs send the same event with only the advisor's uid, so the event does not
                // record which tab was chosen.
                ReportAnalytics.track(
                    ReportEvents.recommendServiceTabClick,
                    properties = AdvisorJson.buildAdvisorJson(homePageData?.uid)
                )

        }

        ClickObservable.clicksOf(findViewById<TextView>(R.id.tv_im_recommend_service_activity_premium_title))
            .throttleFirst(500,TimeUnit.MILLISECONDS)
            .subscribe {
            findViewById<RecyclerView>(R.id.im_recommend_service_activity_order_type_ceremony_rv)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.im_recommend_service_activity_order_type_reading_enter_ll)?.visibility = View.GONE

            //标题
            setTabSelected(findViewById<TextView>(R.id.tv_im_recommend_service_activity_premium_title),true)
            setTabSelected(findViewById<TextView>(R.id.tv_im_recommend_service_activity_standard_title),false)
                ReportAnalytics.track(
                    ReportEvents.recommendServiceTabClick,
                    properties = AdvisorJson.buildAdvisorJson(homePageData?.uid)
                )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_im_recommend_service
    }

    override fun getTransitionMode(): Int {
        // The screen opens without a transition animation, using the base activity's noAnimMode.
        return noAnimMode
    }


    private fun bindLiveAndReadingEntries(homePageData: AdvisorHomePageData?) {
        // With no data it returns before hiding anything, so the entry views keep their layout
        // visibility.
        homePageData ?: return
        // All four entry views are hidden first, so only types present in the data become visible.
        // If a type appears twice, the same view is bound again and the last item wins.
        hideAllEnterViews()
        homePageData.living?.forEach { orderBean ->
            when(orderBean?.type) {
                4 -> {
                    hasServiceEntries = true
                    findViewById<IMRecommendServiceEnterView>(R.id.im_recommend_service_activity_order_type_text_live_enter_view).apply {
                        visibility = View.VISIBLE
                        // The seventh argument is true only when the advisor's status equals 0.
                        bindOrder(homePageData.uid, orderBean?.type, orderBean?.price, orderBean?.discountType, orderBean?.quota, homePageData.extraInfo, homePageData.status == 0,
                            TextLiveOrderClick(orderBean, this@IMRecommendServiceActivity))
                    }
                }
                5 -> {
                    hasServiceEntries = true
                    findViewById<IMRecommendServiceEnterView>(R.id.im_recommend_service_activity_order_type_audio_live_enter_view).apply {
                        visibility = View.VISIBLE
                        bindOrder(homePageData.uid, orderBean?.type, orderBean?.price, orderBean?.discountType, orderBean?.quota, homePageData.extraInfo, homePageData.status == 0,
                            AudioLiveOrderClick(orderBean, this@IMRecommendServiceActivity))
                    }
                }
                6 -> {
                    hasServiceEntries = true
                    findViewById<IMRecommendServiceEnterView>(R.id.im_recommend_service_activity_order_type_video_live_enter_view).apply {
                        visibility = View.VISIBLE
                        bindOrder(homePageData.uid, orderBean?.type, orderBean?.price, orderBean?.discountType, orderBean?.quota, homePageData.extraInfo, homePageData.status == 0) {
                            AdvisorRepository.submitRecommendService(
                                AdvisorRecommendServiceRequest(type = orderBean?.type, userId = targetUserId)
                            )
                            ReportAnalytics.trackEvent(
                                ReportEvents.recommendServiceOrderClick,
                                listOf("ordertype" to orderBean?.type, "Type" to "psychic")
                            )
                            finish()
                        }
                    }
                }
                else -> {
                }
            }
        }

        // Only reading type 9 is bound, and every other reading type is skipped.
        homePageData.reading?.forEach { orderBean ->
            when(orderBean?.type) {
                9 -> {
                    hasServiceEntries = true
                    findViewById<IMRecommendServiceEnterView>(R.id.im_recommend_service_activity_order_type_reading_enter_view).apply {
                        visibility = View.VISIBLE
                        // Reading entries always pass false for the status flag. Their tap sends
                        // the request and finishes without any analytics event.
                        bindOrder(homePageData.uid, orderBean?.type, orderBean?.price, orderBean?.discountType, orderBean?.quota, homePageData.extraInfo, false) {
                            AdvisorRepository.submitRecommendService(
                                AdvisorRecommendServiceRequest(type = orderBean?.type, userId = targetUserId)
                            )
                            finish()
                        }
                    }
                }
                else -> {
                }
            }
        }

    }

    private fun updateTitleVisibility(homePageData: AdvisorHomePageData?) {
        // True only for a non-null, non-empty ceremony list.
        val hasCeremony = homePageData?.ceremony?.isNotEmpty() == true
        // With both kinds of service, the two-tab header stays and the standard tab starts
        // selected. With only one kind, the tab row is hidden and a single title with a matching
        // string is shown instead. When neither exists, no branch matches and the views keep what
        // initView set.
        when {
            hasServiceEntries && hasCeremony -> {
                setTabSelected(findViewById<TextView>(R.id.tv_im_recommend_service_activity_standard_title), true)
                setTabSelected(findViewById<TextView>(R.id.tv_im_recommend_service_activity_premium_title), false)
                findViewById<LinearLayout>(R.id.im_recommend_service_activity_order_type_reading_enter_ll)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_im_recommend_service_activity_title)?.visibility = View.GONE
                // This overrides the VISIBLE that initView gave the ceremony list, so the standard
                // tab's content is shown first.
                findViewById<RecyclerView>(R.id.im_recommend_service_activity_order_type_ceremony_rv)?.visibility = View.GONE
            }
            hasServiceEntries && !hasCeremony -> {
                findViewById<LinearLayout>(R.id.im_recommend_service_activity_order_type_reading_enter_ll)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.im_recommend_service_activity_order_type_ceremony_rv)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_im_recommend_service_activity_title)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_im_recommend_service_activity_title)?.apply {
                    visibility = View.VISIBLE
                    text = R.string.recommend_service_tab_text_or_live_more.getAppString()
                }
            }
            !hasServiceEntries && hasCeremony -> {
                findViewById<LinearLayout>(R.id.im_recommend_service_activity_order_type_reading_enter_ll)?.visibility = View.GONE
                findViewById<RecyclerView>(R.id.im_recommend_service_activity_order_type_ceremony_rv)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_im_recommend_service_activity_title)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_im_recommend_service_activity_title)?.apply {
                    visibility = View.VISIBLE
                    text = R.string.recommend_service_tab_other.getAppString()
                }
            }
        }
    }

    private fun hideAllEnterViews() {
        // Each lookup uses a safe call, so a missing view id is simply skipped.
        findViewById<IMRecommendServiceEnterView>(R.id.im_recommend_service_activity_order_type_video_live_enter_view)?.visibility = View.GONE
        findViewById<IMRecommendServiceEnterView>(R.id.im_recommend_service_activity_order_type_audio_live_enter_view)?.visibility = View.GONE
        findViewById<IMRecommendServiceEnterView>(R.id.im_recommend_service_activity_order_type_text_live_enter_view)?.visibility = View.GONE
        findViewById<IMRecommendServiceEnterView>(R.id.im_recommend_service_activity_order_type_reading_enter_view)?.visibility = View.GONE
    }

    // 用来控制tab选中的方法
    private fun setTabSelected(textView: TextView?, isSelected: Boolean) {
        // A null view is ignored. Selected means dark text, the bold asset font and a triangle
        // under the text scaled to 12 by 3 dp. Unselected means grey text, the regular font and no
        // drawable. Each call loads the font from assets again.
        if (isSelected) {
            textView?.setTextColor(Color.parseColor("#111111"))
            textView?.typeface = Typeface.createFromAsset(AppContextHolder.context.getAssets(), "font/alibaba_sans_bold.ttf")
            textView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, R.mipmap.icon_tab_triangle_down.getScaledDrawable(12.dpToPxApp(),3.dpToPxApp()))
        } else {
            textView?.setTextColor(Color.parseColor("#666666"))
            textView?.setTypeface(Typeface.createFromAsset(AppContextHolder.context.getAssets(), "font/alibaba_sans_regular.ttf"))
            textView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Recommends one live service to the chat target: sends the request, tracks the click and
     * closes the screen, as the video entry does.
     */
    private open class LiveOrderClick(
        private val orderBean: Living?,
        private val activity: IMRecommendServiceActivity,
    ) : () -> Unit {
        /**
         * targetUserId is read when the user taps, so it holds the value initView stored.
         */
        override fun invoke() {
            AdvisorRepository.submitRecommendService(
                AdvisorRecommendServiceRequest(type = orderBean?.type, userId = activity.targetUserId)
            )
            ReportAnalytics.trackEvent(
                ReportEvents.recommendServiceOrderClick,
                listOf("ordertype" to orderBean?.type, "Type" to "psychic")
            )
            activity.finish()
        }
    }

    /**
     * Adds no behaviour of its own; tapping the type 4 entry runs the base invoke.
     */
    private class TextLiveOrderClick(orderBean: Living?, activity: IMRecommendServiceActivity) :
        LiveOrderClick(orderBean, activity)

    /**
     * Also identical to the base class; it serves the type 5 entry.
     */
    private class AudioLiveOrderClick(orderBean: Living?, activity: IMRecommendServiceActivity) :
        LiveOrderClick(orderBean, activity)

    /** The advisor's ceremonies; tapping one recommends it to the chat target and closes the screen. */
    private class CeremonyListAdapter(private val activity: IMRecommendServiceActivity) :
        BaseAdapter<Ceremony, RecommendCeremonyListItemHolder>() {

        override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
            RecommendCeremonyListItemHolder(layoutInflater.inflate(R.layout.item_recommend_ceremony_list, parent, false))

        /**
         * Each bind attaches a new tap handler for the row's current ceremony, so a recycled
         * holder always submits the item it currently shows.
         */
        override fun bindItem(holder: RecommendCeremonyListItemHolder, position: Int, itemData: Ceremony) {
            holder.bindCeremony(itemData) {
                // Sends the ceremony id instead of a service type and tracks no analytics event,
                // unlike the live entries.
                AdvisorRepository.submitRecommendService(
                    AdvisorRecommendServiceRequest(ceremonyId = itemData.id, userId = activity.targetUserId)
                )
                activity.finish()
            }
        }
    }

    /** A 10dp gap below every ceremony row. */
    private class CeremonySpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // This applies to every row including the last, so the list also ends with that gap.
            outRect.bottom = 10.dpToPxApp()
        }
    }
}
