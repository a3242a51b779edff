/*
 * Shows an advisor's ceremony offers, with discount banners above them and an optional fold
 * control. newInstance stores every input in plain fields, and initView builds the views from
 * them: one banner per discount, one AdvisorCeremonyListView per ceremony, and, when
 * showFoldButton is set, a text button appended to ll_content_holder. Folding works only through
 * visibility: updateCeremonyVisibility hides every ceremony row after the second, and
 * bindFoldButton switches the button's label, icon and fold state on each tap.
 */
package com.client.tarot.android.module.advisor.fragment

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import app.rx.ClickObservable
import com.client.common.databean.AdvisorOrderDiscount
import com.client.common.databean.Ceremony
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.widget.AdvisorCeremonyListView
import com.client.tarot.android.module.advisor.widget.AdvisorServiceDiscountBannerView
import com.client.tarot.android.module.service.ceremony.CeremonyPageActivity
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import kotlinx.android.synthetic.main.fragment_advisor_home_page_ceremony.*
import java.util.concurrent.TimeUnit

class AdvisorHomePageCeremonyFragment : BaseFragment() {

    private var uid: Long? = null
    private var ceremonies: List<Ceremony>? = null
    private var discounts: List<AdvisorOrderDiscount>? = null
    private var showFoldButton: Boolean = false

    override val layoutId: Int get() {
        return R.layout.fragment_advisor_home_page_ceremony
    }

    override fun initView(view: View) {
        // The discount block is hidden when the list is null or empty, and each banner is added
        // with a 6 dp gap above it.
        ll_ceremony_order_fragment_discount?.visibility = if (discounts.isNullOrEmpty()) View.GONE else View.VISIBLE
        discounts?.forEach {
            AdvisorServiceDiscountBannerView(requireContext()).also { banner ->

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.topMargin = 6.dpToPxApp()
                banner.layoutParams = params

                banner.setBannerData(it?.desc, it?.type)
                ll_ceremony_order_fragment_discount?.addView(banner)
            }
        }

        renderCeremonies()

        // Rows start folded only when the fold button is wanted, so without it every ceremony
        // stays visible.
        updateCeremonyVisibility(showFoldButton)
        if (showFoldButton) {
            val foldButton = TextView(requireContext()).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                setTextColor(Color.parseColor("#FF999999"))
                compoundDrawablePadding = 2.dpToPxApp()
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }

            (ll_content_holder as LinearLayout).addView(foldButton)
            bindFoldButton(foldButton, true)
        }
    }

    /**
     * The container is cleared first so that calling this again does not add duplicate rows.
     */
    private fun renderCeremonies() {
        ll_order_type_ceremony?.removeAllViews()
        ceremonies?.forEach {
            val ceremonyView = AdvisorCeremonyListView(requireContext())
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The margin depends on the total count, not on the row. A single ceremony gets 0
                // dp, while with three ceremonies every row, the last one included, gets 12 dp
                // below it.
                bottomMargin = if ((ceremonies?.size ?: 0) - 1 == 0)
                    0.dpToPxApp()
                else 12.dpToPxApp()
            }
            ceremonyView.layoutParams = params
            ceremonyView.bind(it) {
                // Tapping a row opens the ceremony page with that ceremony's id and uid plus two
                // fixed source labels.
                CeremonyPageActivity.start(context, it?.id, it?.uid, "impage", "imorderwindow")
            }

            ll_order_type_ceremony?.addView(ceremonyView)
        }
    }

    /**
     * When fold is true, the button shows the collapsed state, labelled Show all with an expand
     * icon. A tap redraws the button in the other state by calling this method again, then applies
     * the matching row visibility.
     */
    private fun bindFoldButton(foldButton: TextView, fold: Boolean) {
        if (fold) {
            foldButton.text = "Show all"
            foldButton.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                R.mipmap.card_expand_more.getScaledDrawable(16.dpToPxApp(),
                    16.dpToPxApp()),
                null
            )

            ClickObservable.clicks(foldButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    bindFoldButton(foldButton, false)
                    updateCeremonyVisibility(false)
                }
        } else {
            foldButton.text = "Fold"
            foldButton.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                R.mipmap.ic_top_up_accordion_arrow_2.getScaledDrawable(16.dpToPxApp(),
                    16.dpToPxApp()),
                null
            )

            ClickObservable.clicks(foldButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    bindFoldButton(foldButton, true)
                    updateCeremonyVisibility(true)
                }
        }
    }

    /**
     * Children are counted in layout order. With five ceremonies, folding leaves indexes 0 and 1
     * visible and hides 2, 3 and 4, while unfolding shows all five.
     */
    private fun updateCeremonyVisibility(fold: Boolean) {
        ll_order_type_ceremony?.let {
            var index = 0
            it.children.forEach { child ->
                if (fold && index >= 2) {
                    child.visibility = View.GONE
                } else {
                    child.visibility = View.VISIBLE
                }
                index++
            }
        }
    }


    companion object {
        /**
         * The four inputs are kept only in the fields set here, and initView reads them, so the
         * fragment must be created through this method.
         */
        @JvmStatic
        fun newInstance(uid: Long?, ceremonys: List<Ceremony>?, discounts: List<AdvisorOrderDiscount>?, showFoldButton: Boolean): AdvisorHomePageCeremonyFragment {
            val fragment = AdvisorHomePageCeremonyFragment()
            fragment.uid = uid
            fragment.ceremonies = ceremonys
            fragment.discounts = discounts
            fragment.showFoldButton = showFoldButton
            return fragment
        }
    }
}
