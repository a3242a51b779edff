/*
 * Lets a user write a wish and light a chosen candle, then shows a success dialog. The static
 * start refuses to open while a burn is pending and passes the candle id, name and image as
 * extras, which initView reads back. A draft wish is kept in MMKV under a per-user key: it is
 * saved when the user leaves with text, restored on the next open, and removed once the view model
 * reports an ignite result. The close button and back press both go through handleExit, while the
 * light button sends the text to viewModel.ignite, and igniteResult, observed in observeLoading,
 * drives the success flow.
 */
package com.client.tarot.android.module.candle

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.ClickObservable
import app.textlimit.MaxLengthWatcher
import app.util2.TextMeasure
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.CandleIgnitePostBody
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.track
import com.client.common.utils.report.trackWithParams
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.CandleLightSuccessEvent
import com.client.tarot.android.module.candle.dialog.CandleLightCancelConfirmDialog
import com.client.tarot.android.module.candle.dialog.CandleLightSuccessDialog
import com.client.tarot.android.utils.report.ReportEvents
import com.gyf.immersionbar.ktx.immersionBar
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.local.mmkv.MmkvStore
import me.jessyan.autosize.utils.ScreenUtils
import java.util.concurrent.TimeUnit

class CandleLightActivity : BaseVMActivity<CandleViewModel>() {
    companion object {
        @JvmStatic
        fun start(context: Context?, candleId: Long?, image: String?, candleName: String?) {
            // The pending-burn check runs before the null-context check, so the toast shows even
            // when context is null.
            if (CandleFragment.isBurnPending()) {
                "You have a burning candle...".showToast()
                return
            }
            if (context == null) return
            val intent = Intent(context, CandleLightActivity::class.java)
            intent.putExtra("candleId", candleId)
            intent.putExtra("candleName", candleName)
            intent.putExtra("image", image)
            context?.startActivity(intent)
        }
    }

    override fun getViewModelClass(): Class<CandleViewModel>
        = CandleViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_candle_light

    override fun initStatusBar() {
        immersionBar {
            statusBarDarkFont(false, 0.2f)
            statusBarColor(R.color.transparent)
        }
    }

    override fun initView() {
        // The key ends with the user id, so each account keeps its own draft, and an empty stored
        // string is not put back into the field.
        MmkvStore.instance.getString("LAST_CANDLE_LIGHT_CONTENT_CACHE${UserInfoHelper.getUid()}")?.let {
            if (it.isNotEmpty()) {
                findViewById<EditText>(R.id.edit_candle_light).setText(it)
            }
        }

        val image: String? = this.intent.getStringExtra("image")
        // A missing candleId reads as 0, and that value is still sent in the ignite body.
        val candleId: Long = this.intent.getLongExtra("candleId", 0)
        val candleName: String? = this.intent.getStringExtra("candleName")
        findViewById<ImageView>(R.id.iv_candle)?.apply {
            loadImageSized(
                CommonUtils.getImageUrl(
                    CommonUtils.buildResizedImageUrl(
                        image,
                        300
                    )
                ),
                defaultWidth = 125.dpToPxApp()
            )
        }
        // Example: on a 2000 px tall screen this gives 1182.266, and the next line gives 923.645.
        // The larger value goes to the view's height and the smaller one to its width.
        val width = com.blankj.utilcode.util.ScreenUtils.getScreenHeight() * 0.591133f
        val height = 0.78125f * width
        findViewById<ImageView>(R.id.iv_candle_light_edit_bg)?.apply {
            layoutParams?.height = width.toInt()
        }
        findViewById<ImageView>(R.id.iv_candle_light_edit_bg)?.apply {
            layoutParams?.width = height.toInt()
        }

        findViewById<ImageView>(R.id.iv_candle_light_edit_bg)?.apply {
            setBackgroundResource(R.mipmap.candle_light_edit_bg)
        }
        // throttleFirst passes the first click and drops any others within 500 ms, so a quick
        // double tap runs handleExit once.
        ClickObservable.clicksOf(
            findViewById<ImageView>(R.id.iv_close)
        ).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            handleExit()
        }
        // The watcher gets a limit of 5000, the count view tv_name_count and a callback that shows
        // the limit toast.
        findViewById<EditText>(R.id.edit_candle_light)?.let {
            it.addTextChangedListener(
                MaxLengthWatcher(
                    findViewById<EditText>(R.id.edit_candle_light),
                    5000,
                    findViewById<TextView>(R.id.tv_name_count),
                    onMaxInput = {
                        "Character limit exceeded!".showToast()
                    }
                )
            )
        }
        //点亮
        ClickObservable.clicksOf(
            findViewById<TextView>(R.id.tv_light_now_btn)
        ).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            val text = findViewById<EditText>(R.id.edit_candle_light).text.toString()
            // TextMeasure.countWidth, not length, decides whether there is a wish. A result of 0
            // stops the request, and the same value is reported as "count".
            val countWidth = TextMeasure.countWidth(text)
            if (countWidth == 0) {
                "Please write down your wishes first".showToast()
                return@subscribe
            }
            val igniteBody = CandleIgnitePostBody().apply {
                this.candleId = candleId
                this.blessing = text
            }
            viewModel.ignite(igniteBody)
            trackWithParams(
                ReportEvents.candleLightNowClick,
                listOf("count" to countWidth, "candlename" to candleName)
            )
        }
        (findViewById<ImageView>(R.id.iv_close)?.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            ScreenUtils.getStatusBarHeight() + 10.dpToPxApp()
        track(ReportEvents.candleLightPageShow)
    }

    /**
     * Only an empty string closes the page at once, so text made only of spaces still opens the
     * dialog. In the dialog, the first callback closes without saving and the second saves the
     * draft first.
     */
    private fun handleExit() {
        track(ReportEvents.candleLightCloseClick)
        val text = findViewById<EditText>(R.id.edit_candle_light).text.toString()
        if (text.isEmpty()) {
            finish()
            return
        }
        CandleLightCancelConfirmDialog.create({
            finish()
        }, { finishExit(text) })?.showSafely(supportFragmentManager)
    }

    // Keeps the unsent wish so it can be restored the next time the page opens.
    private fun finishExit(text: String) {
        MmkvStore.instance.putValue("LAST_CANDLE_LIGHT_CONTENT_CACHE${UserInfoHelper.getUid()}", text)
        finish()
    }

    override fun observeLoading() {
        super.observeLoading()
        // Each result clears the draft, sets CANDLE_LIGHT_BEFORE and shows the success dialog with
        // the result's burning and name. Closing that dialog finishes the page and then posts
        // CandleLightSuccessEvent.
        viewModel.igniteResult.observe(this) {
            MmkvStore.instance.remove("LAST_CANDLE_LIGHT_CONTENT_CACHE${UserInfoHelper.getUid()}")
            MmkvStore.instance.putValue("CANDLE_LIGHT_BEFORE", true)
            CandleLightSuccessDialog.create(it.burning, it.name, block = {
                finish()
                EventBus.getDefault().post(CandleLightSuccessEvent())
            })?.showSafely(supportFragmentManager)
        }
    }

    /**
     * super is not called here, so back press closes the page only through handleExit.
     */
    override fun onBackPressed() {
        handleExit()
    }

}
