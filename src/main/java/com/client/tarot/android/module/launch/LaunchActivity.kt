package com.client.tarot.android.module.launch

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.socket.NotificationHelper
import com.client.tarot.android.utils.LoginNavigator
import com.jalbeza.baselibrary.base.activity.BaseActivity

/**
 * Start screen. After [SPLASH_MILLIS] a signed-in user goes to the main screen, where the deep
 * link a notification carried (as the intent action, or a push payload extra) is dispatched; a
 * signed-out user goes to the login screen.
 */
class LaunchActivity : BaseActivity() {
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.activity_launch

    override fun getTransitionMode(): Int = noAnimMode

    override fun initView() {
        handler.postDelayed({ route() }, SPLASH_MILLIS)
    }

    private fun route() {
        if (isFinishing) return
        if (UserInfoHelper.isLoggedIn()) {
            startActivity(Intent(this, MainActivity::class.java))
            val link = intent.action
            if (link?.startsWith(CommandDispatcher.goUrlPrefix + "://") == true) {
                CommandDispatcher.dispatch(this, link, "push")
            }
            intent.getStringExtra(NotificationHelper.payloadKey)?.let {
                NotificationHelper.handleNotificationClick(this, it)
            }
        } else {
            LoginNavigator.navigateToLogin(this, true)
        }
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        const val SPLASH_MILLIS = 1000L
    }
}
