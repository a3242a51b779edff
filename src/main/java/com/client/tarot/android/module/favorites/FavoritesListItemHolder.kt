/*
 * Fills one followed-user row with nickname, intro and avatar; a tap on the row opens that user's
 * advisor home page and reports the tap with the user's uid as "advisorid".
 */
package com.client.tarot.android.module.favorites

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.UserFollowBean
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.UserAvatarView
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

/**
 * The view must be non-null, because the superclass call asserts it; the nullable lookups below
 * only cover ids missing from the layout.
 */
class FavoritesListItemHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

    val rootView = view
    private val nicknameView: TextView? = view?.findViewById(R.id.tv_username_favorites_list_item)
    private val introView: TextView? = view?.findViewById(R.id.tv_intro_favorites_list_item)
    private val avatarView: UserAvatarView? = view?.findViewById(R.id.iv_avatar_favorites_list_item)
    private val extraView: TextView? = view?.findViewById(R.id.tv_extra_favorites_list_item)

    fun bind(data: UserFollowBean?) {
        nicknameView?.text = data?.nickname
        introView?.text = data?.briefIntroduction
        avatarView?.setAvatarIcon(data?.avatar)
        // Only the first tap in each 500 ms window is handled, so two taps 200 ms apart open the
        // page and send the report once.
        ClickObservable.clicksOf(itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            AdvisorHomePageActivity.start(rootView?.context, data?.uid, from = "myfavorite")
            ReportAnalytics.trackEvent(ReportEvents.favoriteAdvisorClick,
                listOf(Pair("advisorid", data?.uid)))
        }
    }
}
