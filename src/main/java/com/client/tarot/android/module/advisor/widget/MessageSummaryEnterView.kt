/*
 * Shows one message-summary entry, with an icon background, a title and a new-message dot, and
 * opens the matching screen on tap. bindSummary fills the icon and title and subscribes a
 * throttled click handler that routes by category and sends an analytics event. setNewMessage
 * toggles the dot on its own. Child views are cached by id through findCachedView.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.message.system.MessageSystemActivity
import com.client.tarot.android.module.order.OrderActivity
import com.client.tarot.android.utils.report.ReportEvents
import app.rx.clicks
import java.util.concurrent.TimeUnit

/**
 * 消息摘要入口
 */
class MessageSummaryEnterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val views = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(2131558901, this)
    }


    /**
     * Category 0 opens OrderActivity; any other value opens MessageSystemActivity with that
     * category and the same title.
     */
    fun bindSummary(@DrawableRes icon: Int, title: String?, category: Int) {
        findCachedView(R.id.view_message_summary_enter_bg)?.let {
            it as ImageView
            it.setBackgroundResource(icon)
        }
        findCachedView(R.id.view_message_summary_enter_title)?.let {
            it as TextView
            it.text = title
        }
        clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (category == 0) {
                OrderActivity.start(context)
                ReportAnalytics.track(ReportEvents.orderEntry)
            } else {
                MessageSystemActivity.start(context, category, title)
                // Only categories 1, 2 and 3 are tracked here, so a category such as 4 opens the
                // screen without any event.
                when (category) {
                    1 -> ReportAnalytics.track(ReportEvents.category1)
                    2 -> ReportAnalytics.track(ReportEvents.category2)
                    3 -> ReportAnalytics.track(ReportEvents.category3)
                }
            }
        }
    }

    fun setNewMessage(newMessage: Boolean?) {
        findCachedView(R.id.view_message_summary_enter_new_message_alert)?.apply {
            // Both null and false hide the dot with GONE.
            visibility = if (newMessage == true) View.VISIBLE else View.GONE
        }
    }

    /**
     * Missing ids return null and are not cached.
     */
    private fun findCachedView(@IdRes viewId: Int): View? {
        return views.getOrPut(viewId) {
            findViewById(viewId) ?: return null
        }
    }
}
