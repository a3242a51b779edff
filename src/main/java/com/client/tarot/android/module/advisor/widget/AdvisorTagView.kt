/*
 * A tag chip that shows a name with an optional 12dp icon on its left and switches between a
 * selected and a deselected look. setTagInfo fills in the text and picks the icon from a numeric
 * type. select and deselect change the text colour and background and record the state that
 * isTagSelected reports. Child views are looked up once through findCachedView and then reused.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable

class AdvisorTagView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Only a value of true counts as selected in isTagSelected, so null would read the same as
     * false.
     */
    private var selected: Boolean? = false
    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(2131558852, this)
    }

    fun setTagInfo(name: String?, type: Int?) {
        findCachedView<TextView>(R.id.view_advisor_tag_tv)?.text = name
        // A null type leaves any icon already set in place. Types other than 1, 2 or 3 give a null
        // drawable, which also leaves the current icon unchanged.
        type?.let {
            val drawable = when (it) {
                1 -> 2131689578.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp())
                2 -> 2131689598.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp())
                3 -> 2131689584.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp())
                else -> null
            }
            drawable?.let { findCachedView<TextView>(R.id.view_advisor_tag_tv)?.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null) }
        }
        // The 2dp gap is set on every call, even when no icon is shown.
        findCachedView<TextView>(R.id.view_advisor_tag_tv)?.compoundDrawablePadding = 2.dpToPxApp()
    }

    fun select() {
        findCachedView<TextView>(R.id.view_advisor_tag_tv)?.setTextColor(Color.parseColor("#FFD14E8A"))
        findCachedView<ConstraintLayout>(R.id.view_advisor_tag_cl)?.setBackgroundResource(2131230926)
        selected = true
    }

    fun isTagSelected(): Boolean {
        return selected == true
    }

    fun deselect() {
        findCachedView<TextView>(R.id.view_advisor_tag_tv)?.setTextColor(resources.getColor(2131099768))
        findCachedView<ConstraintLayout>(R.id.view_advisor_tag_cl)?.setBackgroundResource(2131230925)
        selected = false
    }

    /**
     * Only views that were found are cached, so a missing id is searched again on each call and
     * gives null.
     */
    private fun <T : View?> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null)
                viewCache[id] = view
        }
        return view as T
    }

}
