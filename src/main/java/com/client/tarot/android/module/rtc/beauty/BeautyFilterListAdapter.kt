/*
 * Shows a list of filter entries, highlights the one whose id equals selectedId, and on a tap
 * applies that filter to the renderer and saves it through BeautyFilterManager. The selection
 * lives only in selectedId, which the inner holder reads while binding, so every change to it must
 * be followed by a rebind. resetSelection changes only the highlight and scroll position; it does
 * not update the renderer or the saved filter.
 */
package com.client.tarot.android.module.rtc.beauty

import com.client.tarot.android.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hashsearch.BeautyRenderer
import com.client.tarot.android.module.rtc.BeautyFilterManager

class BeautyFilterListAdapter(
    private val recyclerView: RecyclerView?,
    private val filters: List<FilterItem>,
    private var selectedId: String,
    private val renderer: BeautyRenderer
) : RecyclerView.Adapter<BeautyFilterListAdapter.FilterListHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FilterListHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_beauty_filter_list, parent, false)
        return FilterListHolder(view)
    }

    override fun onBindViewHolder(
        holder: FilterListHolder,
        position: Int
    ) {
        val model = filters[position]
        holder.bind(model)
        // The order matters: selectedId is set before the refresh so the rebind highlights the
        // tapped row, and the renderer and the saved setting then receive the same id.
        holder.itemView.setOnClickListener {
            selectedId = model.id
            // The position of the previous selection is not kept, so every row is rebound to clear
            // its highlight.
            notifyDataSetChanged()
            renderer.beauty.filter = selectedId
            BeautyFilterManager.saveFilter(selectedId)
        }
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    // Selects the unfiltered entry and scrolls back to the start of the list.
    fun resetSelection() {
        selectedId = "ziran1"
        notifyDataSetChanged()
        recyclerView?.smoothScrollToPosition(0)
    }

    class FilterItem(
        val id: String,
        val name: String,
        val iconResId: Int
    )

    /**
     * Declared inner so that bind can compare each row's id against the adapter's current
     * selectedId.
     */
    inner class FilterListHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view
        private val label: TextView? = view.findViewById(R.id.name)
        private val icon: ImageView? = view.findViewById(R.id.icon)

        fun bind(model: FilterItem) {
            label?.isSelected = model.id == selectedId
            icon?.setImageResource(model.iconResId)
            label?.text = model.name
        }
    }
}
