package com.client.tarot.android.repository

import app.util2.Logger
import exception.ApiException2

class NoteListError(private val error: ((ApiException2) -> Unit)?) : (ApiException2) -> Unit {
    /**
     * Always logs; forwarding is skipped when no callback was given.
     */
    override fun invoke(it: ApiException2) {
        Logger.debug("getUserCardNoteList failed==>${it.message}")
        error?.invoke(it)
    }
}
