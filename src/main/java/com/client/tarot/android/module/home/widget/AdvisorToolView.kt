/*
 * Shows a horizontal row of tool icons on the home screen, or hides itself when the list is null
 * or empty. bindTools rebuilds the row on every call. It sizes each icon from the screen width,
 * adds it to the inner LinearLayout and wires a throttled click that dispatches the tool's link.
 * Analytics are sent only when position equals HomeGridConfig.spanLarge. buildClickEventName
 * builds the event name from the tool's image URL.
 */
package com.client.tarot.android.module.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.databean.ToolData
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.utils.AppUtils
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import kotlinx.android.synthetic.main.view_advisor_tool.view.*
import app.rx.clicksOf
import java.util.concurrent.TimeUnit

/**
 * 首页大师工具栏view
 */
class AdvisorToolView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_advisor_tool, this)
    }

    fun bindTools(
        list: List<ToolData?>?,
        position: Int // 在列表中的位置
    ) {
        if (list.isNullOrEmpty()) {
            this.visibility = GONE
            return
        }
        this.visibility = VISIBLE
        // Four icons fit across after 32 dp of padding and 30 dp of gaps. For example, a 1080 px
        // screen at density 3 gives (1080 - 96 - 90) / 4 = 223 px. The 112/104 ratio then makes
        // the icon 240 px tall.
        val iconWidthPx: Int = ((ScreenUtils.getScreenWidth() - 32.dpToPxApp() - 30.dpToPxApp()) / 4f).toInt()
        val iconHeightPx: Int = (iconWidthPx * (112f / 104)).toInt()
        // Old icons are removed first, so rebinding does not stack a second set of icons.
        ll_view_advisor_tool_horizontal_scroll_list?.removeAllViews()
        list.forEachIndexed { index, tool ->
            val imageView = ImageView(context)
            imageView.setBackgroundResource(R.drawable.place_holder) // shows until the icon loads
            imageView.loadImage(url = CommonUtils.getImageUrl(tool?.image))
            val layoutParams = LinearLayout.LayoutParams(iconWidthPx, iconHeightPx)
            layoutParams.setMarginEnd(10.dpToPxApp())
            // Only the first icon gets a 16 dp start inset. Every icon keeps a 10 dp end margin.
            layoutParams.marginStart = if (index == 0) 16.dpToPxApp() else 0.dpToPxApp()
            imageView.layoutParams = layoutParams
            ll_view_advisor_tool_horizontal_scroll_list?.addView(imageView)
            clicksOf(imageView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    CommandDispatcher.dispatch(context, tool?.link)
                    // A click is tracked only when this row's list position equals spanLarge.
                    if (position == HomeGridConfig.spanLarge) {
                        ReportAnalytics.track(buildClickEventName(position, tool?.image))
                    }
                }
        }
    }

    private fun buildClickEventName(position: Int, name: String?): String {
        val event = "psychic_tools_click"
        // The suffix is whatever getFirstSegment returns for the image URL, giving
        // psychic_tools_click_<segment>.
        val fromSource = AppUtils.getFirstSegment(name)
        return "${event}_${fromSource}"
    }
}
