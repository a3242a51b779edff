package com.client.tarot.android.module.tarot.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.rx.ClickObservable
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import java.util.concurrent.TimeUnit

/**
 * A null block is allowed; the button then only dismisses. A dialog that the system re-creates
 * has none.
 */
class BindEmailFreeVouchersDialog(val block: (() -> Unit)? = null) :
    BaseDialog() {
    // diamonds is kept in the arguments, so a re-created dialog shows the same count.
    constructor(diamonds: Int?, block: (() -> Unit)?) : this(block) {
        arguments = Bundle().apply { diamonds?.let { putInt("diamonds", it) } }
    }

    private val diamonds: Int? get() = arguments?.get("diamonds") as Int?

    override fun getLayoutId(): Int {
        return R.layout.dialog_bind_email_free_vouchers
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_free_desc)?.apply {
            text = "You get $diamonds crystals!"
        }
        view.findViewById<TextView>(R.id.tv_diamonds)?.apply {
            text = "x$diamonds"
        }
        // throttleFirst passes the first tap and drops the rest for 500 ms, so block runs once per
        // burst.
        ClickObservable.clicksOf(view.findViewById<TextView>(R.id.btn_use_it_now_chat))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // block runs before dismiss.
                block?.invoke()
                dismiss()
            }
    }
}
