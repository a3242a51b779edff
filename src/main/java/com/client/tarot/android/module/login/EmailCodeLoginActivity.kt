/*
 * Runs an email verification-code login screen. initData reads the email and a password-login flag
 * from the intent extras, and initOthers asks the server to email a code. After the send returns,
 * startCountdown locks the resend button for about 60 seconds, using a Timer that fires every
 * second. A text watcher copies the typed characters into six single-character boxes and enables
 * login once six are typed. The login click builds a LoginEmailReq and hands it to
 * requestEmailLogin. The email and countdownSeconds fields are shared between these steps, and the
 * timer is cancelled in onDestroy.
 */
package com.client.tarot.android.module.login

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.config.AppPreferences
import com.client.common.databean.EmailReq
import com.client.common.databean.LoginEmailReq
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.setInvisible
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay
import ui.debounce.setOnSafeClickListener

/**
 *
 * @className: EmailCodeLoginActivity
 * @packageName: com.client.tarot.android.module.login
 * @description: 验证码登陆
 */
class EmailCodeLoginActivity : BaseEmailLoginActivity() {
    /**
     * Filled from the intent in initData; when false, initView hides the password sign-in link.
     */
    private var passwordLoginEnabled = false

    /**
     * Holds the running countdown Timer; it is cancelled once the count drops below zero, and
     * again in onDestroy.
     */
    private var countdownTimer: Timer? = null

    /**
     * Seconds left before resend is allowed; startCountdown sets it to 60 and each timer tick
     * lowers it by one.
     */
    private var countdownSeconds = 0

    private var email = ""

    /**
     * Box i shows the i-th typed character; being lazy, the views are looked up on first use,
     * after the layout exists.
     */
    private val codeViews by lazy {
        arrayOf(
            findViewById<TextView>(R.id.tv_code_0),
            findViewById<TextView>(R.id.tv_code_1),
            findViewById<TextView>(R.id.tv_code_2),
            findViewById<TextView>(R.id.tv_code_3),
            findViewById<TextView>(R.id.tv_code_4),
            findViewById<TextView>(R.id.tv_code_5)
        )
    }

    private fun startCountdown() {
        findViewById<TextView>(R.id.tv_resend).setInvisible(false)

        findViewById<TextView>(R.id.tv_intro)?.let {
            it.setInvisible(false)
            // Puts the target email into the tip text so the user sees where the code went.
            it.text = R.string.email_code_send_tip_label.getAppString().format(email)
        }

        // 重置倒计时
        countdownSeconds = 60

        // Resend stays disabled for the whole countdown and first shows the label followed by
        // (60).
        findViewById<TextView>(R.id.tv_resend)?.apply {
            isEnabled = false
            text = "${R.string.email_code_resend_label.getAppString()}($countdownSeconds)"
        }

        // 创建定时器任务
        val timerTask = object : TimerTask() {
            override fun run() {
                // The first tick runs at once, so the label goes 59, 58, … 0; on the 61st tick the
                // value is -1, the timer stops and resend is re-enabled.
                countdownSeconds--
                if (countdownSeconds < 0) {
                    countdownTimer?.cancel()
                    // The tick runs on the Timer's own thread, so view changes are wrapped in
                    // launchSafely instead of touching views directly.
                    launchSafely({
                        findViewById<TextView>(R.id.tv_resend)?.apply {
                            isEnabled = true
                            text = R.string.email_code_resend_label.getAppString()
                        }
                    })
                } else {
                    launchSafely({
                        findViewById<TextView>(R.id.tv_resend)?.apply {
                            text =
                                "${R.string.email_code_resend_label.getAppString()}($countdownSeconds)"
                        }
                    })
                }
            }
        }

        // 创建定时器并启动
        countdownTimer = Timer()
        // Delay 0 and period 1000 ms, so ticks run immediately and then every second.
        countdownTimer?.schedule(timerTask, 0, 1000)
    }

    override fun initOthers() {
        sendCode()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_sign_in_pwd)?.let {
            it.setInvisible(!passwordLoginEnabled)
        }
    }

    override fun initData() {
        intent.let { intent ->
            email = intent.getStringExtra("param_string") ?: ""
            passwordLoginEnabled = intent.getBooleanExtra("param_boolean", false)
        }
    }

    override fun initListener() {
        findViewById<EditText>(R.id.et_input)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // For example, typing "123" fills boxes 0–2 with 1, 2, 3 and clears boxes 3–5;
            // characters past the sixth get no box.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                val codeChars = text.toCharArray()

                // 更新所有验证码TextView
                codeViews.forEachIndexed { index, textView ->
                    textView?.text = if (index < codeChars.size) {
                        codeChars[index].toString()
                    } else {
                        ""
                    }
                }

                // 输入满6位时才允许点击登录
                if (codeChars.size >= 6) {
                    findViewById<TextView>(R.id.tv_login)?.isEnabled = true
                } else {
                    findViewById<TextView>(R.id.tv_login)?.isEnabled = false
                }
            }
        })

        findViewById<TextView>(R.id.tv_resend)?.setOnSafeClickListener {
            sendCode()
        }

        findViewById<TextView>(R.id.tv_login)?.setOnSafeClickListener {
            // Login is enabled only at six or more characters, so taking the first six never runs
            // past the text; any extra characters are dropped.
            val code = findViewById<EditText>(R.id.et_input)?.text.toString().substring(0, 6)

            val req = LoginEmailReq().apply {
                email = this@EmailCodeLoginActivity.email
                this.code = code
                vpn = AppUtils.isOnline(this@EmailCodeLoginActivity.getActivity())
                upstream = AppPreferences.w2aCampaign
                // A non-numeric stored value becomes null instead of failing.
                question = AppPreferences.w2aQuestion?.toIntOrNull()
            }

            requestEmailLogin(req, findViewById<TextView>(R.id.tv_notice)!!)
        }
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.apply {
            setMode(1)
            setTitle(R.string.email_code_verification_label)
            setMainColorByColor(Color.parseColor("#FFFFFF"))
            setLeftIcon(R.mipmap.app_back_black)
            setTitleColor(R.color.color_FF6FAC)
        }
    }

    /**
     * Stops the ticks so they no longer schedule updates for this screen's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdownTimer?.cancel()
    }

    override fun getLayoutId(): Int = R.layout.activity_email_code_login

    private fun sendCode() {
        // Shows loading, waits 2 s, sends a login-type captcha request, and starts the countdown
        // only if the block reaches its end; loading is hidden in onFinally either way.
        launchSafely(block = {
            showLoading(true)
            delay(2000)

            val req = EmailReq(
                email = email,
                type = "login"
            )

            HttpClientHolder.getServiceConfigOrDefault().sendEmailCaptcha(req).execute()

            startCountdown()
        }, onFinally = {
            showLoading(false)
        })
    }
}
