/*
 * Shows a paged list of UserFollowBean rows through bindPagedList. favoritesLiveData replaces the
 * rows on refresh, and followLiveData is observed as the next-page stream, so whatever it emits is
 * appended. Rows come from item_favorites_list and are filled by FavoritesListItemHolder.
 */
package com.client.tarot.android.module.favorites

import android.view.View
import android.view.ViewGroup
import com.client.common.databean.UserFollowBean
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment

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
        // bindPagedList triggers the first refresh itself, and it drops null rows before handing a
        // page to the adapter.
        bindPagedList(
            container, listAdapter, viewModel.favoritesLiveData, viewModel.followLiveData,
            { viewModel.refresh() }, { viewModel.loadNextPage() })
    }
}
