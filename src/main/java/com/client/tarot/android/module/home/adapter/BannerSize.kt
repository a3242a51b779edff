package com.client.tarot.android.module.home.adapter

import com.blankj.utilcode.util.ScreenUtils
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

//banner宽度
val bannerWidth =
    ((ScreenUtils.getScreenWidth() - 16.dpToPxApp() * 2) * 100.0f / 343.0f).toInt()
