package com.client.tarot.android.module.whisper

import android.view.View
import com.client.tarot.android.R
import com.client.tarot.android.module.favorites.bindPagedList
import com.client.tarot.android.databean.event.FeedDeleteSuccessEvent
import com.client.tarot.android.module.whisper.adapter.WhisperAdapter
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The user's own whispers, each with its delete button: refreshMine fetches the first page into
 * refreshMineLiveData, loadNextPageMine the next ones into myNextPageLiveData. A deleted row
 * (FeedDeleteSuccessEvent with its position) leaves the list.
 */
class WhisperPublishHistoryFragment : BaseVMFragment<WhisperViewModel>() {

    override val viewModelClass: Class<WhisperViewModel> = WhisperViewModel::class.java

    override val layoutId: Int = R.layout.fragment_favorites_list

    private val listAdapter = WhisperAdapter(showDeleteBtn = true)

    override fun initView(container: View) {
        EventBus.getDefault().register(this)
        bindPagedList(
            container, listAdapter, viewModel.refreshMineLiveData, viewModel.myNextPageLiveData,
            { viewModel.refreshMine() }, { viewModel.loadNextPageMine() })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedDeleted(event: FeedDeleteSuccessEvent) {
        listAdapter.removeItem(event.position ?: return)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
