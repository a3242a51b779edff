/*
 * Links an email address to the signed-in account: the user types an address, asks for a
 * verification code, enters it and submits. Text watchers copy both inputs into the email and
 * verificationCode fields, which requestEmailCode and bindEmail read when they build their
 * requests. Once a code request returns, startCountdown disables the send button and relabels it
 * every second from a background Timer, which onDestroy cancels. A successful bind saves the
 * email, refreshes user info, may post a diamond balance event and closes the screen.
 */
package com.client.tarot.android.module.profile.email

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.model.DiamondBalance
import app.rx.ClickObservable
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.BindEmailReq
import com.client.common.databean.EmailReq
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_bind_email.*
import kotlinx.coroutines.delay
import ui.debounce.setOnSafeClickListener

/**
 * 绑定邮箱
 *
 */
class EmailBindActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // With no context, nothing is started.
            if (context == null) return
            val intent = Intent(context, EmailBindActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Drives the resend countdown; startCountdown creates it, and it is cancelled when the count
     * drops below zero or in onDestroy.
     */
    private var countdownTimer: Timer? = null
    /**
     * Seconds left before the send button is enabled again; startCountdown sets it to 60 and each
     * timer tick subtracts one.
     */
    private var countdownSeconds = 0
    /**
     * Mirrors et_email through a text watcher and is sent with both the code request and the bind
     * request.
     */
    private var email = ""
    /**
     * Mirrors et_code and is sent as the code in bindEmail.
     */
    private var verificationCode = ""

    override fun getLayoutId(): Int = R.layout.activity_bind_email
    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.apply {

            setMode(1)
            setTitle(R.string.set_bind_email_title)
            setMainColorByColor(Color.parseColor("#FFFFFF"))
            setLeftIcon(R.mipmap.ic_icon_back_black_24)
            setTitleColor(R.color.color_2f333b)
            setBotLineVisibility(View.VISIBLE)

            setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    ReportAnalytics.trackEvent(ReportEvents.back)
                    finish()
                }
            })
        }
    }

    override fun initView() {
        // Advisors see only tip 2 and no free-chat promotion; other users see the promotion until
        // the email-binding benefit is marked as obtained.
        if (UserInfoHelper.isAdvisor()) {
            tv_free_chat_three_min.visibility=View.GONE
            ll_activity_bind_email_tips1?.visibility=View.GONE
            ll_activity_bind_email_tips3?.visibility=View.GONE
            ll_activity_bind_email_tips2?.visibility=View.VISIBLE
        } else if (UserInfoHelper.isBindingEmailBenefitObtained()) {
            tv_free_chat_three_min.visibility=View.GONE
        } else {
            tv_free_chat_three_min.visibility=View.VISIBLE
        }

        // A click within 500 ms of the last accepted one is dropped, so a double tap sends a
        // single code request.
        ClickObservable.clicksOf(tv_send_code).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            requestEmailCode()
        }

        et_email?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                email = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        et_code?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                verificationCode = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
        // The bindEmailNext event is reported on each accepted press, whether or not the bind
        // later succeeds.
        ClickObservable.clicksOf(btn_next).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            bindEmail()
            ReportAnalytics.trackEvent(ReportEvents.bindEmailNext)
        }

        ReportAnalytics.trackEvent(ReportEvents.pageShow)
    }

    override fun initListener() {
        et_code?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The next button is enabled only when the code has at least six characters: "12345"
            // keeps it disabled, "123456" enables it.
            override fun afterTextChanged(s: Editable?) {
                btn_next?.isEnabled = (s?.toString()?.length ?: 0) >= 6
            }
        })

        tv_send_code?.setOnSafeClickListener {
            requestEmailCode()
        }
    }

    private fun requestEmailCode() {
        // Shows loading, waits 2 seconds and asks for a code with purpose "bind" for the current
        // email; the countdown starts only after execute returns.
        launchSafely({
            showLoading(true)
            delay(2000)
            val req = EmailReq(email, "bind")
            HttpClientHolder.getServiceConfigOrDefault().sendEmailCaptcha(req).execute()
            startCountdown()
        }, onFinally = {
            showLoading(false)
        })
    }

    private fun startCountdown() {
        // Traced: the label first shows (60), the immediate first tick makes it (59), the tick one
        // second after the count reaches 0 makes it -1, and the button comes back after about 60
        // seconds.
        countdownSeconds = 60
        tv_send_code?.let {
            it.isEnabled = false
            it.text = "${R.string.set_resend_code.getAppString()}($countdownSeconds)"
        }
        val timerTask = object : TimerTask() {
            // Runs on the Timer's own thread, and each view change inside is wrapped in
            // launchSafely.
            override fun run() {
                countdownSeconds--
                if (countdownSeconds < 0) {
                    // Stops further ticks once the count is negative, so the label keeps the plain
                    // resend text.
                    countdownTimer?.cancel()
                    launchSafely({
                        tv_send_code?.let {
                            it.isEnabled = true
                            it.text = R.string.set_resend_code.getAppString()
                        }
                    })
                } else {
                    launchSafely({
                        tv_send_code?.let {
                            it.text = "${R.string.set_resend_code.getAppString()}($countdownSeconds)"
                        }
                    })
                }
            }
        }
        countdownTimer = Timer()
        // A zero delay makes the first tick run at once, then once every second.
        countdownTimer?.schedule(timerTask, 0, 1000)
    }

    override fun onDestroy() {
        // Cancelling here keeps ticks from touching views after the activity is destroyed.
        countdownTimer?.cancel()
        countdownTimer = null
        super.onDestroy()
    }

    private fun bindEmail() {
        // The bind request uses the mirrored email and code, and the steps after it run only once
        // execute returns; onFinally hides the loading shown at the start.
        launchSafely({
            showLoading(true)
            delay(2000)
            val req = BindEmailReq(email, verificationCode)
            val diamondBalance = HttpClientHolder.getServiceConfigOrDefault().bindEmail(req).execute()
            UserInfoHelper.setEmail(email)
            R.string.set_bind_success.getAppString().showToast()
            ReportAnalytics.trackEvent(ReportEvents.bindemailSuccess)
            UserInfoHelper.refreshUserInfo()
            // Checked after refreshUserInfo; the balance returned by bindEmail is posted only
            // while the benefit is not marked as obtained.
            if (!UserInfoHelper.isBindingEmailBenefitObtained()) {
                EventBus.getDefault().post(DiamondBalance(diamondBalance))
            }
            finish()
        }, onFinally = {
            showLoading(false)
        })
    }
}
