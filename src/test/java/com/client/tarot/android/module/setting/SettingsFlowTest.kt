/*
 * Robolectric tests drive the settings screen, the notification settings, the update prompt and
 * today's tarot share through their views. Each test then checks the effects in three places: the
 * backend rule's server tables, UserInfoHelper's login state, and the intents the application
 * started. Helpers read server rows by table name and uid. backend.waitFor polls for results that
 * land after a click returns. started drains the application's started-activity queue, so any
 * intent it passes over is gone for later checks.
 */
package com.client.tarot.android.module.setting

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.config.RuntimeFlags
import com.client.common.databean.VersionCfgBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.login.LoginActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.notification.NotificationSettingActivity
import com.client.tarot.android.module.share.TodayTarotShareActivity
import com.client.tarot.android.module.update.UpdateAppActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.confirmDialog
import com.client.tarot.android.testing.opened
import com.client.tarot.android.testing.signInAs
import com.client.tarot.android.ui.WebViewActivity
import com.client.tarot.android.utils.JsBridge
import com.client.tarot.android.utils.PopupManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.table

/** Settings, notification settings, the update prompt, today's tarot share, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsFlowTest {
    /**
     * The rule provides the server whose tables the tests read and edit, along with signIn,
     * signInAs and waitFor.
     */
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun table(name: String) = backend.server.table(name)
    /**
     * Row values may come back as Int or Long, so both are widened to Long, for example 10001 to
     * 10001L. A non-number gives null, so the comparison is false and nothing is thrown.
     */
    private fun Any?.long() = (this as? Number)?.toLong()
    /**
     * Returns null once the row is removed, which the account-deletion test relies on.
     */
    private fun user(uid: Long) = table("users").firstOrNull { it["uid"].long() == uid }
    /**
     * Each call builds a fresh SettingActivity through the whole create-resume lifecycle.
     */
    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /**
     * Matches on either the component class name or the action, so both explicit screens and
     * action intents such as ACTION_VIEW or ACTION_CHOOSER can be found.
     */
    private fun started(cls: String): Intent? {
        var found: Intent? = null
        backend.waitFor {
            // The sequence pulls queued intents until one matches or the queue is empty; intents
            // before the match are consumed. The elvis keeps the first hit so later polls do not
            // replace it.
            found = found ?: generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls || it.action == cls }
            found != null
        }
        return found
    }

    @Test
    fun logoutSignsOutAndOpensLoginAnAdvisorAfterTheServerLogout() {
        backend.signIn()
        settings().findViewById<View>(R.id.tv_logout).performClick()
        // A plain user's logout is checked right after the click, without waiting.
        assertFalse(UserInfoHelper.isLoggedIn())

        // For an advisor the sign-out is awaited, and the server row's token must then be cleared.
        backend.signInAs(20001, advisor = true)
        settings().findViewById<View>(R.id.tv_logout).performClick()
        backend.waitFor { !UserInfoHelper.isLoggedIn() }
        assertNull(user(20001)!!["token"])
        assertTrue(started(LoginActivity::class.java.name) != null)
    }

    @Test
    fun deleteAccountRemovesTheUserButKeepsItWhenTheServerRefuses() {
        backend.signIn()
        RuntimeFlags.release = true // the start data's canDeleteAccount, as the home tab stores it
        val screen = settings()
        val delete = screen.findViewById<View>(R.id.iv_delete_account)
        user(10001)!!["token"] = "stale" // the server answers 401
        delete.performClick()
        confirmDialog(screen)
        // Twenty rounds advance the main looper 100 ms each, 2 s in all, with short real sleeps,
        // giving the refused request time to return before checking that the user stays signed in.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(20) }
        assertTrue(UserInfoHelper.isLoggedIn())

        // With the seed token restored, the server accepts the second attempt.
        user(10001)!!["token"] = "seedtoken10001"
        Thread.sleep(600) // one tap per 500 ms
        delete.performClick()
        confirmDialog(screen)
        backend.waitFor { !UserInfoHelper.isLoggedIn() }
        // The user row is gone, so the lookup returns null.
        assertNull(user(10001))
        assertTrue(started(LoginActivity::class.java.name) != null)
    }

    @Test
    fun cacheClearingAndTermsDoTheirWork() {
        backend.signIn()
        val screen = settings()
        val cached = File(app.cacheDir, "image.cache").apply { writeText("x") }
        screen.findViewById<View>(R.id.setting_cache_clearing).performClick()
        confirmDialog(screen)
        // Checked straight after confirming, so the deletion happens within the click and dialog
        // handling.
        assertFalse(cached.exists())
        screen.findViewById<View>(R.id.setting_terms_of_service).performClick()
        assertTrue(started(WebViewActivity::class.java.name)!!.getStringExtra("url")!!.contains("docs/account-protocol"))
    }

    @Test
    fun notificationSettingsSaveTheChosenOption() {
        backend.signIn()
        val screen = Robolectric.buildActivity(NotificationSettingActivity::class.java).setup().get()
        val rows = screen.findViewById<LinearLayout>(R.id.ll_notification_settings)
        // The option rows are built only after the server's answer arrives.
        backend.waitFor { rows.childCount > 0 }
        assertEquals("Order updates", (rows.getChildAt(0) as TextView).text.toString())
        (rows.getChildAt(1) as LinearLayout).getChildAt(2).performClick() // "Never"
        screen.findViewById<View>(R.id.activity_notification_setting_save_btn_tv).performClick()
        // Re-reads the table on each call, mapping this user's rows to their notifyType in table
        // order.
        val mine = { table("notifySettings").filter { it["uid"].long() == 10001L }.map { it["notifyType"].long() } }
        backend.waitFor { mine() == listOf(3L, 1L) }
        assertEquals(listOf(3L, 1L), mine())
    }

    @Test
    fun startDataUpgradeOpensTheUpdatePromptWhoseButtonOpensTheLink() {
        backend.signIn()
        // PopupManager is reached statically, so its queue and shown flags can carry over between
        // tests. Clearing them lets this test's popup show.
        PopupManager.clearQueue()
        PopupManager.setTypeShown(2, false)
        table("config")[0]["upgrade"] = mapOf("version" to "9.9.9", "description" to "Faster", "force" to false,
            "downloadUrl" to "tarot://h5_open_outside?url=https://example.invalid/app.apk")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val prompt = backend.opened(UpdateAppActivity::class.java)
        // The prompt shows the version prefixed with "V".
        assertEquals("V9.9.9", prompt.findViewById<TextView>(R.id.update_app_activity_update_version).text.toString())
        prompt.findViewById<View>(R.id.update_app_activity_update_now).performClick()
        // The button unwraps the link into an ACTION_VIEW intent whose data is the inner URL.
        assertEquals("https://example.invalid/app.apk", started(Intent.ACTION_VIEW)!!.dataString)

        // The static config set here is what the next UpdateAppActivity reads.
        UpdateAppActivity.setVersionCfg(VersionCfgBean().apply { version = "9.9.9" }) // no download link
        val empty = Robolectric.buildActivity(UpdateAppActivity::class.java).setup().get()
        // Drains every queued intent so the later null check sees only what the tap itself starts.
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        empty.findViewById<View>(R.id.update_app_activity_update_now).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun todayTarotShareFromThePageShowsTheCardAndSharesIt() {
        backend.signIn()
        val page = settings()
        // The bridge is built directly with the settings page as its host, so this call takes the
        // same path as one made from a web page.
        JsBridge(page, "10001", "seedtoken10001").todayTarotShare("The Star", "card/17.png", "hope, calm, renewal", "2", "Keep hoping.")
        val share = backend.opened(TodayTarotShareActivity::class.java)
        assertEquals("The Star", share.findViewById<TextView>(R.id.activity_today_tarot_share_name).text.toString())
        share.findViewById<LinearLayout>(R.id.view_share_types_ll).getChildAt(3).performClick() // "More"
        assertEquals(Intent.ACTION_SEND, started(Intent.ACTION_CHOOSER)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }
}
