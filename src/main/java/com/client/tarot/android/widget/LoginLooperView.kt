/*
 * Fills the view with an endless three-column grid of image cells that scrolls by itself. init
 * adds a lazily created RecyclerView. setupRecycler, posted to run after construction, then
 * attaches a GridLayoutManager, the adapter, an initial offset and a CountDownScrollTimer.
 * Whichever of setupRecycler and onAttachedToWindow runs once both the timer and the window exist
 * starts the timer, and onDetachedFromWindow cancels it.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.utils.ext.dpToPx
import com.jalbeza.baselibrary.utils.ext.dpToPxFloat
import ui.debounce.CountDownScrollTimer

class LoginLooperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 图片资源列表
    private val imageList: ArrayList<Int> = arrayListOf()

    // 滚动计时器
    private var scrollTimer: CountDownScrollTimer? = null

    // 懒加载 RecyclerView
    private val recyclerViewLazy: Lazy<RecyclerView> = lazy {
        RecyclerView(context)
    }
    private val recyclerView: RecyclerView
        get() = recyclerViewLazy.value

    // 懒加载 Adapter
    private val adapterLazy: Lazy<LoginBgAdapter> = lazy {
        LoginBgAdapter()
    }
    private val adapter: LoginBgAdapter
        get() = adapterLazy.value

    init {
        // 添加 RecyclerView
        addView(recyclerView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))

        // 初始化列表
        post {
            // Deferred with post, so the layout setup and timer start happen after the constructor
            // returns.
            setupRecycler()
        }
    }

    private fun setupRecycler() {
        recyclerView.layoutManager = GridLayoutManager(context, 3)

        recyclerView.adapter = adapter

        // After 100ms the grid is shifted by 95dp before auto-scroll takes over.
        recyclerView.postDelayed({
            recyclerView.scrollBy(0, 95f.dpToPxFloat(context))
        }, 100)

        // 开始自动滚动
        scrollTimer = object : CountDownScrollTimer(Long.MAX_VALUE, 33) {
            override fun onTick(millisUntilFinished: Long) {
                recyclerView.scrollBy(0, 1f.dpToPxFloat(context))
            }

            override fun onFinish() {}
        }
        
        // If the view attached before this posted block ran, onAttachedToWindow found a null
        // timer, so the timer has to start here.
        if (isAttachedToWindow) scrollTimer?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts scrolling on every re-attach; before setupRecycler has run the timer is null
        // and this does nothing.
        scrollTimer?.start()
    }

    // 生命周期回调 - 在View从窗口分离时调用
    override fun onDetachedFromWindow() {
        // Cancelling on detach stops the ticks from scrolling a view that is off screen.
        scrollTimer?.cancel()
        super.onDetachedFromWindow()
    }

    inner class LoginBgAdapter : BaseAdapter<String, RecyclerView.ViewHolder>() {


        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutId = when(viewType){
                1 -> 2131558694
                2 -> 2131558695
                else -> 2131558693
            }
            val view = layoutInflater.inflate(layoutId, parent, false)
            return LoginBgHolderYo(view)
        }

        override fun bindItem (holder: RecyclerView.ViewHolder, position: Int, itemData: String) {

        }

        override fun getItemViewType(position: Int): Int {
            // With three columns, each column always gets the same view type: positions 0,3,6 use
            // the default layout, 1,4,7 type 1, and 2,5,8 type 2.
            return position % 3
        }

        /**
         * Int.MAX_VALUE items make the list practically endless for the auto-scroll.
         */
        override fun getItemCount(): Int = Int.MAX_VALUE

        /**
         * Overriding onBindViewHolder bypasses BaseAdapter's own binding; each cell's image comes
         * only from imageList, chosen by position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is LoginBgHolderYo && imageList.isNotEmpty()) {
                // Skipped while imageList is empty; modulo by zero would throw ArithmeticException.
                holder.setImageResId(imageList[position % imageList.size]) // 轮询获取图片
            }
        }
    }

    // ViewHolder
    class LoginBgHolderYo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each of the three item layouts must contain an ImageView with id iv_item, or building
         * the holder fails.
         */
        private val imageView: ImageView = itemView.findViewById(R.id.iv_item)
        fun setImageResId(resId: Int) {
            imageView.setImageResource(resId)
        }
    }

}
