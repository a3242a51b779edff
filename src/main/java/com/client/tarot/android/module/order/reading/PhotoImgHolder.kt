/*
 * Binds one photo cell. It loads the image and opens a large preview when the image is tapped.
 * Throttled taps on the layoutImg frame go to the callback with the position the cell was bound
 * at.
 */
package com.client.tarot.android.module.order.reading

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.client.common.utils.CommonUtils
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class PhotoImgHolder(private val view:View?):RecyclerView.ViewHolder(view!!) {
    private val image: RoundedImageView? = view?.findViewById<RoundedImageView>(R.id.imgPhoto)
    private val layout: FrameLayout? = view?.findViewById<FrameLayout>(R.id.layoutImg)

    @SuppressLint("CheckResult")
    fun bind(url:String?,position: Int,callback: PhotoCallback?){
        image?.loadImage(CommonUtils.getImageUrl(url))
        // The activity is read at bind time, so a preview opens on whichever activity was current
        // when the cell was bound.
        val mActivity = CustomApp.instance.currentActivity
        image?.setOnClickListener {view->
            openImage(mActivity,url,view)//打开大图模式
        }

        // throttleFirst lets the first tap through and drops any further taps in the next 500 ms,
        // so one quick double tap sends a single onPhotoClick.
        val click = ClickObservable.clicksOf(layout).throttleFirst(500,TimeUnit.MILLISECONDS)

        click.subscribe {
            callback?.onPhotoClick(position)
        }
    }

    private fun openImage(mActivity: Activity?, url: String?,view:View){
        AppUtils.showImagePreview(mActivity, CommonUtils.getImageUrl(url))
    }


}
