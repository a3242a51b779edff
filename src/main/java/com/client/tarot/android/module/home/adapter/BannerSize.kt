package com.client.tarot.android.module.home.adapter

import com.blankj.utilcode.util.o0Oo0oo_2
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

//banner宽度
val bannerWidth =
    ((o0Oo0oo_2.OooO0OO() - 16.dpToPxApp() * 2) * 100.0f / 343.0f).toInt()
