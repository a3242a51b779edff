package com.client.tarot.android.widget.pagestatelayout

/**
 * Clicks on the state views of a PageStateLayout: a click on the error view asks to load again;
 * the empty view, unless told otherwise, does the same.
 */
fun interface PageStateClickListener {

    fun onErrorClick()

    fun onEmptyClick() {
        onErrorClick()
    }
}
