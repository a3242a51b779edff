/*
 * Shows one ceremony as a card. bind fills the image, name, description, service period and price
 * from a Ceremony. Each child view comes from findCachedView, which looks it up once and then
 * reuses it from the views map. The price layout depends on discountType: type 2 shows a
 * discounted price with the original price struck through. Any other value, including a null
 * Ceremony, hides the discount row and shows the plain price. bind also attaches the click
 * callback, throttled to one event per 500 ms.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.rxClick
import app.util2.DecimalUtil
import com.client.common.databean.Ceremony
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.makeramen.roundedimageview.RoundedImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppDrawable
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.concurrent.TimeUnit

class AdvisorCeremonyListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Child views keyed by id, filled lazily by findCachedView. Ids that are not found are not
     * stored, so they are searched again on every call.
     */
    private val views: MutableMap<Int, View> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(2131558657, this)
    }

    fun bind(data: Ceremony?, block: () -> Unit) {
        // Only the first entry of the comma-separated images string is used, so "a.jpg,b.jpg"
        // gives "a.jpg". Null data or null images gives a null image.
        val image = data?.images?.split(",")?.getOrNull(0)
        findCachedView(R.id.iv_ceremony_image)?.let {
            (it as RoundedImageView).loadImage(
                CommonUtils.buildResizedImageUrl(
                    CommonUtils.getImageUrl(image), 200
                ), 2131689920.getAppDrawable()
            )
        }
        findCachedView(R.id.tv_ceremony_name)?.let {
            (it as TextView).text = data?.name?.trim()
        }
        findCachedView(R.id.tv_ceremony_description)?.let {
            (it as TextView).text = data?.description?.trim()
        }
        findCachedView(R.id.tv_period)?.let {
            (it as TextView).text = "Period: ${data?.servicePeriod} ${2131886378.getAppString()}"
        }

        val tvPric = findCachedView(R.id.tv_price) as TextView?
        tvPric?.let {
            it.setCompoundDrawablesWithIntrinsicBounds(
                2131689682.getScaledDrawable(16.dpToPxApp(), 16.dpToPxApp()), null, null, null
            )
        }
        // 优惠类型 2=百分比优惠，根据百分比计算折后价格；其余按原价显示
        when (data?.discountType) {
            // quota is the percentage of the price that is paid. With price 80.0 and quota 75, the
            // badge shows 25 and the price shows 80.0 * 75 / 100 = 60.0, formatted. A null quota
            // counts as 100, so the badge shows 0 and the full price is kept. A null price counts
            // as 0.0.
            2 -> {
                // 折扣
                findCachedView(R.id.tv_discount_val)?.let {
                    (it as TextView).text = (100 - (data.quota ?: 100)).toString()
                }
                (findCachedView(R.id.ll_discount_type) as LinearLayout?)?.visibility = View.VISIBLE
                // 折后价格
                tvPric?.text = DecimalUtil.formatDecimal(((data.price ?: 0.0) * (data.quota ?: 100) / 100.0))
                // 无折扣价格
                findCachedView(R.id.tv_original_price)?.let {
                    (it as TextView).text = DecimalUtil.formatDecimal(data.price)
                }
                (findCachedView(R.id.tv_original_price) as TextView?)?.paint?.flags =
                    Paint.STRIKE_THRU_TEXT_FLAG //中划线
                (findCachedView(R.id.tv_original_price) as TextView?)?.paint?.isAntiAlias =
                    true //抗锯齿
                (findCachedView(R.id.tv_original_price) as TextView?)?.visibility = View.VISIBLE
            }

            else -> {
                (findCachedView(R.id.ll_discount_type) as LinearLayout?)?.visibility = View.GONE
                // Here a null price goes straight to formatDecimal, while the discount branch
                // substitutes 0.0.
                tvPric?.text = DecimalUtil.formatDecimal(data?.price)
                (findCachedView(R.id.tv_original_price) as TextView?)?.visibility = View.GONE
            }
        }

        // throttleFirst passes the first click and drops any others in the following 500 ms, so
        // rapid taps call block only once.
        this.rxClick().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            block.invoke()
        }

    }

    // 缓存 findViewById 的结果
    fun findCachedView(id: Int): View? {
        // A cached view is returned directly. Otherwise findViewById runs, and only a non-null
        // result is stored.
        return views[id] ?: findViewById<View>(id)?.also { views[id] = it }
    }


}
