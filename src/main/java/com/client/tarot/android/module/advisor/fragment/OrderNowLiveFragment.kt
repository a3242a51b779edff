/*
 * Builds the order-now live screen. create stores the advisor id, live options, discounts and a
 * status value in fields, and initView adds discount banners and then reveals entry views. Each
 * live option of type 4, 5 or 6 makes the text, audio or video live entry view visible and binds
 * it; any other type, or a null item, is skipped. If two options share a type, the later bind
 * overwrites the earlier one on the same view.
 */
package com.client.tarot.android.module.advisor.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.client.common.databean.AdvisorOrderDiscount
import com.client.common.databean.Living
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.widget.AdvisorServiceDiscountBannerView
import com.client.tarot.android.module.advisor.widget.IMOrderTypeEnterView
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import kotlin.jvm.JvmStatic

class OrderNowLiveFragment: BaseFragment() {
    private var uid:Long? = null
    private var livings: List<Living?>? = null
    private var discounts: List<AdvisorOrderDiscount?>? = null
    /**
     * Passed unchanged to every live entry's bind.
     */
    private var status: Int? = null

    companion object Companion {
        @JvmStatic
        fun create(
            uid: Long?,
            livings: List<Living?>?,
            discounts: List<AdvisorOrderDiscount?>?,
            status: Int?,
        ) = OrderNowLiveFragment().apply {
            this.uid = uid
            this.livings = livings
            this.discounts = discounts
            this.status = status
        }
    }

    override val layoutId: Int get() {
        return R.layout.live_fragment_order_now_live
    }

    override fun initView(view: View) {
        this.view?.findViewById<LinearLayout>(R.id.ll_live_order_fragment_discount)?.apply {
            // Hidden for a null or empty list; otherwise each discount adds a full-width banner
            // with a 6dp top margin.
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
        // The entry views are fixed in the layout and are only shown here; a type with no matching
        // option stays as the layout defines it.
        livings?.forEach { item->
            when(item?.type){
                4->{
                    this.view?.findViewById<IMOrderTypeEnterView>(R.id.order_type_text_live_enter_view)?.visibility = View.VISIBLE
                    // The non-null assertion throws if the layout lacks this view. The seventh
                    // argument is false for every live type, and continueOrderId is forwarded.
                    this.view?.findViewById<IMOrderTypeEnterView>(R.id.order_type_text_live_enter_view)!!.bind(uid, item?.type, item?.price, item?.discountType, item?.quota, status, false,item.continueOrderId)
                }
                5->{
                    this.view?.findViewById<IMOrderTypeEnterView>(R.id.order_type_audio_live_enter_view)?.visibility = View.VISIBLE
                    this.view?.findViewById<IMOrderTypeEnterView>(R.id.order_type_audio_live_enter_view)!!.bind(uid, item?.type, item?.price, item?.discountType, item?.quota, status, false,item.continueOrderId)
                }
                6->{
                    this.view?.findViewById<IMOrderTypeEnterView>(R.id.order_type_video_live_enter_view)?.visibility = View.VISIBLE
                    this.view?.findViewById<IMOrderTypeEnterView>(R.id.order_type_video_live_enter_view)!!.bind(uid, item?.type, item?.price, item?.discountType, item?.quota, status, false,item.continueOrderId)
                }
            }
        }
    }
}
