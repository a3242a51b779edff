package com.client.tarot.android.module.home.adapter

import com.blankj.utilcode.util.o0Oo0oo_2
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

//订单详情banner内容尺寸及类型
val contentWidth =  o0Oo0oo_2.OooO0OO() - 32.dpToPxApp()
/**
 * Width minus 32dp scaled by 70/310, e.g. 984 px gives 222.
 */
val contentHeight = ((o0Oo0oo_2.OooO0OO() - 16.dpToPxApp() * 2) * 70.0f / 310.0f).toInt()
val giftBagType: Int = 1
val imageType: Int = 2
