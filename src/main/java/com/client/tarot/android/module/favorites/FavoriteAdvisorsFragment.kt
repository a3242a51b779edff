package com.client.tarot.android.module.favorites

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.UserFollowBean
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The advisors the user follows: pulled down it reloads from the first page, pulled up it appends
 * the next one.
 */
class FavoriteAdvisorsFragment : BaseVMFragment<FavoritesViewModel>() {

    override val viewModelClass: Class<FavoritesViewModel> = FavoritesViewModel::class.java

    override val layoutId: Int = R.layout.fragment_favorites_list

    private val listAdapter = object : BaseAdapter<UserFollowBean?, FavoritesListItemHolder>() {
        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): FavoritesListItemHolder =
            FavoritesListItemHolder(layoutInflater.inflate(R.layout.item_favorites_list, parent, false))

        override fun bindItem(holder: FavoritesListItemHolder, position: Int, itemData: UserFollowBean?) {
            holder.bind(itemData)
        }
    }

    override fun initView(container: View) {
        val refreshLayout = container.findViewById<SmartRefreshLayout>(R.id.favorites_list_srl)
        container.findViewById<RecyclerView>(R.id.favorites_list_rv)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
        refreshLayout?.setOnRefreshListener { viewModel.refresh() }
        refreshLayout?.setOnLoadMoreListener { viewModel.loadNextPage() }
        viewModel.favoritesLiveData.observe(viewLifecycleOwner) {
            listAdapter.setData(it)
            refreshLayout?.finishRefresh()
        }
        viewModel.followLiveData.observe(viewLifecycleOwner) {
            listAdapter.appendData(it)
            refreshLayout?.finishLoadMore()
        }
        viewModel.refresh()
    }
}
