/*
 * Binds a recommended ceremony into a list row: a thumbnail from its first image, the name, the
 * description, the processing period and the price with a buy icon. Tap handling is left to the
 * caller through the block passed to bindCeremony, so this holder only throttles the clicks and
 * forwards them.
 */
package com.client.tarot.android.module.advisor.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.client.common.databean.Ceremony
import com.client.common.databean.CeremonyCreatePostBody
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.makeramen.roundedimageview.RoundedImageView
import com.jalbeza.baselibrary.utils.ext.getAppDrawable
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.concurrent.TimeUnit

class RecommendCeremonyListItemHolder(private val view: View?) : RecyclerView.ViewHolder(view!!) {
    private val rivThumb = itemView.findViewById<RoundedImageView>(R.id.rivThumb)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)
    private val tvProcessingDays = itemView.findViewById<TextView>(R.id.tvProcessingDays)
    private val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
    private val viewClick = itemView.findViewById<View>(R.id.viewClick)
    private val postBody = CeremonyCreatePostBody()

    fun bindCeremony(data: Ceremony?, block: () -> Unit) {
        // The images arrive as one comma-separated string and only the first entry is used. For
        // example, "a.jpg,b.jpg" gives "a.jpg", and null images give a null image.
        val image = data?.images?.split(",")?.getOrNull(0)
        rivThumb?.loadImage(
            CommonUtils.buildResizedImageUrl(CommonUtils.getAvatarUrl(image), 200),
            placeHolder = R.drawable.ic_error.getAppDrawable()
        )
        tvTitle?.text = data?.name?.trim()?.toString()
        tvDescription?.text = data?.description?.trim()?.toString()
        // For a service period of 3 this reads "<processing days>: 3 <days>" in localized strings.
        // A null period prints "null".
        tvProcessingDays?.text =
            R.string.processing_days.getAppString() + ": ${data?.servicePeriod} ${R.string.days.getAppString()}"
        tvPrice?.text = DecimalUtil.formatDecimal(data?.price)
        // The buy icon is scaled to 16dp by 16dp and placed at the left of the price.
        tvPrice?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_ceremony_buy.getScaledDrawable(16.dpToPxApp(),
                16.dpToPxApp(),), null, null, null
        )
        // Only the first tap in each 500 ms window reaches the caller's block.
        ClickObservable.clicksOf(viewClick).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            block.invoke()
        }
    }
}
