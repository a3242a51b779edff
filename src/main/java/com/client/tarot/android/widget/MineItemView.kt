/*
 * Builds a settings-style row by inflating a layout into this FrameLayout. The row holds an icon,
 * a title, optional detail text, a red dot and a new-activity tag. The init block reads the icon,
 * title and detail from XML attributes once. Later calls change the detail text and color, the
 * title and the two badge visibilities on the child views it looked up.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.colorOf
import com.jalbeza.baselibrary.utils.ext.setGradientColor

class MineItemView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val viewCache : MutableMap<Int, View> = mutableMapOf()

    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var detailView: TextView? = null
    private var redDotView: ImageView? = null
    private var newActivityTagView: ImageView? = null

    constructor(context: Context) : this(context, null)

    init {
        // Inflates with this as the root, so the children are attached here and the findViewById
        // calls below can find them.
        View.inflate(context, R.layout.view_mine_list_item, this)

        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.tv_title)
        detailView = findViewById(R.id.tv_detail)
        redDotView = findViewById(R.id.iv_red_dot)
        newActivityTagView = findViewById(R.id.iv_new_activity_tag)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItemView)
        val icon = typedArray.getResourceId(R.styleable.MineItemView_view_icon, R.string.app_name)
        val title = typedArray.getResourceId(R.styleable.MineItemView_view_title, R.string.app_name)
        val detail = typedArray.getString(R.styleable.MineItemView_view_detail)
        // All attributes are read before recycle, because the TypedArray cannot be used after it
        // goes back to the pool.
        typedArray.recycle()

        iconView?.setImageResource(icon)
        titleView?.setText(title)
        // A missing or empty detail attribute hides the text with GONE, so it takes no space in
        // the row.
        if (TextUtils.isEmpty(detail)) {
            detailView?.visibility = View.GONE
        } else {
            detailView?.visibility = View.VISIBLE
            detailView?.text = detail
        }
    }

    fun hideDetail() {
        detailView?.visibility = View.GONE
    }

    fun showDetail(detail: String?,color:Int) {
        detailView?.visibility = View.VISIBLE
        detailView?.text = detail

        // -1 selects the pink gradient. Because -1 is also not 0, the check below then sets -1 as
        // the text color too, while 0 leaves the current color unchanged.
        if(color == -1){
            detailView?.let {
                it.setGradientColor(R.color.pink.colorOf(context), R.color.tarot_pink.colorOf(context))
            }
        }

        if(color !=0){
            detailView?.setTextColor(color)
        }
    }

    fun hideDetailText(){
        // Setting isVisible to false uses GONE, which gives the same result as hideDetail.
        detailView?.isVisible = false
    }

    fun setName(name: String?) {
        titleView?.text = name
    }

    fun setRedDotVisible(visible: Boolean) {
        redDotView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNewActivityTagVisible(visible: Boolean) {
        newActivityTagView?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
