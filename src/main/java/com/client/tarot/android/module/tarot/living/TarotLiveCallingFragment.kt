/*
 * Abstract base for the call screens. It stores answer and cancel callbacks that subclass click
 * handlers read back through the getters, and declares the countdown and caller-info hooks that
 * each screen renders. hasTimeLeft answers false unless overridden.
 */
package com.client.tarot.android.module.tarot.living

import android.view.View
import com.jalbeza.baselibrary.base.fragment.BaseFragment

abstract class TarotLiveCallingFragment : BaseFragment() {

    private var answerListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null
    private val cachedViews = mutableMapOf<Int, View?>()

    abstract fun updateCountdown(leftSeconds: Long)

    abstract fun updateCallerInfo(
        nickName: String?,
        iconUrl: String?,
        userLevel: Int?,
        continueOrder: Boolean?
    )

    open fun hasTimeLeft(leftSeconds: Long): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        cachedViews.clear()
    }

    /**
     * Both fields are always overwritten, so omitting an argument clears that callback.
     */
    fun setListeners(
        answer: (() -> Unit)? = null,
        cancel: (() -> Unit)? = null
    ) {
        answerListener = answer
        cancelListener = cancel
    }

    fun getAnswerListener() = answerListener

    fun getCancelListener() = cancelListener
}
