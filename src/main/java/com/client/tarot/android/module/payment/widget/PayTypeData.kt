/*
 * Pairs a drawable resource id with a display name for one payment method.
 */
package com.client.tarot.android.module.payment.widget

data class PayTypeData(val icon: Int?, val name: String?)
