/*
 * Turns note beans into rows inflated from the note item layout; BaseAdapter keeps the data and
 * calls createItemViewHolder and bindItem. The listener passed to the constructor may be null and
 * is handed to each row on every bind, so all rows report edit and delete taps to one shared
 * object.
 */
package com.client.tarot.android.module.tarot.widget

import android.view.ViewGroup
import com.client.common.databean.UserCardNoteBean
import com.client.tarot.android.R
import com.client.tarot.android.widget.viewholder.UserInformationCardItemViewHolder
import com.jalbeza.baselibrary.base.adapter.BaseAdapter

/** Notes of the user information card; edit and delete taps go to the listener. */
class NoteListAdapter(
    private val listener: UserInformationCardItemViewHolder.NoteActionListener?
) : BaseAdapter<UserCardNoteBean, UserInformationCardItemViewHolder>() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
        UserInformationCardItemViewHolder(layoutInflater.inflate(R.layout.item_user_information_card_note, parent, false))

    override fun bindItem(holder: UserInformationCardItemViewHolder, position: Int, itemData: UserCardNoteBean) {
        holder.bind(itemData, listener)
    }
}
