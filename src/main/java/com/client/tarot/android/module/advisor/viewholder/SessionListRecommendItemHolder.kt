/*
 * Holder for the recommended-advisor entry in the session list. It ignores the ContactItem it gets
 * and fills its view from the cached recommendation list.
 */
package com.client.tarot.android.module.advisor.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.module.advisor.widget.SessionListRecommendAdvisorView
import com.client.tarot.android.module.message.summary.SessionListItemHolder
import com.client.tarot.android.utils.RecentContactCache

class SessionListRecommendItemHolder(private val view: View?) : RecyclerView.ViewHolder(view!!) {
    fun bindSession(data: SessionListItemHolder.ContactItem?) {
        // Other view types are left untouched.
        if (view is SessionListRecommendAdvisorView) {
            view.showRecommendAdvisors(RecentContactCache.recommendList)
        }
    }
}
