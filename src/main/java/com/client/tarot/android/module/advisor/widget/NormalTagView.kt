/*
 * A text tag that switches between selected and unselected looks by changing its text color and
 * its container's background. setTagName sets the label; select and deselect restyle the same two
 * children and record the state in selected. Children are looked up once and cached by id.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R

/**
 * 普通标签
 */
class NormalTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val views = mutableMapOf<Int, View>()

    /**
     * Set by select and deselect; setTagName leaves it unchanged, and it is false until either is
     * called.
     */
    private var selected: Boolean? = false

    init {
        LayoutInflater.from(context).inflate(2131558905, this)
    }

    fun setTagName(name: String?) {
        findCachedView(R.id.view_advisor_tag_tv)?.let {
            it as TextView
            it.text = name
        }
    }

    fun select() {
        findCachedView(R.id.view_advisor_tag_tv)?.let {
            it as TextView
            it.setTextColor(Color.parseColor("#333333"))
        }
        findCachedView(R.id.view_advisor_tag_cl)?.let {
            it as ConstraintLayout
            it.setBackgroundResource(2131231446)
        }
        selected = true
    }

    fun deselect() {
        findCachedView(R.id.view_advisor_tag_tv)?.let {
            it as TextView
            it.setTextColor(Color.parseColor("#999999"))
        }
        findCachedView(R.id.view_advisor_tag_cl)?.let {
            it as ConstraintLayout
            it.setBackgroundResource(2131231438)
        }
        selected = false
    }

    /**
     * A null lookup result returns at once and is not stored, so the search repeats next time.
     */
    private fun findCachedView(@IdRes viewId: Int): View? {
        return views.getOrPut(viewId) {
            findViewById(viewId) ?: return null
        }
    }
}
