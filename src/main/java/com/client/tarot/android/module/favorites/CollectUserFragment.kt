/*
 * Shows a paged list of CollectUserBean rows through bindPagedList. Whatever listLiveData emits
 * replaces the rows, and whatever loadMoreLiveData emits is appended. Each row is inflated from
 * item_collect_user and filled by CollectListItemHolder.
 */
package com.client.tarot.android.module.favorites

import android.view.View
import android.view.ViewGroup
import com.client.common.databean.CollectUserBean
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment

/**
 * For advisors: the users who follow them. Pulled down it reloads from the first page, pulled up
 * it appends the next one.
 */
class CollectUserFragment : BaseVMFragment<CollectUserViewModel>() {

    override val viewModelClass: Class<CollectUserViewModel> = CollectUserViewModel::class.java

    override val layoutId: Int = R.layout.fragment_favorites_list

    private val listAdapter = object : BaseAdapter<CollectUserBean?, CollectListItemHolder>() {
        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): CollectListItemHolder =
            CollectListItemHolder(layoutInflater.inflate(R.layout.item_collect_user, parent, false))

        override fun bindItem(holder: CollectListItemHolder, position: Int, itemData: CollectUserBean?) {
            holder.bind(itemData)
        }
    }

    override fun initView(container: View) {
        // bindPagedList calls refresh once at the end, so the first page loads as soon as the view
        // exists. Null rows are filtered out before they reach the adapter.
        bindPagedList(
            container, listAdapter, viewModel.listLiveData, viewModel.loadMoreLiveData,
            { viewModel.refresh() }, { viewModel.loadMore() })
    }
}
