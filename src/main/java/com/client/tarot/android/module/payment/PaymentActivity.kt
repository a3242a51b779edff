/*
 * Sells diamond goods and candles in two three-column grids. A tap on either goes to
 * PayTypeSelectActivity. Guests are sent to login from start() and never reach the page. The
 * upstream from the start intent is kept and passed on with every purchase. The action bar shows
 * the current diamond balance, and the view model's goods and candle LiveData fill the two
 * adapters after loadPaymentPage().
 */
package com.client.tarot.android.module.payment

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.DecimalUtil
import com.client.common.databean.GoodsItemBean
import com.client.common.databean.PaymentCandleItemBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.payment.viewholder.PaymentCandleItemViewHolder
import com.client.tarot.android.module.payment.viewholder.PaymentItemViewHolder
import com.client.tarot.android.utils.LoginNavigator
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView

/**
 * Recharge page: the diamond goods and the candles of the payment page; a tap on one goes on to
 * the pay type choice (PayTypeSelectActivity) with the upstream this page was opened with.
 */
class PaymentActivity : BaseVMActivity<PaymentViewModel>(), PaymentItemViewHolder.PurchaseListener,
    PaymentCandleItemViewHolder.CandleListener {
    /**
     * Read from the intent in initData and forwarded unchanged to PayTypeSelectActivity; it may be
     * null.
     */
    private var upstream: String? = null

    /**
     * Each holder gets this activity as its PurchaseListener, so a tap reaches onPurchase.
     */
    private val goodsAdapter = object : BaseAdapter<GoodsItemBean, PaymentItemViewHolder>() {
        override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
            PaymentItemViewHolder(layoutInflater.inflate(R.layout.item_payment_goods, parent, false))

        override fun bindItem(holder: PaymentItemViewHolder, position: Int, itemData: GoodsItemBean) =
            holder.bind(itemData, this@PaymentActivity)
    }

    /**
     * Each holder gets this activity as its CandleListener, so a tap reaches onCandleSelected.
     */
    private val candleAdapter = object : BaseAdapter<PaymentCandleItemBean, PaymentCandleItemViewHolder>() {
        override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
            PaymentCandleItemViewHolder(layoutInflater.inflate(R.layout.item_payment_candle, parent, false))

        override fun bindItem(holder: PaymentCandleItemViewHolder, position: Int, itemData: PaymentCandleItemBean) =
            holder.bind(itemData, this@PaymentActivity)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, upstream: String? = null) {
            // Guests go to login instead, as for SubscriptionActivity.
            if (!UserInfoHelper.isLoggedIn()) {
                LoginNavigator.navigateToLogin(context, true)
                return
            }
            // Checked only after the login check, so a guest with a null context is still passed
            // to the login navigator.
            if (context == null) return
            val intent = Intent(context, PaymentActivity::class.java)
            intent.putExtra("upstream", upstream)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        }
    }

    override fun getViewModelClass(): Class<PaymentViewModel> = PaymentViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_payment

    override fun initData() {
        super.initData()
        upstream = intent.getStringExtra("upstream")
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.let {
            it.setMode(2)
            it.setTitle(R.string.account_activity_account_tab_diamond)
            // The balance is formatted once, when the action bar is set up.
            it.setRTxt(DecimalUtil.formatDecimal(UserInfoHelper.getDiamonds()))
        }
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_activity_payment_goods)?.run {
            layoutManager = GridLayoutManager(this@PaymentActivity, 3)
            adapter = goodsAdapter
        }
        findViewById<RecyclerView>(R.id.rv_activity_payment_candles)?.run {
            layoutManager = GridLayoutManager(this@PaymentActivity, 3)
            adapter = candleAdapter
        }
        viewModel.getGoodsList()?.observe(this) { goodsAdapter.setData(it) }
        viewModel.getCandleList()?.observe(this) {
            // The candle title shows only when there are candles to sell.
            findViewById<TextView>(R.id.tv_activity_payment_candles)?.visibility =
                if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            candleAdapter.setData(it)
        }
    }

    override fun initOthers() {
        super.initOthers()
        viewModel.loadPaymentPage()
    }

    /**
     * A null item does nothing. Goods pass their max price and tag along with price and product
     * id.
     */
    override fun onPurchase(data: GoodsItemBean?) {
        data ?: return
        PayTypeSelectActivity.launch(this, data.productId, data.price, data.maxPrice, data.maxTag,
            "tarot://payment", upstream)
    }

    /**
     * Candles have no max price or tag, so those two are passed as null. The return link and
     * upstream are the same as for goods.
     */
    override fun onCandleSelected(data: PaymentCandleItemBean?) {
        data ?: return
        PayTypeSelectActivity.launch(this, data.productId, data.price, null, null,
            "tarot://payment", upstream)
    }
}
