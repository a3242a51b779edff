/*
 * Same loading dialog, but initStatusBar paints the status bar white and switches its text and
 * icons to dark for contrast.
 */
package com.jalbeza.baselibrary.dialog

import com.gyf.immersionbar.ImmersionBar

/**
 * 状态栏是白色的进程中提示框
 *
 */
class WhiteStatusBarLoadingDialog : LoadingDialog() {
    override fun initStatusBar() {
        ImmersionBar.with(this, true)
            .statusBarDarkFont(true, 0.2f) //状态栏字体是深色，不写默认为亮色
            .statusBarColor(android.R.color.white) //设置状态栏颜色
            .init()
    }
}
