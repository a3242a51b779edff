/*
 * Binds a read-only photo cell. It loads the image, hides the layoutImg frame, and opens a large
 * preview on tap. It does not report removal.
 */
package com.client.tarot.android.module.order.reading

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.client.common.utils.CommonUtils
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.jalbeza.baselibrary.utils.ext.isActivityFinishedOrDestroyed
import com.jalbeza.baselibrary.utils.ext.loadImage

class PurePhotoImgHolder(private val view:View?):RecyclerView.ViewHolder(view!!) {
    private val image: RoundedImageView? = view?.findViewById<RoundedImageView>(R.id.imgPhoto)
    private val layout: FrameLayout? = view?.findViewById<FrameLayout>(R.id.layoutImg)

    fun bind(url:String?,position: Int){
        image?.loadImage(CommonUtils.getImageUrl(url))
        // layoutImg is the frame that PhotoImgHolder uses for removal taps, so hiding it here
        // leaves the cell with only the preview.
        layout?.visibility = View.GONE
        image?.setOnClickListener {view->
            val activity = CustomApp.instance.currentActivity
            // A finished or destroyed activity skips the preview; a null activity fails this check
            // and still calls openImage with null.
            if(activity?.isActivityFinishedOrDestroyed() == true){
                return@setOnClickListener
            }else{
                openImage(activity,url)//打开大图模式
            }
        }
    }

    private fun openImage(mActivity: Activity?, url: String?){
        AppUtils.showImagePreview(mActivity, CommonUtils.getImageUrl(url))
    }


}
