/*
 * Tells the user of a ban, with a title and message passed to newInstance, and offers a close icon
 * and a contact button. Contact opens FeedbackActivity with OrderType.type4 and the stored uid as
 * the order id, then dismisses. Both buttons ignore repeat taps within 500 ms.
 */
package com.client.tarot.android.module.tarot.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.rx.ClickObservable
import com.client.tarot.android.R
import com.client.tarot.android.module.feedback.FeedbackActivity
import com.client.tarot.android.module.feedback.OrderType
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import java.util.concurrent.TimeUnit

class BannedDialog: BaseDialog() {

    /**
     * May be null; it goes unchanged to FeedbackActivity as the order id.
     */
    private var uid:Long ?= null
    private var title:String ?= null
    private var message:String ?= null

    override fun getLayoutId(): Int = R.layout.dialog_banned

    companion object{
        /**
         * Fields must be set here before the dialog shows, since initView reads them.
         */
        fun newInstance(uid:Long?,title:String?,message:String?):BannedDialog{
            return BannedDialog().apply {
                this.uid= uid
                this.title = title
                this.message = message
            }
        }
    }

    override fun initView(view: View) {
        // A null title or message leaves its text view empty.
        requireView().findViewById<TextView>(R.id.tv_banned_title).text = title
        requireView().findViewById<TextView>(R.id.tv_free_detail_note).text = message

        ClickObservable.clicksOf(requireView().findViewById<ImageView>(R.id.iv_low_rate_top_close)
            ).throttleFirst(500L,TimeUnit.MILLISECONDS)
            .subscribe {dismiss()}

        // Opens feedback with the uid as the order number, then dismisses.
        ClickObservable.clicksOf(requireView().findViewById<TextView>(R.id.btn_contact_us))
            .throttleFirst(500L,TimeUnit.MILLISECONDS)
            .subscribe { FeedbackActivity.start(context = getContext(), source = OrderType.type4, orderId = uid); dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
