/*
 * Holds a show-more row: the constructor looks up its text and icon, and bind routes clicks
 * anywhere on the item view to the caller's callback.
 */
package com.client.tarot.android.module.advisor.viewholder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import com.client.tarot.android.R
import java.util.concurrent.TimeUnit

class AdvisorEvaluationShowMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val rootView: View
    private val showMoreText: TextView?
    private val showMoreIcon: View?

    init {
        rootView = view
        showMoreText = view.findViewById(R.id.tv_show_more)
        showMoreIcon = view.findViewById(R.id.iv_show_more_icon)
    }

    @SuppressLint("CheckResult")
    fun bind(block: () -> Unit) {
        // Only the first click in any 500 ms window reaches block, so a quick double tap fires it
        // once.
        ClickObservable.clicksOf(itemView)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { block() }
    }


}
