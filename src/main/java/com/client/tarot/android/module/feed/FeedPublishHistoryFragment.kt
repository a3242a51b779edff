package com.client.tarot.android.module.feed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.client.tarot.android.module.feed.adapter.FeedVideoAdapter
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The user's own posts: loadRecommend fetches the first page of the publish history into
 * popularList, loadTrending the next ones into trendingList.
 */
class FeedPublishHistoryFragment : BaseVMFragment<FeedViewModel>() {

    override val viewModelClass: Class<FeedViewModel> = FeedViewModel::class.java

    override val layoutId: Int = R.layout.fragment_favorites_list

    private val listAdapter = FeedVideoAdapter()

    override fun initView(container: View) {
        val refreshLayout = container.findViewById<SmartRefreshLayout>(R.id.favorites_list_srl)
        container.findViewById<RecyclerView>(R.id.favorites_list_rv)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
        refreshLayout?.setOnRefreshListener { viewModel.loadRecommend() }
        refreshLayout?.setOnLoadMoreListener { viewModel.loadTrending() }
        viewModel.popularList.observe(viewLifecycleOwner) {
            listAdapter.setData(it)
            refreshLayout?.finishRefresh()
        }
        viewModel.trendingList.observe(viewLifecycleOwner) {
            listAdapter.appendData(it)
            refreshLayout?.finishLoadMore()
        }
        viewModel.loadRecommend()
    }
}
