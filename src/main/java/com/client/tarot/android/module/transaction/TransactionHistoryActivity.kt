/*
 * Lists transaction history in a vertical list inside a SmartRefreshLayout. The first load in
 * initView and every pull-to-refresh call viewModel.refresh, whose result replaces the adapter
 * data, while load-more calls loadMore, whose result is appended. Each observer also ends the
 * matching refresh or load-more animation, so the layout's spinner stops only once the view model
 * emits. The back icon in the action bar finishes the activity.
 */
package com.client.tarot.android.module.transaction

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.TransactionHistoryBean
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Transaction (diamond) history: first page on open, more on load-more.
 */
class TransactionHistoryActivity : BaseVMActivity<TransactionHistoryViewModel>() {

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(Intent(context, TransactionHistoryActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_transaction_history

    override fun getViewModelClass(): Class<TransactionHistoryViewModel> = TransactionHistoryViewModel::class.java

    /**
     * Created lazily on first access in initView, then kept for the life of the activity.
     */
    val adapter: BaseAdapter<TransactionHistoryBean, TransactionHistoryListItemHolder> by lazy {
        object : BaseAdapter<TransactionHistoryBean, TransactionHistoryListItemHolder>() {
            override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
                TransactionHistoryListItemHolder(layoutInflater.inflate(R.layout.item_transaction_history, parent, false))

            override fun bindItem(holder: TransactionHistoryListItemHolder, position: Int, itemData: TransactionHistoryBean) {
                holder.bind(itemData)
            }
        }
    }

    /**
     * Looked up once on first access, so that access must come after the layout is in place; a
     * null result turns the later calls on it into no-ops.
     */
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.transaction_history_srl) }

    override fun initView() {
        findViewById<RecyclerView>(R.id.transaction_history_rv)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        refreshLayout?.setOnRefreshListener { viewModel.refresh() }
        refreshLayout?.setOnLoadMoreListener { viewModel.loadMore() }
        // The first load goes through the same refresh path as pull-to-refresh, so its result
        // lands in refreshLiveData and replaces the list.
        viewModel.refresh()
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.run {
            setTitle(getString(R.string.transaction_history_title))
            setLeftIcon(R.drawable.ic_back)
            setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    finish()
                }
            })
        }
    }

    override fun observeLoading() {
        super.observeLoading()
        viewModel.refreshLiveData.observe(this) {
            adapter.setData(it)
            // finishRefresh runs after setData, so the spinner closes only once the new rows are
            // in the adapter.
            refreshLayout?.finishRefresh()
        }
        viewModel.loadMoreLiveData.observe(this) {
            // Each load-more page is added after the existing rows, and finishLoadMore then
            // re-enables the next load-more.
            adapter.appendData(it)
            refreshLayout?.finishLoadMore()
        }
    }
}
