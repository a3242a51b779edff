/*
 * Shows either the Oasis feed or the Whisper page in one container. The integer "type" extra
 * decides the fragment, the top background, the title, the back-click report and the publish
 * screen. onActionBarInit reads that extra into feedType, and initView depends on it, so initView
 * relies on that callback having run first; if it had not, feedType would be null and the Whisper
 * branch would be taken. Between initData and onDestroy the activity listens on the default
 * EventBus for ShowWhisperWelcomeEvent, which it also posts itself when the Whisper page opens
 * with no account.
 */
package com.client.tarot.android.module.feed

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import app.util2.FragmentSwitcher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.module.whisper.WhisperPublishActivity
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.ShowWhisperWelcomeEvent
import com.client.tarot.android.module.whisper.WhisperFragment
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import kotlin.jvm.JvmStatic

/**
 * Hosts either the Oasis feed or the Whisper page, chosen by the "type" extra.
 */

class FeedActivity : BaseActivity() {

    /**
     * Null until onActionBarInit runs; any value other than TYPE_OASIS, including unknown types,
     * is treated as Whisper.
     */
    private var feedType: Int? = null

    companion object {

        private val TYPE_OASIS = 1

        private val TYPE_WHISPER = 2


        /**
         * Makes the private constants available to callers that build the type argument for start.
         */
        fun getOasisType(): Int {
            return TYPE_OASIS
        }

        fun getWhisperType(): Int {
            return TYPE_WHISPER
        }

        @JvmStatic
        fun start(context: Context?, type: Int) {
            // With a null context there is nothing to launch from, so the call does nothing.
            if (context == null) return
            val intent = Intent(context, FeedActivity::class.java)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_list
    }

    override fun initData() {
        // The welcome event posted from initView reaches this activity only if registration has
        // already happened here.
        EventBus.getDefault().register(this)
    }

    /** The welcome-to-whisper dialog, asked for by this page or by a whisper action of a user with no whisper name. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowWhisperWelcomeEvent) {
        AppUtils.showWelcomeDialog(supportFragmentManager)
    }

    override fun onDestroy() {
        // Unregistering is paired with the registration in initData, so the finished activity no
        // longer receives welcome events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initView() {
        FragmentSwitcher.replaceFragment(supportFragmentManager,
            if (feedType == TYPE_OASIS) FeedFragment() else WhisperFragment(), R.id.fl_content_feed_list)

        if (feedType == TYPE_OASIS) {
            findViewById<ImageView>(R.id.iv_feed_activity_top_bg)?.setBackgroundResource(R.mipmap.img_top_bg_oasis)
        } else {
            // A null or empty account shows the welcome dialog through the bus, so it runs on the
            // main thread via onEvent.
            if (UserInfoHelper.getAccount().isNullOrEmpty()) {
                EventBus.getDefault().post(ShowWhisperWelcomeEvent())
            }
            findViewById<ImageView>(R.id.iv_feed_activity_top_bg)?.setBackgroundResource(R.mipmap.img_top_bg_whisper)
        }
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        // A missing extra falls back to Oasis, so an Intent built without start shows the Oasis
        // feed.
        feedType = intent.getIntExtra("type", TYPE_OASIS)
        actionBarView?.let {
            it.setMode(4)
            it.setRightIcon(R.mipmap.ic_history_add)
            it.setTitle(if (feedType == TYPE_OASIS) "Oasis" else "Whisper")
            it.setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    if (feedType == TYPE_OASIS) {
                        ReportAnalytics.trackClick(ReportEvents.oasisBack)
                    } else {
                        ReportAnalytics.trackClick(ReportEvents.whisperBack)
                    }
                    this@FeedActivity.finish()
                }

                override fun onRightIconClick() {
                    // The right icon opens the publish screen that matches the page being shown.
                    if (feedType == TYPE_OASIS) FeedPublishActivity.start(this@FeedActivity) else WhisperPublishActivity.start(this@FeedActivity)
                }
            })
            it.setLeftIcon(com.client.tarot.android.R.mipmap.custom_icon_arrow_left)
            it.setTitleColor(com.client.tarot.android.R.color.base_white)
        }
    }

}
