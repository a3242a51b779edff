/*
 * Same loading dialog, but initStatusBar uses ImmersionBar on the dialog to hide both the status
 * and navigation bars.
 */
package com.jalbeza.baselibrary.dialog

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

/**
 * 隐藏状态栏的进程中提示框
 *
 */
class NoStatusBarLoadingDialog : LoadingDialog() {
    override fun initStatusBar() {
        ImmersionBar.with(this, true)

            .hideBar(BarHide.FLAG_HIDE_BAR) //隐藏状态栏和导航栏

            .init()
    }
}
