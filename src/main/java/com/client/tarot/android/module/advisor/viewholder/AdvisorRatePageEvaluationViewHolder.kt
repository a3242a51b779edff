/*
 * Renders one advisor review row in a RecyclerView and wires its actions: opening the order,
 * replying, reporting, appealing a rejected reply, switching between public and private, and
 * pinning. bind fills the views from the model, then hands off to updateStatus, updatePinIcon,
 * bindClickActions and bindReply. Click handlers call AdvisorRateRepository, and their success
 * callbacks change fields on the same model object before redrawing. boundModel records which
 * model the holder shows now, so a callback that arrives after the holder is rebound still updates
 * its data but leaves the views alone. Most actions first call approvePendingReview, which makes a
 * pending review public.
 */
package com.client.tarot.android.module.advisor.viewholder

import app.rx.ClickObservable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.AdvisorRatePageEvalution
import com.client.common.databean.AdvisorRatePageEvalutionPrivateStatusPending
import com.client.common.databean.AdvisorRatePageEvalutionPrivateStatusPrivate
import com.client.common.databean.AdvisorRatePageEvalutionPrivateStatusPublic
import com.client.common.databean.AdvisorRatePageEvalutionReplyStatusApproved
import com.client.common.databean.AdvisorRatePageEvalutionReplyStatusNotApproved
import com.client.common.databean.AdvisorRatePageEvalutionReplyStatusPending
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.trackEvent
import com.client.common.utils.report.trackEventName
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.repository.AdvisorRateRepository
import com.client.tarot.android.module.order.detail.OrderDetailActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.RatingBarView
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.Locale
import java.util.concurrent.TimeUnit

class AdvisorRatePageEvaluationViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

    private val rootView = view

    /**
     * Set at the start of every bind. Async success callbacks compare their model to it by
     * reference (===) so they never redraw views that now belong to another review.
     */
    private var boundModel: AdvisorRatePageEvalution? = null

    private val avatarView: SelectableRoundedImageView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_avatar)
    private val nicknameView: TextView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_nickname)
    private val dateView: TextView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_date)
    private val contentView: TextView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_content)
    private val ratingBar: RatingBarView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_ratingbar)
    private val scoreView: TextView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_score)
    private val statusView: TextView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_status_text)
    private val pinIcon: ImageView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_pin_icon)
    private val statusIcon: ImageView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_status_icon)
    private val replyButton: FrameLayout? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_reply_layout)
    private val detailButton: FrameLayout? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_detail_layout)
    private val reportButton: FrameLayout? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_report_layout)

    private val replyGroup: ConstraintLayout? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_reply_group)

    private val replyAvatarView: ImageView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_reply_avatar)
    private val replyNicknameView: TextView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_reply_nickname)
    private val replyContentView: TextView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_reply_content)
    private val replyStatusView: TextView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_reply_status)
    private val appealView: TextView? = view?.findViewById(R.id.id_advisor_rate_page_evaluation_reply_appeal)

    /**
     * Returns a mutable list so each caller can append one extra key before tracking. Any null
     * model or field is sent as a null value.
     */
    private fun AdvisorRatePageEvaluationViewHolder.buildReportParams(model: AdvisorRatePageEvalution?) = mutableListOf<Pair<String, Any?>>(
        "star" to model?.score,
        "orderid_app" to model?.orderId,
        "userid" to model?.uid ,
    )

    /**
     * Only acts when the status is Pending. It posts Public and, on success, writes Public into
     * the model. Only the status badge and icon are redrawn, and only while this model is still
     * bound. Any other status does nothing.
     */
    private fun AdvisorRatePageEvaluationViewHolder.approvePendingReview(model: AdvisorRatePageEvalution?) {
        model?.apply {
            if (status == AdvisorRatePageEvalutionPrivateStatusPending) {
                AdvisorRateRepository.postEvaluationOpen(id, AdvisorRatePageEvalutionPrivateStatusPublic, success = {
                    status = AdvisorRatePageEvalutionPrivateStatusPublic
                    if (boundModel === this@apply) updateStatus(status)
                })
            }
        }
    }

    /**
     * Sets the badge background, text and icon for the three known visibility states. Pending and
     * Public share the same icon. A null or unknown status matches no branch, so the views keep
     * whatever a previous binding set.
     */
    private fun updateStatus(status: Int?) {
        when {
            status == AdvisorRatePageEvalutionPrivateStatusPending -> {
                statusView?.setBackgroundResource(R.drawable.bg_advisor_rate_page_evaluation_pending)
                statusView?.text = "Pending"
                statusIcon?.setBackgroundResource(R.drawable.ic_advisor_rate_page_evaluation_status_open)
            }
            status == AdvisorRatePageEvalutionPrivateStatusPublic -> {
                statusView?.setBackgroundResource(R.drawable.bg_advisor_rate_page_evaluation_public)
                statusView?.text = "Public"
                statusIcon?.setBackgroundResource(R.drawable.ic_advisor_rate_page_evaluation_status_open)
            }
            status == AdvisorRatePageEvalutionPrivateStatusPrivate -> {
                statusView?.setBackgroundResource(R.drawable.bg_advisor_rate_page_evaluation_private)
                statusView?.text = "Private"
                statusIcon?.setBackgroundResource(R.drawable.ic_advisor_rate_page_evaluation_flash_open)
            }
        }
    }

    /**
     * Detail and reply depend on a non-null orderId, and inside that branch the null check also
     * smart-casts model to non-null. The report and appeal wiring runs for every model.
     */
    private fun bindClickActions(model: AdvisorRatePageEvalution?, replyBlock: (AdvisorRatePageEvalution) -> Unit) {
        //set click event
        if (model?.orderId != null) {
            detailButton?.visibility = View.VISIBLE
            // throttleFirst keeps the first click and drops any others within the next 500 ms.
            // This stops a double tap from opening the order twice.
            ClickObservable.clicksOf(detailButton).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                approvePendingReview(model)
                val context = itemView.context
                OrderDetailActivity.start(context, model.orderId)
            }

            replyButton?.visibility = View.VISIBLE
            // A reply is only started when the review has no reply yet; otherwise a toast is
            // shown. The analytics status comes from the text bindReply rendered, lowercased: "Not
            // approved" is sent as "not approved".
            ClickObservable.clicksOf(replyButton).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                buildReportParams(model).apply {
                    if (model.reply.isNullOrEmpty()) {
                        this.add("replystatus" to "notreply")
                    } else {
                        this.add("replystatus" to replyStatusView?.text.toString().lowercase())
                    }
                    trackEvent(ReportEvents.replyStatus, this)
                }
                approvePendingReview(model)
                if (model.reply.isNullOrEmpty()) {
                    replyBlock.invoke(model)
                } else {
                    "You have already replied to this review!".showToast()
                }
            }
        } else {
            // Without an orderId both buttons are hidden.
            detailButton?.visibility = View.GONE
            replyButton?.visibility = View.GONE
        }




        // The report path takes its anonymous value from the orderId: a null orderId is tracked as
        // "anonymous".
        ClickObservable.clicksOf(reportButton).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            buildReportParams(model).apply {
                this.add("anonymousstatus" to if (model?.orderId == null) "anonymous" else "notanonymous")
                trackEvent(ReportEvents.anonymousStatus, this)
            }
            approvePendingReview(model)
            // report is set to true only after a successful report request. From then on, further
            // clicks show the toast instead of the dialog.
            if (model?.report == true) {
                "You have reported this review!".showToast()
            } else {
                trackEventName(ReportEvents.reportConfirm)
                CommonDialog.newInstance(
                    title = null,
                    content = "Are you sure to report\nthis review?",
                    rightBtnTxt = R.string.common_dialog_report.getAppString(),
                    leftBtnTxt = R.string.common_dialog_cancel.getAppString(),
                    rightBtnClick = {
                        trackEventName(ReportEvents.reportSubmit)
                        AdvisorRateRepository.reportEvaluation(model?.id, success = {
                            model?.report = true
                            "Report successful!".showToast()
                        })
                    },
                    leftBtnClick = {
                        trackEventName(ReportEvents.reportCancel)
                    },
                ).apply {
                    // The dialog is not cancelable, so it closes only through one of its two
                    // buttons.
                    isCancelable = false
                    val activity =  CustomApp.instance.currentActivity
                    // The dialog is only shown when the app's current activity is a
                    // FragmentActivity, because it needs a supportFragmentManager. Otherwise the
                    // click just tracks the event and shows nothing.
                    if (activity is FragmentActivity) {
                        showSafely(activity.supportFragmentManager)
                    }
                }
            }
        }

        // The appeal link shows only for replies marked NotApproved. A click deletes the reply on
        // the server, and on success the reply group is hidden if this model is still bound.
        if (model?.replyStatus == AdvisorRatePageEvalutionReplyStatusNotApproved) {
            appealView?.visibility = View.VISIBLE
            ClickObservable.clicksOf(appealView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                AdvisorRateRepository.deleteEvaluationReply(model?.id, success = {
                    if (boundModel === model) replyGroup?.visibility = View.GONE
                })
            }
        } else {
            appealView?.visibility = View.GONE
        }
    }

    /**
     * The pin icon is hidden for private reviews and for reviews without an orderId. Otherwise top
     * == true shows the "on" drawable, and false or null shows "off".
     */
    private fun updatePinIcon(top: Boolean?, privateStatus: Int?, orderId: Long?) {
        if (privateStatus == AdvisorRatePageEvalutionPrivateStatusPrivate || orderId == null) {
            pinIcon?.visibility = View.GONE
        } else {
            pinIcon?.visibility = View.VISIBLE
            when {
                top == true -> pinIcon?.setBackgroundResource(R.drawable.ic_advisor_rate_page_pin_on)
                else -> pinIcon?.setBackgroundResource(R.drawable.ic_advisor_rate_page_pin_off)
            }
        }
    }

    /**
     * The reply is shown as written by the current user, using UserInfoHelper's avatar and
     * nickname rather than anything on the model. A null or unknown reply status is shown as
     * "Waiting for approval", the same as Pending.
     */
    private fun bindReply(reply: String?, status: Int?) {
        if (!reply.isNullOrEmpty()) {
            replyGroup?.visibility = View.VISIBLE
            replyAvatarView?.loadImage(CommonUtils.getImageUrl(UserInfoHelper.getAvatar()))
            replyNicknameView?.text = UserInfoHelper.getNickname()
            replyContentView?.text = reply?.trim()
            replyStatusView?.text = when {
                status == AdvisorRatePageEvalutionReplyStatusPending -> "Waiting for approval"
                status == AdvisorRatePageEvalutionReplyStatusApproved -> "Approved"
                status == AdvisorRatePageEvalutionReplyStatusNotApproved -> "Not approved"
                else -> "Waiting for approval"
            }
        } else {
            replyGroup?.visibility = View.GONE
        }
    }

    fun bind (model: AdvisorRatePageEvalution?, topBlock: (AdvisorRatePageEvalution) -> Unit, checkTopNumBlock: () -> Int, replyBlock: (AdvisorRatePageEvalution) -> Unit) {
        // Must be assigned before any async work below is started, so identity checks in callbacks
        // compare against the current binding.
        boundModel = model
        avatarView?.loadImage(CommonUtils.getImageUrl(model?.avatar))
        nicknameView?.text = model?.nickname
        val content = model?.content
        if (content.isNullOrEmpty()) {
            contentView?.visibility = View.GONE
        } else {
            contentView?.visibility = View.VISIBLE
            // The text is trimmed and newlines are turned into spaces so it stays on one
            // paragraph: " Great\nreading " becomes "Great reading".
            contentView?.text = content.trim().replace("\n", " ")
        }
        // A null createTime is formatted as 0L rather than skipped, so a date is always shown.
        dateView?.text = TimeUtils.formatWithPattern(model?.createTime ?: 0L, "MMM dd,yyyy", Locale.getDefault())
        // An Int score is shown as a float string: 4 becomes "4.0". A null score leaves the text
        // null, while the rating bar below falls back to 5 stars.
        scoreView?.text = model?.score?.toFloat()?.toString()
        ratingBar?.setOptional(false)
        ratingBar?.setSelectedNumber(model?.score ?: 5)
        // The status is drawn before the click handlers are wired, because the status-icon handler
        // reads statusView's text for analytics.
        updateStatus(model?.status)
        updatePinIcon(model?.top, model?.status, model?.orderId)
        bindClickActions(model, replyBlock)
        bindReply(model?.reply, model?.replyStatus)

        // The visibility toggle is only offered for reviews with an orderId. The tracked
        // reviewstatus is the state before the click, read from the badge text.
        if (model?.orderId == null) {
            statusIcon?.visibility = View.GONE
        } else {
            statusIcon?.visibility = View.VISIBLE
            //open or close evaluation
            ClickObservable.clicksOf(statusIcon).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                buildReportParams(model).apply {
                    this.add("reviewstatus" to statusView?.text.toString().lowercase())
                    trackEvent(ReportEvents.reviewStatus, this)
                }
                // Pending and Public both switch to Private, and any other status, including
                // Private and null, switches to Public. The pin icon is redrawn too, because going
                // Private hides it.
                if (model.status == AdvisorRatePageEvalutionPrivateStatusPending) {
                    AdvisorRateRepository.postEvaluationOpen(model.id, AdvisorRatePageEvalutionPrivateStatusPrivate, success = {
                        model.status = AdvisorRatePageEvalutionPrivateStatusPrivate
                        if (boundModel === model) {
                            updateStatus(model.status)
                            updatePinIcon(model.top, model.status, model.orderId)
                        }
                    })
                } else if (model.status == AdvisorRatePageEvalutionPrivateStatusPublic) {
                    AdvisorRateRepository.postEvaluationOpen(model.id, AdvisorRatePageEvalutionPrivateStatusPrivate, success = {
                        model.status = AdvisorRatePageEvalutionPrivateStatusPrivate
                        if (boundModel === model) {
                            updateStatus(model.status)
                            updatePinIcon(model.top, model.status, model.orderId)
                        }
                    })
                } else {
                    AdvisorRateRepository.postEvaluationOpen(model.id, AdvisorRatePageEvalutionPrivateStatusPublic, success = {
                        model.status = AdvisorRatePageEvalutionPrivateStatusPublic
                        if (boundModel === model) {
                            updateStatus(model.status)
                            updatePinIcon(model.top, model.status, model.orderId)
                        }
                    })
                }
            }
        }

        //set pin on top click event
        ClickObservable.clicksOf(pinIcon).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            // A pending review is made public before pin handling. The pinstatus sent describes
            // the state before the toggle.
            approvePendingReview(model)
            buildReportParams(model).apply {
                this.add("pinstatus" to if (model?.top == true) "pin" else "notpin")
                trackEvent(ReportEvents.pinStatus, this)
            }
            // Unpinning needs no checks. On success the model is updated, the icon is redrawn if
            // still bound, and topBlock is told either way.
            if (model?.top == true) {
                AdvisorRateRepository.setEvaluationTop(model.id, false, success = {
                    model.top = false
                    if (boundModel === model) updatePinIcon(false, model.status, model.orderId)
                    topBlock.invoke(model)
                })
            } else {
                // Pinning needs non-empty content and fewer than 10 pins, as counted by
                // checkTopNumBlock. With 9 pinned the request goes out; with 10 it stops at the
                // toast.
                if (model?.content.isNullOrEmpty()) {
                    "Only reviews with content can be pinned!".showToast()
                } else if (checkTopNumBlock.invoke() >= 10) {
                    "Up to 10 reviews can be pinned!".showToast()
                } else {
                    // On success the model is marked top and passed to topBlock so the caller can
                    // refresh its pinned set.
                    AdvisorRateRepository.setEvaluationTop(model?.id, true, success = {
                        model?.top = true
                        if (boundModel === model) updatePinIcon(true, model?.status, model?.orderId)
                        topBlock.invoke(model!!)
                    })
                }
            }
        }
    }
}
