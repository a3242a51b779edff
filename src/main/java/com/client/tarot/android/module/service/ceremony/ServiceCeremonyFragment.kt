/*
 * Pages ceremonies into a vertical list from two view-model streams: firstPageData replaces the
 * rows and morePageData appends them. Every request passes the sortBy kept in the companion, and a
 * TagSortSelectEvent for ceremonies, delivered on the main thread, updates that value and reloads
 * from page one. The EventBus registration made in initView is undone in onDestroyView. After each
 * page arrives, the parent's refresh or tab-change callback is invoked, if set, so it can end its
 * loading state.
 */
package com.client.tarot.android.module.service.ceremony

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.CeremonyBean
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.TagSortSelectEvent
import com.client.tarot.android.module.service.viewholder.CeremonyItemViewHolder
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 服务 Tab 的仪式子页面：按排序方式分页展示仪式列表。
 * Pull-to-refresh of the parent calls onPageResume (first page), load-more calls onPageHide
 * (next page).
 */
class ServiceCeremonyFragment : BaseVMFragment<ServiceCeremonyViewModel>() {

    /**
     * Members here are static, so sortBy starts at 0 once per process and every instance reads and
     * writes the same value.
     */
    companion object {
        /**
         * The sort choice outlives the fragment, so ServiceFilterActivity can preselect it.
         */
        private var sortBy: Int? = 0

        @JvmStatic
        fun newInstance(): ServiceCeremonyFragment = ServiceCeremonyFragment()

        @JvmStatic
        fun getSortBy(): Int? = sortBy
    }

    override val viewModelClass: Class<ServiceCeremonyViewModel>
        get() = ServiceCeremonyViewModel::class.java

    override val layoutId: Int
        get() = R.layout.fragment_service_list

    private val ceremonies = ArrayList<CeremonyBean>()

    private val adapter = object : RecyclerView.Adapter<CeremonyItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CeremonyItemViewHolder {
            return CeremonyItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_service_ceremony, parent, false)
            )
        }

        override fun onBindViewHolder(holder: CeremonyItemViewHolder, position: Int) {
            // getOrNull hands the holder null for a position outside the list instead of throwing;
            // the second argument is an empty lambda.
            holder.bind(ceremonies.getOrNull(position)) {}
        }

        override fun getItemCount(): Int = ceremonies.size
    }

    override fun initView(container: View) {
        EventBus.getDefault().register(this)
        container.findViewById<RecyclerView>(R.id.rv_service_list)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // The first page loads as soon as the view exists, without waiting for the parent to call
        // onPageResume.
        onPageResume()
    }

    override fun onPageResume() {
        // The first and third filters are always null here; only sortBy varies between requests.
        viewModel.loadFirstPage(null, sortBy, null)
    }

    override fun onPageHide() {
        viewModel.loadNextPage(null, sortBy, null)
    }

    override fun observeLoading() {
        super.observeLoading()
        viewModel.firstPageData.observe(this) {
            ceremonies.clear()
            ceremonies.addAll(it ?: emptyList())
            adapter.notifyDataSetChanged()
            // The callback runs only after the rows are replaced, so whatever it finishes already
            // sees the new list.
            refreshCallback?.invoke()
        }
        viewModel.morePageData.observe(this) {
            val start = ceremonies.size
            ceremonies.addAll(it ?: emptyList())
            // With 20 rows and a page of 10, start is 20 and positions 20 through 29 are announced
            // as inserted; a null or empty page announces a range of zero.
            adapter.notifyItemRangeInserted(start, ceremonies.size - start)
            tabChangeCallback?.invoke()
        }
    }

    /**
     * Only choices made for the ceremony list (ceremony == true) apply here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagSortSelectEvent) {
        // The != true test also skips events whose ceremony flag is null.
        if (event.ceremony != true) return
        sortBy = event.sort
        onPageResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
