/*
 * Drives the app's start-up and sign-in screens under Robolectric against a local BackendServer
 * that is started for each test. setUp points the API and socket URL system properties at that
 * server and empties the stored user. tearDown stops the server, empties the user store again and
 * puts back the property values that were there before, so no test leaks state into the next. Each
 * test builds an activity, advances the main looper by the splash delay or through waitFor, and
 * then reads the next started intent or the views on screen.
 */
package com.client.tarot.android.module.launch

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import app.config.ApiConfig
import app.config.AppPreferences
import com.client.common.http.HttpClientHolder
import com.client.common.utils.UserInfoHelper
import com.client.common.databean.BaseUserBean
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.module.login.EmailCheckActivity
import com.client.tarot.android.module.login.EnvSelectActivity
import com.client.tarot.android.module.login.EmailCodeLoginActivity
import com.client.tarot.android.module.login.LoginActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.testing.stopWithApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer

/** The app as Android starts it: CustomApp, the launcher, then login or the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    /**
     * Read when the test instance is built, before setUp overwrites the properties. A null value
     * means the property was unset, so tearDown clears it rather than setting it.
     */
    private val saved = listOf(ApiConfig.BASE_URL_PROPERTY, ApiConfig.SOCKET_URL_PROPERTY).associateWith { System.getProperty(it) }
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // The server is started before url() is read, because both properties are built from its
        // address.
        server = BackendServer(0).also { it.start() }
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, server.url() + "/api/")
        System.setProperty(ApiConfig.SOCKET_URL_PROPERTY, server.url().replace("http", "ws") + "/socket")
        // Runs after the URL properties change and before any screen makes a request, so
        // HttpClientHolder gets a null service config in every test.
        HttpClientHolder.setServiceConfig(null)
        // Every test starts signed out.
        UserInfoHelper.getUserMmkv().clearAll()
    }

    @After
    fun tearDown() {
        stopWithApp(server)
        UserInfoHelper.getUserMmkv().clearAll()
        saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }

    /**
     * Calls done until it returns true or 10 seconds of wall-clock time pass, then returns without
     * failing. Callers assert afterwards, so a timeout shows up as the next assertion failing.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each round advances the paused main looper by 100 ms of virtual time and then sleeps
            // 20 ms of real time. The looper alone does not move work that runs on other threads,
            // so both steps are needed.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * With no stored user, the launcher's next started activity after the splash delay is the
     * login screen, and the launcher finishes itself.
     */
    @Test
    fun signedOutStartOpensTheLoginScreen() {
        // Confirms that Robolectric created the app's own Application class, so its onCreate ran
        // before the launcher.
        assertTrue(RuntimeEnvironment.getApplication() is CustomApp)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // Advancing by exactly the splash delay lets the delayed navigation run without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(LaunchActivity.SPLASH_MILLIS))
        val next = shadowOf(launch).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertTrue(launch.isFinishing)
        // Checks only that the login screen can be created from the launcher's intent without
        // throwing.
        Robolectric.buildActivity(LoginActivity::class.java, next).setup()
    }

    @Test
    fun emailCodeLoginStoresTheUserAndOpensTheMainScreen() {
        // With an empty code stored, the waitFor on "US" below can only pass after the sign-in
        // lookup writes a value.
        AppPreferences.localCountryCode = "" // no IP lookup stored yet
        val out = System.out
        val mailbox = ByteArrayOutputStream()
        // The code sent to the address is read from standard output, so stdout is redirected into
        // mailbox. Autoflush is on, so each printed line reaches the buffer at once.
        System.setOut(PrintStream(mailbox, true))
        val intent = Intent(RuntimeEnvironment.getApplication(), EmailCodeLoginActivity::class.java)
            .putExtra("param_string", "new.user@example.com")
        // The finally block restores System.out even if setup or waitFor throws, so later tests
        // print normally.
        val screen = try {
            Robolectric.buildActivity(EmailCodeLoginActivity::class.java, intent).setup().get().also { screen ->
                waitFor { mailbox.toString().contains("e-mail code for new.user@example.com") }
            }
        } finally {
            System.setOut(out)
        }
        val code = Regex("e-mail code for new.user@example.com: (\\d+)").find(mailbox.toString())!!.groupValues[1]
        screen.findViewById<EditText>(R.id.et_input).setText(code)
        screen.findViewById<TextView>(R.id.tv_login).performClick()
        // Waits for both results: the user is stored and the code screen closes.
        waitFor { UserInfoHelper.isLoggedIn() && screen.isFinishing }
        assertTrue(UserInfoHelper.isLoggedIn())
        assertEquals("new.user@example.com", UserInfoHelper.getEmail())
        // Drains the application's started-activity queue until an intent for MainActivity
        // appears. generateSequence stops at the first null, so main is null if no MainActivity
        // was started.
        val main = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .firstOrNull { it.component?.className == MainActivity::class.java.name }
        assertNotNull(main)
        // The sign-in's IP location lookup stores the country and city that the server answers.
        waitFor { AppPreferences.localCountryCode == "US" }
        // Country and city are joined so that one assertion checks both.
        assertEquals("US New York", AppPreferences.localCountryCode + " " + AppPreferences.localCity)

        // The next start of the signed-in user goes to the main screen and its first tab.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The stored user from the sign-in above is still present, so this launch counts as signed
        // in.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(LaunchActivity.SPLASH_MILLIS))
        val next = shadowOf(launch).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(MainActivity.isTabSelected(R.id.home))
        // The home fragment is looked up by its tab's view id turned into a string.
        assertNotNull(home.supportFragmentManager.findFragmentByTag(R.id.home.toString()))
    }

    @Test
    fun notificationDeepLinkOfASignedInUserSelectsItsTab() {
        // A uid and token are saved directly, so the test does not have to go through the login
        // screens.
        UserInfoHelper.saveUser(BaseUserBean().apply { uid = "10001"; token = "seedtoken10001" })
        // The deep link is carried as the intent's action.
        val link = Intent(RuntimeEnvironment.getApplication(), LaunchActivity::class.java).setAction("tarot://mine_tab")
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, link).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(LaunchActivity.SPLASH_MILLIS))
        // Takes every intent the launcher started.
        val started = generateSequence { shadowOf(launch).nextStartedActivity }.toList()
        assertEquals(listOf(MainActivity::class.java.name, MainActivity::class.java.name), started.map { it.component?.className })
        // Two MainActivity starts are expected: one without an "index" extra, which reads as -1,
        // and one carrying the me tab's index. Sorting makes the check independent of the order of
        // the two starts.
        assertEquals(listOf(-1, MainTabConfig.indexOfTab(R.id.me)), started.map { it.getIntExtra("index", -1) }.sorted())
    }

    @Test
    fun emailEntryChecksTheFormatBeforeAskingForTheCode() {
        val screen = Robolectric.buildActivity(EmailCheckActivity::class.java).setup().get()
        val notice = screen.findViewById<TextView>(R.id.tv_notice)
        screen.findViewById<EditText>(R.id.et_input).setText("not-an-address")
        screen.findViewById<TextView>(R.id.tv_login).performClick()
        // A malformed address shows the notice right away, with no server round trip.
        assertEquals(android.view.View.VISIBLE, notice.visibility)
        // 600 ms leaves a margin over the 500 ms window.
        Thread.sleep(600) // the button takes one tap per 500 ms of wall-clock time
        screen.findViewById<EditText>(R.id.et_input).setText("someone@example.com")
        screen.findViewById<TextView>(R.id.tv_login).performClick()
        // peek leaves the intent in the queue so the next line can take it.
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(EmailCodeLoginActivity::class.java.name, next.component?.className)
        assertEquals("someone@example.com", next.getStringExtra("param_string"))
        // The notice is hidden again once a valid address goes through.
        assertTrue(notice.visibility != android.view.View.VISIBLE)
    }

    @Test
    fun environmentScreenMarksTheServerInUse() {
        val screen = Robolectric.buildActivity(EnvSelectActivity::class.java).setup().get()
        val rows = screen.findViewById<android.widget.LinearLayout>(R.id.ll_content_holder)
        // Takes the content holder's children in layout order. filterIsInstance drops any child
        // that is not a TextView.
        val options = (0 until rows.childCount).map { rows.getChildAt(it) }.filterIsInstance<TextView>()
        assertEquals(listOf("Test Server", "Release Server", "Grayrelease server"), options.map { it.text.toString() })
        // No environment chosen yet: the test server is the one in use.
        assertEquals(listOf(0xFFD14E8A.toInt(), 0xFF999999.toInt(), 0xFF999999.toInt()), options.map { it.currentTextColor })
    }

    @Test
    fun eachTabOfTheMainScreenOpensItsPage() {
        UserInfoHelper.saveUser(BaseUserBean().apply { uid = "10001"; token = "seedtoken10001" })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<android.widget.LinearLayout>(R.id.main_tab_bar)
        // The tab bar has one child per configured tab, in the same order, so child i of the bar
        // belongs to tab i.
        assertEquals(MainTabConfig.getTabs().size, bar.childCount)
        MainTabConfig.getTabs().forEachIndexed { index, tab ->
            bar.getChildAt(index).performClick()
            // idle runs the pending fragment transaction before the selection and visibility
            // checks.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(MainActivity.isTabSelected(tab.id))
            // Each tab's fragment is tagged with its view id as a string, and !! fails the test if
            // that tag is missing.
            assertTrue(main.supportFragmentManager.findFragmentByTag(tab.id.toString())!!.isVisible)
        }
    }

    /**
     * The code is typed without reading any printed code, so 000000 goes to the server as a wrong
     * one.
     */
    @Test
    fun wrongCodeShowsTheNoticeAndKeepsTheUserSignedOut() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EmailCodeLoginActivity::class.java)
            .putExtra("param_string", "someone@example.com")
        val screen = Robolectric.buildActivity(EmailCodeLoginActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.et_input).setText("000000")
        screen.findViewById<TextView>(R.id.tv_login).performClick()
        val notice = screen.findViewById<TextView>(R.id.tv_notice)
        // Waits because the notice only appears after the server has answered.
        waitFor { notice.visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.VISIBLE, notice.visibility)
        // The user store stays empty, so the sign-in did not happen.
        assertTrue(!UserInfoHelper.isLoggedIn())
    }
}
