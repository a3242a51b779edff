/*
 * Sends an email login request inside launchSafely and shows a loading indicator while it runs. On
 * success it records an email-login analytics event and passes the returned model to
 * AppUtils.onLoginSuccess. Subclasses call requestEmailLogin with the request body and a view that
 * is revealed when the failure block gets error code 10002.
 */
package com.client.tarot.android.module.login

import android.view.View
import com.client.common.databean.LoginEmailReq
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.launchSafely

abstract class BaseEmailLoginActivity : BaseActivity() {
    protected fun requestEmailLogin(body: LoginEmailReq, failView: View) {
        launchSafely({
            this@BaseEmailLoginActivity.showLoading(true)

            val model = HttpClientHolder.getServiceConfigOrDefault().loginWithEmail(body).execute()

            // 埋点事件 邮箱登录 成功
            ReportAnalytics.trackEvent(
                ReportEvents.emailLoginSuccess,
                listOf("method" to "email")
            )

            AppUtils.onLoginSuccess(getActivity(), model)
        }, {
            // Only error code 10002 makes failView visible; any other error leaves it as it was.
            if (it.errCode == 10002) {
                failView.visibility = View.VISIBLE
            }
        }, {
            this@BaseEmailLoginActivity.showLoading(false)
        })
    }

}
