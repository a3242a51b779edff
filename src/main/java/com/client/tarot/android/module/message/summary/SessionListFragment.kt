/*
 * Builds the messages tab from three sources: summary entries and a new-order notice from the view
 * model, and IM sessions from RecentContactCache. refresh() starts every load. Each session result
 * rebuilds the shared items list and the showLimit and showRecommend flags. The anonymous adapter
 * reads that list and those flags to lay out session rows, then an optional limit notice, then an
 * optional recommendation row. Advisors see filter and sort controls whose dialog calls
 * loadSessions() again. Users instead fetch recommended advisors, which are stored in
 * RecentContactCache before the sessions are reloaded.
 */
package com.client.tarot.android.module.message.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.viewholder.SessionListRecommendItemHolder
import com.client.tarot.android.module.advisor.widget.MessageSummaryEnterView
import com.client.tarot.android.module.advisor.widget.SessionListDisplayLimit500View
import com.client.tarot.android.module.advisor.widget.SessionListRecommendAdvisorView
import com.client.tarot.android.module.tarot.dialog.SessionListSortAndFilterDialog
import com.client.tarot.android.utils.RecentContactCache
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment

/**
 * Messages tab: the summary entries (orders, official, notice, promotion), the IM sessions from
 * RecentContactCache (advisors may filter and sort them), and for users the recommended advisors.
 */
class SessionListFragment : BaseVMFragment<SessionListViewModel>() {

    override val viewModelClass: Class<SessionListViewModel> = SessionListViewModel::class.java

    /**
     * At most this many sessions are queried. A result of this size or more also turns on the
     * limit notice row.
     */
    private val limit = 500

    /**
     * Rebuilt from scratch on each loadSessions() result. Adapter positions below items.size map
     * one-to-one onto this list.
     */
    private val items = mutableListOf<SessionListItemHolder.ContactItem>()
    private var showLimit = false
    private var showRecommend = false

    /**
     * Three view types: 0 is a session row, 2 is the limit notice, 1 is the recommendation row.
     * For example, with 3 items and both flags set, the count is 5. Positions 0 to 2 are sessions,
     * position 3 is the notice, and position 4 falls to the else branch as the recommendation.
     * With showLimit false, position 3 becomes the recommendation instead.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int = when {
            position < items.size -> 0
            position == items.size && showLimit -> 2
            else -> 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            0 -> SessionListItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_session_list, parent, false))
            // The recommendation view is created in code, so it gets explicit match-parent width
            // and wrap-content height.
            1 -> SessionListRecommendItemHolder(SessionListRecommendAdvisorView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, -2) })
            else -> object : RecyclerView.ViewHolder(SessionListDisplayLimit500View(parent.context)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is SessionListItemHolder -> holder.bind(items[position])
                is SessionListRecommendItemHolder -> holder.bindSession(null)
            }
        }

        // One extra row for each flag that is on, placed after the sessions. This count keeps
        // getItemViewType's else branch from being reached when showRecommend is off.
        override fun getItemCount(): Int = items.size + (if (showLimit) 1 else 0) + (if (showRecommend) 1 else 0)
    }

    override val layoutId: Int = R.layout.fragment_session_list

    override fun initView(container: View) {
        container.findViewById<RecyclerView>(R.id.session_list_rv)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        // Only advisors get the filter and sort bar. The sort and filter choices are saved in
        // RecentContactCache, and loadSessions() reads them there.
        val advisor = UserInfoHelper.isAdvisor()
        container.findViewById<View>(R.id.session_list_filter_layout)?.visibility = if (advisor) View.VISIBLE else View.GONE
        container.findViewById<View>(R.id.session_list_filter_tv)?.setOnClickListener { showOptions(0) }
        container.findViewById<View>(R.id.session_list_sort_tv)?.setOnClickListener { showOptions(1) }
        // An options dialog that the system re-created gets its callback back.
        childFragmentManager.fragments.filterIsInstance<SessionListSortAndFilterDialog>().forEach { it.onSelectOption = { loadSessions() } }
        // Loads everything on first creation. onPageShow repeats it while the view exists.
        refresh()
    }

    private fun showOptions(type: Int) {
        SessionListSortAndFilterDialog.newInstance(type) { loadSessions() }.showSafely(childFragmentManager)
    }

    override fun observeLoading() {
        super.observeLoading()
        // Each emission clears the summary layout and adds one entry view per bean, so repeated
        // loads do not stack duplicates. A null list leaves the layout empty.
        viewModel.messageSummaries.observe(this) { list ->
            val layout = view?.findViewById<LinearLayout>(R.id.session_list_summary_layout) ?: return@observe
            layout.removeAllViews()
            list?.forEach { bean ->
                val (icon, title) = when (bean.category) {
                    0 -> R.mipmap.ic_message_system_notice_icon to R.string.message_summary_orders
                    1 -> R.mipmap.ic_message_system_official_icon to R.string.message_summary_official
                    2 -> R.mipmap.ic_message_system_notice_icon to R.string.message_summary_notice
                    else -> R.mipmap.ic_message_system_promotion_icon to R.string.message_summary_promotion
                }
                layout.addView(MessageSummaryEnterView(layout.context).apply {
                    // A null category is passed on as 0.
                    bindSummary(icon, getString(title), bean.category ?: 0)
                    // The new-message mark shows only for a positive unread count; a null count
                    // counts as 0.
                    setNewMessage((bean.unread ?: 0) > 0)
                })
            }
        }
        viewModel.recommendAdvisors.observe(this) {
            // The list is kept in the cache because loadSessions() decides showRecommend from
            // RecentContactCache.recommendList, not from this emission.
            RecentContactCache.recommendList = it
            loadSessions()
        }
        viewModel.newOrderNotice.observe(this) {
            view?.findViewById<TextView>(R.id.session_list_new_order_tv)?.apply {
                visibility = if (it?.newOrder == true) View.VISIBLE else View.GONE
                text = it?.name
            }
        }
    }

    override fun onPageShow() {
        super.onPageShow()
        // onPageShow can run before the view exists or after it is destroyed; refreshing then
        // would have no layout to fill.
        if (view != null) refresh()
    }

    /**
     * Ends with an immediate loadSessions() so that cached sessions show at once. Advisors reload
     * sessions again when the contact user data has loaded. Users reload them when the
     * recommendations arrive, through the recommendAdvisors observer.
     */
    private fun refresh() {
        viewModel.loadMessageSummaries()
        viewModel.loadNewOrderNotice()
        if (UserInfoHelper.isAdvisor()) {
            RecentContactCache.loadUserData(onStart = {}, onEnd = { loadSessions() })
        } else {
            viewModel.loadRecommendAdvisors()
        }
        loadSessions()
    }

    /**
     * Sessions as RecentContactCache gives them, filtered and sorted by the saved options; a user
     * sees the recommended advisors below them, a list of [limit] the limit notice.
     */
    private fun loadSessions() {
        // filterAndSortRecents gets the saved options from RecentContactCache each time, so a
        // choice made in the options dialog applies on the next call.
        RecentContactCache.queryRecentContacts2(limit) { recents ->
            val sorted = RecentContactCache.filterAndSortRecents(
                recents, RecentContactCache.savedFilterOption, RecentContactCache.savedSortOption
            )
            items.clear()
            sorted?.forEach {
                items.add(SessionListItemHolder.ContactItem(false, it.contactId, it.content, it.time, it.unreadCount))
            }
            // For example, 500 sessions turns the notice on and 499 leaves it off.
            showLimit = items.size >= limit
            // The recommendation row is only for non-advisors, and only once a non-empty
            // recommendation list is cached.
            showRecommend = UserInfoHelper.isNotAdvisor() && !RecentContactCache.recommendList.isNullOrEmpty()
            adapter.notifyDataSetChanged()
        }
    }
}
