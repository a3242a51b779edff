/*
 * Builds a confirmation dialog for leaving a live chat that offers a per-minute discount. The
 * companion create stores the discount, description, price and two callbacks in fields, and
 * initView reads them once to fill the texts and wire two throttled buttons. Either button runs
 * its callback, dismisses the dialog and logs an event tagged with the coupon name, and a show
 * event is logged during setup.
 */
package com.client.tarot.android.module.tarot.dialog

import app.rx.ClickObservable
import android.content.DialogInterface
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import app.util2.DecimalUtil
import java.util.concurrent.TimeUnit

class LivingChatSureToExitDialog: BaseDialog() {
    /**
     * The percentage of the original price the user pays, not the amount off. A null value is read
     * as 100, which means no discount.
     */
    private var discount : Int?= null
    private var price : Double?= null
    private var discountDesc : String?= null
    private var onEndOfConnect : (() -> Unit)?=null
    private var onContinue : (() -> Unit)?=null

    override fun getLayoutId(): Int =
        R.layout.dialog_living_chat_sure_to_exit

    companion object {

        /**
         * Sets the fields before initView reads them. Callbacks default to null, and a null
         * callback is skipped on click.
         */
        fun create(
            discount : Int?,discountDesc: String?, price : Double?, onEndOfConnect: (() -> Unit)? = null, onContinue: (() -> Unit)? = null
        ): LivingChatSureToExitDialog {
            val livingChatSureToExitDialog = LivingChatSureToExitDialog()
            livingChatSureToExitDialog.discount = discount
            livingChatSureToExitDialog.discountDesc = discountDesc
            livingChatSureToExitDialog.price = price
            livingChatSureToExitDialog.onEndOfConnect = onEndOfConnect
            livingChatSureToExitDialog.onContinue = onContinue
            return livingChatSureToExitDialog
        }
    }

    override fun initView(view: View) {
        // Shows the amount off. A discount of 70 gives 100 - 70 = 30, and a null discount gives 0.
        findViewById<TextView>(R.id.tv_discount_tag)?.text = (100 - (discount ?: 100)).toString()

        // The same amount with a suffix, such as "30% OFF". It is the discount value in all three
        // analytics events below.
        val couponName = (100 - (discount ?: 100)).toString() +"% OFF"
        findViewById<TextView>(R.id.tv_living_chat_sure_to_exit_coupon_name)?.text = couponName
        findViewById<TextView>(R.id.tv_living_chat_sure_to_exit_coupon_desc)?.text = discountDesc

        (findViewById<TextView>(R.id.tv_dialog_living_chat_sure_to_exit_tips_bottom_price)?.setText(
            DecimalUtil.formatDecimal((price?:0.0)*(discount ?: 100)/100.0)+ "/min"))
        // The line above shows price * discount / 100, for example 2.0 * 70 / 100 = 1.4, with a
        // null price read as 0.0. This line shows the undiscounted price.
        findViewById<TextView>(R.id.tv_dialog_living_chat_sure_to_exit_tips_bottom_original_price)?.setText(
            DecimalUtil.formatDecimal((price))+ "/min")
        // Assigning flags replaces every paint flag with strike-through alone, which clears
        // anti-aliasing. The next line turns anti-aliasing back on, so the two lines must stay in
        // this order.
        findViewById<TextView>(R.id.tv_dialog_living_chat_sure_to_exit_tips_bottom_original_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG;
        findViewById<TextView>(R.id.tv_dialog_living_chat_sure_to_exit_tips_bottom_original_price).paint.isAntiAlias = true;

        // Clicks within 500 ms of an accepted one are dropped, so a double tap runs the callback
        // only once.
        ClickObservable.clicksOf(findViewById<TextView>(R.id.tv_end_the_chat))
            .throttleFirst(500,TimeUnit.MILLISECONDS)
            .subscribe {
                onEndOfConnect?.invoke()
                dismiss()
                ReportAnalytics.trackEvent(
                    ReportEvents.endChatClick,
                    listOf(Pair("type","coupon"),Pair("discount", couponName))
                )
            }
        ClickObservable.clicksOf(findViewById<TextView>(R.id.tv_continue_chat))
            .throttleFirst(500,TimeUnit.MILLISECONDS)
            .subscribe {
                onContinue?.invoke()
                dismiss()
                ReportAnalytics.trackEvent(
                    ReportEvents.continueChatClick,
                    listOf(Pair("type","coupon"),Pair("discount", couponName))
                )
            }

        ReportAnalytics.trackEvent(
            ReportEvents.couponShow,
            listOf(Pair("type","coupon"),Pair("discount", couponName))
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun dismissDialog() {
    }
    /** The view of the dialog's layout with the given id. */
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)
}
