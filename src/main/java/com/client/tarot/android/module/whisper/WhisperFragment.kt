/*
 * Shows whispers as a paged list wired by bindPagedList, which receives the container, the
 * adapter, the first-page and next-page streams, and the actions that request them. While the view
 * exists, the fragment listens on EventBus for WhisperPublishSuccessEvent and reruns refresh, so a
 * newly published whisper reloads the list from its first page. Registration happens in initView
 * and is undone in onDestroyView before the base class tears the view down.
 */
package com.client.tarot.android.module.whisper

import android.view.View
import com.client.tarot.android.R
import com.client.tarot.android.module.favorites.bindPagedList
import com.client.tarot.android.module.whisper.adapter.WhisperAdapter
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.client.tarot.android.databean.event.WhisperPublishSuccessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The Whisper page: refresh fetches the first page into refreshLiveData, loadNextPage the next
 * ones into nextPageLiveData. A new whisper reloads the list.
 */
class WhisperFragment : BaseVMFragment<WhisperViewModel>() {

    override val viewModelClass: Class<WhisperViewModel> = WhisperViewModel::class.java

    override val layoutId: Int = R.layout.fragment_favorites_list

    private val listAdapter = WhisperAdapter()

    override fun initView(container: View) {
        EventBus.getDefault().register(this)
        bindPagedList(
            container, listAdapter, viewModel.refreshLiveData, viewModel.nextPageLiveData,
            { viewModel.refresh() }, { viewModel.loadNextPage() })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPublished(event: WhisperPublishSuccessEvent) {
        viewModel.refresh()
    }

    override fun onDestroyView() {
        // Unregistering before super pairs with the register call in initView; a recreated view
        // registers again, so the same instance is never subscribed twice.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
