/*
 * Shows the app update prompt and decides whether it should appear. Callers check
 * shouldShowUpdate, then call launch, which stores the config in the companion's static field
 * before starting the activity; initView reads that field, so launch or setVersionCfg must come
 * first. Each display stores today's date and increments a per-user reminder count in SPUtils, and
 * shouldShowUpdate reads that count on later checks. Tapping update passes the download URL to
 * CommandDispatcher.
 */
package com.client.tarot.android.module.update

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.client.common.databean.VersionCfgBean
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseActivity
import app.rx.ClickObservable
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * APP更新提示窗口
 */
class UpdateAppActivity : BaseActivity() {
    companion object UpdateChecker {
        private var versionCfg: VersionCfgBean? = null
        val lastReminderDataKey = "last_reminder_update_data"
        val reminderUpdateCountKey = "reminder_update_total_count"

        /**
         * A null config gives false, while forced updates or advisor users always give true.
         * Otherwise the prompt is skipped if it was already shown today and is shown only while
         * the stored count is below 3; for example, a count of 2 shows and a count of 3 does not.
         */
        @JvmStatic
        fun shouldShowUpdate(updateVersion: VersionCfgBean?): Boolean {
            if (updateVersion == null) return false
            if (!updateVersion.force && !UserInfoHelper.isAdvisor()) {
                //今日是否提示过
                if (AppUtils.hasCheckedToday(lastReminderDataKey)) {
                    return false
                } else {
                    //提示次数是否超过3次
                    val count = SPUtils.getInstance().getInt("$reminderUpdateCountKey${UserInfoHelper.getUid()}")
                    return count < 3
                }
            }
            return true
        }

        fun setVersionCfg(bean: VersionCfgBean?) {
            versionCfg = bean
        }

        /**
         * A null activity does nothing; the config travels through the static field rather than
         * intent extras.
         */
        fun launch(activity: Activity?, cfg: VersionCfgBean?) {
            if (activity == null) return
            setVersionCfg(cfg)
            val intent = Intent()
            intent.setClass(activity, UpdateAppActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

    private var versionName = ""
    private var downloadUrl: String? = null
    private var apkPath: String? = null


    override fun getLayoutId() = R.layout.update_app_activity

    override fun getTransitionMode() = fadeAnimMode

    override fun initView() {
        // With a null config the version label reads "Vnull" and versionName becomes the string
        // "null".
        val config = versionCfg
        findViewById<TextView>(R.id.update_app_activity_update_version)?.text = String.format("V%s",config?.version)
        findViewById<TextView>(R.id.update_app_activity_update_content).text = config?.description
        versionName = config?.version.toString()
        apkPath = cacheDir.absolutePath + File.separator + "update.apk"
        // A forced update hides the close button, and with back presses ignored, the prompt cannot
        // be dismissed.
        if (config?.force == true) {//强制更新，不能关闭
            findViewById<ImageView>(R.id.update_app_activity_update_close).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.update_app_activity_update_close).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.update_app_activity_update_content).movementMethod = ScrollingMovementMethod.getInstance()
        // The date and count written below are keyed with the user id, so every time this page is
        // built, that user's count rises by one toward the limit of 3.
        downloadUrl = config?.downloadUrl
        //记录提醒更新时间
        SPUtils.getInstance().put(
            "${lastReminderDataKey}${UserInfoHelper.getUid()}",
            TimeUtils.formatTimestamp(java.util.Calendar.getInstance().timeInMillis, "yyyy年MM月dd日")
        )
        //记录提醒更新总次数
        SPUtils.getInstance().put(
            "${reminderUpdateCountKey}${UserInfoHelper.getUid()}",
            SPUtils.getInstance().getInt("${reminderUpdateCountKey}${UserInfoHelper.getUid()}") + 1
        )

        // 为更新按钮设置防抖点击
        ClickObservable.clicksOf(findViewById<TextView>(R.id.update_app_activity_update_now))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // throttleFirst passes only the first tap in each 2 second window, so a quick
                // double tap starts one update.
                startUpdate()
            }

        // 为关闭按钮设置防抖点击
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.update_app_activity_update_close))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                finish()
            }
        // Tracked once per initView, so each display reports one page show.
        ReportAnalytics.trackEvent(ReportEvents.updatePageShow)
    }

    /**
     * An empty or null URL only shows a toast. Otherwise this activity and the URL go to
     * CommandDispatcher, and this activity does not finish.
     */
    private fun startUpdate() {
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtils.showShort("Illegal download link, please try again later")
            return
        }
        // 使用CommandDispatcher处理跳转
        CommandDispatcher.dispatch(this, downloadUrl)
    }

    /**
     * The empty body swallows Back, so only the close button can end the prompt.
     */
    override fun onBackPressed() {

    }

}
