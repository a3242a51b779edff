/*
 * Maps integer order type and status codes to what the order list shows: icon drawables, localized
 * labels, colors and a card-count suffix, plus true/false checks that group the codes. Every
 * function takes a nullable Int, and null or an unknown code falls to the else branch. That branch
 * gives the gray placeholder icon, an empty string, or #666666. The extension forms only forward
 * to the plain functions. Their JvmName annotations keep them from clashing on the JVM with the
 * same-named Int? functions.
 */
package com.client.tarot.android.module.order

import android.graphics.Color
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.getAppString

object OrderDisplayHelper {

/**
 * Types 4 and 12 share one icon, and 5 and 13 share another. Types 6 and 9 each have their own.
 */
fun getTypeIconRes(type: Int?): Int = when {
    type == 4 || type == 12 -> R.drawable.tarotconsultation4
    type == 5 || type == 13 -> R.drawable.tarotconsultation
    type == 6 -> R.drawable.tarotconsultation5
    type == 9 -> R.drawable.completereading
    else -> R.drawable.consultation_type_gray_placeholder
}

/**
 * Labels are fetched through getAppString on every call. For example, type 7 or null yields "".
 */
fun getTypeText(type: Int?): String = when (type) {
    13 -> R.string.order_type_inner_world_explore.getAppString()
    12 -> R.string.order_type_somatic_sensation.getAppString()
    4 -> R.string.order_type_health_check.getAppString()
    5 -> R.string.order_type_soul_redemption.getAppString()
    6 -> R.string.order_type_crystal_reminder.getAppString()
    9 -> R.string.order_type_complete_reading.getAppString()
    else -> ""
}

/**
 * Statuses 6 and 7 show the same refunded label, and codes outside 1–8 give "".
 */
fun getStatusText(status: Int?): String = when (status) {
    1 -> R.string.order_status_completed.getAppString()
    2 -> R.string.order_status_in_progress.getAppString()
    3 -> R.string.order_status_cancelled.getAppString()
    4 -> R.string.order_status_refund_pending.getAppString()
    5 -> R.string.order_status_insufficient.getAppString()
    6 -> R.string.order_status_refunded.getAppString()
    7 -> R.string.order_status_refunded.getAppString()
    8 -> R.string.order_status_no_refund.getAppString()
    else -> ""
}

/**
 * Status 8 has a label but no color case, so it falls to the else gray, like 2 and 3.
 */
fun getStatusColor(status: Int?): Int = when (status) {
    1 -> Color.parseColor("#EB6638")
    2 -> Color.parseColor("#666666")
    3 -> Color.parseColor("#666666")
    4 -> Color.parseColor("#EB6638")
    5 -> Color.parseColor("#00B14C")
    6 -> Color.parseColor("#00B14C")
    7 -> Color.parseColor("#00B14C")
    else -> Color.parseColor("#666666")
}

fun isType9(type: Int?): Boolean = type == 9

/**
 * True for exactly the statuses labelled refunded (6, 7) or no refund (8).
 */
fun isStatusRefundOrDone(status: Int?): Boolean = status == 6 || status == 7 || status == 8

/**
 * True for exactly the codes accepted by isType12Or13 or isType4To6.
 */
fun isTypeInGroupOne(type: Int?): Boolean =
    type == 4 || type == 5 || type == 6 || type == 12 || type == 13

fun isType12Or13(type: Int?): Boolean = type == 12 || type == 13

fun isType4To6(type: Int?): Boolean = type == 4 || type == 5 || type == 6

/**
 * The two groups do not overlap, so branch order does not matter. Type 12 gives "/15" plus the
 * unit string, type 5 gives "/" plus the unit, and type 9 gives "".
 */
fun getCountSuffix(type: Int?): String = when {
    isType12Or13(type) -> "/15${R.string.order_card_unit.getAppString()}"
    isType4To6(type) -> "/${R.string.order_card_unit.getAppString()}"
    else -> ""
}

// Extension forms, as IMRecommendServiceMessageEnterView calls them.
@JvmName("isType9Ext") fun Int?.isType9(): Boolean = isType9(this)

@JvmName("isTypeInGroupOneExt") fun Int?.isTypeInGroupOne(): Boolean = isTypeInGroupOne(this)

/**
 * Delegates, so the receiver form returns the same result as the plain function.
 */
@JvmName("getCountSuffixExt") fun Int?.getCountSuffix(): String = getCountSuffix(this)
}
