package com.client.tarot.android.ui.dialog

import android.os.Bundle
import android.view.View
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_payment_price_change.*
import java.util.concurrent.TimeUnit

/**
 * Shows the latest price; block runs only on confirm, while cancel just closes the dialog. A
 * dialog that the system re-creates has no block.
 */
class PriceChangeConfirmDialog(
    val block: () -> Unit = {}
) : BaseDialog() {
    // price is kept in the arguments, so a re-created dialog shows the same price.
    constructor(price: Double?, block: () -> Unit) : this(block) {
        arguments = Bundle().apply { price?.let { putDouble("price", it) } }
    }

    private val price: Double? get() = arguments?.get("price") as Double?

    override fun getLayoutId(): Int = R.layout.dialog_payment_price_change

    override fun initView(view: View) {
        tv_lastest_price?.text = DecimalUtil.formatDecimal(price)

        ClickObservable.clicksOf(tv_cancel)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                dismiss()
            }

        // Taps within 500 ms of a handled tap are dropped, so one burst of taps runs block once.
        ClickObservable.clicksOf(tv_confirm)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // block runs before dismiss(), while the dialog is still attached.
                block()
                dismiss()
            }
    }

}
