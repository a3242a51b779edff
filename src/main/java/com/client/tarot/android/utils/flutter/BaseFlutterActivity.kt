/*
 * Hosts a FlutterBoost page with a slide animation on entry and exit, and an immersive system bar
 * whose font colour follows the "dark" intent extra. onCreate reads the "dark" and "routeName"
 * extras and registers with EventBus. onDestroy unregisters and, depending on routeName, reports a
 * close event. While registered, any FilePath event closes the page, and any ResponseFlag event
 * reports the date-of-birth event with the user's zodiac id.
 */
package com.client.tarot.android.utils.flutter

import app.constants2.EventNames
import com.client.common.utils.report.reportEvent
import android.os.Bundle
import android.view.View
import android.view.Window
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import com.gyf.immersionbar.ImmersionBar
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import app.model.FilePath
import app.model.ResponseFlag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BaseFlutterActivity : FlutterBoostActivity() {

    val views = mutableMapOf<Int, View>()

    private var darkMode = true

    private var routeName: String? = null

    private val TRANSITION_FADE = 1
    private val TRANSITION_SLIDE = 2
    private val TRANSITION_PUSH = 3

    fun getTransitionType(): Int {
        // Always returns slide, so only the slide branches of the two transition methods run.
        return TRANSITION_SLIDE
    }

    fun applyEnterTransition() {
        when (getTransitionType()) {
            TRANSITION_SLIDE -> {
                overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_from_left)
            }
            TRANSITION_FADE -> {
                overridePendingTransition(R.anim.anim_stay, R.anim.anim_stay)
            }
            TRANSITION_PUSH -> {
                overridePendingTransition(R.anim.anim_enter_from_bottom, R.anim.anim_stay)
            }
        }
    }

    fun applyExitTransition() {
        when (getTransitionType()) {
            TRANSITION_SLIDE -> {
                overridePendingTransition(R.anim.anim_stay, R.anim.anim_exit_from_left)
            }
            TRANSITION_FADE -> {
                overridePendingTransition(R.anim.anim_stay, R.anim.anim_stay)
            }
            TRANSITION_PUSH -> {
                overridePendingTransition(R.anim.anim_enter_from_bottom, R.anim.anim_stay)
            }
        }
    }

    protected fun applyImmersionBar() {
        ImmersionBar.with(this, false).apply {
            // Dark mode, the default, gives light status-bar text; "dark"=false gives dark text.
            statusBarDarkFont(!darkMode, 0.2f)
            navigationBarColor(R.color.black)
            init()
        }
    }

    override fun finish() {
        // Android applies overridePendingTransition only when it is called right after finish, so
        // the exit animation must follow super.finish.
        super.finish()
        applyExitTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate. A missing "dark" extra counts as dark mode,
        // and a missing routeName skips the close reports.
        darkMode = intent.getBooleanExtra("dark", true)
        routeName = intent.getStringExtra("routeName")
        EventBus.getDefault().register(this)
        // Window features must be requested before content is set, so this call has to come before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        applyEnterTransition()
        window.setBackgroundDrawable(null)
        applyImmersionBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in onCreate so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        // This is a substring match, so a route containing both names reports only the candles
        // close event.
        if (routeName?.contains("candlesHomePage") == true) {
            ReportAnalytics.reportEvent(ReportEvents.candlesHomePageClose)
        } else if (routeName?.contains("starSignDetail") == true) {
            ReportAnalytics.reportEvent(ReportEvents.starSignDetailClose)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FilePath) {
        // Every live instance registered on the bus closes, whatever the event holds.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResponseFlag) {
        val eventId: String = EventNames.dateOfBirthEvent
        reportEvent(eventId, UserInfoHelper.getZodiacId() as Any)
    }
}
