package com.client.tarot.android.module.whisper

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.client.tarot.android.module.whisper.adapter.WhisperAdapter
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The Whisper page: refresh fetches the first page into refreshLiveData, loadNextPage the next
 * ones into nextPageLiveData.
 */
class WhisperFragment : BaseVMFragment<WhisperViewModel>() {

    override val viewModelClass: Class<WhisperViewModel> = WhisperViewModel::class.java

    override val layoutId: Int = R.layout.fragment_favorites_list

    private val listAdapter = WhisperAdapter()

    override fun initView(container: View) {
        val refreshLayout = container.findViewById<SmartRefreshLayout>(R.id.favorites_list_srl)
        container.findViewById<RecyclerView>(R.id.favorites_list_rv)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
        refreshLayout?.setOnRefreshListener { viewModel.refresh() }
        refreshLayout?.setOnLoadMoreListener { viewModel.loadNextPage() }
        viewModel.refreshLiveData.observe(viewLifecycleOwner) {
            listAdapter.setData(it?.filterNotNull())
            refreshLayout?.finishRefresh()
        }
        viewModel.nextPageLiveData.observe(viewLifecycleOwner) {
            listAdapter.appendData(it?.filterNotNull())
            refreshLayout?.finishLoadMore()
        }
        viewModel.refresh()
    }
}
