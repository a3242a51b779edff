/*
 * Opens the order screen. start sends logged-out users to login, and otherwise launches this
 * activity if a context is given. Once created, initView puts an OrderFragment into fl_container
 * and reports the order-page event.
 */
package com.client.tarot.android.module.order

import android.content.Context
import android.content.Intent
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseActivity
import app.util2.FragmentSwitcher

class OrderActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initView() {
        val fragment = OrderFragment.newInstance(true)
        FragmentSwitcher.replaceFragment(
            supportFragmentManager,
            fragment,
            R.id.fl_container
        )
        ReportAnalytics.trackEvent(ReportEvents.orderPage)
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // The login check comes before the null check, so a logged-out user is redirected even
            // when context is null.
            if (!UserInfoHelper.isLoggedIn()) { LoginNavigator.navigateToLogin(context, false); return }
            // With a null context the call does nothing and reports nothing.
            if (context != null) {
                val intent = Intent(context, OrderActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
