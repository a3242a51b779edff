/*
 * Presents the mood types from MoodTypes as a swiped banner of images, shows the centred type's
 * name in a label and reports its id through the callback passed to setupBanner. setupBanner must
 * run before viewPager is touched, since it assigns that lateinit field, attaches the adapter,
 * styling, a transformer that dims and lowers side pages, and page callbacks, then builds the
 * pages. Page positions index straight into MoodTypes.getAll(), so the banner pages and that list
 * must keep the same order.
 */
package com.client.tarot.android.module.whisper.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.client.tarot.android.R
import com.client.tarot.android.module.whisper.MoodTypeData
import com.client.tarot.android.module.whisper.MoodTypes
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import kotlin.math.abs

class WhisperMoodTypeSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Reading this before setupBanner throws UninitializedPropertyAccessException.
     */
    private lateinit var viewPager: BannerViewPager<MoodTypeData>

    init {
        // mood type selector layout
        LayoutInflater.from(context).inflate(2131558941, this)
    }

    /**
     * Each page draws only the type's image. The name is shown in the separate label.
     */
    val adapter = object : BaseBannerAdapter<MoodTypeData>() {
        override fun getLayoutId(viewType: Int): Int {
            // mood type item layout
            return 2131558942
        }

        override fun bindData(
            holder: BaseViewHolder<MoodTypeData>, data: MoodTypeData?, position: Int, pageSize: Int
        ) {
            val typeImg: ImageView = holder.findViewById(2131363122)
            // falls back to the default mood image
            typeImg.setBackgroundResource(data?.resId ?: 2131689555)
        }
    }

    fun setupBanner(block: (moodTypeId:Int?)->Unit) {
        viewPager = this.findViewById(R.id.banner_view)
        viewPager.setAdapter(adapter)
        viewPager.setPageStyle(8)
            .setRevealWidth(135.dpToPxApp())
            .setIndicatorVisibility(8)
            .setAutoPlay(false)

        viewPager.addPageTransformer(ViewPager2.PageTransformer { page, position ->
            page.alpha = 0.5f + (1 - abs(position).coerceAtMost(1f)) * 0.5f
            (page.layoutParams as RecyclerView.LayoutParams).apply {
                // The centred page sits at margin 0, and a page one position away sits 20 dp
                // lower. Reassigning layoutParams makes the margin change take effect.
                topMargin = (abs(position) * 20.dpToPxApp()).toInt()
                page.layoutParams = this
            }
        })

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The label is updated before block runs, and both read the same list entry for the
            // position.
            override fun onPageSelected(position: Int) {
                this@WhisperMoodTypeSelectView.findViewById<TextView>(R.id.tv_whisper_mood_type)?.apply {
                    text = MoodTypes.getAll()[position].name
                }
                block.invoke(MoodTypes.getAll()[position].id)
            }
        })

        // Tapping a side page scrolls it to the centre with animation, which then goes through
        // onPageSelected.
        viewPager.setOnPageClickListener { view, position ->
            viewPager.setCurrentItem(position, true)
        }

        this.findViewById<TextView>(R.id.tv_whisper_mood_type)?.apply {
            // Fills the label with the first entry before any page selection event has run.
            text = MoodTypes.getAll()[0].name
        }

        viewPager.create(MoodTypes.getAll())
        // initial mood type id
        block.invoke(6)
    }
}
