/*
 * Maps payment type keys to their icon and label; PayTypeSelectView reads it, and an unknown key
 * gets null.
 */
package com.client.tarot.android.module.payment.widget

import com.client.tarot.android.R

val payTypes: MutableMap<String, PayTypeData> = mutableMapOf<String, PayTypeData>(
    "max" to PayTypeData(R.mipmap.ic_pay_max, "Payermax"),
    "google" to PayTypeData(R.mipmap.ic_pay_google, "In app Purchase"),
)
