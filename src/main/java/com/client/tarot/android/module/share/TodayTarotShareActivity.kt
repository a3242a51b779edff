/*
 * Renders a tarot card from values passed in the launch intent and shares a snapshot of its
 * content panel to a chosen platform. start packs name, image, keywords, type and description into
 * extras. initView reads them back, fills the card, flips it for type 2 and spreads the keywords
 * over two columns. Picking a share type bitmaps the content layout and hands it to ShareRegistry
 * with a platform code; tapping the transparent background closes the screen.
 */
package com.client.tarot.android.module.share

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.share.api.ShareRegistry
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.utils.ShareImageCreator
import com.client.tarot.android.widget.ShareTypesView
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.splitToList
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class TodayTarotShareActivity : BaseActivity(){

    private var shareName: String? = null

    private var imageUrl: String ?= null

    private var keywords:String? = null
    private var description:String? = null
    /**
     * Only the value 2 changes the layout: it rotates the card image and shows the reversed badge.
     */
    private var type:Int? = null

    override fun getLayoutId() = 2131558493

    override fun initView() {
        shareName = intent.getStringExtra("name")
        imageUrl = intent.getStringExtra("image")
        keywords = intent.getStringExtra("keyword")
        // An absent extra reads as 0, which behaves like any value other than 2.
        type = intent.getIntExtra("type",0)
        description = intent.getStringExtra("description")

        findViewById<TextView>(R.id.activity_today_tarot_share_name)?.text = shareName
        findViewById<ImageView>(R.id.activity_today_tarot_share_card)?.loadImage(CommonUtils.getImageUrl(imageUrl))
        if (type == 2){ //逆位需要反转一下图片
            findViewById<ImageView>(R.id.activity_today_tarot_share_card)?.rotation = 180f
        }
        findViewById<TextView>(R.id.activity_today_tarot_share_description)?.text = description
        findViewById<ImageView>(R.id.activity_today_tarot_share_reversed)?.visibility = if (type == 2) View.VISIBLE else View.GONE
        // Keywords from splitToList are dealt alternately: with five keywords, indexes 0, 2 and 4
        // go to the left column and 1 and 3 to the right. A null keywords extra adds no views.
        keywords?.splitToList()?.forEachIndexed { index, keyword ->

            val tv = TextView(this).apply {
                this.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT //自己设置的View的宽高
                )
                this.text = keyword.trim()
                ellipsize = TextUtils.TruncateAt.END
                this.setSingleLine()
                setTextColor(Color.parseColor("#FFFFFF"))
                textSize = 9f
            }
            if (index % 2 == 0){
                findViewById<LinearLayout>(R.id.activity_today_tarot_share_keys_left_ll)?.addView(tv)
            }else{
                findViewById<LinearLayout>(R.id.activity_today_tarot_share_keys_right_ll)?.addView(tv)
            }
        }
        // The four share types appear in this order, and the tapped one is passed to
        // shareToPlatform.
        findViewById<ShareTypesView>(R.id.activity_today_tarot_share_types)?.setShareTypes(
            getString(R.string.today_tarot_share_tip1),
            listOf(ShareTypesView.ShareType.INSTAGRAME_SHARE,ShareTypesView.ShareType.FACEBOOK_SHARE,ShareTypesView.ShareType.TWITTER_SHARE,
                ShareTypesView.ShareType.MORE_SHARE)
        ) { shareToPlatform(it) }

        findViewById<View>(R.id.activity_today_tarot_share_transparent_bg)?.setOnClickListener {
            finish()
        }

    }

    /**
     * Each branch takes a fresh bitmap of the content layout, so the image matches the views at
     * tap time. The INSTAGRAME_SHARE branch passes code 2, FACEBOOK_SHARE 1, TWITTER_SHARE 3 and
     * MORE_SHARE 4.
     */
    private fun shareToPlatform(
        shareType: ShareTypesView.ShareType
    ) {
        when(shareType){
            ShareTypesView.ShareType.INSTAGRAME_SHARE->{
                ShareRegistry.sharePhoto(
                    2,
                    ShareImageCreator.createBitmap(findViewById<ConstraintLayout>(R.id.activity_today_tarot_share_content_cl)),
                    this
                )
            }
            ShareTypesView.ShareType.FACEBOOK_SHARE->{
                ShareRegistry.sharePhoto(
                    1,
                    ShareImageCreator.createBitmap(findViewById<ConstraintLayout>(R.id.activity_today_tarot_share_content_cl)),
                    this
                )
            }

            ShareTypesView.ShareType.TWITTER_SHARE ->{
                ShareRegistry.sharePhoto(
                    3,
                    ShareImageCreator.createBitmap(findViewById<ConstraintLayout>(R.id.activity_today_tarot_share_content_cl)),
                    this
                )
            }

            ShareTypesView.ShareType.MORE_SHARE ->{
                ShareRegistry.sharePhoto(
                    4,
                    ShareImageCreator.createBitmap(findViewById<ConstraintLayout>(R.id.activity_today_tarot_share_content_cl)),
                    this
                )
            }

            else -> {}
        }
    }

    /**
     * Opening and closing use the base activity's no-animation mode.
     */
    override fun getTransitionMode(): Int {
        return noAnimMode
    }

    companion object {
        /**
         * A null context returns without launching. JvmOverloads gives Java callers an overload
         * without type, which then defaults to 0, while description stays required.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, name: String?, image: String?, keyword:String?, type:Int? = 0, description:String?) {
            context ?: return
            val intent = Intent(context, TodayTarotShareActivity::class.java)
            intent.putExtra("name",name)
            intent.putExtra("image",image)
            intent.putExtra("keyword",keyword)
            intent.putExtra("type",type)
            intent.putExtra("description",description)
            context.startActivity(intent)
        }
    }
}
