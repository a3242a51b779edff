/*
 * Lets the user pick one of three server environments, stores the chosen index under LAST_ENV_TYPE
 * in MmkvStore, and then relaunches the app in a new process. initView wraps the content in a
 * SlideBar and builds one TextView per envOptions entry through addEnvOption. Each entry is styled
 * as selected or not from the current ApiConfig state and appended to ll_content_holder. A click
 * writes the index, hides the bar and calls restartApp, which schedules the launch intent through
 * AlarmManager and then ends the process.
 */
package com.client.tarot.android.module.login

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.config.ApiConfig
import app.context.AppContextHolder
import app.rx.ClickObservable
import app.ui.slide.SlideBar
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.local.mmkv.MmkvStore
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import kotlin.system.exitProcess

/**
 * 环境切换界面
 */
@SuppressLint("SetTextI18n")
class EnvSelectActivity : BaseActivity() {
    private val testServerName = "Test Server"
    private val releaseServerName = "Release Server"
    private val grayReleaseServerName = "Grayrelease server"
    /**
     * The first value of each pair is the index written to LAST_ENV_TYPE and checked in
     * addEnvOption; the list order is also the on-screen order.
     */
    private val envOptions = listOf(
        0 to testServerName,
        1 to releaseServerName,
        2 to grayReleaseServerName
    )

    override fun getLayoutId(): Int = R.layout.activity_env_select

    override fun getTransitionMode(): Int = noAnimMode

    override fun initView() {
        // The same slideBar is captured by every option's click handler so that it can be hidden
        // just before the restart.
        val slideBar = SlideBar(
            findViewById<LinearLayout>(R.id.ll_content_holder),
            findViewById<View>(R.id.view_top_transparent),
            this,
            true
        )
        addLifecycleCallback(slideBar, execute = true)
        envOptions.forEach { option ->
            addEnvOption(option.first, option.second) {
                // Stores 0, 1 or 2, so choosing the release entry writes 1.
                MmkvStore.instance.putValue("LAST_ENV_TYPE", option.first)
                slideBar.hideBar()
                restartApp()
            }
        }
    }

    private fun addEnvOption(envType: Int, title: String, block: () -> Unit) {
        TextView(this).apply {
            text = title
            setTextColor(Color.parseColor("#333333"))
            // 0: test, 1: release, 2: gray release
            val isSelected = when (envType) {
                // Exactly one of the three cases is true for any pair of isRelease/isTestEnv
                // values. For example, a release build with isTestEnv true highlights only entry
                // 2, gray release.
                0 -> !ApiConfig.isRelease()
                1 -> ApiConfig.isRelease() && !ApiConfig.isTestEnv()
                2 -> ApiConfig.isRelease() && ApiConfig.isTestEnv()
                else -> false
            }
            setBackgroundResource(if (isSelected) R.drawable.bg_radius_6_fff5f7 else R.drawable.bg_radius_6_fafafa)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            setTextColor(Color.parseColor(if (isSelected) "#d14e8a" else "#999999"))
            typeface =
                Typeface.createFromAsset(AppContextHolder.context.assets, "font/poppins_regular.ttf")
            includeFontPadding = false
            gravity = Gravity.CENTER
            setPadding(0, 16.dpToPxApp(), 0, 16.dpToPxApp())

            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.topMargin = 6.dpToPxApp()
            layoutParams.bottomMargin = 3.dpToPxApp()
            setLayoutParams(layoutParams)
            // Each call appends to the holder, so views appear in the order addEnvOption is
            // called.
            this@EnvSelectActivity.findViewById<LinearLayout>(R.id.ll_content_holder)?.addView(this)
            // throttleFirst passes the first tap and drops others within 500 ms, so a double tap
            // does not run block twice.
            ClickObservable.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe { block() }
        }
    }

    private fun restartApp() {
        // Wraps the package's launch intent in a one-shot immutable PendingIntent with request
        // code 100 and sets an RTC alarm for the current time, so the launcher activity starts
        // after the process dies.
        baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName).apply {
            var intent = this
            @SuppressLint("UnspecifiedImmutableFlag", "WrongConstant")// 获取重新启动程序的意图
            val restartIntent = PendingIntent.getActivity(
                baseContext,
                100, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

            // 通过AlarmManager设置应用重新启动
            val mgr = getSystemService(Context.ALARM_SERVICE)
            (mgr as AlarmManager).set(
                AlarmManager.RTC,
                System.currentTimeMillis(), restartIntent
            )

            // The alarm must be set before this point, because exitProcess never returns and
            // nothing after it runs.
            finish()// 结束当前Activity

            // 结束当前进程
            exitProcess(0)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context makes this a no-op.
            context?.startActivity(Intent(context, EnvSelectActivity::class.java))
        }
    }
}
