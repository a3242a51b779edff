/*
 * Shared sizes and type codes for order-detail banners: width is screen width minus 32dp, and
 * height keeps a 70:310 ratio to it.
 */
package com.client.tarot.android.module.home.adapter

import com.blankj.utilcode.util.ScreenUtils
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

//订单详情banner内容尺寸及类型
val contentWidth =  ScreenUtils.getScreenWidth() - 32.dpToPxApp()
val contentHeight = ((ScreenUtils.getScreenWidth() - 16.dpToPxApp() * 2) * 70.0f / 310.0f).toInt()
val giftBagType: Int = 1
val imageType: Int = 2
