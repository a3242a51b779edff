/*
 * Settings screen: it styles a white action bar, shows the app version and wires throttled click
 * handlers. Account deletion is offered only when RuntimeFlags.release is set, and it deletes on
 * the server, runs the logout callback and returns to login. Logout calls the server first for
 * advisors only, and every path ends in logoutAndNavigate. The terms and privacy rows open web
 * pages whose address ends with the current language tag. Cache clearing asks for confirmation and
 * tracks an analytics event before it clears.
 */
package com.client.tarot.android.module.setting

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import app.config.PayUrls
import app.config.RuntimeFlags
import app.rx.clicksOf
import com.client.common.utils.CommonUtils
import com.client.common.utils.LanguageInfo
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.repository.TarotRepository
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.CacheCleaner
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.SystemItemView
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import java.util.concurrent.TimeUnit

/**
 * 设置
 */
class SettingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        super.onActionBarInit(actionBarView)
        actionBarView?.setMainColorByColor(Color.parseColor("#FFFFFF"))
        actionBarView?.setTitleColorByColor(resources.getColor(R.color.black_333333))
        actionBarView?.setMode(1)
        actionBarView?.setLeftIcon(R.drawable.tarot_icon_arrow_black_back)
        actionBarView?.setTitle(R.string.setting_title)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // 设置版本号
        findViewById<TextView>(R.id.tv_version)?.text = "v${CommonUtils.getVersionName()}"

    }

    override fun initListener() {
        if (RuntimeFlags.release) {
            // Setting the underline flag overwrites all paint flags, so anti-aliasing is enabled
            // again right after.
            findViewById<TextView>(R.id.iv_delete_account)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
            findViewById<TextView>(R.id.iv_delete_account)?.paint?.isAntiAlias = true
            findViewById<TextView>(R.id.iv_delete_account)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.iv_delete_account)
                .clicksOf()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Only the success callback of deleteAccount logs out and navigates, so a
                    // failed deletion leaves the user on this screen. Unlike logoutAndNavigate,
                    // this path tracks no logout event.
                    AppUtils.showCommonDialog(null, "Are you sure you want to delete your account?", left = false, block = {
                        TarotRepository.deleteAccount(onSuccess = {
                            UserInfoHelper.invokeLogoutCallback()
                            LoginNavigator.navigateToLogin(this)
                        })
                    })

                }
        } else {
            findViewById<TextView>(R.id.iv_delete_account)?.visibility = View.GONE
        }


        findViewById<TextView>(R.id.tv_logout)
            .clicksOf()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // 如果是立场师，先调用 logout 接口
                if (UserInfoHelper.isAdvisor()) {
                    // Advisors reach the login page only after the server logout succeeds.
                    // Ordinary users are logged out locally at once.
                    TarotRepository.logout(onSuccess = {
                        logoutAndNavigate()
                    })
                } else {
                    // 普通用户直接登出
                    logoutAndNavigate()
                }
            }

        // 使用条款点击事件
        findViewById<SystemItemView>(R.id.setting_terms_of_service).clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The language tag is appended as a last path segment after the address that PayUrls
            // builds. For example, tag "en" gives ".../docs/account-protocol/en", and the privacy
            // row follows the same pattern.
            LoginNavigator.openWebPage(this, PayUrls.toAbsoluteUrl("docs/account-protocol") + "/" + LanguageInfo.instance.getLanguageTag())
        }

        // 隐私政策点击事件
        findViewById<SystemItemView>(R.id.setting_privacy_policy).clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            LoginNavigator.openWebPage(this, PayUrls.toAbsoluteUrl("docs/privacy-protocol") + "/" + LanguageInfo.instance.getLanguageTag())
        }


        // 清理缓存点击事件
        findViewById<SystemItemView>(R.id.setting_cache_clearing).clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The dialog takes no title, the message, then the cancel and confirm labels. The
            // lambda after them holds the clearing work.
            val dialog = CommonDialog.newInstance(
                null,
                R.string.setting_cache_clear_message.getAppString(),
                R.string.setting_cache_clear_cancel.getAppString(),
                R.string.setting_cache_clear_confirm.getAppString(),
                {
                    showLoading(true)
                    // The event is tracked before clearing starts. showLoading(false) runs as soon
                    // as clearAppCache returns.
                    ReportAnalytics.track(ReportEvents.cacheClear)
                    CacheCleaner.clearAppCache(applicationContext)
                    showLoading(false)
                },
                null
            )
            dialog.show(supportFragmentManager)
        }
    }

    /**
     * 用户登出并跳转到登录页面
     */
    private fun logoutAndNavigate() {
        // The logout callback runs first, so user state is reset before the login page opens. The
        // logout event is tracked last.
        UserInfoHelper.invokeLogoutCallback()
        LoginNavigator.navigateToLogin(this)
        ReportAnalytics.track(ReportEvents.logout)
    }
}
