/*
 * Row holder for the quick-reply picker. bind shows the reply's content and, on a tap throttled to
 * one per 500 ms, passes that same content to the add callback.
 */
package com.client.tarot.android.module.quickreply

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.QuickReplyBean
import com.client.tarot.android.R
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

/**
 * rowView must not be null, because it is force-unwrapped when passed to the superclass.
 */
class QuickReplyListSelectItemHolder(
    private val rowView: View?,
) : RecyclerView.ViewHolder(rowView!!) {
    private val contentText: TextView? = rowView?.findViewById(R.id.item_quick_reply_list_select_content_text)

    fun bind(data: QuickReplyBean?, add: (String?) -> Unit) {
        contentText?.text = data?.content
        ClickObservable.clicksOf(rowView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // Sends the content captured at bind time, which is null if data is null.
            add(data?.content)
        }

    }
}
