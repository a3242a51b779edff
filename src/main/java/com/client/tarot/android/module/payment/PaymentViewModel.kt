/*
 * Asks PaymentRepository for payment data (balance and goods, diamond and candle lists,
 * subscription plans) and for recharge and subscription orders, then posts each result into its
 * own lazily created LiveData, which views reach through getter methods. Every request runs in
 * viewModelScope, and its job is handed to trackJob from BaseViewModel. On failure, the exception
 * message is shown as a toast when it is not null. Results of different calls land in separate
 * LiveData, so the calls need no fixed order.
 */
package com.client.tarot.android.module.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.BalanceGoodsBean
import com.client.common.databean.GoodsItemBean
import com.client.common.databean.PaymentCandleItemBean
import com.client.common.databean.RechargeResultBean
import com.client.common.databean.SubscribeItemBean
import com.client.common.databean.SubscribeResultBean
import com.client.tarot.android.module.payment.repository.PaymentRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class PaymentViewModel : BaseViewModel() {
    //商品列表
    private val goodsListLive: MutableLiveData<List<GoodsItemBean>> by lazy { MutableLiveData<List<GoodsItemBean>>() }

    //蜡烛列表
    private val candleListLive: MutableLiveData<List<PaymentCandleItemBean>> by lazy { MutableLiveData<List<PaymentCandleItemBean>>() }

    //余额及商品列表
    private val balanceLive: MutableLiveData<BalanceGoodsBean> by lazy { MutableLiveData<BalanceGoodsBean>() }

    //订阅列表
    private val subscribeListLive: MutableLiveData<List<SubscribeItemBean>> by lazy { MutableLiveData<List<SubscribeItemBean>>() }

    //充值结果
    private val rechargeResultLive: MutableLiveData<RechargeResultBean> by lazy { MutableLiveData<RechargeResultBean>() }

    //订阅结果
    private val subscribeResultLive: MutableLiveData<SubscribeResultBean> by lazy { MutableLiveData<SubscribeResultBean>() }

    fun getRechargeResult(): MutableLiveData<RechargeResultBean> = rechargeResultLive

    fun fetchBalanceGoods(chatType: Int?, userId: Long?) {
        // chatType and userId pass straight through to the repository, nulls included; the result
        // replaces whatever balance and goods were posted before.
        trackJob(PaymentRepository.getBalanceGoodsList(chatType, userId, viewModelScope, {
            getBalanceGoods().postValue(it)
        }, { exception -> exception.message?.let { it.showToast() } }))
    }

    fun getGoodsList(): MutableLiveData<List<GoodsItemBean>> = goodsListLive

    fun getBalanceGoods(): MutableLiveData<BalanceGoodsBean> = balanceLive

    fun getCandleList(): MutableLiveData<List<PaymentCandleItemBean>> = candleListLive

    /**
     * 获取钻石和蜡烛列表
     */
    fun loadPaymentPage() {
        // One request fills two LiveData, so observers of the goods list and the candle list are
        // updated from the same response.
        trackJob(
            PaymentRepository.getPaymentPageData(
                viewModelScope,
                { data ->
                    getGoodsList().postValue(data?.diamondList)
                    // If data is null, both the goods list and the candle list receive null, so
                    // their observers must accept a null list.
                    getCandleList().postValue(data?.candleList)
                },
                { exception -> exception.message?.let { it.showToast() } }
            )
        )
    }

    /**
     * 加载订阅列表
     */
    fun loadSubscribeItems() {
        trackJob(
            PaymentRepository.getSubscribeItems(
                viewModelScope,
                { data -> getSubscribeItems().postValue(data) },
                { exception -> exception.message?.let { it.showToast() } }
            )
        )
    }

    fun getSubscribeItems(): MutableLiveData<List<SubscribeItemBean>> = subscribeListLive

    fun getSubscribeResult(): MutableLiveData<SubscribeResultBean> = subscribeResultLive

    /**
     * 购买商品
     * @param product 商品名称
     * @param payType 支付类型
     * @param frontCallbackUrl 前端回调地址
     */
    fun purchaseProduct(product: String?, payType: Int = 1, frontCallbackUrl: String? = "tarot://payment") {
        // A null product ends the call before any request, with no toast and no change to the
        // loading state.
        if (product == null) return
        trackJob(
            PaymentRepository.recharge(
                product, viewModelScope, { data ->
                getRechargeResult().postValue(data)
            }, { exception ->
                exception.message?.let { it.showToast() }
                // On a failed recharge, false is posted to the inherited loadingLiveData; the
                // success path only posts the result.
                loadingLiveData.postValue(false)
            }, payType, frontCallbackUrl
            )
        )
    }

    /**
     * 订阅以购买
     * @param product 商品名称
     * @param planId 订阅方案ID
     */
    fun subscribePlan(product: String?, planId: String?) {
        // product and planId reach the repository as given, even when null, because no local check
        // is made here as in purchaseProduct.
        trackJob(
            PaymentRepository.subscribe(product, planId,
                viewModelScope,
                { data ->
                    getSubscribeResult().postValue(data)
                }, { exception ->
                    exception.message?.let { it.showToast() }
                }
            )
        )
    }
}
