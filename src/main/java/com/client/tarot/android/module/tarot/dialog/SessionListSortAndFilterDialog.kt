/*
 * Shows a drop-down list of either sort or filter options for the session list, built from label
 * maps in RecentContactCache. initView places the list below the status bar, picks which set to
 * build from the stored type and dismisses the dialog when the background is tapped. Tapping a row
 * moves the highlight to it, stores its key as the saved option, runs onSelectOption, dismisses
 * and reports the label. The saved option decides which row starts highlighted, so reopening shows
 * the last choice.
 */
package com.client.tarot.android.module.tarot.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import app.rx.ClickObservable
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.RecentContactCache
import com.client.tarot.android.utils.report.ReportEvents
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import me.jessyan.autosize.utils.ScreenUtils
import java.util.concurrent.TimeUnit

class SessionListSortAndFilterDialog : BaseDialog() {

    companion object {
        /**
         * A type of 1 shows the sort options. Any other value, null included, shows the filter
         * options. The type is kept in the arguments, so a dialog that the system re-creates
         * shows the same options; the callback is set as a property after construction.
         */
        fun newInstance(type: Int?, onSelectOption: (() -> Unit)?): SessionListSortAndFilterDialog {
            return SessionListSortAndFilterDialog().apply {
                arguments = Bundle().apply { type?.let { putInt("filterType", it) } }
                this.onSelectOption = onSelectOption
            }
        }
    }

    /**
     * Null when there are no arguments or newInstance got a null type; initView then shows the
     * filter options.
     */
    private val filterType: Int? get() = arguments?.get("filterType") as Int?

    var onSelectOption: (() -> Unit)? = null

    override fun initStatusBar() {
        ImmersionBar.with(this, false)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(2131100500)
            .init()
    }

    override fun getLayoutId(): Int {
        return 2131558599
    }

    override fun initView(view: View) {

        // The background and the list get the same top margin: status bar height plus 45dp. For
        // example, a 72px status bar and 45dp at 3x density (135px) give 207px.
        view.findViewById<View>(R.id.view_filter_users_bg)
            .apply {
                val params = this.layoutParams as FrameLayout.LayoutParams
                params.topMargin = ScreenUtils.getStatusBarHeight() + 45.dpToPxApp()
            }

        view.findViewById<LinearLayout>(R.id.ll_filter_users)
            .apply {
                val params = this.layoutParams as FrameLayout.LayoutParams
                params.topMargin = ScreenUtils.getStatusBarHeight() + 45.dpToPxApp()
            }

        if (filterType != 1) {
            populateFilterByOptions()
        } else {
            populateRankByOptions()
        }

        // throttleFirst passes the first tap and drops further taps for 500ms, so a quick double
        // tap calls dismiss once.
        ClickObservable.clicksOf(view.findViewById<View>(R.id.view_filter_users_bg))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                dismiss()
            }

    }

    private fun populateFilterByOptions() {
        requireView().findViewById<FrameLayout>(R.id.fl_filter_users)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_filter_users)?.apply {
            // Drops rows from any earlier build so options are not listed twice.
            removeAllViews()
            // Each key is what gets saved and each value is the text shown and reported; a null
            // map leaves the list empty.
            RecentContactCache.filterLabels?.forEach {
                this.addView(createOptionView(it.value, it.key == RecentContactCache.savedFilterOption) {
                    RecentContactCache.savedFilterOption =
                        it.key
                    requireView().findViewById<FrameLayout>(R.id.fl_filter_users)?.visibility = View.GONE
                    onSelectOption?.invoke()
                    dismiss()

                    // Reported after dismiss, with the shown label rather than the key.
                    ReportAnalytics.trackEvent(
                        ReportEvents.filterBy,
                        params = listOf("filterby" to it.value)
                    )
                })
            }
        }

        ClickObservable.clicksOf(requireView().findViewById<View>(R.id.view_filter_users_bg))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe { requireView().findViewById<FrameLayout>(R.id.fl_filter_users)?.visibility = View.GONE }
    }

    private fun populateRankByOptions() {
        requireView().findViewById<FrameLayout>(R.id.fl_filter_users)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_filter_users)?.apply {
            removeAllViews()
            // Same steps as the filter list, but with the sort labels and the saved sort option.
            RecentContactCache.sortLabels?.forEach {
                this.addView(createOptionView(it.value, it.key == RecentContactCache.savedSortOption) {
                    RecentContactCache.savedSortOption =
                        it.key
                    requireView().findViewById<FrameLayout>(R.id.fl_filter_users)?.visibility = View.GONE
                    onSelectOption?.invoke()
                    dismiss()

                    ReportAnalytics.trackEvent(
                        ReportEvents.rankBy,
                        params = listOf("rankby" to it.value)
                    )
                })
            }
        }

        ClickObservable.clicksOf(requireView().findViewById<View>(R.id.view_filter_users_bg))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe { requireView().findViewById<FrameLayout>(R.id.fl_filter_users)?.visibility = View.GONE }

    }

    /**
     * On tap, the row first clears every row's highlight, then highlights itself, then runs
     * onClick, so only the tapped row stays marked.
     */
    private fun createOptionView(text: String, select: Boolean, onClick: () -> Unit): TextView {
        return TextView(requireContext()).apply {
            this.setTextColor(Color.parseColor("#FF666666"))
            setOnClickListener {
                clearHighlights()
                highlightItem(this)
                onClick.invoke()
            }
            if (select) highlightItem(this)
            this.text = text
            this.setPadding(16.dpToPxApp(), 8.dpToPxApp(), 16.dpToPxApp(), 8.dpToPxApp())
        }
    }

    /**
     * Sets the accent colour and a 16dp drawable on the right side; unhighlightItem undoes both.
     */
    private fun highlightItem(item: TextView?) {
        item?.setTextColor(Color.parseColor("#FFD14E8A"))
        item?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            2131689847.getScaledDrawable(width = 16.dpToPxApp(), height = 16.dpToPxApp()),
            null
        )
    }

    private fun clearHighlights() {
        // Only TextView children are reset.
        requireView().findViewById<LinearLayout>(R.id.ll_filter_users)?.children?.forEach { if (it is TextView) unhighlightItem(it) }
    }

    private fun unhighlightItem(item: TextView?) {
        item?.setTextColor(Color.parseColor("#FF666666"))
        item?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    override fun getDimAmount(): Float {
        return 0.0f
    }

}
