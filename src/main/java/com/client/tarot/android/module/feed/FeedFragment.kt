package com.client.tarot.android.module.feed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.client.tarot.android.module.feed.adapter.FeedVideoAdapter
import com.client.tarot.android.module.feed.listener.LinearVideoScrollListener
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The Oasis feed page: loadLatest fetches the first page into recommendList, loadPopular the next
 * ones into hotList; videos play as they scroll into view.
 */
class FeedFragment : BaseVMFragment<FeedViewModel>() {

    override val viewModelClass: Class<FeedViewModel> = FeedViewModel::class.java

    override val layoutId: Int = R.layout.fragment_favorites_list

    private val listAdapter = FeedVideoAdapter()

    override fun initView(container: View) {
        val refreshLayout = container.findViewById<SmartRefreshLayout>(R.id.favorites_list_srl)
        container.findViewById<RecyclerView>(R.id.favorites_list_rv)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
            addOnScrollListener(LinearVideoScrollListener())
        }
        refreshLayout?.setOnRefreshListener { viewModel.loadLatest() }
        refreshLayout?.setOnLoadMoreListener { viewModel.loadPopular() }
        viewModel.recommendList.observe(viewLifecycleOwner) {
            listAdapter.setData(it)
            refreshLayout?.finishRefresh()
        }
        viewModel.hotList.observe(viewLifecycleOwner) {
            listAdapter.appendData(it)
            refreshLayout?.finishLoadMore()
        }
        viewModel.loadLatest()
    }
}
