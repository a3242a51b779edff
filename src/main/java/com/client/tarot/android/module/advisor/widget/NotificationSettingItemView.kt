/*
 * A notification setting row with a name and a check icon whose look reflects whether it is
 * chosen. bind sets the name and look in one call from a nullable flag. select and deselect switch
 * the look later and also record it in selected. Child views are cached by id after their first
 * successful lookup.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R

class NotificationSettingItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val views = mutableMapOf<Int, View>()

    private var selected: Boolean? = false

    init {
        LayoutInflater.from(context).inflate(2131558906, this)
    }

    /**
     * A null select is treated as unselected: grey text and a hidden check, the same look deselect
     * gives. bind does not change selected.
     */
    fun bind(name: String?, select: Boolean?) {
        findCachedView(R.id.tv_notification_setting_item_name)?.let {
            it as TextView
            it.text = name
        }
        findCachedView(R.id.tv_notification_setting_item_name)?.let {
            it as TextView
            // The colors are #AARRGGBB strings, fully opaque, and match the ones select and
            // deselect use.
            it.setTextColor(Color.parseColor(if (select == true) "#FFD14E8A" else "#FF666666"))

        }
        findCachedView(R.id.iv_notification_setting_item_check)?.let {
            it as ImageView
            it.visibility = if (select == true) View.VISIBLE else View.GONE
        }
    }

    fun select() {
        findCachedView(R.id.tv_notification_setting_item_name)?.let {
            it as TextView
            it.setTextColor(Color.parseColor("#FFD14E8A"))

        }
        findCachedView(R.id.iv_notification_setting_item_check)?.let {
            it as ImageView
            it.visibility = View.VISIBLE
        }
        selected = true
    }

    fun deselect() {
        findCachedView(R.id.tv_notification_setting_item_name)?.let {
            it as TextView
            it.setTextColor(Color.parseColor("#FF666666"))

        }
        findCachedView(R.id.iv_notification_setting_item_check)?.let {
            it as ImageView
            it.visibility = View.GONE
        }
        selected = false
    }

    /**
     * Returns null without caching when the id is not found.
     */
    private fun findCachedView(@IdRes viewId: Int): View? {
        return views.getOrPut(viewId) {
            findViewById(viewId) ?: return null
        }
    }
}
