/*
 * Backs the one-to-one video call screen by wrapping LivingRepository and UserRepository requests,
 * each registered through trackJob on viewModelScope. Results are published through lazily created
 * LiveData that the screen observes. statusLiveData carries outcomes: 1 after a refused call or a
 * failed answer with a code other than -1 or -2, and -1 when the live status is refund or done.
 * postAnswerSucceed re-invokes itself on retryable errors.
 */
package com.client.tarot.android.module.tarot

import android.os.Message
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.logging.XlogHttpLogger
import com.client.common.databean.LivingCheck5MinutesPackage
import com.client.common.databean.One2OneChannelInfo
import com.client.common.databean.SustainableTimeDataBean
import com.client.common.databean.TargetUserBaseInfo
import com.client.common.repository.UserRepository
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.utils.AppUtils
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast
import com.tencent.mars.xlog.Log
import ui.debounce.WeakHandler

open class VideoChatViewModel : BaseViewModel() {

    val statusLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }

    val channelInfoLiveData: MutableLiveData<One2OneChannelInfo> by lazy {
        MutableLiveData()
    }

    val targetUserLiveData: MutableLiveData<TargetUserBaseInfo> by lazy {
        MutableLiveData()
    }

    /**
     * 获取持续时间返回
     */
    val sustainableTimeLiveData: MutableLiveData<SustainableTimeDataBean> by lazy {
        MutableLiveData()
    }

    /**
     * 获取可供持续时长返回
     */
    val remainingTimeLiveData: MutableLiveData<SustainableTimeDataBean> by lazy {
        MutableLiveData()
    }

    /**
     * 5分钟视频套餐
     */
    val checkPackageLiveData: MutableLiveData<LivingCheck5MinutesPackage> by lazy {
        MutableLiveData()
    }

    fun requestVideoChat(channelId: String?, forceNewOrderCall: Boolean?) {
        // Loading is raised before the request and cleared in both the success and the failure
        // callback, so the spinner cannot stay on after either outcome.
        loadingLiveData.postValue(true)
        trackJob(LivingRepository.answerChannelCall(channelId, viewModelScope, {
            loadingLiveData.postValue(false)
            channelInfoLiveData.postValue(it)
        }, {
            loadingLiveData.postValue(false)
            // Codes -1 and -2 are the ones postAnswerSucceed retries; here they post neither a
            // toast nor a status, while any other failure ends with status 1.
            if (it.errCode != -1 && it.errCode != -2) {
                it.message?.let { message ->
                    message.showToast()
                }
                statusLiveData.postValue(1)
            }
        }, forceNewOrderCall))
    }

    fun checkLiveStatus(channelId: String?) {
        // When logged out, nothing is requested and no status is posted.
        if (!UserInfoHelper.isLoggedIn()) {
            return
        }
        trackJob(
            LivingRepository.fetchLiveStatus(
                channelId, viewModelScope, {
                    XlogHttpLogger.logInfo("====getLiveStatus", it.toString())
                    // Only refund-or-done statuses reach the screen, as -1; every other status is
                    // just logged.
                    if (OrderDisplayHelper.isStatusRefundOrDone(it)) {
                        statusLiveData.postValue(-1)
                    }
                }
            )
        )
    }

    /**
     * 查看5分钟视频套餐数据
     */
    fun fetchFiveMinutesPackage(anchorLivingChannel: Int?, targetUserId: Long?) {
        trackJob(
            LivingRepository.fetchCheckFiveMinutesPackage(
                anchorLivingChannel,
                targetUserId,
                viewModelScope,
                {
                    checkPackageLiveData.postValue(it)
                })
        )
    }

    fun fetchSustainableTime(
        targetUserId: Long?,
        costType: Int?,
        videoType: Int?,
        forceNewOrderCall: Boolean?,
        orderId: Int?
    ) {
        trackJob(
            LivingRepository.getSustainableTimeInfo(
                targetUserId,
                costType,
                videoType,
                forceNewOrderCall,
                orderId,
                viewModelScope,
                {
                    sustainableTimeLiveData?.postValue(it)
                }
            )
        )
    }

    fun fetchRemainingTime(
        targetUserId: Long?,
        costType: Int?,
        orderId: Long?,
        videoType: Int?,
        otherMeasureTime: Double?
    ) {
        trackJob(
            LivingRepository.getRTSustainableTime(
                targetUserId,
                costType,
                orderId,
                videoType,
                otherMeasureTime,
                viewModelScope,
                {
                    remainingTimeLiveData?.postValue(it)
                }
            )
        )

    }

    fun fetchTargetUserInfo(targetUserId: String) {
        trackJob(
            UserRepository.fetchTargetUserInfo(targetUserId, viewModelScope, {
                targetUserLiveData.postValue(it)
            }, {
                it.message?.let { msg ->
                    msg.showToast()
                }
            })
        )
    }

    /**
     * With the default retryTime of 30, a -1 or -2 failure reschedules this call after 2000 ms
     * with 29, then 28, and so on. That gives at most 30 retries, roughly a minute in all. Other
     * codes stop immediately, and success has no callback.
     */
    fun postAnswerSucceed(
        channelId: String?,
        continueOrder: Boolean? = null,
        retryTime: Int = 30
    ) {

        trackJob(LivingRepository.continueChannelAnswer(channelId, viewModelScope, null, {
            // The retryTime > 0 check ends the chain: a call made with 0 logs nothing and
            // schedules nothing.
            if (retryTime > 0 && (it.errCode == -1 || it.errCode == -2)) {
                Log.i("postAnswerSucceed", "retry time:$retryTime")
                AppUtils.listener.postDelayedTo(object : WeakHandler.MessageListener {
                    override fun onMessage(msg: Message?) {
                        postAnswerSucceed(channelId, continueOrder, retryTime - 1)
                    }
                }, 2000)
            }


        }, continueOrder))
    }

    /**
     * 点对点视频, 接听电话后的状态提交
     */
    fun answerVideoChat(channelId: String?, isNewVer: Boolean?) {
        // Both callbacks are null, so neither success nor failure posts anything to LiveData.
        trackJob(
            LivingRepository.continueChannelCall(channelId, viewModelScope, null, null, isNewVer)
        )
    }

    fun refuseVideoChat(channelId: String?) {
        loadingLiveData.postValue(true)
        // Success posts status 1, the same value a failed requestVideoChat posts. Failure only
        // clears loading and logs.
        trackJob(LivingRepository.refuseFollowUp(channelId, viewModelScope, {
            loadingLiveData.postValue(false)
            XlogHttpLogger.logInfo("refuseVideoChat", "success")
            statusLiveData.postValue(1)
        }, {
            loadingLiveData.postValue(false)
            XlogHttpLogger.logInfo("refuseVideoChat", "failed")
        }))
    }
}
