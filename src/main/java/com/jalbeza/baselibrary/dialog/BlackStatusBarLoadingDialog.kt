/*
 * Loading dialog with dark status-bar text and a white navigation bar.
 */
package com.jalbeza.baselibrary.dialog

import com.gyf.immersionbar.ImmersionBar

class BlackStatusBarLoadingDialog : LoadingDialog() {

    override fun initStatusBar() {
        ImmersionBar.with(this, true)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(android.R.color.white)
            .init()
    }
}
