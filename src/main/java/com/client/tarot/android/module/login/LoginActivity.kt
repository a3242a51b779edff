/*
 * Presents the login choices and drives Google sign-in through to the server. initView styles the
 * page and, when Constants.ENABLED is false, shows a server-switch label that opens
 * EnvSelectActivity. It also swaps the background and visible controls depending on whether
 * AppUtils.fetchInstallData succeeds. A tap on the Google row starts the GoogleSignInClient intent
 * with RC_SIGN_IN. onActivityResult routes that result to handleGoogleLoginResult, which builds a
 * ThirdLoginBody and passes it to LoginViewModel.thirdLogin. observeLoading listens on
 * loginLiveData and finishes the login when the state is 1.
 */
package com.client.tarot.android.module.login

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.constants.Constants
import app.config.ApiConfig
import app.config.AppPreferences
import app.rx.ClickObservable
import com.client.common.databean.ThirdLoginBody
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.pay.GoogleSignInHelper
import com.client.tarot.android.utils.report.ReportEvents
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.showToast
import me.jessyan.autosize.utils.ScreenUtils
import ui.debounce.SafeClickListener
import java.util.concurrent.TimeUnit

/**
 * 登录界面
 */
class LoginActivity : BaseVMActivity<LoginViewModel>() {
    override fun getLayoutId() = R.layout.activity_login
    override fun getViewModelClass() = LoginViewModel::class.java
    override fun getTransitionMode() = animMode

    override fun initView() {
        findViewById<TextView>(R.id.tv_login_with_tourists)?.paint?.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }
        // The icon's top margin becomes the status-bar height plus 16dp, so it sits below the
        // status bar instead of under it.
        findViewById<ImageView>(R.id.ll_login_icon)?.layoutParams.also { layoutParams ->
            (layoutParams as ConstraintLayout.LayoutParams).topMargin =
                ScreenUtils.getStatusBarHeight() + 16.dpToPxApp()
        }
        // The server-switch entry is shown only when Constants.ENABLED is false, and hidden
        // otherwise.
        if (!Constants.ENABLED) {
            findViewById<TextView>(R.id.tv_login_switch_server).apply {
                // The label reports the current server. A release build shows gray release when
                // ApiConfig.isTestEnv() is true and release otherwise. Any other build shows test.
                text = if (CommonUtils.isReleaseBuild()) {
                    if (ApiConfig.isTestEnv()) {
                        "switch(current is gray release)"
                    } else {
                        "switch(current is release)"
                    }
                } else {
                    "switch(current is test)"
                }
                visibility = View.VISIBLE
                // Only the first tap in each 500 ms window opens EnvSelectActivity, so a quick
                // double tap does not start two copies.
                ClickObservable.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        EnvSelectActivity.start(this@LoginActivity)
                    }

            }
        } else {
            findViewById<TextView>(R.id.tv_login_switch_server).visibility = View.GONE
        }
        // On success, the new splash background is shown, the guest link and icon are hidden, and
        // the page view is logged with campaign and question. On failure, the Google background,
        // guest link and icon are shown, and only the campaign is logged.
        AppUtils.fetchInstallData(
            success = { oid, ac, source ->
                findViewById<ImageView>(R.id.iv_background)?.setImageResource(R.mipmap.bg_splash_new)
                findViewById<TextView>(R.id.tv_login_with_tourists)?.visibility = View.GONE
                findViewById<ImageView>(R.id.ll_login_icon)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_login_icon)?.visibility = View.GONE
                ReportAnalytics.trackEvent(
                    ReportEvents.loginPageView,
                    listOf(
                        "upstream" to AppPreferences.w2aCampaign,
                        "question" to AppPreferences.w2aQuestion
                    )
                )
            }, fail = {
                findViewById<ImageView>(R.id.iv_background)?.setImageResource(R.mipmap.bg_splash_google_new)
                findViewById<TextView>(R.id.tv_login_with_tourists)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ll_login_icon)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_login_icon)?.visibility = View.VISIBLE
                ReportAnalytics.trackEvent(
                    ReportEvents.loginPageView,
                    listOf("upstream" to AppPreferences.w2aCampaign)
                )
            })
    }

    override fun observeLoading() {
        super.observeLoading()
        // The observer is tied to this activity's lifecycle; states other than 1 are ignored here.
        viewModel.loginLiveData.observe(this) {
            // state 1: login succeeded
            if (it.state == 1) {
                AppUtils.onLoginSuccess(getActivity(), it.user)
                ReportAnalytics.trackEvent(
                    ReportEvents.loginSuccess,
                    listOf("method" to "google")
                )
            }
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_login_google)?.setOnClickListener(clickListener)
        findViewById<RelativeLayout>(R.id.rl_login_email)?.setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tv_login_with_tourists)?.setOnClickListener(clickListener)
    }

    /**
     * One listener serves all three rows; onSafeClick tells them apart by comparing the clicked
     * view with each findViewById result.
     */
    private val clickListener = object : SafeClickListener(300) {
        override fun onSafeClick(v: View) {
            when (v) {
                findViewById<RelativeLayout>(R.id.rl_login_google) -> {
                    launchGoogleSignIn()
                    ReportAnalytics.trackEvent(
                        ReportEvents.loginClick,
                        listOf("method" to "google")
                    )
                }

                findViewById<RelativeLayout>(R.id.rl_login_email) -> {
                    LoginNavigator.navigateToEmailLogin(this@LoginActivity)
                    ReportAnalytics.trackEvent(
                        ReportEvents.loginClick,
                        listOf("method" to "email")
                    )
                }

                // The guest path finishes LoginActivity after navigating, while the email path
                // leaves it on the back stack.
                findViewById<TextView>(R.id.tv_login_with_tourists) -> {
                    ReportAnalytics.logEvent(ReportEvents.touristClick)
                    LoginNavigator.navigateAsGuest(getActivity())
                    finish()
                }
            }
        }
    }

    /**
     * lazy builds the client on the first Google tap and reuses it for later taps.
     */
    private val googleClient: GoogleSignInClient by lazy { GoogleSignInHelper.getSignInClient(this) }
    private fun launchGoogleSignIn() {
        // The loading indicator switched on here is turned off in handleGoogleLoginResult on both
        // the success and the failure path.
        showLoading(true)
        val signInIntent: Intent = googleClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    private val RC_SIGN_IN = 256
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results carrying RC_SIGN_IN (256) are treated as Google sign-in; every other
        // request code goes to the superclass.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleLoginResult(task)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // 处理登录结果回调
    private fun handleGoogleLoginResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            showLoading(false)
            // getResult throws ApiException when sign-in failed, which sends control to the catch
            // block; a null account leaves idToken null in the body.
            val account = completedTask.getResult(ApiException::class.java)
            // question converts the stored string with toIntOrNull, so "12" becomes 12, while
            // "abc" or a missing value becomes null.
            val thirdLoginBody = ThirdLoginBody(
                idToken = account?.idToken,
                loginType = "google",
                vpn = AppUtils.isOnline(getActivity()),
                upstream = AppPreferences.w2aCampaign,
                question = AppPreferences.w2aQuestion?.toIntOrNull()
            )
            login2Server(thirdLoginBody)
        } catch (e: ApiException) {
            showLoading(false)
            val statusCodeString = GoogleSignInStatusCodes.getStatusCodeString(e.statusCode)
            // A cancelled sign-in shows a fixed resource-string toast. Any other status code
            // prints the stack trace and shows the exception message as a toast, if there is one.
            if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                //12501 取消了登录界面（用户主动取消）
                R.string.The_SHA1_may_not_be_configured_correctly_in_the_google_project.showAppToast()
            } else {
                e.printStackTrace()
                e.message?.let { it.showToast() }
            }
        }
    }

    /**
     * The server reply does not return here; it arrives through loginLiveData, which
     * observeLoading watches.
     */
    private fun login2Server(body: ThirdLoginBody) {
        viewModel.thirdLogin(body)
    }

    companion object {
        private const val TAG = "LoginActivity"
    }
}
