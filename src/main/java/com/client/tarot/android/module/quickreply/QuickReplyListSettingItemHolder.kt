/*
 * Binds one quick-reply row: it shows the reply text, deletes the reply after a confirmation
 * dialog and then posts a refresh event on the default EventBus, or opens the edit screen with the
 * reply's id and text when the row is tapped. Both click streams are throttled, so only the first
 * tap in each 500 ms window acts.
 */
package com.client.tarot.android.module.quickreply

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import app.rx.ClickObservable
import com.client.common.databean.QuickReplyBean
import com.client.tarot.android.R
import com.client.tarot.android.module.quickreply.repository.QuickReplyRepository
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.databean.event.QuickReplyRefreshEvent
import java.util.concurrent.TimeUnit

/**
 * The view parameter is nullable, but it is force-unwrapped for the superclass, so constructing
 * the holder with null throws immediately.
 */
class QuickReplyListSettingItemHolder(val rootView: View?) : RecyclerView.ViewHolder(rootView!!) {

    private val contentView = rootView?.findViewById<TextView>(R.id.content)
    private val deleteIcon = rootView?.findViewById<ImageView>(R.id.delete)

    fun bind(data: QuickReplyBean?) {
        contentView?.text = data?.content

        // Ignore repeated taps within 500 ms; delete after confirmation, then ask the list to refresh
        ClickObservable.clicksOf(deleteIcon)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                AppUtils.showConfirmDialog(false, block = {
                    QuickReplyRepository.deleteQuickReply(data?.id, success = {
                        EventBus.getDefault().post(QuickReplyRefreshEvent())
                    })
                })
            }

        // A tap anywhere on the row opens the editor; the id and content passed are those of the
        // bean given to this bind call.
        ClickObservable.clicksOf(rootView)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                QuickReplyEditActivity.start(rootView?.context, data?.id, data?.content)
            }
    }
}
