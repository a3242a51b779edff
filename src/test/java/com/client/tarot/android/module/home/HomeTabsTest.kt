/*
 * Robolectric tests of the main screen's home, messages and me tabs, for a signed-in user and for
 * an advisor, with the IM client's local store and presence feeding the messages tab. Each test
 * builds `MainActivity`, switches tabs through the tab bar at `MainTabConfig.indexOfTab`, and
 * idles the main looper so posted work runs. Helpers seed incoming chats, collect started
 * activities and read the online marks. `@Before` resets the popup queue and the `SPUtils` store
 * so that popups and daily counts from one test do not leak into the next. The advisor tests also
 * cover sort options and a screen rotation with the sort dialog open.
 */
package com.client.tarot.android.module.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SPUtils
import com.client.tarot.android.R
import com.client.tarot.android.baseConst.MainTabConfig
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity
import com.client.tarot.android.module.advisor.widget.MessageSummaryEnterView
import com.client.tarot.android.module.advisor.widget.SessionListRecommendAdvisorView
import com.client.tarot.android.module.home.widget.AdvisorListHorizontalItemView
import com.client.tarot.android.module.home.widget.CeremonyListHorizontalItemView
import com.client.tarot.android.module.launch.LaunchActivity
import com.client.tarot.android.module.login.EmailCheckActivity
import com.client.tarot.android.module.login.EmailCodeLoginActivity
import com.client.tarot.android.module.login.LoginActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.message.system.MessageSystemActivity
import com.client.tarot.android.module.service.ceremony.CeremonyPageActivity
import com.client.tarot.android.module.setting.SettingActivity
import com.client.tarot.android.module.transaction.TransactionHistoryActivity
import com.client.tarot.android.module.tarot.dialog.SessionListSortAndFilterDialog
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.opened
import com.client.tarot.android.testing.rows
import com.client.tarot.android.testing.signInAs
import com.client.tarot.android.testing.socketOf
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.RecentContactCache
import app.online.OnlineStateCache
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.uinfo.UserService
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home, messages and me tabs of the main screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    @get:Rule val backend = AppBackend()

    @Before
    fun clearPopups() {
        PopupManager.clearQueue()
        // Clears the queue and marks popup type 2 as not shown, so popups can show again in each
        // test.
        PopupManager.setTypeShown(2, false)
        SPUtils.getInstance().clear() // the coupon's daily count, kept by SPUtils from earlier tests
    }

    /**
     * Builds and starts `MainActivity`, then taps the tab bar child for `tab`. Idling the main
     * looper lets the tab's fragment attach before the caller reads its views.
     */
    private fun mainOn(tab: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<LinearLayout>(R.id.main_tab_bar).getChildAt(MainTabConfig.indexOfTab(tab)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * Returns the first started activity intent for `cls`, waiting until one appears.
     */
    private fun started(cls: Class<*>): Intent? {
        var found: Intent? = null
        backend.waitFor {
            // Drains Robolectric's started-activity queue until it returns null and keeps the
            // first match. The `?:` holds a match found on an earlier poll. Intents for other
            // classes are consumed and dropped.
            found = found ?: generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found
    }

    /**
     * Reads a child `TextView`'s text as a plain string, for comparing names and amounts.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun homeTabShowsAdvisorsCeremoniesAndToolsAndOpensTheirPages() {
        backend.signIn()
        val main = mainOn(R.id.home)
        val modules = main.findViewById<LinearLayout>(R.id.home_fragment_advisor_modules)
        // The home screen builds two modules: an advisor row, then a ceremony row.
        backend.waitFor { modules.childCount == 2 }
        val row = { i: Int -> modules.getChildAt(i).findViewById<LinearLayout>(R.id.ll_home_advisor_module_horizontal_scroll_list).children.toList() }
        val advisors = row(0).filterIsInstance<AdvisorListHorizontalItemView>()
        assertEquals(listOf("Luna", "Orion"), advisors.map { it.text(R.id.tv_name) })
        val ceremonies = row(1).filterIsInstance<CeremonyListHorizontalItemView>()
        assertEquals(listOf("Full moon love blessing", "Home cleansing"), ceremonies.map { it.text(R.id.tv_name) })
        assertEquals(2, main.findViewById<LinearLayout>(R.id.ll_view_advisor_tool_horizontal_scroll_list).childCount)
        assertEquals(1, (main.findViewById<ViewGroup>(R.id.view_banner).getChildAt(0) as ViewPager2).adapter!!.itemCount)

        // The second advisor is Orion, so the started advisor page must carry uid 20002.
        advisors[1].performClick()
        assertEquals(20002L, started(AdvisorHomePageActivity::class.java)!!.getLongExtra(AdvisorHomePageActivity.KEY_UID, 0))
        // The ceremony card opens its page from the background image view, not the card itself.
        ceremonies[0].findViewById<View>(R.id.iv_bg).performClick()
        assertEquals(301L, started(CeremonyPageActivity::class.java)!!.getLongExtra("ceremonyId", 0))
    }

    @Test
    fun homeCouponOpensTheFree3MinBannerWhoseButtonOpensTheAdvisor() {
        backend.signIn()
        // Opening the home tab raises the free-minutes banner, which only shows because `@Before`
        // cleared the daily count kept in `SPUtils`.
        mainOn(R.id.home)
        val banner = backend.opened(OtherFree3MinActivity::class.java)
        assertEquals("Luna", banner.findViewById<TextView>(R.id.activity_other_free_3_min_nickname).text.toString())
        banner.findViewById<View>(R.id.fl_activity_other_free_3_min_chat_now_tv).performClick()
        assertEquals(20001L, started(AdvisorHomePageActivity::class.java)!!.getLongExtra(AdvisorHomePageActivity.KEY_UID, 0))
    }

    private fun chatsWithLunaAndOrion() {
        // Saves one incoming text from each of 20001 and 20002 to the IM client's local store, so
        // the messages tab lists both sessions.
        for (from in listOf("20001", "20002")) { // Alice's chats with Luna and Orion, held by the IM host
            NIMClient.getService(MsgService::class.java).saveMessageToLocal(MessageBuilder.createTextMessage(from, SessionTypeEnum.P2P, "Hello")
                .apply { direct = MsgDirectionEnum.In; fromAccount = from }, false)
        }
    }

    /** The online marks of the messages tab's two contacts, once the IM sign-in has subscribed to their presence and the tab is shown again. */
    private fun presenceMarks(main: MainActivity): Map<String, Int> {
        val sessions = main.findViewById<RecyclerView>(R.id.session_list_rv)
        // Presence of 20001 arriving in `OnlineStateCache` shows that the subscription has
        // answered.
        backend.waitFor { OnlineStateCache.getState("20001") != null }
        // Leaving for the Me tab and returning to Messages shows the tab again, so its rows pick
        // up the cached presence.
        main.findViewById<LinearLayout>(R.id.main_tab_bar).getChildAt(MainTabConfig.indexOfTab(R.id.me)).performClick()
        main.findViewById<LinearLayout>(R.id.main_tab_bar).getChildAt(MainTabConfig.indexOfTab(R.id.message)).performClick()
        // Maps the first two session rows, by name, to their status indicator's visibility. The
        // third row is the recommend block, not a contact.
        val marks = { backend.rows(sessions, 3).children.take(2).associate { it.text(R.id.session_item_name_view) to it.findViewById<View>(R.id.session_item_advisor_status_indicator).visibility } }
        // The wait ends only once the marks equal the expected map, so the returned map is that
        // map unless the wait gives up.
        backend.waitFor { marks() == mapOf("Luna" to View.VISIBLE, "Orion" to View.GONE) }
        return marks()
    }

    @Test
    fun messagesTabShowsSummariesContactsAndRecommendedAdvisorsAndOpensSystemMessages() {
        backend.signIn()
        chatsWithLunaAndOrion()
        val main = mainOn(R.id.message)
        val summaries = main.findViewById<LinearLayout>(R.id.session_list_summary_layout)
        // The single summary entry is the official one, which shows the new-message alert.
        backend.waitFor { summaries.childCount == 1 }
        val official = summaries.getChildAt(0) as MessageSummaryEnterView
        assertEquals(View.VISIBLE, official.findViewById<View>(R.id.view_message_summary_enter_new_message_alert).visibility)
        // Three rows: the two seeded contacts, then the recommended-advisors view last.
        val sessions = backend.rows(main.findViewById(R.id.session_list_rv), 3)
        val recommend = sessions.children.last() as SessionListRecommendAdvisorView
        assertEquals(2, recommend.findViewById<LinearLayout>(R.id.ll_order_detail_recommend_advisor_list).childCount)

        // Each contact by the name the IM host has from the backend; the tab marks Luna (online in the seed) online and Orion not.
        assertEquals(mapOf("Luna" to View.VISIBLE, "Orion" to View.GONE), presenceMarks(main))

        official.performClick()
        val list = backend.rows(backend.opened(MessageSystemActivity::class.java).findViewById(R.id.message_system_rv))
        assertEquals("Welcome! Your first call has 3 free minutes.", list.children.single().text(R.id.message_system_content_tv))
    }

    @Test
    fun messagesTabMarksAnOnlineContactAfterAFreshEmailSignIn() {
        chatsWithLunaAndOrion()
        // With no one signed in, starting the launcher leads to `LoginActivity`.
        Robolectric.buildActivity(LaunchActivity::class.java).setup() // signed out: the launcher opens the login screen
        backend.opened(LoginActivity::class.java).findViewById<View>(R.id.rl_login_email).performClick()
        val email = backend.opened(EmailCheckActivity::class.java)
        email.findViewById<EditText>(R.id.et_input).setText("alice@example.com")
        val out = System.out
        val mailbox = ByteArrayOutputStream().also { System.setOut(PrintStream(it, true)) }
        val code = try {
            email.findViewById<View>(R.id.tv_login).performClick()
            // Waits for the code line in the captured output once the code screen is open.
            backend.opened(EmailCodeLoginActivity::class.java).also { backend.waitFor { "alice@example.com: " in mailbox.toString() } }
        } finally {
            // Standard output is restored in `finally`, even if the wait above throws.
            System.setOut(out)
        }
        code.findViewById<EditText>(R.id.et_input).setText(Regex("alice@example.com: (\\d+)").find(mailbox.toString())!!.groupValues[1])
        code.findViewById<View>(R.id.tv_login).performClick()
        val main = backend.opened(MainActivity::class.java)
        main.findViewById<LinearLayout>(R.id.main_tab_bar).getChildAt(MainTabConfig.indexOfTab(R.id.message)).performClick()
        assertEquals(mapOf("Luna" to View.VISIBLE, "Orion" to View.GONE), presenceMarks(main))
    }

    @Test
    fun meTabShowsTheUserAndOpensTransactionsAndSettings() {
        backend.signIn()
        val main = mainOn(R.id.me)
        assertEquals("ID: 10001", main.findViewById<TextView>(R.id.me_uid_tv).text.toString())
        main.findViewById<View>(R.id.me_setting_item).performClick()
        assertNotNull(started(SettingActivity::class.java))
        main.findViewById<View>(R.id.me_transaction_item).performClick()
        val list = backend.rows(backend.opened(TransactionHistoryActivity::class.java).findViewById(R.id.transaction_history_rv), 2)
        // Transaction rows show diamond amounts as signed strings, in list order.
        assertEquals(listOf("-40", "-30"), list.children.map { it.text(R.id.history_item_diamonds_text) }.toList())
    }

    @Test
    fun advisorSeesAnOnlineContactByNameSortsSessionsAndSeesTodaysData() {
        backend.signInAs(20001, advisor = true)
        // An incoming message from 10001 gives the advisor one session with Alice.
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "Hello")
            .apply { direct = MsgDirectionEnum.In; fromAccount = "10001" }, false)
        // Holds a socket for user 10001, so Alice is treated as online rather than as a deleted
        // account while her row loads.
        val alice = backend.socketOf(10001) // Alice's app is open: she is online, not a deleted account
        val main = mainOn(R.id.message)
        // The row's name comes from `RecentContactCache`. Idling afterwards lets the list rebind
        // with it.
        backend.waitFor { RecentContactCache.getUserData("10001") != null }
        shadowOf(Looper.getMainLooper()).idle()
        val row = { backend.rows(main.findViewById(R.id.session_list_rv)).children.first() }
        backend.waitFor { row().text(R.id.session_item_name_view) == "Alice" }
        assertEquals("Alice", row().text(R.id.session_item_name_view))
        // Code 1000 is the WebSocket normal closure, ending Alice's connection once the name is
        // checked.
        alice.close(1000, null)

        main.findViewById<View>(R.id.session_list_sort_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = main.supportFragmentManager.findFragmentByTag(R.id.message.toString())!!
        // Tapping the fourth option (index 3) must store sort option 3.
        tab.childFragmentManager.fragments.filterIsInstance<SessionListSortAndFilterDialog>().single().requireView().findViewById<LinearLayout>(R.id.ll_filter_users).getChildAt(3).performClick()
        assertEquals(3, RecentContactCache.savedSortOption)

        main.findViewById<LinearLayout>(R.id.main_tab_bar).getChildAt(MainTabConfig.indexOfTab(R.id.me)).performClick()
        val orders = main.findViewById<TextView>(R.id.me_today_orders_tv)
        backend.waitFor { orders.text.isNotEmpty() }
        // With no orders, today's count reads `0/0`.
        assertEquals("0/0", orders.text.toString())
    }

    @Test
    fun advisorsSortDialogComesBackFromARotationWithTheSortOptionsAndItsPickSortsAndClosesIt() {
        backend.signInAs(20001, advisor = true)
        for (from in listOf("10001", "10002")) NIMClient.getService(MsgService::class.java).saveMessageToLocal(MessageBuilder.createTextMessage(from, SessionTypeEnum.P2P, "Hello")
            .apply { direct = MsgDirectionEnum.In; fromAccount = from }, false)
        // The IM host already holds both profiles, so no row waits for one when the screen turns (a late answer would load into the gone screen).
        val profiles = NIMClient.getService(UserService::class.java).apply { fetchUserInfo(listOf("10001", "10002")) }
        backend.waitFor { profiles.getUserInfo("10002") != null }
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().findViewById<LinearLayout>(R.id.main_tab_bar).getChildAt(MainTabConfig.indexOfTab(R.id.message)).performClick()
        backend.waitFor { RecentContactCache.getUserData("10001") != null }
        // These local functions call `screen.get()` each time, because `recreate()` replaces the
        // activity and any earlier view reference would point at the destroyed one.
        fun tab() = screen.get().supportFragmentManager.findFragmentByTag(R.id.message.toString())!!
        fun names() = backend.rows(tab().requireView().findViewById(R.id.session_list_rv), 2).children.map { it.text(R.id.session_item_name_view) }.toList()
        fun dialogs() = tab().childFragmentManager.fragments.filterIsInstance<SessionListSortAndFilterDialog>()
        fun options() = dialogs().single().requireView().findViewById<LinearLayout>(R.id.ll_filter_users)
        fun openSort() = screen.get().findViewById<View>(R.id.session_list_sort_tv).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        openSort()
        options().getChildAt(1).performClick() // level high to low: Alice (level 2) before Bob (1)
        backend.waitFor { names() == listOf("Alice", "Bob") }
        assertEquals(listOf("Alice", "Bob"), names())

        openSort()
        // `recreate()` destroys the activity and builds a new one. The dialog must come back as a
        // fragment of the new message tab.
        screen.recreate() // the screen turns with the sort dialog open
        shadowOf(Looper.getMainLooper()).idle()
        // The restored dialog must list every `sortLabels` value, in order.
        assertEquals(RecentContactCache.sortLabels.values.toList(), options().children.map { (it as TextView).text.toString() }.toList())
        options().getChildAt(2).performClick() // level low to high
        shadowOf(Looper.getMainLooper()).idle()
        // Index 2 stores sort option 2 and reverses the order to Bob, Alice.
        assertEquals(2, RecentContactCache.savedSortOption)
        assertEquals(listOf("Bob", "Alice"), names())
        // Picking an option also dismisses the dialog, so none stays attached.
        assertEquals(emptyList<SessionListSortAndFilterDialog>(), dialogs())
    }
}
