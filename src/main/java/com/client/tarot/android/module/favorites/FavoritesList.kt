package com.client.tarot.android.module.favorites

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Binds the paged list of fragment_favorites_list: pulling down runs [refresh], whose page
 * replaces the rows; loading more runs [loadMore], whose page is appended. The first page is
 * asked for at once.
 */
fun <T> Fragment.bindPagedList(
    container: View,
    listAdapter: BaseAdapter<T, *>,
    firstPage: LiveData<out List<T?>?>,
    nextPage: LiveData<out List<T?>?>,
    refresh: () -> Unit,
    loadMore: () -> Unit,
    setUpList: RecyclerView.() -> Unit = {},
) {
    val refreshLayout = container.findViewById<SmartRefreshLayout>(R.id.favorites_list_srl)
    container.findViewById<RecyclerView>(R.id.favorites_list_rv)?.apply {
        layoutManager = LinearLayoutManager(context)
        adapter = listAdapter
        setUpList()
    }
    refreshLayout?.setOnRefreshListener { refresh() }
    refreshLayout?.setOnLoadMoreListener { loadMore() }
    firstPage.observe(viewLifecycleOwner) {
        listAdapter.setData(it?.filterNotNull())
        refreshLayout?.finishRefresh()
    }
    nextPage.observe(viewLifecycleOwner) {
        listAdapter.appendData(it?.filterNotNull())
        refreshLayout?.finishLoadMore()
    }
    refresh()
}
