/*
 * A compound view that inflates one order-status layout and fills it for an order's status, with
 * different texts, colors and buttons depending on whether the viewer is the advisor or the
 * customer. Each updateOrderStatus call first hides every optional button, the timer and the
 * request-details block. The matching status branch then shows only what that state needs and
 * attaches throttled click subscriptions that open other screens or pass the order id to click
 * handlers. In advisor statuses 1 and 4, request details are fetched through OrderRepository. The
 * success callback fills the question and situation texts, hands the comma-split picture list to
 * the shared photo adapter, and parses the person list. refreshPersonalDataList turns that list
 * into selectable item views, and the selected item drives setPersonData. All view lookups go
 * through one id-keyed cache, so every helper works on the same child instances found after
 * inflation.
 */
package com.client.tarot.android.module.order.detail.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.PersonalDataModel
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.order.detail.ErrorToastHandler
import com.client.tarot.android.module.order.detail.OrderRateActivity
import com.client.tarot.android.module.order.detail.OrderRateCheckActivity
import com.client.tarot.android.module.order.detail.ReplyReadingOrderActivity
import com.client.tarot.android.module.order.detail.RequestDetailActivity
import com.client.tarot.android.module.order.reading.PurePhotoAdapter
import com.client.tarot.android.module.order.reading.widget.PersonalDataDetailShowView
import com.client.tarot.android.module.order.repository.OrderRepository
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.CountDownTimerView
import com.google.gson.Gson
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class ReadingOrderStatusProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Must stay above the init block, because property initializers and init blocks run in textual
     * order. The init block sets this through initPhotosAdapter; if the declaration sat below
     * init, its null initializer would run afterwards and wipe the adapter. loadRequestDetails
     * only pushes new lists into this one instance.
     */
    private var photoAdapter: PurePhotoAdapter? = null
    /**
     * Must also precede the init block, since init already calls findCachedView; declared later,
     * the map would still be null during that first lookup. The layout is inflated once in init,
     * so a cached entry stays valid for this view's whole life.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Returns the cached view for id, or finds it with findViewById and stores it. The return null
     * inside getOrPut is a non-local return from the whole function, so a missing id is never
     * stored and is searched again on the next call. The cast to T is unchecked: asking for a type
     * the view does not have surfaces as a ClassCastException where the caller uses the result,
     * not as a null.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST") return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        } as T
    }

    /**
     * The layout is inflated into this view before initViews runs. initViews reaches child views
     * through findCachedView, and a lookup made before inflation would return null.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_reading_order_status_progress, this)
        initViews()
    }

    /**
     * Selects first by isAdvisor, then by status. In every branch that has them, type 7 suppresses
     * both the request-details fetch and the submission-details button. countDownTime goes to the
     * timer unchanged and, in the branches that check it, picks GONE (at or below 0) or INVISIBLE
     * for the top-right button. A null or unlisted status leaves only the reset applied, so the
     * name and description keep whatever text an earlier call set. speed is only forwarded to
     * launched screens.
     */
    fun updateOrderStatus(
        orderId: Long?, type: Int?, status: Int?, isAdvisor: Boolean, countDownTime: Long, speed:Boolean?,advisorUid: Long?
    ) {
        // 重置所有状态显示
        resetOrderStatusViews()
        // Advisor side: only statuses 1 and 4 fetch request details, and statuses 2, 3 and 8 show
        // text only, with no buttons.
        if (isAdvisor) {
            // 算命师的订单状态视图
            when (status) {
                // Advisor status 1 is the only state with the timer plus two actions. The
                // top-right button reads ignore_order and its clicks go to TopRightClickHandler.
                // The right operation button reads reply_p and goes to OperationRightClickHandler.
                // Both handlers are built with this orderId.
                1 -> {
                    // The fetch is asynchronous. The reset above has just hidden
                    // request_details_ll, and only the success callback shows it again, so a
                    // failed fetch, or type 7, leaves the block hidden.
                    if(type!=7) loadRequestDetails(orderId)
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.waiting_for_reply.getAppString()
                        setTextColor(Color.parseColor("#0088B3"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.waiting_for_reply_msg.getAppString()
                    }
                    findCachedView<TextView>(R.id.iv_order_status_top_right_btn)?.apply {
                        visibility = View.VISIBLE
                        text = R.string.ignore_order.getAppString()
                    }
                    findCachedView<CountDownTimerView>(R.id.view_order_status_count_down_timer)
                        ?.apply {
                            visibility = View.VISIBLE
                            startCountDown(countDownTime)
                        }
                    // throttleFirst lets the first click through and drops further clicks for the
                    // next 500 ms. A double tap within that window therefore reaches the handler
                    // once.
                    ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_top_right_btn)).throttleFirst(
                        500,
                        TimeUnit.MILLISECONDS
                        ).subscribe(TopRightClickHandler(orderId))
                    findCachedView<TextView>(R.id.iv_order_status_operation_right_btn)?.apply {
                        visibility = View.VISIBLE
                        text = R.string.reply_p.getAppString()
                    }
                    ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_right_btn)).throttleFirst(
                        500,
                        TimeUnit.MILLISECONDS
                        ).subscribe(OperationRightClickHandler(orderId))
                }

                // Advisor status 4 offers reply_again instead of the first reply, and there is no
                // ignore action. The top-right button is only sized, not labelled.
                4 -> {
                    if(type!=7) loadRequestDetails(orderId)
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.replied.getAppString()
                        setTextColor(Color.parseColor("#0088B3"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.waiting_for_complete.getAppString()
                    }
                    findCachedView<TextView>(R.id.iv_order_status_operation_right_btn)?.apply {
                        visibility = View.VISIBLE
                        text = R.string.reply_again.getAppString()
                    }
                    findCachedView<TextView>(R.id.iv_order_status_top_right_btn)?.apply {
                        // INVISIBLE keeps the hidden button's space in the layout, while GONE
                        // removes it. For example, countDownTime 0 collapses the button, while
                        // 3600 leaves an empty placeholder.
                        visibility = if (countDownTime <= 0) View.GONE else View.INVISIBLE
                    }
                    findCachedView<CountDownTimerView>(R.id.view_order_status_count_down_timer)
                        ?.apply {
                            visibility = View.VISIBLE
                            startCountDown(countDownTime)
                        }
                    ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_right_btn)).throttleFirst(
                        500,
                        TimeUnit.MILLISECONDS
                        ).subscribe {
                        // Opens the reply screen with the same order, the "detail" source string
                        // and speed. The analytics event is tracked after the launch call.
                        ReplyReadingOrderActivity.launch(context, orderId, "detail",speed)
                        ReportAnalytics.track(ReportEvents.replyDetail)
                    }
                }

                // Advisor status 5 fetches no request details, so request_details_ll stays hidden
                // from the reset. The only action is the left submission-details button, and it
                // appears only when type is not 7.
                5 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.reply_complete.getAppString()
                        setTextColor(Color.parseColor("#00B14C"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.gread_to_viewp.getAppString()
                    }
                    findCachedView<TextView>(R.id.iv_order_status_top_right_btn)?.apply {
                        visibility = if (countDownTime <= 0) View.GONE else View.INVISIBLE
                    }
                    findCachedView<CountDownTimerView>(R.id.view_order_status_count_down_timer)
                        ?.apply {
                            visibility = View.VISIBLE
                            startCountDown(countDownTime)
                        }
                    if(type!=7) {
                        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)?.apply {
                            visibility = View.VISIBLE
                            text = R.string.submission_details.getAppString()
                        }
                        ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_left_btn)).throttleFirst(
                            500,
                            TimeUnit.MILLISECONDS
                            ).subscribe {
                            // Passes both type and status along, so the detail screen receives the
                            // state this view was drawn for.
                            RequestDetailActivity.launch(context, orderId, type, status,speed)
                        }
                    }
                }

                // Advisor status 6 shows neither timer nor top-right button; both stay GONE from
                // the reset.
                6 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.rated.getAppString()
                        setTextColor(Color.parseColor("#00B14C"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.view_rating.getAppString()
                    }
                    if(type!=7) {
                        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)?.apply {
                            visibility = View.VISIBLE
                            text = R.string.submission_details.getAppString()
                        }
                        ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_left_btn)).throttleFirst(
                            500,
                            TimeUnit.MILLISECONDS
                            ).subscribe {
                            RequestDetailActivity.launch(context, orderId, type, status,speed)
                        }
                    }
                }

                // Advisor status 7 uses the same description text as status 6 (view_rating), with
                // the ignored_ppp title.
                7 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.ignored_ppp.getAppString()
                        setTextColor(Color.parseColor("#00B14C"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.view_rating.getAppString()
                    }
                    if(type!=7) {
                        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)?.apply {
                            visibility = View.VISIBLE
                            text = R.string.submission_details.getAppString()
                        }
                        ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_left_btn)).throttleFirst(
                            500,
                            TimeUnit.MILLISECONDS
                            ).subscribe {
                            RequestDetailActivity.launch(context, orderId, type, status,speed)
                        }
                    }
                    findCachedView<TextView>(R.id.iv_order_status_operation_right_btn)?.visibility = View.GONE
                }

                // Statuses 2, 3 and 8 on the advisor side only set the title in gray #666666 and a
                // description, so every button and the timer remain hidden.
                2 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.ordder_refunded.getAppString()
                        setTextColor(Color.parseColor("#666666"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.ordder_refunded_msg.getAppString()
                    }
                }

                3 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.order_closed.getAppString()
                        setTextColor(Color.parseColor("#666666"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.order_closed_msg.getAppString()
                    }
                }

                8 ->  {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = com.client.tarot.android.R.string.ordder_partial_refunded.getAppString()
                        setTextColor(
                            Color.parseColor("#666666")
                            )
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = com.client.tarot.android.R.string.ordder_partial_refunded_msg.getAppString()
                    }
                }
            }
        } else {
            // 顾客的订单状态视图
            when (status) {
                // Customer status 1 shows cancel_order on the underlined top-right button, and its
                // clicks go to RefreshClickHandler with this orderId. The customer side never
                // fetches request details here; it instead offers the submission-details button
                // whenever type is not 7.
                1 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.waiting_for_reply.getAppString()
                        setTextColor(Color.parseColor("#0088B3"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.waiting_for_replyp.getAppString()
                    }
                    findCachedView<TextView>(R.id.iv_order_status_top_right_btn)?.apply {
                        visibility = View.VISIBLE
                        text = R.string.cancel_order.getAppString()
                    }
                    findCachedView<CountDownTimerView>(R.id.view_order_status_count_down_timer)
                        ?.apply {
                            visibility = View.VISIBLE
                            startCountDown(countDownTime)
                        }
                    ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_top_right_btn)).throttleFirst(
                        500,
                        TimeUnit.MILLISECONDS
                        ).subscribe(RefreshClickHandler(orderId))
                    if(type!= 7) {
                        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)
                            ?.apply {
                                visibility = View.VISIBLE
                                text = R.string.submission_details.getAppString()
                            }
                        ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_left_btn)).throttleFirst(
                            500,
                            TimeUnit.MILLISECONDS
                            ).subscribe {
                            RequestDetailActivity.launch(context, orderId, type, status,speed)
                        }
                    }
                }

                // Unlike advisor status 4, customer status 4 never touches the top-right button,
                // so it stays GONE from the reset whatever countDownTime is.
                4 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.replied.getAppString()
                        setTextColor(Color.parseColor("#0088B3"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.waiting_for_completep.getAppString()
                    }
                    findCachedView<CountDownTimerView>(R.id.view_order_status_count_down_timer)
                        ?.apply {
                            visibility = View.VISIBLE
                            startCountDown(countDownTime)
                        }
                    if(type!= 7) {
                        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)
                            ?.apply {
                                visibility = View.VISIBLE
                                text = R.string.submission_details.getAppString()
                            }
                        ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_left_btn)).throttleFirst(
                            500,
                            TimeUnit.MILLISECONDS
                            ).subscribe {
                            RequestDetailActivity.launch(context, orderId, type, status,speed)
                        }
                    }
                }

                // Customer status 5 mirrors advisor status 5: the same texts, timer handling and
                // left button.
                5 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.reply_complete.getAppString()
                        setTextColor(Color.parseColor("#00B14C"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.gread_to_viewp.getAppString()
                    }
                    findCachedView<TextView>(R.id.iv_order_status_top_right_btn)?.apply {
                        visibility = if (countDownTime <= 0) View.GONE else View.INVISIBLE
                    }
                    findCachedView<CountDownTimerView>(R.id.view_order_status_count_down_timer)
                        ?.apply {
                            visibility = View.VISIBLE
                            startCountDown(countDownTime)
                        }
                    if(type!= 7) {
                        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)
                            ?.apply {
                                visibility = View.VISIBLE
                                text = R.string.submission_details.getAppString()
                            }
                        ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_left_btn)).throttleFirst(
                            500,
                            TimeUnit.MILLISECONDS
                            ).subscribe {
                            RequestDetailActivity.launch(context, orderId, type, status,speed)
                        }
                    }
                }

                // Customer status 6 adds a right button labelled rates. It tracks rateDetail and
                // then opens OrderRateActivity with the "detail" source and advisorUid, which is
                // used only in this branch.
                6 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.rated.getAppString()
                        setTextColor(Color.parseColor("#00B14C"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.view_ratingp.getAppString()
                    }
                    if(type!= 7) {
                        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)
                            ?.apply {
                                visibility = View.VISIBLE
                                text = R.string.submission_details.getAppString()
                            }
                        ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_left_btn)).throttleFirst(
                            500,
                            TimeUnit.MILLISECONDS
                            ).subscribe {
                            RequestDetailActivity.launch(context, orderId, type, status,speed)
                        }
                    }
                    findCachedView<TextView>(R.id.iv_order_status_operation_right_btn)
                        ?.apply {
                            visibility = View.VISIBLE
                            text = R.string.rates.getAppString()
                        }
                    ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_right_btn)).throttleFirst(
                        500,
                        TimeUnit.MILLISECONDS
                        ).subscribe {
                        // The event here is tracked before the launch, the reverse of the advisor
                        // reply click.
                        ReportAnalytics.track(ReportEvents.rateDetail)
                        OrderRateActivity.start(context, orderId, "detail",advisorUid)
                    }
                }

                // Customer status 7 adds a right button labelled read, which tracks rateCheck and
                // opens OrderRateCheckActivity for this order.
                7 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.ignored_ppp.getAppString()
                        setTextColor(Color.parseColor("#00B14C"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.ignored_msgp.getAppString()
                    }
                    if(type!= 7) {
                        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)
                            ?.apply {
                                visibility = View.VISIBLE
                                text = R.string.submission_details.getAppString()
                            }
                        ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_left_btn)).throttleFirst(
                            500,
                            TimeUnit.MILLISECONDS
                            ).subscribe {
                            RequestDetailActivity.launch(context, orderId, type, status,speed)
                        }
                    }
                    findCachedView<TextView>(R.id.iv_order_status_operation_right_btn)
                        ?.apply {
                            visibility = View.VISIBLE
                            text = R.string.read.getAppString()
                        }
                    ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_right_btn)).throttleFirst(
                        500,
                        TimeUnit.MILLISECONDS
                        ).subscribe {
                        ReportAnalytics.track(ReportEvents.rateCheck)
                        OrderRateCheckActivity.start(context, orderId)
                    }
                }

                // Customer statuses 2, 3 and 8 use the gray title like the advisor side. Unlike
                // the advisor side, they keep the submission-details button when type is not 7.
                2 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.ordder_refunded.getAppString()
                        setTextColor(Color.parseColor("#666666"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.ordder_refunded_msgp.getAppString()
                    }
                    if(type!= 7) {
                        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)
                            ?.apply {
                                visibility = View.VISIBLE
                                text = R.string.submission_details.getAppString()
                            }
                        ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_left_btn)).throttleFirst(
                            500,
                            TimeUnit.MILLISECONDS
                            ).subscribe {
                            RequestDetailActivity.launch(context, orderId, type, status,speed)
                        }
                    }
                }

                3 -> {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = R.string.order_closed.getAppString()
                        setTextColor(Color.parseColor("#666666"))
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = R.string.order_closed_msgp.getAppString()
                    }
                    if(type!= 7) {
                        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)
                            ?.apply {
                                visibility = View.VISIBLE
                                text = R.string.submission_details.getAppString()
                            }
                        ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_left_btn)).throttleFirst(
                            500,
                            TimeUnit.MILLISECONDS
                            ).subscribe {
                            RequestDetailActivity.launch(context, orderId, type, status,speed)
                        }
                    }
                }

                8 ->  {
                    findCachedView<TextView>(R.id.iv_order_status_name)?.apply {
                        text = com.client.tarot.android.R.string.ordder_partial_refunded.getAppString()
                        setTextColor(
                            Color.parseColor("#666666")
                            )
                    }
                    findCachedView<TextView>(R.id.iv_order_status_desc)?.apply {
                        text = com.client.tarot.android.R.string.ordder_partial_refunded_msgp.getAppString()
                    }
                    if(type!= 7) {
                        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)
                            ?.apply {
                                visibility = View.VISIBLE
                                text = R.string.submission_details.getAppString()
                            }
                        ClickObservable.clicksOf(findCachedView<View>(R.id.iv_order_status_operation_left_btn)).throttleFirst(
                            500,
                            TimeUnit.MILLISECONDS
                            ).subscribe {
                            RequestDetailActivity.launch(context, orderId, type, status,speed)
                        }
                    }
                }

            }
        }
    }

    /**
     * Rebuilds the person item views from personDataList and shows the first person's data. With a
     * null or empty list, no items are added and setPersonData(null) runs: it empties the name and
     * birthday, hides the optional rows, and leaves the gender as it was.
     */
    private fun refreshPersonalDataList() {
        val pers_ll = findCachedView<LinearLayout>(R.id.personal_data_ll)
        // Clearing first means a repeated fetch result replaces the items rather than appending to
        // the earlier ones.
        pers_ll?.removeAllViews()
        if (!personDataList.isNullOrEmpty()) {
            personDataList?.forEachIndexed { index, model ->
                val itemView = PersonalDataDetailShowView(context)
                // Each item's click callback collapses all siblings before selecting itself, so
                // only one item shows its selection, and the detail rows switch to that item's
                // model.
                itemView.bind(model, index) {
                    collapseAllPersonalDetailViews()
                    itemView.showSelection()
                    setPersonData(model)
                }
                // index + 1 == 1 holds only for index 0, so only the first item starts selected.
                // This matches the setPersonData call after the loop, which shows element 0.
                if (index + 1 == 1)
                    itemView.showSelection()
                itemView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Every item, including the last, gets this right margin.
                    rightMargin = 16.dpToPxApp()
                }
                findCachedView<LinearLayout>(R.id.personal_data_ll)?.addView(itemView)
            }
        }
        // getOrNull(0) gives null for a null or empty list instead of throwing, so this call is
        // always reached safely.
        setPersonData(personDataList?.getOrNull(0))
    }

    /**
     * This initializer runs after the init block because of its textual position; init does not
     * read this list, so the order is harmless. loadRequestDetails replaces the list with Gson's
     * result for othersInfo. Gson returns null for a null JSON string, and the readers treat null
     * like an empty list.
     */
    private var personDataList: List<PersonalDataModel>? = emptyList()

    /**
     * A null orderId is sent as 0. On success, the callback parameter id supplies question,
     * situation, attachPictures and othersInfo; null fields are written to the TextViews as null.
     * The success callback then sets personDataList from othersInfo and calls
     * refreshPersonalDataList. Failures go to ErrorToastHandler and change no view, so the details
     * block stays hidden after the reset.
     */
    private fun loadRequestDetails(orderId: Long?) {
        OrderRepository.getRequestDetail(orderId = orderId ?: 0,
                                         success = { id ->
                                             findCachedView<LinearLayout>(R.id.request_details_ll)
                                                 ?.visibility = View.VISIBLE
                                             findCachedView<TextView>(R.id.et_specific_question)
                                                 ?.text = id?.question
                                             findCachedView<TextView>(R.id.et_general_situation)
                                                 ?.text = id?.situation

                                             // 处理图片
                                             if (!id?.attachPictures.isNullOrEmpty()) {
                                                 // The pictures value is one comma-separated string.
                                                 // For example, "a.jpg,b.jpg" becomes two entries for
                                                 // the adapter.
                                                 val imageList =
                                                     id?.attachPictures?.split(",")
                                                 if (!imageList.isNullOrEmpty()) {
                                                     findCachedView<RecyclerView>(R.id.rv_photo_list)?.visibility =
                                                         View.VISIBLE
                                                     // photoAdapter was created during init, so it is
                                                     // already attached to rv_photo_list when data
                                                     // arrives here.
                                                     photoAdapter?.setData(imageList) // 直接用adapter设置数据
                                                 } else {
                                                     findCachedView<RecyclerView>(R.id.rv_photo_list)?.visibility =
                                                         View.GONE
                                                 }
                                             } else {
                                                 findCachedView<RecyclerView>(R.id.rv_photo_list)?.visibility =
                                                     View.GONE
                                             }

                                             // 处理个人数据
                                             personDataList = Gson().fromJson(
                                                 id?.othersInfo, OthersInfoTypeToken().type
                                                 )
                                             refreshPersonalDataList()
                                         }, error = ErrorToastHandler)
    }

    /**
     * 初始化图片批量展示
     */
    private fun initPhotosAdapter() {
        // The adapter is created before it is attached, so the field and the RecyclerView hold the
        // same instance that later receives setData calls.
        photoAdapter = PurePhotoAdapter()
        findCachedView<RecyclerView>(R.id.rv_photo_list)?.layoutManager =
            PhotoLayoutManager(context)
        findCachedView<RecyclerView>(R.id.rv_photo_list)?.addItemDecoration(PhotoItemDecoration())
        findCachedView<RecyclerView>(R.id.rv_photo_list)?.adapter = photoAdapter
    }

    /**
     * Runs once from init, after inflation, and sets up the parts that do not depend on order
     * status.
     */
    private fun initViews() {
        // Assigning flags replaces every existing paint flag, including anti-aliasing, with the
        // underline flag alone. That is why the next line turns anti-aliasing back on, and why the
        // two lines must stay in this order.
        findCachedView<TextView>(R.id.iv_order_status_top_right_btn)?.paint?.flags =
            Paint.UNDERLINE_TEXT_FLAG // 下划线
        findCachedView<TextView>(R.id.iv_order_status_top_right_btn)?.paint?.isAntiAlias =
            true // 抗锯齿
        // 初始化图片批量展示
        initPhotosAdapter()
    }

    /**
     * 隐藏所有的个人数据展开详情 View
     */
    private fun collapseAllPersonalDetailViews() {
        // Only PersonalDataDetailShowView children are collapsed; any other child in the container
        // is skipped.
        findCachedView<LinearLayout>(R.id.personal_data_ll)?.apply {
            children.forEach {
                if (it is PersonalDataDetailShowView) {
                    it.hideSelection()
                }
            }
        }
    }

    /**
     * Maps 0, 1 and 2 to a female, male or other label, with a matching icon drawn above the text
     * (the top slot of the compound drawables). Any other value, null included, changes nothing,
     * so the previous person's label and icon remain.
     */
    private fun setCurrentGender(gender: Int?) {
        when (gender) {
            0 -> {
                findCachedView<TextView>(R.id.tv_personal_data_gender)?.setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(R.mipmap.icon_personal_data_gender_female), null, null
                    )
                findCachedView<TextView>(R.id.tv_personal_data_gender)?.text =
                    R.string.female_p.getAppString()
            }


            1 -> {
                findCachedView<TextView>(R.id.tv_personal_data_gender)?.setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(R.mipmap.icon_personal_data_gender_male), null, null
                    )
                findCachedView<TextView>(R.id.tv_personal_data_gender)?.text =
                    R.string.male_p.getAppString()
            }

            2 -> {
                findCachedView<TextView>(R.id.tv_personal_data_gender)?.setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(R.mipmap.icon_personal_data_gender_other), null, null
                    )
                findCachedView<TextView>(R.id.tv_personal_data_gender)?.text =
                    R.string.other_p.getAppString()
            }
        }
    }

    /**
     * Name and birthday are always written, even when null. Relationship, time of birth and
     * birthplace each control a row plus its divider, so a field that is null or "" hides both
     * together and a filled one shows both with the value.
     */
    private fun setPersonData(data: PersonalDataModel?) {
        findCachedView<TextView>(R.id.tv_personal_data_name)?.text = data?.name
        findCachedView<TextView>(R.id.tv_personal_data_birthday)?.text = data?.birthday
        setCurrentGender(data?.gender)
        // isNullOrEmpty treats "" the same as a missing value, so an empty string never produces a
        // blank visible row.
        if (data?.relationship.isNullOrEmpty()) {
            findCachedView<LinearLayout>(R.id.ll_personal_data_relationship_detail)?.visibility =
                View.GONE
            findCachedView<View>(R.id.ll_personal_data_divider)?.visibility = View.GONE
        } else {
            findCachedView<LinearLayout>(R.id.ll_personal_data_relationship_detail)?.visibility =
                View.VISIBLE
            findCachedView<View>(R.id.ll_personal_data_divider)?.visibility = View.VISIBLE
            findCachedView<TextView>(R.id.tv_personal_data_relationship)?.text =
                data?.relationship
        }
        if (data?.timeOfBirth.isNullOrEmpty()) {
            findCachedView<LinearLayout>(R.id.ll_personal_data_time_of_birth_detail)?.visibility =
                View.GONE
            findCachedView<View>(R.id.ll_personal_data_time_of_birth_detail_divider)?.visibility =
                View.GONE
        } else {
            findCachedView<LinearLayout>(R.id.ll_personal_data_time_of_birth_detail)?.visibility =
                View.VISIBLE
            findCachedView<View>(R.id.ll_personal_data_time_of_birth_detail_divider)?.visibility =
                View.VISIBLE
            findCachedView<TextView>(R.id.tv_personal_data_time_of_birth)?.text =
                data?.timeOfBirth
        }
        if (data?.birthPlace.isNullOrEmpty()) {
            findCachedView<LinearLayout>(R.id.ll_personal_data_birthplace_detail)?.visibility =
                View.GONE
            findCachedView<View>(R.id.ll_personal_data_birthplace_detail_divider)?.visibility =
                View.GONE
        } else {
            findCachedView<LinearLayout>(R.id.ll_personal_data_birthplace_detail)?.visibility =
                View.VISIBLE
            findCachedView<View>(R.id.ll_personal_data_birthplace_detail_divider)?.visibility =
                View.VISIBLE
            findCachedView<TextView>(R.id.tv_personal_data_birthplace)?.text =
                data?.birthPlace
        }
    }

    /**
     * 重置所有订单状态视图
     */
    fun resetOrderStatusViews() {
        // Hides the request-details block, the three action buttons and the timer. It does not
        // touch the title and description texts, the photo list, or the person rows; each status
        // branch sets the texts itself. Any branch that needs one of these views must make it
        // visible again after this call.
        findCachedView<LinearLayout>(R.id.request_details_ll)?.visibility = View.GONE
        findCachedView<TextView>(R.id.iv_order_status_top_right_btn)?.visibility = View.GONE
        findCachedView<TextView>(R.id.iv_order_status_operation_left_btn)?.visibility = View.GONE
        findCachedView<TextView>(R.id.iv_order_status_operation_right_btn)?.visibility = View.GONE
        findCachedView<CountDownTimerView>(R.id.view_order_status_count_down_timer)?.visibility =
            View.GONE
    }
}
