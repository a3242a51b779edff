package com.client.tarot.android.module.favorites

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.client.tarot.android.module.feed.FeedViewModel
import com.client.tarot.android.module.feed.adapter.FeedVideoAdapter
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The posts the user has collected. FeedViewModel serves the collect list: loadFollow fetches its
 * first page into followList, loadHot the next one into newsList.
 */
class FavoritePostsFragment : BaseVMFragment<FeedViewModel>() {

    override val viewModelClass: Class<FeedViewModel> = FeedViewModel::class.java

    override val layoutId: Int = R.layout.fragment_favorites_list

    private val listAdapter = FeedVideoAdapter()

    override fun initView(container: View) {
        val refreshLayout = container.findViewById<SmartRefreshLayout>(R.id.favorites_list_srl)
        container.findViewById<RecyclerView>(R.id.favorites_list_rv)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
        refreshLayout?.setOnRefreshListener { viewModel.loadFollow() }
        refreshLayout?.setOnLoadMoreListener { viewModel.loadHot() }
        viewModel.followList.observe(viewLifecycleOwner) {
            listAdapter.setData(it)
            refreshLayout?.finishRefresh()
        }
        viewModel.newsList.observe(viewLifecycleOwner) {
            listAdapter.appendData(it)
            refreshLayout?.finishLoadMore()
        }
        viewModel.loadFollow()
    }
}
