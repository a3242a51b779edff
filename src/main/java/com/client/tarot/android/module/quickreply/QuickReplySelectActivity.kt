/*
 * Lists the advisor's quick replies and switches between select mode and manage mode. In select
 * mode, a tap posts the reply's text as a TextContent event and closes the page. In manage mode,
 * the rows use the setting holder, for editing or deleting. The manage flag picks the view type of
 * every row, so toggling it rebuilds all rows. The activity registers on EventBus in initView and
 * unregisters in onDestroy. While registered, a QuickReplyRefreshEvent reloads the list, and
 * listLiveData replaces the adapter's data and the empty hint.
 */
package com.client.tarot.android.module.quickreply

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.TextContent
import com.client.common.databean.QuickReplyBean
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.QuickReplyRefreshEvent
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The advisor's quick replies: a tap on one hands its text to the chat input (TextContent event)
 * and closes; in manage mode the rows can be edited or deleted, and new ones added.
 */
class QuickReplySelectActivity : BaseVMActivity<QuickReplyListSettingViewModel>() {
    /**
     * Read by getItemViewType, so it decides which holder every row gets.
     */
    private var manage = false

    private val adapter = object : BaseAdapter<QuickReplyBean, RecyclerView.ViewHolder>() {
        // All rows share one type at a time: 1 is the manage holder and 0 is the select holder.
        override fun getItemViewType(position: Int): Int = if (manage) 1 else 0

        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 1) {
                QuickReplyListSettingItemHolder(layoutInflater.inflate(R.layout.item_quick_reply_list_setting, parent, false))
            } else {
                QuickReplyListSelectItemHolder(layoutInflater.inflate(R.layout.item_quick_reply_list_select, parent, false))
            }

        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, itemData: QuickReplyBean) {
            when (holder) {
                is QuickReplyListSettingItemHolder -> holder.bind(itemData)
                is QuickReplyListSelectItemHolder -> holder.bind(itemData) { select(it) }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(Intent(context, QuickReplySelectActivity::class.java))
        }
    }

    override fun getViewModelClass(): Class<QuickReplyListSettingViewModel> = QuickReplyListSettingViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_quick_reply_select

    override fun initView() {
        // Registered here and unregistered in onDestroy, so events are received only while this
        // page exists.
        EventBus.getDefault().register(this)
        findViewById<RecyclerView>(R.id.rv_quick_reply_list)?.run {
            layoutManager = LinearLayoutManager(this@QuickReplySelectActivity)
            adapter = this@QuickReplySelectActivity.adapter
        }
        // A tap on the transparent area above the list closes the page.
        findViewById<View>(R.id.view_top_transparent)?.setOnClickListener { finish() }
        findViewById<View>(R.id.tv_quick_reply_add)?.setOnClickListener { QuickReplyEditActivity.start(this) }
        findViewById<TextView>(R.id.tv_quick_reply_manage)?.setOnClickListener {
            manage = !manage
            (it as TextView).setText(if (manage) R.string.quick_reply_done else R.string.quick_reply_manage)
            // Rebinding is needed because the view type depends on manage. Without it, the rows
            // would keep the holders of the old mode.
            adapter.refreshData()
        }
        viewModel.listLiveData.observe(this) {
            // The empty hint shows for a null or empty list and hides otherwise.
            findViewById<View>(R.id.tv_quick_reply_empty)?.visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
            adapter.setData(it)
        }
    }

    override fun initOthers() {
        super.initOthers()
        viewModel.loadQuickReplies()
    }

    /**
     * Posts the text even if it is null, then closes the page.
     */
    private fun select(content: String?) {
        EventBus.getDefault().post(TextContent(content))
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: QuickReplyRefreshEvent) {
        // Fetches the whole list again, not a single changed row.
        viewModel.loadQuickReplies()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
