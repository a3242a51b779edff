package com.client.tarot.android.module.feed

import android.view.View
import com.client.tarot.android.R
import com.client.tarot.android.module.favorites.bindPagedList
import com.client.tarot.android.module.feed.adapter.FeedVideoAdapter
import com.client.tarot.android.module.feed.listener.LinearVideoScrollListener
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.client.tarot.android.databean.event.OasisPublishSuccessEvent
import com.client.tarot.android.databean.event.RefreshFeedListCollectNum
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The Oasis feed page: loadLatest fetches the first page into recommendList, loadPopular the next
 * ones into hotList; videos play as they scroll into view. A new post reloads the list, a collect
 * made on a post's detail page updates its count here.
 */
class FeedFragment : BaseVMFragment<FeedViewModel>() {

    override val viewModelClass: Class<FeedViewModel> = FeedViewModel::class.java

    override val layoutId: Int = R.layout.fragment_favorites_list

    private val listAdapter = FeedVideoAdapter()

    override fun initView(container: View) {
        EventBus.getDefault().register(this)
        bindPagedList(
            container, listAdapter, viewModel.recommendList, viewModel.hotList,
            { viewModel.loadLatest() }, { viewModel.loadPopular() }) { addOnScrollListener(LinearVideoScrollListener()) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPublished(event: OasisPublishSuccessEvent) {
        viewModel.loadLatest()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCollectChanged(event: RefreshFeedListCollectNum) {
        listAdapter.updateCollectNum(event.collectNum, event.postsId)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
