/*
 * Backs a list of advisor evaluations with an optional trailing row that asks for more. setData
 * loads the items and may turn on the hasMore flag, and setShowMore can change that flag later.
 * getItemCount, getItemViewType and createItemViewHolder all read hasMore, so when it is set the
 * extra row sits right after the last item, and tapping that row runs block.
 */
package com.client.tarot.android.module.advisor.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.AdvisorEvalution
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.viewholder.AdvisorEvaluationShowMoreViewHolder
import com.client.tarot.android.module.advisor.viewholder.AdvisorEvaluationViewHolder
import com.jalbeza.baselibrary.base.adapter.BaseAdapter

class AdvisorEvalutionAdapter(private val limit: Int, val block: () -> Unit) : BaseAdapter<Any, RecyclerView.ViewHolder>() {

    private var hasMore = false
    private val showMoreViewType = 2
    private var avatar: String? = null
    private var nickname: String? = null

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == showMoreViewType) {
            AdvisorEvaluationShowMoreViewHolder(layoutInflater.inflate(R.layout.item_advisor_evaluation_show_more, parent, false))
        } else {
            AdvisorEvaluationViewHolder(layoutInflater.inflate(R.layout.item_advisor_evaluation_history, parent, false))
        }
    }

    /**
     * A list of exactly limit items counts as a full page, so more may exist. A shorter or null
     * list leaves hasMore as it was, so only setShowMore clears it.
     */
    override fun setData(data: List<Any>?) {
        (data?.size ?: 0).let {
            if (it == limit) {
                hasMore = true
            }
        }
        super.setData(data)
    }

    fun setAdvisorInfo(advisorAvatar: String?, advisorNickname: String?) {
        this.avatar = advisorAvatar
        this.nickname = advisorNickname
    }

    fun setShowMore(showMore: Boolean) {
        hasMore = showMore
    }

    /**
     * With limit 10 and ten items loaded, the count is 11 and position 10 is the show-more row.
     */
    override fun getItemCount(): Int {
        return if (hasMore) {
            getDataCount() + 1
        } else {
            getDataCount()
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (hasMore) {
            if (getItems() != null && position == getItems().size) {
                return showMoreViewType
            }
        }
        return 0
    }

    /**
     * Rows are told apart by holder class. Evaluation rows cast their item to AdvisorEvalution and
     * use the avatar and nickname last passed to setAdvisorInfo, which does not refresh rows
     * already bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdvisorEvaluationShowMoreViewHolder) {
            holder.bind {
                block()
            }
        } else if (holder is AdvisorEvaluationViewHolder) {
            val evaluation = getItems()[position] as AdvisorEvalution
            holder.bindEvaluation(evaluation, avatar, nickname)
        }
    }
}
