/*
 * Screen that reads an email address, checks its shape with a regex and either shows a format
 * notice or hides it and moves on to the email check step through LoginNavigator.
 */
package com.client.tarot.android.module.login

import android.graphics.Color
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.client.tarot.android.R
import com.client.tarot.android.utils.LoginNavigator
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.matchesRegex
import com.jalbeza.baselibrary.utils.ext.setVisible
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import ui.debounce.setOnSafeClickListener

class EmailCheckActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_email_check

    /**
     * The same navigation call sits in both the main block and the error block, so if the first
     * attempt throws, navigation is tried once more.
     */
    private fun checkEmail(email: String) {
        launchSafely({
            showLoading(true)
            LoginNavigator.navigateToEmailCheck(this@EmailCheckActivity, email)
        }, {
            LoginNavigator.navigateToEmailCheck(this@EmailCheckActivity, email)
        }, {
            showLoading(false)
        }, lifecycleScope)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_login)?.setOnSafeClickListener {
            // A missing field or null text becomes "", which fails the pattern and shows the
            // notice.
            val email = findViewById<EditText>(R.id.et_input)?.text?.toString() ?: ""
            if (!"[\\w-\u00b7\\.]+@[\\w-]+(\\.[\\w-]+)+".matchesRegex(email)) {
                // 邮箱格式错误
                findViewById<TextView>(R.id.tv_notice)?.setVisible(true)
            } else {
                findViewById<TextView>(R.id.tv_notice)?.setVisible(false)
                checkEmail(email)
            }
        }
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.apply {
            setMode(1)
            setTitle(R.string.common_login)
            // Sets the action bar's main colour to white.
            setMainColorByColor(Color.parseColor("#FFFFFF"))
            setLeftIcon(R.drawable.bg_top_back)
            setTitleColor(R.color.top_bar_fg)
        }
    }
}
