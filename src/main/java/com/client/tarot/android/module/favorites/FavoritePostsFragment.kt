package com.client.tarot.android.module.favorites

import android.view.View
import com.client.tarot.android.R
import com.client.tarot.android.module.feed.FeedViewModel
import com.client.tarot.android.module.feed.adapter.FeedVideoAdapter
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment

/**
 * The posts the user has collected. FeedViewModel serves the collect list: loadFollow fetches its
 * first page into followList, loadHot the next one into newsList.
 */
class FavoritePostsFragment : BaseVMFragment<FeedViewModel>() {

    override val viewModelClass: Class<FeedViewModel> = FeedViewModel::class.java

    override val layoutId: Int = R.layout.fragment_favorites_list

    private val listAdapter = FeedVideoAdapter()

    override fun initView(container: View) {
        bindPagedList(
            container, listAdapter, viewModel.followList, viewModel.newsList,
            { viewModel.loadFollow() }, { viewModel.loadHot() })
    }
}
