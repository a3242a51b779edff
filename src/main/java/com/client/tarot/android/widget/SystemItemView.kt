/*
 * A settings row built from an inflated layout. Styled attributes set the title, an optional
 * subtitle and whether the trailing arrow shows. Setters later change the title, a status dot and
 * the arrow.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.setVisible

class SystemItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val container: View = LayoutInflater.from(context).inflate(R.layout.view_system_setting_item, this, true)
    private val titleView: TextView = container.findViewById(R.id.tv_title)
    private val dotView: View = container.findViewById(R.id.iv_state)
    private val subtitleView: TextView = container.findViewById(R.id.tv_subtitle)
    private val moreIcon: ImageView = container.findViewById(R.id.iv_more)
    /**
     * Mirrors the arrow's visibility so callers can read it back. Both init and setIfShowMoreIcon
     * keep it in step.
     */
    private var ifShowMoreIcon = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SystemItemView)
        // Index 1 is read as a string resource id and falls back to app_name when unset. A literal
        // string in XML has no resource id, so it also falls back.
        val title = typedArray.getResourceId(1, R.string.app_name)
        val subtitle = typedArray.getString(0)
        val isMoreIconAvailable = typedArray.getBoolean(2, true)
        typedArray.recycle()
        titleView.setText(title)
        // A null or empty subtitle hides the line with GONE, so it takes no space.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.visibility = View.GONE
        } else {
            subtitleView.visibility = View.VISIBLE
            subtitleView.text = subtitle
        }
        moreIcon.setVisible(isMoreIconAvailable)
        ifShowMoreIcon = isMoreIconAvailable
    }

    fun setDotVisibility(isVisible: Boolean) {
        dotView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun getIfShowMoreIcon(): Boolean {
        return ifShowMoreIcon
    }

    fun setIfShowMoreIcon(showMoreIcon: Boolean) {
        moreIcon.setVisible(showMoreIcon)
            ifShowMoreIcon = showMoreIcon
    }
}
