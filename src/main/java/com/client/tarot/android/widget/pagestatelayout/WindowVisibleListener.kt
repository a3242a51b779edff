package com.client.tarot.android.widget.pagestatelayout

/**
 * Told when the window of a PageStateLayout turns visible or not.
 */
fun interface WindowVisibleListener {

    fun onWindowVisibleChanged(visible: Boolean)
}
