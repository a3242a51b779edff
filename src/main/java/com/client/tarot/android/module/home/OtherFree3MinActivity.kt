/*
 * Shows a slide-up popup offering one advisor's coupon, with that advisor's avatar and nickname.
 * The coupon travels as JSON in the "json" extra, written by start and parsed in initData. Tapping
 * the chat button dispatches the coupon link, posts events for home page data and the gift bag
 * float, reports an analytics event, and hides the bar; the ignore button only hides the bar.
 */
package com.client.tarot.android.module.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.HomePageCoupon
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.databean.event.ShowGiftBagFloatEvent
import com.client.tarot.android.databean.event.ShowHomePageDataEvent
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.google.gson.Gson
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.getAppDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import org.json.JSONObject
import app.rx.ClickObservable
import app.ui.slide.SlideBar
import java.util.concurrent.TimeUnit

class OtherFree3MinActivity : BaseActivity() {

    companion object Launcher {
        @JvmStatic
        fun start(context: Context?, data: HomePageCoupon?) {
            // A null context does nothing. Gson writes a null coupon as the JSON text null, which
            // parses back to a null coupon, so every coupon field read later is null.
            if (context == null) return
            val intent = Intent(context, OtherFree3MinActivity::class.java)
            intent.putExtra("json", Gson().toJson(data))
            context?.startActivity(intent)
        }
    }

    override fun getTransitionMode(): Int {
        return noAnimMode
    }

    private var coupon: HomePageCoupon? = null

    override fun initView() {
        // Both click handlers close the popup through this same SlideBar instance by calling
        // hideBar.
        val popupFragment = SlideBar(findViewById<ConstraintLayout>(R.id.cl_content_holder), findViewById<View>(R.id.view_top_transparent), this, false)
        addLifecycleCallback(popupFragment, true)
        // The avatar URL comes from the advisor avatar with size argument 200; a null coupon or
        // advisor passes null to getImageUrl.
        findViewById<View>(R.id.activity_other_free_3_min_avatar)?.let { avatar ->
            (avatar as SelectableRoundedImageView).loadImage(CommonUtils.getImageUrl(coupon?.advisor?.avatar, 200))
        }
        findViewById<View>(R.id.activity_other_free_3_min_nickname)?.let { nick ->
            (nick as TextView).text = coupon?.advisor?.nickname
        }
        val id: Long = intent.getLongExtra("id", -1)
        val activityOtherFree3MinChatNowTv = findViewById<FrameLayout>(R.id.fl_activity_other_free_3_min_chat_now_tv)

        // throttleFirst keeps the first tap and drops further taps for 2000 ms, so taps at 0 ms
        // and 800 ms dispatch once, while a tap at 2100 ms fires again.
        ClickObservable.clicksOf(activityOtherFree3MinChatNowTv)
            .throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribe {
                CommandDispatcher.dispatch(getActivity(), coupon?.link, "homepagead")

                val autoJumpModuleType = coupon?.autoJumpModuleType
                // The event carries the coupon's autoJumpModuleType, which is null when there is
                // no coupon.
                EventBus.getDefault().post(ShowHomePageDataEvent(autoJumpModuleType, false))

                val params = JSONObject()
                // On Android, JSONObject.put with a null value removes the key, so a missing image
                // segment or advisor uid leaves that field out of the report.
                params.put("adtype", AppUtils.getFirstSegment(coupon?.image))
                params.put("id", coupon?.advisor?.uid)
                ReportAnalytics.trackEventWithExtra(ReportEvents.homepageAdStart, extra = params)
                EventBus.getDefault().post(ShowGiftBagFloatEvent(null, null, true))
                popupFragment.hideBar()
            }
        ClickObservable.clicksOf(findViewById<TextView>(R.id.activity_other_free_3_min_ignore_tv))
            .throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribe {
                popupFragment.hideBar()
            }
        findViewById<SelectableRoundedImageView>(R.id.iv_activity_other_free_3_min_top_background)?.setImageDrawable(R.drawable.bg_iv_activity_other_free_3_min_top_background.getAppDrawable());
    }

    override fun initData() {
        super.initData()
        val stringExtra = intent.getStringExtra("json")
        // A missing extra gives a null string, for which Gson returns null, leaving coupon null.
        coupon = Gson().fromJson(stringExtra, HomePageCoupon::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_other_free_3_min
    }
}
