/*
 * Gathers the navigation calls around login, plus a few shared pages, into one object. Methods
 * taking a nullable Context return silently on null and start their screen through the private
 * launch helper, while those taking an Activity start it directly. finishLogin chooses between
 * clearing the task for the main screen and just closing the current screen.
 */
package com.client.tarot.android.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.client.tarot.android.module.advisor.IMChatActivity
import com.client.tarot.android.module.login.EmailCheckActivity
import com.client.tarot.android.module.login.EmailCodeLoginActivity
import com.client.tarot.android.module.login.LoginActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.ui.WebViewActivity
import routes.FlutterRoutes

/**
 * Opens the login flow, the main screen after login, and the shared pages (web, IM chat,
 * horoscope). A context that is not an Activity starts the screen in a new task.
 */
object LoginNavigator {

    private fun Context.launch(intent: Intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity; an Activity keeps the new screen in its own task.
        if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    fun navigateToLogin(context: Context?, autoNavigateToHome: Boolean = false) {
        context ?: return
        // The flag travels as the "autoNavigateToHome" extra so LoginActivity can later pass it on
        // to finishLogin.
        context.launch(Intent(context, LoginActivity::class.java).putExtra("autoNavigateToHome", autoNavigateToHome))
    }

    fun navigateToEmailLogin(activity: Activity) {
        activity.startActivity(Intent(activity, EmailCheckActivity::class.java))
    }

    fun navigateToEmailCheck(activity: Activity, email: String, passwordLoginEnabled: Boolean = false) {
        // The email goes under "param_string" and the flag under "param_boolean";
        // EmailCodeLoginActivity must read those same keys.
        activity.startActivity(
            Intent(activity, EmailCodeLoginActivity::class.java)
                .putExtra("param_string", email)
                .putExtra("param_boolean", passwordLoginEnabled)
        )
    }

    fun navigateAsGuest(activity: Activity) {
        activity.startActivity(Intent(activity, MainActivity::class.java))
    }

    /** After a login the login screens are cleared; with [autoNavigateToHome] the main screen opens. */
    fun finishLogin(activity: Activity, autoNavigateToHome: Boolean) {
        if (autoNavigateToHome) {
            // NEW_TASK together with CLEAR_TASK drops every screen in the task, so back from the
            // main screen cannot return to the login screens.
            activity.startActivity(
                Intent(activity, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        } else {
            // Without auto navigation only the current screen closes, returning the user to
            // whatever opened the login flow.
            activity.finish()
        }
    }

    fun openWebPage(context: Context?, url: String?, referer: String? = null, back: Boolean? = null) {
        context ?: return
        context.launch(
            Intent(context, WebViewActivity::class.java)
                .putExtra("url", url)
                .putExtra("REFERER", referer)
                .putExtra("show_back_button", back == true)
        )
    }

    fun openIMChatPage(context: Context?, contactId: String?) {
        // The contact id goes both as a Long, null when the text is not a number, and as the
        // original string; a null context is handed on unchanged.
        IMChatActivity.start(context, contactId?.toLongOrNull(), contactId)
    }

    fun openHoroscopePage(context: Context) {
        // Opens the Flutter route "starSignDetail" from the given context.
        FlutterRoutes.openRoute("starSignDetail", context)
    }
}
