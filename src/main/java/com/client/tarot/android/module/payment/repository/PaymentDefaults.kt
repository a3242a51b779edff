package com.client.tarot.android.module.payment.repository

/**
 * @brief 文件用途：支付模块常量默认值.
 */
val defaultCount = 2
