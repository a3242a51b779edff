/*
 * Builds the order-now ceremony screen. create stores the advisor id, ceremony list and discount
 * list in fields, and initView turns them into child views: discount banners first, then one entry
 * per ceremony. Views are found through this.view rather than initView's parameter, so nothing is
 * added while that is null. Tapping a ceremony entry starts CeremonyPageActivity.
 */
package com.client.tarot.android.module.advisor.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.client.common.databean.AdvisorOrderDiscount
import com.client.common.databean.Ceremony
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.widget.AdvisorCeremonyListView
import com.client.tarot.android.module.advisor.widget.AdvisorServiceDiscountBannerView
import com.client.tarot.android.module.service.ceremony.CeremonyPageActivity
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import kotlin.jvm.JvmStatic

/**
 * 商品页-立即预约仪式
 *
 */
class OrderNowCeremonyFragment : BaseFragment() {

    private var uid: Long? = null
    private var ceremonys: List<Ceremony>? = null
    /**
     * One banner is added per element; a null or empty list hides the banner container.
     */
    private var discounts: List<AdvisorOrderDiscount>? = null

    companion object CeremonyFragmentFactory {
        @JvmStatic
        fun create(
            uid: Long?,
            ceremonys: List<Ceremony>?,
            discounts: List<AdvisorOrderDiscount>?
        ) =
            OrderNowCeremonyFragment().apply {
                // Fields are set on the new instance inside apply, so they already hold their
                // values when the instance is returned.
                this.uid = uid
                this.ceremonys = ceremonys
                this.discounts = discounts
            }
    }

    override val layoutId: Int get() {
        return R.layout.fragment_order_now_ceremony
    }

    override fun initView(view: View) {
        this.view?.findViewById<LinearLayout>(R.id.ll_ceremony_order_fragment_discount)?.apply {
            // The container is hidden for a null or empty list; otherwise each discount adds one
            // full-width banner with a 6dp top margin.
            visibility = if (discounts.isNullOrEmpty()) View.GONE else View.VISIBLE
            discounts?.forEach { item ->
                addView(AdvisorServiceDiscountBannerView(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = 6.dpToPxApp()
                    }
                    setBannerData(item?.desc, item?.type)
                })
            }

        }
        addCeremonyViews()
    }

    /**
     * 添加仪式服务入口
     */
    private fun addCeremonyViews() {
        val layout =
            this.view?.findViewById<LinearLayout>(R.id.ll_order_type_ceremony)
        // Cleared first so that a repeated call rebuilds the list instead of appending a second
        // copy.
        layout?.removeAllViews()
        ceremonys?.forEach {
            val context = requireContext()
            val view = AdvisorCeremonyListView(context)
            view.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The margin depends on list size, not position. With exactly one ceremony it is
                // 0dp; with three, all three entries, the last included, get 12dp.
                bottomMargin =
                    if ((ceremonys?.size ?: 0) - 1 == 0) 0.dpToPxApp() else 12.dpToPxApp()
            }
            // The click callback opens the ceremony page with the id and uid read from it, plus
            // two fixed source strings.
            view.bind(it) {
                CeremonyPageActivity.start(
                    this@OrderNowCeremonyFragment.context,
                    it?.id,
                    it?.uid,
                    "impage",
                    "imorderwindow"
                )
            }
            this.view?.findViewById<LinearLayout>(R.id.ll_order_type_ceremony)?.addView(view)

        }
    }

}
