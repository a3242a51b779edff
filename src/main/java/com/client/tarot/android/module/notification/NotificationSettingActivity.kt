/*
 * Shows a slide-up panel where the user picks one of three delivery modes for each notification
 * setting fetched from the repository, then saves the choices. Each fetched setting becomes a text
 * label, a column of three option views and a NotifySetUpdateItem in updateItems. Option clicks
 * edit that item in place, and the save button sends a copy of the list. Push permission is
 * prompted 500 ms after setup, and again after a save unless every item is set to never. Analytics
 * events record the page being shown, dismissal, the prompt and a summary of the chosen labels
 * joined with "+".
 */
package com.client.tarot.android.module.notification

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Message
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.context.AppContextHolder
import com.client.common.databean.NotifySetData
import com.client.common.databean.NotifySetUpdateItem
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.widget.NotificationSettingItemView
import com.client.tarot.android.repository.TarotRepository
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.dpToPxFloatApp
import com.jalbeza.baselibrary.utils.ext.joinWithSymbol
import com.jalbeza.baselibrary.utils.ext.showToast
import ui.debounce.WeakHandler
import app.rx.ClickObservable
import app.ui.slide.SlideBar
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class NotificationSettingActivity : BaseActivity() {
    private var userId: Long? = null
    /**
     * Holds one entry per fetched setting, in fetch order; option clicks change these entries and
     * the save button sends a copy of the list (not of the entries).
     */
    val updateItems: MutableList<NotifySetUpdateItem> = mutableListOf()

    override fun getTransitionMode(): Int {
        return noAnimMode
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notification_setting
    }

    override fun initOthers() {
        super.initOthers()
        // The divider flag is false only for the last row: with 3 settings, rows 0 and 1 get a
        // divider and row 2 does not. A null list builds nothing.
        TarotRepository.fetchNotifySettings(userId, success = { it: List<NotifySetData>? ->
            val total = it?.size?:0
            it?.forEachIndexed { index: Int, data: NotifySetData ->
                buildRow(data, index != total-1)
            }
        })

        // The prompt is posted through this view with a 500 ms delay and is skipped if the view is
        // not found.
        findViewById<View>(R.id.view_top_transparent)?.postDelayed({
            requestPushPermission()
        }, 500)
    }

    override fun initView() {
        val popupFragment = SlideBar(
            findViewById(R.id.ll_content_holder),
            findViewById(R.id.view_top_transparent),
            this,
            true
        )
        addLifecycleCallback(popupFragment, true)
        // throttleFirst drops further clicks within 500 ms of one that went through, so a double
        // tap hides the bar and tracks the event only once.
        ClickObservable.clicks(findViewById<ImageView>(R.id.iv_close))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                popupFragment.hideBar()
                ReportAnalytics.trackEvent(ReportEvents.dismissPopupClick)
            }

        ClickObservable.clicks(findViewById<TextView>(R.id.activity_notification_setting_save_btn_tv))
            .throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribe {
                popupFragment.hideBar()
                // The toast and the result report run only in the success callback. The permission
                // prompt and the saveResult event below run right away, whatever the outcome.
                TarotRepository.updateNotifySettings(updateItems.toList(), success = {
                    "Applied successfully!".showToast()
                    reportResult()
                })

                // isAllNever is also true for an empty list, so if no settings were loaded, no
                // prompt follows the save.
                if (!isAllNever()) {
                    AppUtils.listener.postDelayedTo(object : WeakHandler.MessageListener {
                        override fun onMessage(msg: Message?) {
                            requestPushPermission()
                        }
                    }, 500L)
                }

                val extra = JSONObject()
                extra.put("result", buildSummary())
                ReportAnalytics.trackEventWithExtra(ReportEvents.saveResult, extra = extra)
            }

        ReportAnalytics.trackEvent(ReportEvents.pageShown)
    }

    override fun initData() {
        super.initData()
        // A missing extra yields 0L.
        userId = intent.getLongExtra("userId", 0L)
    }

    private fun buildRow(data: NotifySetData, hasDivider: Boolean) {
        val textView = TextView(this)
        textView.setTextColor(Color.parseColor("#ff666666"))
        // The font is loaded from assets again for every row built.
        val tf: Typeface = Typeface.createFromAsset(
            AppContextHolder.context.assets,
            "font/alibaba_sans_regular.ttf"
        )
        textView.text = data.typeDesc
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        textView.typeface = tf
        textView.includeFontPadding = false
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.rightMargin = 4.dpToPxApp()
        textView.layoutParams = params
        findViewById<LinearLayout>(R.id.ll_notification_settings)?.addView(textView)

        val rowLayout = LinearLayout(AppContextHolder.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 8.dpToPxApp()
            }
        }
        findViewById<LinearLayout>(R.id.ll_notification_settings)?.addView(rowLayout)
        // LABELS keeps insertion order, so the options appear as Always, Only Next Time, Never.
        // The option whose key matches the fetched type starts selected; none does if the type is
        // null or unknown.
        LABELS.forEach {
            addOptionView(rowLayout, it.value, it.key == data.notifyType){
                setItemNotifyType(data.id, it.key)
            }
        }

        if (hasDivider) {
            val view = View(AppContextHolder.context).apply {
                setBackgroundColor(Color.parseColor("#1A000000"))
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0.5f.dpToPxFloatApp()
                ).apply {
                    topMargin = 16.dpToPxApp()
                    bottomMargin = 16.dpToPxApp()
                }
            }
            findViewById<LinearLayout>(R.id.ll_notification_settings)?.addView(view)
        }

        // The update item starts with the fetched type, so a row the user never touches is saved
        // unchanged.
        val updateItem = NotifySetUpdateItem()
        updateItem.id = data.id
        updateItem.notifyType = data.notifyType
        updateItems.add(updateItem)
    }

    /**
     * Each option starts unselected; selected is nullable and only true marks the option.
     */
    private fun addOptionView(parent: LinearLayout?, content: String, selected: Boolean?, block: () -> Unit) {
        val item = NotificationSettingItemView(this).apply {
            bind(content, false)
            setOnClickListener {
                // Clearing the siblings before selecting keeps exactly one selected option per
                // row; block then records the choice in updateItems.
                clearOptionSelection(parent)
                select()
                block()
            }
            if (selected == true) {
                select()
            }
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = 8.dpToPxApp()
                bottomMargin = 8.dpToPxApp()
            }
        }
        parent?.addView(item)
    }

    private fun isAllNever(): Boolean {
        return updateItems.all { it.notifyType == TYPE_NEVER }
    }

    /**
     * Returns true without showing anything when notifications are already enabled. Otherwise it
     * shows a non-cancelable two-button dialog and returns false. The callers ignore the result.
     */
    private fun requestPushPermission(): Boolean {
        if (AppUtils.areNotificationsEnabled2(getActivity())) {
            return true
        }
        val notificationDialog = CommonDialog.newInstance(
            "Don't want to miss news\nfrom your advisor?",
            "Enable push notification.\nYou won't miss anything.",
            "Not Now",
            "Turn On",
            leftBtnClick = {
                ReportAnalytics.trackEvent(ReportEvents.notNow)
            },
            rightBtnClick = {
                AppUtils.openNotificationSettings(this)
                ReportAnalytics.trackEvent(ReportEvents.turnOn)
            },
        ).apply { isCancelable = false }
        // The dialog is shown on whichever activity is current, not necessarily this one, and is
        // skipped if that is not a FragmentActivity. The prompt event below is tracked either way.
        val currentActivity = CustomApp.instance.currentActivity
        if (currentActivity is FragmentActivity) {
            notificationDialog.show(currentActivity.supportFragmentManager)
        }
        ReportAnalytics.trackEvent(ReportEvents.pushPromptShown)
        return false
    }

    private fun setItemNotifyType(id: Long?, notifyType: Int?) {
        // Only the first item with a matching id changes; an id with no match changes nothing.
        val item = updateItems.find { it.id == id } ?: return
        item.notifyType = notifyType
    }

    private fun buildSummary(): String {
        val types = updateItems.map {
            // Unknown or null types map to an empty label. For example, types 1, 3, 2 give Always,
            // Never, Only Next Time, joined with + into one string.
            LABELS[it.notifyType].orEmpty()
        }
        return types.joinWithSymbol("+")
    }

    private fun reportResult(){
        // The result is reported only if notifications are enabled at the moment the save
        // succeeds.
        if (!AppUtils.areNotificationsEnabled2(getActivity())) {
            return
        }
        val extra = JSONObject()
        extra.put("result", buildSummary())
        ReportAnalytics.trackEventWithExtra(ReportEvents.resultReport, extra = extra)
    }

    private fun clearOptionSelection(parent: LinearLayout?) {
        // Children that are not option views are skipped. Every option view in the row is
        // deselected, including the one about to be selected.
        parent?.let { (0 until it.childCount).map(parent::getChildAt) }?.forEach loop@{
            if (it !is NotificationSettingItemView) {
                return@loop
            }
            it.deselect()
        }
    }

    companion object {
        private const val TYPE_ALWAYS = 1
        private const val TYPE_ONLY_NEXT_TIME = 2
        private const val TYPE_NEVER = 3
        private val ALWAYS_LABEL = "Always"
        private val ONLY_NEXT_TIME_LABEL = "Only Next Time"
        private val NEVER_LABEL = "Never"
        /**
         * Keys are the notifyType values compared with fetched data and stored in update items;
         * the map's order sets the order of the options.
         */
        private val LABELS = mutableMapOf(
            TYPE_ALWAYS to ALWAYS_LABEL,
            TYPE_ONLY_NEXT_TIME to ONLY_NEXT_TIME_LABEL,
            TYPE_NEVER to NEVER_LABEL,
)

        @JvmStatic fun start(context: Context?, userId: Long?) {
            // A null context makes this a no-op.
            if (context == null) return
            val intent = Intent(context, NotificationSettingActivity::class.java)
            intent.putExtra("userId", userId)
            context?.startActivity(intent)
        }
    }
}
