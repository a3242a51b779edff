package com.client.tarot.android.module.setting

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.config.RuntimeFlags
import com.client.common.databean.BaseUserBean
import com.client.common.databean.VersionCfgBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.login.LoginActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.notification.NotificationSettingActivity
import com.client.tarot.android.module.share.TodayTarotShareActivity
import com.client.tarot.android.module.update.UpdateAppActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.ui.WebViewActivity
import com.client.tarot.android.utils.JsBridge
import com.client.tarot.android.utils.PopupManager
import com.jalbeza.baselibrary.dialog.CommonDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer

/** Settings, notification settings, the update prompt, today's tarot share, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsFlowTest {
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    /** No signed-in user is left to the next test class (CustomApp asks the server for a signed-in user's calls). */
    @After
    fun signOut() {
        UserInfoHelper.getUserMmkv().clearAll()
    }

    @Suppress("UNCHECKED_CAST")
    private fun table(name: String): MutableList<MutableMap<String, Any?>> {
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend.server)
        return store.javaClass.getDeclaredMethod("table", String::class.java).apply { isAccessible = true }
            .invoke(store, name) as MutableList<MutableMap<String, Any?>>
    }

    private fun Any?.long() = (this as? Number)?.toLong()

    private fun started(cls: String): Intent? {
        var found: Intent? = null
        backend.waitFor {
            found = found ?: generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls || it.action == cls }
            found != null
        }
        return found
    }

    private fun confirm(screen: FragmentActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        screen.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().last().requireView().findViewById<View>(R.id.tv_ok).performClick()
    }

    @Test
    fun logoutSignsOutAndOpensLoginAnAdvisorAfterTheServerLogout() {
        backend.signIn()
        Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<View>(R.id.tv_logout).performClick()
        assertFalse(UserInfoHelper.isLoggedIn())
        assertTrue(started(LoginActivity::class.java.name) != null)

        UserInfoHelper.saveUser(BaseUserBean().apply { uid = "20001"; token = "seedtoken20001"; advisor = true })
        Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<View>(R.id.tv_logout).performClick()
        backend.waitFor { !UserInfoHelper.isLoggedIn() }
        assertNull(table("users").first { it["uid"].long() == 20001L }["token"])
        assertTrue(started(LoginActivity::class.java.name) != null)
    }

    @Test
    fun deleteAccountRemovesTheUserButKeepsItWhenTheServerRefuses() {
        backend.signIn()
        RuntimeFlags.release = true // the start data's canDeleteAccount, as the home tab stores it
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val delete = screen.findViewById<View>(R.id.iv_delete_account)
        assertEquals(View.VISIBLE, delete.visibility)

        table("users").first { it["uid"].long() == 10001L }["token"] = "stale" // the server answers 401
        delete.performClick()
        confirm(screen)
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(20) }
        assertTrue(UserInfoHelper.isLoggedIn())

        table("users").first { it["uid"].long() == 10001L }["token"] = "seedtoken10001"
        Thread.sleep(600) // one tap per 500 ms
        delete.performClick()
        confirm(screen)
        backend.waitFor { !UserInfoHelper.isLoggedIn() }
        assertTrue(table("users").none { it["uid"].long() == 10001L })
        assertTrue(started(LoginActivity::class.java.name) != null)
    }

    @Test
    fun cacheClearingAndTermsDoTheirWork() {
        backend.signIn()
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val cached = File(app.cacheDir, "image.cache").apply { writeText("x") }
        screen.findViewById<View>(R.id.setting_cache_clearing).performClick()
        confirm(screen)
        assertFalse(cached.exists())
        screen.findViewById<View>(R.id.setting_terms_of_service).performClick()
        assertTrue(started(WebViewActivity::class.java.name)!!.getStringExtra("url")!!.contains("docs/account-protocol"))
    }

    @Test
    fun notificationSettingsSaveTheChosenOption() {
        backend.signIn()
        val screen = Robolectric.buildActivity(NotificationSettingActivity::class.java).setup().get()
        val rows = screen.findViewById<LinearLayout>(R.id.ll_notification_settings)
        backend.waitFor { rows.childCount > 0 }
        assertEquals("Order updates", (rows.getChildAt(0) as TextView).text.toString())
        (rows.getChildAt(1) as LinearLayout).getChildAt(2).performClick() // "Never"
        screen.findViewById<View>(R.id.activity_notification_setting_save_btn_tv).performClick()
        val mine = { table("notifySettings").filter { it["uid"].long() == 10001L }.map { it["notifyType"].long() } }
        backend.waitFor { mine() == listOf(3L, 1L) }
        assertEquals(listOf(3L, 1L), mine())
    }

    @Test
    fun startDataUpgradeOpensTheUpdatePromptWhoseButtonOpensTheLink() {
        backend.signIn()
        PopupManager.clearQueue()
        PopupManager.setTypeShown(2, false)
        table("config")[0]["upgrade"] = mapOf("version" to "9.9.9", "description" to "Faster", "force" to false,
            "downloadUrl" to "tarot://h5_open_outside?url=https://example.invalid/app.apk")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val prompt = Robolectric.buildActivity(UpdateAppActivity::class.java, started(UpdateAppActivity::class.java.name)).setup().get()
        assertEquals("V9.9.9", prompt.findViewById<TextView>(R.id.update_app_activity_update_version).text.toString())
        prompt.findViewById<View>(R.id.update_app_activity_update_now).performClick()
        assertEquals("https://example.invalid/app.apk", started(Intent.ACTION_VIEW)!!.dataString)

        UpdateAppActivity.setVersionCfg(VersionCfgBean().apply { version = "9.9.9" }) // no download link
        val empty = Robolectric.buildActivity(UpdateAppActivity::class.java).setup().get()
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        empty.findViewById<View>(R.id.update_app_activity_update_now).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(empty.isFinishing)
    }

    @Test
    fun todayTarotShareFromThePageShowsTheCardAndSharesIt() {
        backend.signIn()
        val page = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        JsBridge(page, "10001", "seedtoken10001").todayTarotShare("The Star", "card/17.png", "hope, calm, renewal", "2", "Keep hoping.")
        val share = Robolectric.buildActivity(TodayTarotShareActivity::class.java, started(TodayTarotShareActivity::class.java.name)).setup().get()
        assertEquals("The Star", share.findViewById<TextView>(R.id.activity_today_tarot_share_name).text.toString())
        assertEquals(2, share.findViewById<LinearLayout>(R.id.activity_today_tarot_share_keys_left_ll).childCount)
        assertEquals(View.VISIBLE, share.findViewById<View>(R.id.activity_today_tarot_share_reversed).visibility)
        share.findViewById<LinearLayout>(R.id.view_share_types_ll).getChildAt(3).performClick() // "More"
        assertEquals(Intent.ACTION_SEND, started(Intent.ACTION_CHOOSER)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }
}
