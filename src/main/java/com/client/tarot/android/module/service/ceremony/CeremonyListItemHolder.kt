/*
 * Binds one ceremony list row: the cover image, name, service period in minutes and price with a
 * diamond icon. Tapping the row opens CeremonyCreateActivity for the item's id. Tapping the status
 * icon flips the status and sends the whole postBody through CeremonyRepository.createCeremony.
 * postBody is per-holder state reused across binds, so bind overwrites its id and status before
 * any tap can send it. Both click streams pass at most one tap per 500 ms.
 */
package com.client.tarot.android.module.service.ceremony

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.client.common.databean.CeremonyCreatePostBody
import com.client.common.databean.CeremonyListDataBean
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.module.service.repository.CeremonyRepository
import com.makeramen.roundedimageview.RoundedImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.showToast
import java.util.concurrent.TimeUnit

class CeremonyListItemHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
    private val coverImage = view?.findViewById<RoundedImageView>(R.id.ivUserIcon)
    private val nameText = view?.findViewById<TextView>(R.id.tvName)
    private val serviceTimeText = view?.findViewById<TextView>(R.id.tvServiceTime)
    private val priceText = view?.findViewById<TextView>(R.id.tvText)
    private val statusImage = view?.findViewById<ImageView>(R.id.ivStatus)
    /**
     * This one body is reused by both bind and the status toggle, so the request always carries
     * the most recently bound id and status.
     */
    private val postBody = CeremonyCreatePostBody()
    private val rootView = view

    fun bind(data: CeremonyListDataBean?) {
        // Only the first entry of the comma-separated images string is used, so "a.jpg,b.jpg"
        // gives "a.jpg". A null images value gives a null URL.
        val imageUrl: String? = data?.images?.split(",")?.getOrNull(0)
        coverImage?.loadImage(CommonUtils.getImageUrl(imageUrl))
        nameText?.text = data?.name
        serviceTimeText?.text = "${R.string.ceremony_service_time.getAppString()}: ${data?.servicePeriod} ${R.string.units_minute.getAppString()}"
        priceText?.text = DecimalUtil.formatDecimal(data?.price)
        priceText?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_ceremony_diamond.getScaledDrawable(16.dpToPxApp(), 16.dpToPxApp()), null, null, null)
        ClickObservable.clicks(rootView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            CeremonyCreateActivity.start(itemView.context, data?.id)
        }
        postBody.id = data?.id
        postBody.status = data?.status
        // A status of 0 shows the invalid icon, and any other value, null included, shows the
        // valid icon.
        statusImage?.setBackgroundResource(if (postBody.status == 0) R.mipmap.icon_ceremony_invalid else R.mipmap.icon_ceremony_valid)
        // Tapping the status icon toggles the status between 0 and 1 and sends it
        ClickObservable.clicks(statusImage).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            // A null status is treated as non-zero, so a tap sets it to 0.
            if (postBody.status == 0) {
                postBody.status = 1
            } else {
                postBody.status = 0
            }
            refreshStatus()
        }
    }

    /** Sends the current status and updates the icon once the request succeeds. */
    private fun refreshStatus() {
        launchSafely({
            // The icon is changed only in the success callback. On failure, the status is flipped
            // back so that postBody again matches the icon still shown.
            CeremonyRepository.createCeremony(true, postBody, success = {
                statusImage?.setBackgroundResource(if (postBody.status == 0) R.mipmap.icon_ceremony_invalid else R.mipmap.icon_ceremony_valid)
            }, error = {
                postBody.status = if (postBody.status == 0) 1 else 0
                it.message?.let { it1 -> it1.showToast() }
            })
        }, {

        })
    }
}
