/*
 * Lists posts from FeedViewModel through bindPagedList, with a hand-written adapter over item_feed
 * rows. popularList replaces the rows and trendingList appends to them. The fragment subscribes to
 * EventBus for the lifetime of its view, and a FeedDeleteSuccessEvent reloads from the first page.
 */
package com.client.tarot.android.module.feed

import android.view.View
import android.view.ViewGroup
import com.client.common.databean.FeedItemData
import com.client.tarot.android.R
import com.client.tarot.android.module.favorites.bindPagedList
import com.client.tarot.android.databean.event.FeedDeleteSuccessEvent
import com.client.tarot.android.module.feed.viewholder.FeedViewHolder
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The user's own posts, each with its delete button: loadRecommend fetches the first page of the
 * publish history into popularList, loadTrending the next ones into trendingList. A deletion
 * (FeedDeleteSuccessEvent) reloads the list.
 */
class FeedPublishHistoryFragment : BaseVMFragment<FeedViewModel>() {

    override val viewModelClass: Class<FeedViewModel> = FeedViewModel::class.java

    override val layoutId: Int = R.layout.fragment_favorites_list

    /**
     * The item type is non-null, so this adapter relies on bindPagedList filtering out null rows
     * first.
     */
    private val listAdapter = object : BaseAdapter<FeedItemData, FeedViewHolder>() {
        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder =
            FeedViewHolder(layoutInflater.inflate(R.layout.item_feed, parent, false))

        override fun bindItem(holder: FeedViewHolder, position: Int, itemData: FeedItemData) {
            // Passes true and the row position to each bind; FeedViewHolder decides from them how
            // the row is drawn.
            holder.bind(itemData, true, position)
        }
    }

    override fun initView(container: View) {
        // Registration happens in initView and is undone in onDestroyView, so a recreated view
        // registers only once. EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this)
        bindPagedList(
            container, listAdapter, viewModel.popularList, viewModel.trendingList,
            { viewModel.loadRecommend() }, { viewModel.loadTrending() })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedDeleted(event: FeedDeleteSuccessEvent) {
        // Reloading replaces the whole list, so the deleted post disappears without any per-row
        // removal.
        viewModel.loadRecommend()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
