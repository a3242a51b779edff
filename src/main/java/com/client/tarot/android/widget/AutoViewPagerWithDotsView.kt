/*
 * Banner carousel that shows image URLs in a pager with an endless feel, a bottom gradient and a
 * row of page dots. setImages1 drops null URLs and passes the list to setItems, which creates or
 * refreshes the adapter, draws the dots and starts auto sliding when there are two or more images.
 * Each page selection updates the dots, stores the next position in currentPage and schedules a
 * tick 3 seconds later. onMessage then moves the pager to that position, which selects the next
 * page and repeats the cycle.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.util2.ImageLoader
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.dpToPx
import com.jalbeza.baselibrary.utils.ext.getDrawable
import com.jalbeza.baselibrary.widget.FixedViewPager
import kotlin.jvm.JvmOverloads
import ui.debounce.WeakHandler
import ui.debounce.WeakHandler.MessageListener

class AutoViewPagerWithDotsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), MessageListener {
    private val viewPager: FixedViewPager = FixedViewPager(context)
    private var items: MutableList<BannerItem> = mutableListOf()
    private var bannerAdapter: PagerAdapter? = null
    private val dotsContainer: LinearLayout = LinearLayout(context)
    private var itemClickListener: OnBannerItemClickListener? = null
    /**
     * Takes this view as its MessageListener; message 101 is the slide tick handled in onMessage.
     */
    private val autoSlideHandler: WeakHandler? = WeakHandler(this)
    /**
     * Virtual pager position the next tick moves to, not an index into items.
     */
    private var currentPage = 0
    private val dotCount = 10

    class BannerItem {
        var imageUrl: String? = null
    }

    init {
        // 初始化ViewPager
        viewPager.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )

        // 初始化指示器容器
        dotsContainer.orientation = LinearLayout.HORIZONTAL
        val indicatorParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ).apply {
            // Dots sit 40dp above the bottom edge, inside the 88dp gradient strip.
            setMargins(0, 0, 0, 40.dpToPx(context))
            addRule(ALIGN_PARENT_BOTTOM)
            addRule(CENTER_HORIZONTAL)
        }
        dotsContainer.layoutParams = indicatorParams

        // 添加底部覆盖层

        val gradientLayer = View(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, 88.dpToPx(context)
            ).apply {
                addRule(ALIGN_PARENT_BOTTOM)
            }
            background = R.drawable.bg_background_hover_to_transparent.getDrawable(context)
        }

        // 添加到容器
        addView(viewPager)
        addView(gradientLayer)
        // The add order sets the drawing order: dots over the gradient, and the gradient over the
        // images.
        addView(dotsContainer)

        addPageListener()
    }

    private fun initAdapter() {
        if (bannerAdapter == null) {
            bannerAdapter = object : PagerAdapter() {
                override fun getCount(): Int {
                    // Two or more items report 10000 virtual pages so that swiping seems endless;
                    // positions are folded back with position % items.size.
                    if (items.size == 0) return 0
                    else if (items.size == 1) return 1
                    else return 10000
                }

                override fun isViewFromObject(view: View, obj: Any): Boolean {
                    // instantiateItem returns the ImageView itself as the page key, so an identity
                    // check is enough.
                    return view === obj
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val v = ImageView(context)
                    v.scaleType = ImageView.ScaleType.CENTER_CROP
                    // For example, with 3 items, virtual position 301 shows item 1 and reports
                    // index 1 on click.
                    ImageLoader.load(
                        container.context, v, items[(position % items.size)].imageUrl
                    )
                    v.setOnClickListener {
                        itemClickListener?.onItemClick(position % items.size)
                    }
                    container.addView(v, ViewGroup.LayoutParams(-1, -1))
                    return v
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View)
                }
            }

            viewPager.adapter = bannerAdapter
        } else {
            // Later calls keep the same adapter and only notify it, because it reads the items
            // field directly.
            bannerAdapter!!.notifyDataSetChanged()
        }
    }

    private fun startAutoSlide() {
        // Clearing first keeps only one tick pending, so repeated starts do not advance pages
        // twice.
        stopAutoSlide()
        autoSlideHandler!!.sendEmptyMessage(101)
    }

    private fun addPageListener() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                setBannerDots(currentPage % items.size)
                // Any pending tick is dropped and a new one is scheduled, so a manual swipe
                // restarts the 3-second wait.
                autoSlideHandler!!.removeCallbacksAndMessages(null)
                // For example, with 3 items, selecting position 301 highlights dot 1 and schedules
                // position 302.
                currentPage = currentPage + 1
                autoSlideHandler.sendEmptyMessageDelayed(101, 3000)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun setBannerDots(blackNum: Int) {
        dotsContainer.removeAllViews()
        if (items.size == 1) {
            return
        }
        for (i in items.indices) {
            val dot = ImageView(context)
            if (i == blackNum)
                dot.setImageResource(R.drawable.icon_viewpager_blackdots)
            else
                dot.setImageResource(R.drawable.icon_viewpager_graydots)

            // Each dot is 16dp by 4dp, with a 4dp gap before every dot except the first.
            val dotParams = LinearLayout.LayoutParams(
                16.dpToPx(context), 4.dpToPx(context)
            )

            if (i != 0) {
                dotParams.setMargins(
                    4.dpToPx(context), 0, 0, 0
                )
            } else {
                dotParams.setMargins(0, 0, 0, 0)
            }
            dot.layoutParams = dotParams

            dotsContainer.addView(dot)
        }
    }

    private fun setItems(newItems: MutableList<BannerItem>) {
        items.clear()
        // The adapter reads this field, so swapping the reference is what shows it the new data.
        items = newItems
        if (newItems.isEmpty()) {
            stopAutoSlide()
            bannerAdapter?.notifyDataSetChanged()
            dotsContainer.removeAllViews()
            return
        }
        initAdapter()
        setBannerDots(0)
        if (newItems.size >= 2) {
            // For example, 3 items give currentPage 300 while the pager sits at 300 % 3 = 0; the
            // first tick moves it to 300, which shows the same image, and selecting 300 schedules
            // 301.
            currentPage = newItems.size * 100
            viewPager.currentItem = currentPage % newItems.size
            startAutoSlide()
        } else {
            stopAutoSlide()
        }
    }

    fun stopAutoSlide() {
        autoSlideHandler ?: return
        autoSlideHandler.removeCallbacksAndMessages(null)
    }

    override fun onMessage(msg: Message?) {
        // Virtual positions end at 9999, so after the last one the pager wraps to position 0.
        if (currentPage > 9999) {
            currentPage = 0
        }
        viewPager.currentItem = currentPage
    }

    fun setImages1(data: List<String?>?) {
        // A null list is treated as empty, which stops sliding and clears the dots.
        val urlList = data ?: ArrayList()
        val bannerItems = ArrayList<BannerItem>()
        for (index in 0 until urlList.size) {
            val imgUrl = urlList[index]
            if (imgUrl == null) continue

            val item = BannerItem()
            item.imageUrl = imgUrl
            bannerItems.add(item)
        }

        setItems(bannerItems)
    }

    // 图片点击监听器接口
    interface OnBannerItemClickListener {
        fun onItemClick(position: Int)
    }

    // 设置图片点击监听器
    fun setOnBannerItemClickListener(listener: OnBannerItemClickListener?) {
        this.itemClickListener = listener
    }
}
