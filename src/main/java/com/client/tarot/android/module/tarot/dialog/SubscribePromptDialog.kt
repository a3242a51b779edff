package com.client.tarot.android.module.tarot.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import app.rx.ClickObservable
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import java.util.concurrent.TimeUnit

/**
 * Shows a prompt image chosen by dialogType. A null or unknown type gets the same image as
 * LOGIN_PURCHASE_OFFER.
 */
class SubscribePromptDialog(
    val dialogType: Int? = null,
    val onGotIt: (() -> Unit)? = null
) : BaseDialog() {

    override fun getLayoutId(): Int {
        return 2131558600
    }

    @SuppressLint("CheckResult")
    override fun initView(view: View) {

        requireView().findViewById<ImageView>(R.id.iv_subscription_prompt)
            ?.setBackgroundResource(
                when (dialogType) {
                    Type.LOGIN_FREE_PLAN -> 2131689988
                    Type.LOGIN_PURCHASE_OFFER -> 2131689924
                    else -> 2131689924
                }
            )

        ClickObservable.clicksOf(requireView().findViewById<ImageView>(R.id.iv_close))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                dismiss()
            }

        ClickObservable.clicksOf(requireView().findViewById<View>(R.id.btn_subscription_prompt_got_it))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // onGotIt runs only for LOGIN_FREE_PLAN. The close button never calls it.
                if (dialogType == Type.LOGIN_FREE_PLAN) onGotIt?.invoke()
                dismiss()
            }
    }

    /** The prompt types: LOGIN_FREE_PLAN offers the plan again (its got-it button buys it). */
    object Type {
        const val LOGIN_FREE_PLAN = 1
        const val LOGIN_PURCHASE_OFFER = 2
    }
}

/** Type of the prompt for a subscription that is still running but was cancelled: renew it. */
fun promptTypeRenew(): Int = SubscribePromptDialog.Type.LOGIN_FREE_PLAN

/** Type of the prompt for a subscription that is still active. */
fun promptTypeActive(): Int = SubscribePromptDialog.Type.LOGIN_PURCHASE_OFFER
