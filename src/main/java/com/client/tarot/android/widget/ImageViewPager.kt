/*
 * Shows a list of image URLs as swipeable pages with an optional "current/total" label, and opens
 * a preview when a page is tapped. The layout is inflated once in init. setImages sizes the pager
 * from the screen width and the given aspect ratio. It builds one ImageView per URL through
 * addImageView, passes the views to the pager and links the label to page changes.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.utils.CommonUtils
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.widget.BannerViewPager

/**
 * 图片列表轮播控件
 */
class ImageViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private val imageUrls: MutableList<String> = mutableListOf()

    init {
        // The inflated layout must contain the BannerViewPager, which setImages dereferences
        // directly; the page-number label is optional because its lookups are null-safe.
        inflate(context, 2131558896, this)
    }


    /**
     * Page indices are zero-based, so position 0 of 3 images shows 1/3.
     */
    private fun updatePageNumber(pager: ImageViewPager, list: List<String>, position: Int) {
        pager.findViewById<View>(R.id.view_banner_image_view_pager_page_num)?.run {
            (this as TextView).text = "${position + 1}/${list.size}"
        }
    }

    private fun addImageView(index: Int, url: String, viewList: MutableList<View>, scaleType: ImageView.ScaleType) {
        val imageView = ImageView(context)
        imageView.scaleType = scaleType
        // The URL goes through CommonUtils.getImageUrl before loading, and the tap preview
        // receives that same converted URL.
        val realUrl = CommonUtils.getImageUrl(url)
        // The last flag is true only for CENTER_CROP, the default scale type.
        imageView.loadImage(
            realUrl,
            null,
            true,
            scaleType == ImageView.ScaleType.CENTER_CROP
        )
        viewList.add(imageView)

        imageView.setOnClickListener { view -> onImageClick(realUrl, view) }
    }

    private fun onImageClick(url: String?, view: View) {
        // Opens the preview on whichever activity CustomApp reports as current, not necessarily
        // the one hosting this view.
        AppUtils.showImagePreview(CustomApp.instance.currentActivity, url)
    }

    @JvmOverloads
    fun setImages(list: List<String>, resolutionWidth: Int, resolutionHeight: Int, position: Int? = 0,
                  scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP) {
        val screenWidth = ScreenUtils.getScreenWidth()
        // Integer math: a 1080px screen with resolution 16x9 gives 1080*9/16 = 607px; a
        // resolutionWidth of 0 throws ArithmeticException.
        val imageHeight = screenWidth * resolutionHeight / resolutionWidth
        findViewById<BannerViewPager>(R.id.view_banner_image_view_pager).layoutParams.height = imageHeight

        val viewList = mutableListOf<View>()
        list.forEachIndexed { index, url ->
            imageUrls.add(url)
            addImageView(index, url, viewList, scaleType)
        }

        findViewById<BannerViewPager>(R.id.view_banner_image_view_pager).setIfLoop(false)
        findViewById<BannerViewPager>(R.id.view_banner_image_view_pager).setData(viewList, viewList.size)
        findViewById<BannerViewPager>(R.id.view_banner_image_view_pager).setOffscreenPageLimit(2)
        findViewById<BannerViewPager>(R.id.view_banner_image_view_pager).setLinearVisiblity(View.GONE)

        // A null position falls back to page 0.
        findViewById<BannerViewPager>(R.id.view_banner_image_view_pager).setCurrentItem(position ?: 0)

        // With one image or none, the label is hidden and no page-change listener is registered.
        if (list.size > 1) {
            findViewById<TextView>(R.id.view_banner_image_view_pager_page_num)?.visibility = View.VISIBLE
            // Sets the label for the starting page; updatePageNumber writes later pages from the
            // pager callback.
            findViewById<TextView>(R.id.view_banner_image_view_pager_page_num)?.text = "${(position ?: 0) + 1}/${list.size}"
            findViewById<BannerViewPager>(R.id.view_banner_image_view_pager).setPagerChangeListener { position ->
                updatePageNumber(this, list, position)
            }
        } else {
            findViewById<TextView>(R.id.view_banner_image_view_pager_page_num)?.visibility = View.GONE
        }
    }
}
