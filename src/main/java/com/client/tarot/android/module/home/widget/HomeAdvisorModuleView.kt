/*
 * Renders one home-page module: a header icon and title above a horizontal LinearLayout of cards.
 * bind picks the card kind from the module's type code. Five codes build
 * AdvisorListHorizontalItemView items and type3 builds CeremonyListHorizontalItemView items; each
 * card gets a 10dp end margin and a click callback that reports its id through ReportAnalytics.
 * Any other type, or null data, hides the header and the list. bind only adds children and never
 * removes them, so each call appends its cards to whatever the list already holds.
 */
package com.client.tarot.android.module.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.databean.Module
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage

class HomeAdvisorModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_home_advisor_module, this)
    }

    /**
     * @param data 数据源
     */
    fun bind(data: Module?) {
        findCachedView<ImageView>(R.id.view_home_advisor_module_icon_iv)?.loadImage(
            url = CommonUtils.getImageUrl(data?.icon)
        )

        findCachedView<TextView>(R.id.view_home_advisor_module_title_tv)?.text =
            data?.title
        // Null data gives a null subject, which matches no branch and falls into else.
        when (data?.type) {
            // Through HomeModuleType these are the codes "1", "2", "4", "5" and "6"; type3 ("3")
            // is the only code that yields ceremony cards.
            HomeModuleType.type4, HomeModuleType.type1, HomeModuleType.type6, HomeModuleType.type5, HomeModuleType.type2 -> {

                data.advisorList?.forEach {
                    val advisorItem = AdvisorListHorizontalItemView(context)
                    // The module title is passed as the second argument and the source tag
                    // "fromHomePlate_<title>" as the third; a null id is reported as null.
                    advisorItem.bindAdvisor(
                        it,
                        data.title,
                        "fromHomePlate_${data.title}"
                    ) { id ->
                        ReportAnalytics.reportEvent(
                            ReportEvents.advisorCardClick, id?.toString()
                        )
                    }

                    // LinearLayout params match the parent list. WRAP_CONTENT lets each card size
                    // itself, and the 10dp end margin spaces the cards apart.
                    val childLayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        )
                    childLayoutParams.marginEnd = 10.dpToPxApp()
                    advisorItem.layoutParams =
                        childLayoutParams
                    findCachedView<LinearLayout>(R.id.ll_home_advisor_module_horizontal_scroll_list)?.addView(
                        advisorItem
                    )
                }
            }

            HomeModuleType.type3 -> {
                data.ceremonyList?.forEach {
                    val advisorItem = CeremonyListHorizontalItemView(context)
                    // The item opens the ceremony page on its own; this callback only sends the
                    // ceremonyCardClick report.
                    advisorItem.bind(
                        it,
                        "fromHomePlate_${data.title}"
                    ) { id ->
                        ReportAnalytics.reportEvent(
                            ReportEvents.ceremonyCardClick,
                            id?.toString()
                        )
                    }
                    val childLayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        )
                    childLayoutParams.marginEnd = 10.dpToPxApp()
                    advisorItem.layoutParams =
                        childLayoutParams
                    findCachedView<LinearLayout>(R.id.ll_home_advisor_module_horizontal_scroll_list)?.addView(
                        advisorItem
                    )
                }
            }

            else -> {
                // None of these three views is set back to VISIBLE anywhere in bind.
                findCachedView<LinearLayout>(R.id.ll_home_advisor_module_horizontal_scroll_list)?.visibility =
                    View.GONE
                findCachedView<ImageView>(R.id.view_home_advisor_module_icon_iv)?.visibility =
                    View.GONE

                findCachedView<TextView>(R.id.view_home_advisor_module_title_tv)?.visibility =
                    View.GONE
            }

        }


    }

    /**
     * Same caching lookup as in CeremonyListHorizontalItemView: hits are stored and misses are
     * retried.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<T>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as? T
    }

}
