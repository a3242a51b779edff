/*
 * A white profile row with side padding that inflates its own child layout and takes its title
 * from a styled attribute. After it is attached, it sets a 1dp top margin while keeping its other
 * margins.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.colorOf
import com.jalbeza.baselibrary.utils.ext.dpToPx

class ProfileEditItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val container: View?
    private val titleView: TextView?
    private val valueView: TextView?
    private val moreIcon: ImageView?


    init {
        container = LayoutInflater.from(context).inflate(R.layout.view_profile_edit_item, this, true)
        titleView = container?.findViewById(R.id.tv_title)
        valueView = container?.findViewById(R.id.tv_value)
        // Looked up on this view rather than on container, which reaches the same tree: inflate
        // with attachToRoot true returns this view itself.
        moreIcon = findViewById(R.id.iv_more)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileEditItemView)
        // Index 0 is the first attribute in the ProfileEditItemView styleable. It is null when
        // unset, which leaves the title empty.
        val typedTitle = typedArray.getString(0)
        typedArray.recycle()
        titleView?.text = typedTitle
        setBackgroundColor(R.color.white.colorOf(context))
        setMinimumHeight(50.dpToPx(context))
        setPadding(15.dpToPx(context), 0, 15.dpToPx(context), 0)
        // Deferred with post because the parent assigns layoutParams only when the view is added.
        // The cast requires the parent to supply margin params.
        post {
            (layoutParams as MarginLayoutParams).apply {
                setMargins(leftMargin, 1.dpToPx(context), rightMargin, bottomMargin)
            }
        }
    }

}
