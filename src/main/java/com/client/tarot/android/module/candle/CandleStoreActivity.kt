/*
 * Shows a candle store screen: it loads mall items through the view model, lays them out as a
 * horizontal row of selectable item views, shows the details of the selected candle and starts a
 * Google Play purchase for it. The first selection comes from the "candleId" extra read in
 * initData. When the item list arrives, the index of that id is found, the row is rebuilt and the
 * details are bound. After a 200 ms delay the row scrolls to centre that item. Buying calls
 * recharge, whose result starts payment with this activity as the callback, and the pay callbacks
 * post EventBus events.
 */
package com.client.tarot.android.module.candle

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.CandleMallItemBean
import com.client.common.databean.RechargeResultBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.PurchaseCandleSucceedEvent
import com.client.tarot.android.databean.event.PurchaseCandleUnSucceedEvent
import com.client.tarot.android.module.candle.widget.CandleStoreListItemView
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.pay.GooglePayUtils
import com.client.tarot.android.utils.pay.PayCallback
import com.client.tarot.android.utils.report.ReportEvents
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import com.jalbeza.baselibrary.utils.ext.showAppToast
import app.rx.ClickObservable
import app.util2.DecimalUtil
import me.jessyan.autosize.utils.ScreenUtils
import java.util.concurrent.TimeUnit

class CandleStoreActivity : BaseVMActivity<CandleViewModel>(), PayCallback {

    /**
     * Latest item list, null until mallItems first emits; bindCandle and onPaySucceed index into
     * it.
     */
    private var candles: List<CandleMallItemBean>? = null
    /**
     * Matched against each item's candleId to choose which candle is selected when the list
     * arrives.
     */
    private var candleId: Long? = null
    /**
     * Index of the selected candle; written by the list observer and bindCandle, read by
     * onPaySucceed.
     */
    private var candleIndex: Int = 0

    override fun getViewModelClass(): Class<CandleViewModel> {
        return CandleViewModel::class.java
    }

    override fun getLayoutId(): Int = R.layout.acitivity_candle_store

    override fun initStatusBar() {
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(false, 0.2f)
            navigationBarColor(R.color.c_000227)
            init()
        }
    }

    override fun initOthers() {
        super.initOthers()
        // The fetched items come back through the mallItems observer in observeLoading.
        viewModel?.fetchMall()
    }

    override fun initView() {
        com.blankj.utilcode.util.ScreenUtils.getScreenHeight()
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        // throttleFirst drops repeat taps within 500 ms, so finish and the close event run once
        // per burst.
        ClickObservable.clicks(ivClose).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            finish()
            ReportAnalytics.track(ReportEvents.close)
        }
        val mlp = ivClose?.layoutParams as ConstraintLayout.LayoutParams
        // Places the close button below the status bar: status bar height plus 10 dp.
        mlp.topMargin = ScreenUtils.getStatusBarHeight() + 10.dpToPxApp()
        ReportAnalytics.track(ReportEvents.pageView)
    }

    override fun observeLoading() {
        super.observeLoading()
        // Each emission rebuilds the whole row and rebinds the details.
        viewModel?.mallItems?.observe(this) {
            candles = it
            candleIndex = findCandleIndex()
            renderCandleList(candles)
            bindCandle(candleIndex)
            // scrollToCandle reads the child's left and measuredWidth, which are only set after
            // layout, so the scroll is posted 200 ms later rather than run right after addView.
            findViewById<LinearLayout>(R.id.ll_candle_list)?.postDelayed({
                scrollToCandle(candleIndex)
            }, 200)
        }
        viewModel?.rechargeResult?.observe(this) {
            // Passing this activity as PayCallback routes the outcome back to onPayCancel,
            // onPayFailed or onPaySucceed.
            GooglePayUtils.getInstance().startPay(getActivity(), it?.orderId, it?.productId, it?.price, this@CandleStoreActivity, "")
        }
    }

    private fun findCandleIndex(): Int {
        // indexOfFirst gives -1 when no id matches and a null list gives 0; e.g. ids [5, 7, 9]
        // with candleId 7 give 1, while candleId 0 gives -1, which becomes 0.
        val index = candles?.indexOfFirst { it.candleId == candleId } ?: 0
        return if (index < 0) 0 else index
    }

    override fun initData() {
        super.initData()
        // Falls back to 0 when the extra is absent.
        candleId = intent.getLongExtra("candleId", 0)
    }

    override fun onPayCancel() {
        showLoading(false)
        R.string.tip_canceled_from_purchase_process.showAppToast()
        // The unsucceeded event carries 2 for a cancel and 1 for a failure.
        EventBus.getDefault().post(PurchaseCandleUnSucceedEvent(2))
    }

    override fun onPayFailed(errCode: Int, errMsg: String) {
        showLoading(false)
        R.string.tip_failed_to_purchase.showAppToast()
        EventBus.getDefault().post(PurchaseCandleUnSucceedEvent(1))
    }

    override fun onPaySucceed(price: Double) {
        showLoading(false)
        R.string.tip_succeed_to_purchase.showAppToast()
        ReportAnalytics.logPurchase(price)
        // Uses candleIndex at the moment payment completes; getOrNull yields a null product id if
        // the index is out of range.
        val candleBean = candles?.getOrNull(candleIndex)
        EventBus.getDefault().post(PurchaseCandleSucceedEvent(candleBean?.productId))
    }

    private fun purchaseCandle(candleBean: CandleMallItemBean?) {
        // Loading stays visible until one of the pay callbacks hides it.
        showLoading(true)
        viewModel?.recharge(candleBean?.productId)
        ReportAnalytics.trackEvent(ReportEvents.purchase, listOf(Pair("paypoint", candleBean?.productId)))
    }

    private fun renderCandleList(dataList: List<CandleMallItemBean>?) {
        val llCandleList = findViewById<LinearLayout>(R.id.ll_candle_list)
        // Clearing first keeps repeated emissions from appending duplicate rows.
        llCandleList?.removeAllViews()
        dataList?.forEachIndexed { index, it ->
            val candleStoreListItemView = CandleStoreListItemView(this)
            // On tap, every item is deselected, this one is selected and its details are bound; a
            // null position falls back to 0.
            candleStoreListItemView.bind(index, it){ position ->
                refreshItems()
                candleStoreListItemView.select()
                bindCandle(position ?: 0)
            }
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.rightMargin = 8.dpToPxApp()
            layoutParams.topMargin = 8.dpToPxApp()
            // Only the first item gets a 16 dp left margin; every item gets 8 dp on the right and
            // top.
            if(index == 0) {
                layoutParams.leftMargin = 16.dpToPxApp()
            }
            // Items start deselected; scrollToCandle later selects the initial one.
            candleStoreListItemView.deselect()
            candleStoreListItemView.layoutParams = layoutParams
            findViewById<LinearLayout>(R.id.ll_candle_list).addView(candleStoreListItemView)
        }
    }

    private fun scrollToCandle(position: Int) {
        // Returns without scrolling or selecting if no item view exists at that position.
        val candleStoreListItemView: CandleStoreListItemView = findViewById<LinearLayout>(R.id.ll_candle_list).getChildAt(position) as? CandleStoreListItemView ?: return
        val selectViewWidth = candleStoreListItemView.measuredWidth
        val selectViewLeft = candleStoreListItemView.left
        // Scroll so the selected item sits in the middle of the screen
        val scrollX = selectViewLeft + selectViewWidth / 2 - com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 2
        findViewById<HorizontalScrollView>(R.id.hsv_candle_list).smoothScrollTo(scrollX, 0)
        candleStoreListItemView.select()
    }

    private fun refreshItems() {
        findViewById<ViewGroup>(R.id.ll_candle_list)?.run {
            // Clears every item so that the following select() leaves exactly one selected.
            for (index in 0 until childCount) {
                val view = getChildAt(index)
                if(view is CandleStoreListItemView) {
                    view.deselect()
                }
            }
        }
    }

    private fun bindCandle(position: Int) {
        // Updates the shared index that onPaySucceed reads to report the bought product.
        candleIndex = position
        val candle = candles?.getOrNull(position)
        findViewById<ImageView>(R.id.iv_candle)?.loadImageSized(CommonUtils.getImageUrl(candle?.unignitedImage), defaultWidth = 224.dpToPxApp())
        findViewById<TextView>(R.id.tv_candle_name)?.text = candle?.name
        findViewById<TextView>(R.id.tv_candle_burn_time)?.text = "Burn ${candle?.burning}hr"
        findViewById<TextView>(R.id.tv_candle_burn_time)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_candle_attribute)?.text = candle?.attribute
        findViewById<TextView>(R.id.tv_candle_description)?.text = candle?.description
        val tvBuyBtn = findViewById<TextView>(R.id.tv_buy_btn)
        tvBuyBtn?.text = "$${DecimalUtil.formatDecimal(candle?.price)}"
        // The subscriber captures this candle, so a tap buys the candle bound here; logged-out
        // users are sent to login instead.
        ClickObservable.clicks(tvBuyBtn).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!UserInfoHelper.isLoggedIn()) {
                    LoginNavigator.navigateToLogin(this, false)
                    return@subscribe
                }
                purchaseCandle(candle)
            }
        // The crystals label is shown only when diamonds is non-null and is hidden otherwise.
        candle?.diamonds?.let { diamond ->
            findViewById<TextView>(R.id.tv_candle_crystals_gift_bag)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_candle_crystals_gift_bag)?.text = "+${diamond} crystals"
        } ?: run {
            findViewById<TextView>(R.id.tv_candle_crystals_gift_bag)?.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, candleId: Long? = null) {
            // A null context starts nothing.
            if (context == null) return
            val intent = Intent(context, CandleStoreActivity::class.java)
            // Read back as a long by initData.
            intent.putExtra("candleId", candleId)
            context?.startActivity(intent)
        }
    }
}
