/*
 * Builds the order-now reading screen. create stores the advisor id, readings, discounts, the
 * speed flag and mainSwitchStatus in fields, and initView adds discount banners and then handles
 * readings. Only a reading of type 9 is used: it reveals and binds the normal reading entry and,
 * when speed is true, also a second speed entry at a higher price. Both entries get a status of 1
 * only when mainSwitchStatus is 1, otherwise 0, and also receive mainSwitchStatus itself.
 */
package com.client.tarot.android.module.advisor.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.client.common.databean.AdvisorOrderDiscount
import com.client.common.databean.Reading
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.widget.AdvisorServiceDiscountBannerView
import com.client.tarot.android.module.advisor.widget.IMOrderTypeEnterView
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import kotlin.jvm.JvmStatic

/**
 * 商品页-立即预约占卜
 *
 */
class OrderNowReadingFragment: BaseFragment() {

    private var uid:Long? = null
    private var readings: List<Reading?>? = null
    private var discounts: List<AdvisorOrderDiscount?>? = null
    private var speed: Boolean? = null   //是否加速预约
    private var mainSwitchStatus: Int? = null  //主控开关

    companion object Companion {
        @JvmStatic
        fun create(
            uid: Long?,
            readings: List<Reading?>?,
            discounts: List<AdvisorOrderDiscount?>?,
            speed: Boolean?,
            mainSwitchStatus: Int?
        ) =
            OrderNowReadingFragment().apply {
                this.uid = uid
                this.readings = readings
                this.discounts = discounts
                this.speed = speed
                this.mainSwitchStatus = mainSwitchStatus
            }
    }

    override val layoutId: Int get() {
        return R.layout.fragment_order_teeler_reading
    }

    override fun initView(view: View) {
        this.view?.findViewById<LinearLayout>(R.id.ll_reading_order_fragment_discount)?.apply {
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
        readings?.forEach { item->
            when(item?.type){
                // Other types and null items are ignored; a second type-9 reading rebinds the same
                // views.
                9->{
                    this.view?.findViewById<IMOrderTypeEnterView>(R.id.order_type_reading_enter_view)?.visibility = View.VISIBLE
                    // The status collapses mainSwitchStatus to 1 or 0, so null or any value other
                    // than 1 gives 0. The seventh argument is false here and the continue-order
                    // argument is null.
                    this.view?.findViewById<IMOrderTypeEnterView>(R.id.order_type_reading_enter_view)!!.bind(uid, item?.type, item?.price, item?.discountType, item?.quota, if(mainSwitchStatus == 1) 1 else 0, false, null, mainSwitchStatus)
                    if(speed==true){
                        this.view?.findViewById<IMOrderTypeEnterView>(R.id.order_type_reading_speed_enter_view)?.visibility = View.VISIBLE
                        // The speed price is 1.5 times the reading price, with null read as 0.0:
                        // 10.0 becomes 15.0 and null becomes 0.0. speed itself is passed where the
                        // normal entry passes false.
                        this.view?.findViewById<IMOrderTypeEnterView>(R.id.order_type_reading_speed_enter_view)!!.bind(uid, 9, (item.price ?: 0.0)*1.5, item.discountType, item.quota, if(mainSwitchStatus == 1) 1 else 0, speed, null, mainSwitchStatus)
                    }
                }
            }
        }
    }

}
