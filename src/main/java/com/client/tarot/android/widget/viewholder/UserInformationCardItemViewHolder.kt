package com.client.tarot.android.widget.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.UserCardNoteBean
import com.client.common.utils.TimeUtils
import com.client.tarot.android.R

/** One note of the user information card, with its edit and delete buttons. */
class UserInformationCardItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    interface NoteActionListener {
        fun onNoteEdit(position: Int, data: UserCardNoteBean?)
        fun onNoteDelete(position: Int, data: UserCardNoteBean?)
    }

    private val noteText: TextView? = itemView.findViewById(R.id.tv_note_content)
    private val timeText: TextView? = itemView.findViewById(R.id.tv_note_time)
    private val editButton: ImageView? = itemView.findViewById(R.id.iv_note_edit)
    private val deleteButton: ImageView? = itemView.findViewById(R.id.iv_note_delete)

    fun bind(data: UserCardNoteBean?, listener: NoteActionListener?) {
        noteText?.text = data?.note
        timeText?.text = data?.updateTime?.let { TimeUtils.formatChatTime(it) }
        // The row's position is read at tap time, so it stays right after rows above it change.
        editButton?.setOnClickListener { listener?.onNoteEdit(adapterPosition, data) }
        deleteButton?.setOnClickListener { listener?.onNoteDelete(adapterPosition, data) }
    }
}
