/*
 * Logs a failed getUserCardNoteList call's message, then passes the exception on to the optional
 * wrapped callback.
 */
package com.client.tarot.android.repository

import app.util2.Logger
import network.ApiException

class NoteListError(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        Logger.debug("getUserCardNoteList failed==>${it.message}")
        error?.invoke(it)
    }
}
