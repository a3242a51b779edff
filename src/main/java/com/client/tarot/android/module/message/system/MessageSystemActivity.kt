/*
 * Shows a paged list of system messages for the category given in the start extras. A
 * pull-to-refresh reloads the first page, and load-more fetches the next one, both through the
 * view model. Two LiveData streams answer them: systemMessages replaces the adapter's data and
 * ends the refresh, and otherSystemMessages appends and ends the load-more. The title extra is
 * used only in the action bar.
 */
package com.client.tarot.android.module.message.system

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.MessageSystemItemBean
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * System messages of one category (extras category, title): refresh on open, more on load-more.
 */
class MessageSystemActivity : BaseVMActivity<MessageSystemViewModel>() {

    companion object {
        @JvmStatic
        fun start(context: Context?, category: Int, title: String?) {
            context?.startActivity(Intent(context, MessageSystemActivity::class.java)
                .putExtra("category", category).putExtra("title", title))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_message_system

    override fun getViewModelClass(): Class<MessageSystemViewModel> = MessageSystemViewModel::class.java

    /**
     * Lazy, so the intent is read on first use. Without a category extra, category 1 is used for
     * every request and for binding the rows.
     */
    private val category by lazy { intent.getIntExtra("category", 1) }

    /**
     * Every row gets the page's category along with its bean, so the holder can render it per
     * category.
     */
    val adapter: BaseAdapter<MessageSystemItemBean, MessageSystemListItemHolder> by lazy {
        object : BaseAdapter<MessageSystemItemBean, MessageSystemListItemHolder>() {
            override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
                MessageSystemListItemHolder(layoutInflater.inflate(R.layout.item_message_system, parent, false))

            override fun bindItem(holder: MessageSystemListItemHolder, position: Int, itemData: MessageSystemItemBean) {
                holder.bind(category, itemData)
            }
        }
    }

    /**
     * Can be null when the layout has no view with this id. Every use goes through ?. so that case
     * does nothing.
     */
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.message_system_srl) }

    override fun initView() {
        findViewById<RecyclerView>(R.id.message_system_rv)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        refreshLayout?.setOnRefreshListener { viewModel.refreshMessages(category) }
        refreshLayout?.setOnLoadMoreListener { viewModel.loadMoreMessages(category) }
        // Loads the first page on opening, without waiting for a pull gesture.
        viewModel.refreshMessages(category)
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.run {
            setTitle(intent.getStringExtra("title"))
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
        viewModel.systemMessages.observe(this) {
            // Replaces the whole list, whether the page came from opening the screen or from a
            // pull.
            adapter.setData(it)
            refreshLayout?.finishRefresh()
        }
        viewModel.otherSystemMessages.observe(this) {
            // Adds the next page after the rows already shown.
            adapter.appendData(it)
            refreshLayout?.finishLoadMore()
        }
    }
}
