/*
 * Lists the user's orders in pages and lets the user tick some of them. Ticked orders live in one
 * map that the row binder reads for the checked state and that onSelectChanged updates. Pre-picked
 * orders from the arguments are loaded into that map before the list is first bound. Paging is
 * wired by hand: one LiveData replaces the rows and the other appends, and nulls are kept.
 */
package com.client.tarot.android.module.feedback.choose

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.OrderBean
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.ChooseOrderSelectEvent
import com.client.tarot.android.module.feedback.choose.viewholder.ChooseOrderViewHolder
import com.client.tarot.android.module.order.OrderViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

/**
 * The user's orders, to pick up to three for a feedback report. The orders already picked come in
 * as JSON and start selected; confirm posts the selection as a ChooseOrderSelectEvent and closes
 * the page. With selectable false the list only shows the orders.
 */
class ChooseOrderFragment : BaseVMFragment<OrderViewModel>() {

    companion object {
        /**
         * The cap is checked only on user clicks; pre-picked orders from the JSON are all kept,
         * even if there are more than three.
         */
        private const val MAX_SELECTED = 3

        /**
         * Use this to build the fragment; initView reads both arguments back, and a missing
         * selectable counts as false.
         */
        @JvmStatic
        fun newInstance(selectable: Boolean, selectedOrderJson: String?): ChooseOrderFragment =
            ChooseOrderFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("selectable", selectable)
                    putString("selectedOrderJson", selectedOrderJson)
                }
            }
    }

    override val viewModelClass: Class<OrderViewModel> = OrderViewModel::class.java

    override val layoutId: Int = R.layout.fragment_choose_order

    /** Keyed by order id, in the order the orders were picked. */
    private val selectedOrders = LinkedHashMap<Long?, OrderBean>()

    /**
     * When false, rows get no selection callback and the confirm button is hidden.
     */
    private var selectable = false

    private val listAdapter = object : BaseAdapter<OrderBean?, ChooseOrderViewHolder>() {
        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ChooseOrderViewHolder =
            ChooseOrderViewHolder(layoutInflater.inflate(R.layout.item_choose_order, parent, false))

        override fun bindItem(holder: ChooseOrderViewHolder, position: Int, itemData: OrderBean?) {
            // The checked state comes from the map by orderId, so a row stays checked across
            // rebinding and paging.
            holder.bind(itemData, selectedOrders.containsKey(itemData?.orderId),
                if (selectable) ({ select, order -> onSelectChanged(select, order) }) else null)
        }
    }

    /** Returns whether the change was taken: a fourth order is refused. */
    private fun onSelectChanged(select: Boolean, order: OrderBean?): Boolean {
        // A null order is refused and leaves the selection unchanged.
        if (order == null) return false
        if (!select) {
            // Unticking is always accepted, even for an order that is not in the map.
            selectedOrders.remove(order.orderId)
            return true
        }
        // With three picked, a fourth is refused, and so is re-ticking one already picked. Orders
        // with a null orderId share the null key, so only one of them can be held.
        if (selectedOrders.size >= MAX_SELECTED) return false
        selectedOrders[order.orderId] = order
        return true
    }

    override fun initView(container: View) {
        selectable = arguments?.getBoolean("selectable") == true
        arguments?.getString("selectedOrderJson")?.let { json ->
            val orders: List<OrderBean?>? =
                Gson().fromJson(json, object : TypeToken<List<OrderBean?>>() {}.type)
            // Null entries in the JSON are skipped, and a later order with the same id overwrites
            // the earlier one.
            orders?.filterNotNull()?.forEach { selectedOrders[it.orderId] = it }
        }
        val refreshLayout = container.findViewById<SmartRefreshLayout>(R.id.choose_order_srl)
        container.findViewById<RecyclerView>(R.id.choose_order_rv)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
        container.findViewById<View>(R.id.choose_order_confirm)?.apply {
            visibility = if (selectable) View.VISIBLE else View.GONE
            setOnClickListener {
                // The values come out in the order they were first picked, because the map is a
                // LinkedHashMap; the hosting activity is closed right after.
                EventBus.getDefault().post(ChooseOrderSelectEvent(selectedOrders.values.toList()))
                activity?.finish()
            }
        }
        refreshLayout?.setOnRefreshListener { viewModel.refreshOrders() }
        refreshLayout?.setOnLoadMoreListener { viewModel.loadMoreOrders() }
        viewModel.refreshedOrdersLiveData.observe(viewLifecycleOwner) {
            // Unlike bindPagedList, null rows are passed through, which is why the adapter's item
            // type is nullable.
            listAdapter.setData(it)
            refreshLayout?.finishRefresh()
        }
        viewModel.pagedOrdersLiveData.observe(viewLifecycleOwner) {
            listAdapter.appendData(it)
            refreshLayout?.finishLoadMore()
        }
        // Requests the first page once; later pages only come through pull-to-load.
        viewModel.refreshOrders()
    }
}
