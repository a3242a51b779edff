package com.jalbeza.baselibrary.dialog

import com.gyf.immersionbar.ImmersionBar

class BlackStatusBarLoadingDialog : LoadingDialog() {

    /**
     * Replaces LoadingDialog's status-bar setup entirely; the parent version is never called.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this, true)
            .Oooooo0(true, 0.2f)
            .Oooo0o(android.R.color.white)
            .OooOooo()
    }
}
