/*
 * Pages advisors into a two-column grid: first pages replace the list and later pages are
 * appended. Every request carries the three filters kept in the companion, sortBy, advisorType and
 * serviceType, so all instances and the filter screen see the same values. A TagSortSelectEvent
 * not marked as a ceremony choice overwrites all three and reloads page one. The EventBus
 * subscription opened in initView is closed in onDestroyView, and each loaded page invokes the
 * parent's refresh or tab-change callback.
 */
package com.client.tarot.android.module.service.reading

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.Advisor
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.TagSortSelectEvent
import com.client.tarot.android.module.home.widget.AdvisorListHorizontalItemView
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 服务 Tab 的占卜子页面：按筛选条件分页展示顾问列表。
 * Pull-to-refresh of the parent calls onPageResume (first page), load-more calls onPageHide
 * (next page).
 */
class ServiceReadingFragment : BaseVMFragment<ServiceReadingViewModel>() {

    companion object {
        /**
         * The filter choices outlive the fragment, so ServiceFilterActivity can preselect them.
         */
        private var advisorType: Int? = null
        private var serviceType: Int? = null
        /**
         * sortBy starts at 0 while both type filters start at null, so the first load is sorted
         * but not filtered by type.
         */
        private var sortBy: Int? = 0

        @JvmStatic
        fun newInstance(): ServiceReadingFragment = ServiceReadingFragment()

        @JvmStatic
        fun getAdvisorType(): Int? = advisorType

        @JvmStatic
        fun getServiceType(): Int? = serviceType

        @JvmStatic
        fun getSortBy(): Int? = sortBy
    }

    override val viewModelClass: Class<ServiceReadingViewModel>
        get() = ServiceReadingViewModel::class.java

    override val layoutId: Int
        get() = R.layout.fragment_service_list

    private val advisors = ArrayList<Advisor>()

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Rows are built in code rather than inflated; the layout params make each one fill
            // its grid cell's width and wrap its height.
            val item = AdvisorListHorizontalItemView(parent.context)
            item.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // An anonymous holder is enough because binding reads the row back from itemView.
            return object : RecyclerView.ViewHolder(item) {}
        }

        // The cast to AdvisorListHorizontalItemView holds because onCreateViewHolder creates only
        // that view type; a position outside the list passes a null advisor to bindAdvisor.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as AdvisorListHorizontalItemView).bindAdvisor(advisors.getOrNull(position), null, "advisorlist", null)
        }

        override fun getItemCount(): Int = advisors.size
    }

    override fun initView(container: View) {
        EventBus.getDefault().register(this)
        container.findViewById<RecyclerView>(R.id.rv_service_list)?.let {
            it.layoutManager = GridLayoutManager(context, 2)
            it.adapter = adapter
        }
        onPageResume()
    }

    override fun onPageResume() {
        // The first argument is always null; the other three come from the shared companion
        // filters.
        viewModel.loadFirstPage(null, sortBy, advisorType, serviceType)
    }

    override fun onPageHide() {
        viewModel.loadNextPage(null, sortBy, advisorType, serviceType)
    }

    override fun observeLoading() {
        super.observeLoading()
        viewModel.firstPageData.observe(this) {
            advisors.clear()
            advisors.addAll(it ?: emptyList())
            adapter.notifyDataSetChanged()
            refreshCallback?.invoke()
        }
        viewModel.morePageData.observe(this) {
            val start = advisors.size
            advisors.addAll(it ?: emptyList())
            // With 40 advisors and a page of 20, start is 40 and positions 40 through 59 are
            // inserted; a null page inserts nothing.
            adapter.notifyItemRangeInserted(start, advisors.size - start)
            tabChangeCallback?.invoke()
        }
    }

    /**
     * Choices made for the ceremony list (ceremony == true) are left to ServiceCeremonyFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagSortSelectEvent) {
        // Events whose ceremony flag is false or null are handled here, so this fragment and
        // ServiceCeremonyFragment split every event between them.
        if (event.ceremony == true) return
        // All three filters are overwritten together, so a null field in the event clears that
        // filter instead of keeping the old value.
        advisorType = event.advisorType
        serviceType = event.serviceType
        sortBy = event.sort
        onPageResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
