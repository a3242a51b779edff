/*
 * Shows a slide-in sheet where the user rates an order with stars, optional text, feedback tags
 * and an anonymity choice, then submits it. The start method packs the order id, position and
 * advisor uid into the intent, and initOthers reads them back. Tag taps update selectedOptions,
 * and the submit handler joins that set into one tag string. A successful post sends an order
 * status change over EventBus and hides the sheet; a rating of two stars or less also sends a
 * low-rating event.
 */
package com.client.tarot.android.module.order.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.OrderLowRatingEvent
import com.client.tarot.android.databean.event.OrderStatusChangeEvent
import com.client.tarot.android.module.order.repository.OrderRepository
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.RatingBarView
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.joinWithSymbol
import com.jalbeza.baselibrary.widget.FlowLayout
import org.greenrobot.eventbus.EventBus
import app.rx.clicksOf
import app.ui.slide.SlideBar
import app.textlimit.MaxLengthWatcher
import java.util.concurrent.TimeUnit

class OrderRateActivity : BaseVMActivity<RequestDetailViewModel>() {

    companion object {
        @JvmStatic
        fun start(context: Context?, orderId: Long?, position: String?, advisorUid: Long?) {
            // Without an order id or a context nothing is launched.
            orderId ?: return

            if (context == null) return
            Intent(context, OrderRateActivity::class.java).apply {
                // orderId has been smart-cast to a non-null Long, so it goes in as a primitive
                // long, which getLongExtra reads back.
                putExtra("orderId", orderId)
                putExtra("position", position)
                // A nullable Long goes in through the Serializable overload, so initOthers must
                // read it with getSerializableExtra rather than getLongExtra.
                putExtra("advisorUid", advisorUid)
            }.also { context?.startActivity(it) }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_order_rate

    override fun getViewModelClass(): Class<RequestDetailViewModel> = RequestDetailViewModel::class.java

    private var orderId: Long? = null

    private var position: String? = null

    private var advisorUid: Long? = null

    /**
     * Tag texts are resolved when the activity object is created, and the list order is the order
     * the tags appear in.
     */
    private val ratingOptions: MutableList<String?> = mutableListOf(
        R.string.rate_options_1.getAppString(),
        R.string.rate_options_2.getAppString(),
        R.string.rate_options_3.getAppString(),
        R.string.rate_options_4.getAppString(),
        R.string.rate_options_5.getAppString(),
    )
    /**
     * Selection is keyed by the tag text, so each tag is counted once, however many times it is
     * tapped.
     */
    private val selectedOptions: MutableSet<String?> = mutableSetOf()

    override fun getTransitionMode(): Int {
        return noAnimMode
    }

    override fun initOthers() {
        // A missing orderId extra reads as 0, not null; advisorUid stays null when it is missing
        // or null.
        orderId = intent.getLongExtra("orderId", 0)
        position = intent.getStringExtra("position")
        advisorUid = intent.getSerializableExtra("advisorUid") as? Long
    }

    override fun initView() {
        // The same SlideBar is hidden later by both the successful submit and the close button.
        val mHideView = SlideBar(findViewById(R.id.ll_content_holder), findViewById(R.id.view_top_transparent), this)
        addLifecycleCallback(mHideView, true)

        findViewById<EditText>(R.id.et_rate)?.addTextChangedListener(
            MaxLengthWatcher(findViewById(R.id.et_rate), 300, findViewById(R.id.tv_rate_count))
        )

        // throttleFirst drops taps within 500 ms of a handled one, so a quick double tap posts the
        // rating only once.
        findViewById<LinearLayout?>(R.id.ll_submit_btn).clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // This is null when the star bar is missing from the layout; it is then sent to
            // analytics and the server as null.
            val rateNumber = findViewById<RatingBarView?>(R.id.order_rate_star_bar)?.selectedNumber?.toInt()
            val anonymously = findViewById<CheckBox?>(R.id.checkbox_anonymously)?.isChecked

            ReportAnalytics.trackEvent(
                ReportEvents.submitRate,
                listOf(
                    "star" to rateNumber,
                    "orderid_app" to orderId.toString(),
                    "anonymousstatus" to (if (anonymously == true) "anonymous" else "notanonymous"),
                ),
            )

            val rateContent = findViewById<EditText?>(R.id.et_rate)?.text?.toString()
            // Only tags still selected at submit time are sent, joined with "," by joinWithSymbol.
            val rateTag = selectedOptions.filterNotNull().joinWithSymbol(",")
            // orderId is never null here after initOthers, so the 0 fallback only keeps the call
            // non-null.
            OrderRepository.postOrderRate(orderId ?: 0, rateContent, rateTag, anonymously, rateNumber, success = {
                EventBus.getDefault().post(OrderStatusChangeEvent(orderId))
                mHideView.hideBar()

                // A rating of two stars or less is reported separately for the advisor
                if ((rateNumber ?: 0) <= 2 && advisorUid != null) {
                    // A null rating counts as 0, so it also triggers this event when advisorUid is
                    // present; 3 stars does not.
                    EventBus.getDefault().post(OrderLowRatingEvent(orderId, advisorUid))
                }
            })
        }

        findViewById<ImageView?>(R.id.iv_close).clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            mHideView.hideBar()
            ReportAnalytics.track(ReportEvents.closeRate)
        }

        addOptionViews()

        // This needs the star bar in the layout, because the !! throws if findViewById returns
        // null.
        findViewById<TextView?>(R.id.order_rate_star_desc)?.text = getRatingDescription(findViewById<RatingBarView>(R.id.order_rate_star_bar)!!.selectedNumber.toInt())
        // For example, choosing 3 stars shows the tag layout, sets the number text to "3", the
        // description to rate_desc_3 and the icon to icon_rating_star_2_s; choosing 4 hides the
        // tags.
        findViewById<RatingBarView?>(R.id.order_rate_star_bar)?.setOnStarChangeListener { frequent, isShowAnim ->
            // Extra feedback options are offered only for ratings of three stars or less
            if (frequent <= 3) {
                findViewById<FlowLayout?>(R.id.fl_rate_ext_options)?.visibility = View.VISIBLE
            } else {
                findViewById<FlowLayout?>(R.id.fl_rate_ext_options)?.visibility = View.GONE
            }
            findViewById<TextView?>(R.id.order_rate_star_num)?.text = "$frequent"
            findViewById<TextView?>(R.id.order_rate_star_desc)?.text = getRatingDescription(frequent.toInt())

            // The icon is set as a left compound drawable at its intrinsic size, so it sits beside
            // the description text.
            val drawable = resources?.getDrawable(getRatingIconRes(frequent.toInt()))
            findViewById<TextView?>(R.id.order_rate_star_desc)?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }

        ReportAnalytics.track(ReportEvents.showRate)
    }

    /**
     * Adds one TextView per entry of ratingOptions to the flow layout, with 10/5 dp padding and 8
     * dp right and bottom margins so the tags wrap with gaps.
     */
    private fun addOptionViews() {
        ratingOptions.forEach { option ->
            val optionView = TextView(this).apply {
                text = option
                setPadding(
                    10.dpToPxApp(),
                    5.dpToPxApp(),
                    10.dpToPxApp(),
                    5.dpToPxApp(),
                )
                setTextColor(Color.parseColor("#FFCCCCCC"))
                setBackgroundResource(R.drawable.illu_a4c3c3c3_2dp)

                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = 8.dpToPxApp()
                    bottomMargin = 8.dpToPxApp()
                }
            }

            findViewById<ViewGroup?>(R.id.fl_rate_ext_options)?.addView(optionView)

            // Toggles the option's selection and its highlighted look
            optionView.setOnClickListener {
                // The first tap selects a tag and a second tap deselects it, so the view's look
                // always matches set membership.
                if (!selectedOptions.contains(option)) {
                    optionView.setTextColor(Color.parseColor("#FFD14E8A"))
                    optionView.setBackgroundResource(R.drawable.illu_d14e8a_2dp)
                    selectedOptions.add(option)
                } else {
                    // A six-digit color parses as fully opaque, so this is the same grey as the
                    // initial #FFCCCCCC.
                    optionView.setTextColor(Color.parseColor("#CCCCCC"))
                    optionView.setBackgroundResource(R.drawable.illu_a4c3c3c3_2dp)
                    selectedOptions.remove(option)
                }
            }
        }
    }

    /**
     * Ratings 1 to 4 get their own text; 5 and any other value, such as 0, fall to rate_desc_5.
     */
    private fun getRatingDescription(selectedNumber: Int): String? {
        return when (selectedNumber) {
            1 -> R.string.rate_desc_1.getAppString()
            2 -> R.string.rate_desc_2.getAppString()
            3 -> R.string.rate_desc_3.getAppString()
            4 -> R.string.rate_desc_4.getAppString()
            else -> R.string.rate_desc_5.getAppString()
        }
    }

    /**
     * Icon names run one below the rating, so rating 1 uses icon_rating_star_0_s and 5 uses
     * icon_rating_star_4_s; any other value reuses icon_rating_star_0_s.
     */
    private fun getRatingIconRes(selectedNumber: Int): Int {
        return when (selectedNumber) {
            1 -> R.drawable.icon_rating_star_0_s
            2 -> R.drawable.icon_rating_star_1_s
            3 -> R.drawable.icon_rating_star_2_s
            4 -> R.drawable.icon_rating_star_3_s
            5 -> R.drawable.icon_rating_star_4_s
            else -> R.drawable.icon_rating_star_0_s
        }
    }

}
