/*
 * Hides the soft keyboard at once for a view's window, or toggles it after a 200 ms delay on a
 * one-shot Timer. Both do nothing when the context is null.
 */
package com.client.common.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.Timer
import java.util.TimerTask

object KeyboardUtils {

    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) {
        if (context == null) {
            return
        }

        val inputManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // A null view gives a null window token.
        inputManager.hideSoftInputFromWindow(
            view?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    @JvmStatic
    fun showKeyboard(context: Context?) {
        if (context == null) {
            return
        }

        val timer = Timer()

        // toggleSoftInput flips the current state, so it hides the keyboard if it is already
        // showing. Cancelling the Timer after the single run ends its background thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                val inputManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

                inputManager?.toggleSoftInput(
                    0,
                    InputMethodManager.HIDE_IMPLICIT_ONLY
                )
                timer.cancel()
            }
        }, 200)
    }
}
