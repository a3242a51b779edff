/*
 * A filter tag whose text color and container background change when selected. bind sets the name
 * and a 2dp gap between the text and its compound drawables. select and deselect restyle the text
 * and background and store the state in selected. Children are looked up once and cached by id.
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
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

/**
 * 服务筛选标签
 */
class ServiceTagFilterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val views = mutableMapOf<Int, View>()

    private var selected: Boolean? = false

    init {
        LayoutInflater.from(context).inflate(2131558925, this)
    }

    fun bind(name: String?, type: Int?) {
        findCachedView(R.id.view_service_tag_filter_tv)?.let {
            it as TextView
            it.text = name
        }
        findCachedView(R.id.view_service_tag_filter_tv)?.let {
            it as TextView
            it.compoundDrawablePadding = 2.dpToPxApp()
        }
    }

    fun select() {
        findCachedView(R.id.view_service_tag_filter_tv)?.let {
            it as TextView
            it.setTextColor(Color.parseColor("#FFD14E8A"))
        }
        // Both states replace the background outright, so calling select or deselect twice in a
        // row gives the same look.
        findCachedView(R.id.view_service_tag_filter_cl)?.let {
            it as ConstraintLayout
            it.setBackgroundResource(2131231022)
        }
        selected = true
    }

    fun deselect() {
        findCachedView(R.id.view_service_tag_filter_tv)?.let {
            it as TextView
            it.setTextColor(Color.parseColor("#AAAAAA"))
        }
        findCachedView(R.id.view_service_tag_filter_cl)?.let {
            it as ConstraintLayout
            it.setBackgroundResource(2131231436)
        }
        selected = false
    }

    /**
     * An absent id returns null and is not cached, so the lookup is retried on the next call.
     */
    private fun findCachedView(@IdRes viewId: Int): View? {
        return views.getOrPut(viewId) {
            findViewById(viewId) ?: return null
        }
    }
}
