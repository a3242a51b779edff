/*
 * Shows a fixed menu of six beauty categories, keeps one selected index, and reports taps to a
 * single listener. A tap stores the row position in selectedIndex, rebinds every row, and then
 * passes the index to the callback. notifySelected re-sends the current index without a tap, and
 * getSelectedIndex lets the caller read it. The holder is inner, so bind checks each position
 * against selectedIndex to choose the label's selected state and the highlighted or plain icon.
 */
package com.client.tarot.android.module.rtc.beauty

import com.client.tarot.android.R
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class BeautyMeiXingAdapter :
    RecyclerView.Adapter<BeautyMeiXingAdapter.BeautyMeiXingHolder>() {
    /**
     * Holds the callback for taps. While it is null, taps still move the highlight but nobody is
     * told.
     */
    private var onSelectedListener: ((Int) -> Unit)? = null
    /**
     * The index of the highlighted row, in the range 0..5 to match getItemCount. It starts on the
     * first entry.
     */
    private var selectedIndex = 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BeautyMeiXingHolder =
        BeautyMeiXingHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_beauty_face_list, parent, false)
        )

    override fun onBindViewHolder(
        holder: BeautyMeiXingHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        holder.bind(position)
        holder.adapterPosition
        // Tapping row 3 while row 1 is selected sets selectedIndex to 3. The full refresh then
        // rebinds row 1 with its plain icon and row 3 with its "on" icon, and only after that does
        // the listener receive 3.
        holder.itemView.setOnClickListener {
            selectedIndex = position
            notifyDataSetChanged()
            onSelectedListener?.invoke(position)
        }
    }

    /**
     * This count must match the branches in bind. A position outside 0..5 would match no branch,
     * and the recycled row would keep its old text and icon.
     */
    override fun getItemCount(): Int = 6

    fun setOnSelectedListener(listener: ((Int) -> Unit)?) {
        onSelectedListener = listener
    }

    /**
     * Lets a caller push the current selection to the listener without a tap. For example, after
     * registering a listener, this applies the initial index 0.
     */
    fun notifySelected() {
        onSelectedListener?.invoke(selectedIndex)
    }

    fun getSelectedIndex(): Int = selectedIndex

    inner class BeautyMeiXingHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view
        private val label: TextView? = view.findViewById(R.id.name)
        private val icon: ImageView? = view.findViewById(R.id.icon)

        /**
         * Every branch sets the label text, then chooses the selected state and one of two
         * drawables. Row 0 uses a white or black background drawable, while rows 1 to 5 each use
         * an icon with an "on" variant.
         */
        fun bind(position: Int) {
            when (position) {
                0 -> {
                    label?.setText(R.string.view_beauty_mx_all)
                    if (selectedIndex == 0) {
                        label?.isSelected = true
                        icon?.setImageResource(R.drawable.bg_beauty_choose_white)
                    } else {
                        label?.isSelected = false
                        icon?.setImageResource(R.drawable.bg_beauty_choose_black)
                    }
                }
                1 -> {
                    label?.setText(R.string.view_beauty_mx_eye)
                    if (selectedIndex == 1) {
                        label?.isSelected = true
                        icon?.setImageResource(R.drawable.view_beauty_mx_eye_icon_on)
                    } else {
                        label?.isSelected = false
                        icon?.setImageResource(R.drawable.view_beauty_mx_eye_icon)
                    }
                }
                2 -> {
                    label?.setText(R.string.view_beauty_mx_face_shape)
                    if (selectedIndex == 2) {
                        label?.isSelected = true
                        icon?.setImageResource(R.drawable.view_beauty_mx_face_shape_icon_on)
                    } else {
                        label?.isSelected = false
                        icon?.setImageResource(R.drawable.view_beauty_mx_face_shape_icon)
                    }
                }
                3 -> {
                    label?.setText(R.string.view_beauty_mx_smooth)
                    if (selectedIndex == 3) {
                        label?.isSelected = true
                        icon?.setImageResource(R.drawable.view_beauty_mx_smooth_icon_on)
                    } else {
                        label?.isSelected = false
                        icon?.setImageResource(R.drawable.view_beauty_mx_smooth_icon)
                    }
                }
                4 -> {
                    label?.setText(R.string.view_beauty_mx_white)
                    if (selectedIndex == 4) {
                        label?.isSelected = true
                        icon?.setImageResource(R.drawable.view_beauty_mx_white_icon_on)
                    } else {
                        label?.isSelected = false
                        icon?.setImageResource(R.drawable.view_beauty_mx_white_icon)
                    }
                }
                5 -> {
                    label?.setText(R.string.view_beauty_mx_special_effect)
                    if (selectedIndex == 5) {
                        label?.isSelected = true
                        icon?.setImageResource(R.drawable.beauty_mx_special_effect_icon_on)
                    } else {
                        label?.isSelected = false
                        icon?.setImageResource(R.drawable.beauty_mx_special_effect_icon)
                    }
                }
            }
        }
    }
}
