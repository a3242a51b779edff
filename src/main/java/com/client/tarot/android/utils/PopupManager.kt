/*
 * Keeps a single shared queue of popups and shows them one at a time. Callers enqueue PopupItems
 * with addItem, then call showNextPopup or showIfNotBlocked; each call shows at most the head item
 * and removes it, so the next popup needs another call. shownTypes records which types have been
 * shown, set here for types 2 and 4 or from outside through setTypeShown. showIfNotBlocked refuses
 * to show anything while type 2 is marked shown, and nothing is shown unless the user is logged
 * in.
 */
package com.client.tarot.android.utils

import android.app.Activity
import com.blankj.utilcode.util.SPUtils
import com.client.common.databean.GiftPopupDataBean
import com.client.common.databean.HomePageCoupon
import com.client.common.databean.VersionCfgBean
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.CustomApp
import com.client.tarot.android.databean.event.HideGiftBagFloatEvent
import com.client.tarot.android.databean.event.ShowFullCouponBannerEvent
import com.client.tarot.android.module.advisor.dialog.ServiceStatusReminderDialog
import com.client.tarot.android.module.home.HomeFragment
import com.client.tarot.android.module.home.HomePreferenceKeys
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.module.tarot.dialog.NewUserBenefitsDialog
import com.client.tarot.android.module.tarot.dialog.VipPointRewardDialog
import com.client.tarot.android.module.update.UpdateAppActivity
import com.client.tarot.android.utils.floatwindow.OpenFloatWindowDialog
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import org.greenrobot.eventbus.EventBus
import app.logging.XlogHttpLogger
import java.util.Calendar

object PopupManager {
    /**
     * Head-first order; showNextPopup only ever takes the first element.
     */
    private val queue = mutableListOf<PopupItem>()
    /**
     * Maps a type code to its shown flag; entries change only through setTypeShown, and clearQueue
     * leaves them untouched.
     */
    private val shownTypes = mutableMapOf<Int, Boolean>()
    fun setTypeShown(type: Int, show: Boolean) {
        shownTypes[type] = show
    }

    /**
     * With sort true the whole queue is re-sorted by compareByPopupItem after each add; with false
     * the item simply stays at the tail.
     */
    fun addItem(data: PopupItem, sort: Boolean = true) {
        queue.add(data)
        if (sort) {
            queue.sortWith(::compareByPopupItem)
        }
    }

    fun clearQueue() {
        queue.clear()
    }

    fun showNextPopup() {
        val activity = CustomApp.instance.currentActivity
        // When the queue is empty or the user is logged out, nothing happens and queued items are
        // kept for a later call.
        if (queue.isNotEmpty() && UserInfoHelper.isLoggedIn()) {
            // outside the main page only the full coupon banner (type 2) may be shown
            if (activity is MainActivity || queue.first().type == 2
            ) {
                // Removed before dispatch, so the item is dropped even if its branch ends up
                // showing nothing.
                val item = queue.removeFirst()
                when (item.type) {
                    // app update
                    1 -> {
                        // Type 1 items must carry a non-null VersionCfgBean, since this is a
                        // non-nullable cast.
                        val data = item.data as VersionCfgBean
                        UpdateAppActivity.launch(activity, data)
                    }

                    // full coupon banner
                    2 -> {
                        val coupon = item.data as HomePageCoupon?
                        setTypeShown(item.type, true)
                        EventBus.getDefault()
                            .post(ShowFullCouponBannerEvent(coupon))
                        SPUtils.getInstance()
                            .let {
                                //弹出后记录已弹出次数
                                val key = HomeFragment.buildCouponDailyKey()
                                // Increments the counter under today's coupon key, e.g. a stored 0
                                // becomes 1.
                                val count = it.getInt(key, 0)
                                it.put(key, count + 1)
                            }
                        XlogHttpLogger.logInfo(
                            "PopupMgr",
                            "POPUP_TYPE_FULL_COUPON_BANNER"
                        )
                    }

                    // VIP point reward
                    3 -> {
                        // Types 3 to 6 cast the current activity to BaseActivity; the check above
                        // only ensures it is a MainActivity or that the head is type 2.
                        VipPointRewardDialog()
                            .showSafely(
                                (activity as BaseActivity).supportFragmentManager,
                                null
                            )
                    }

                    // new user gift bag
                    4 -> {
                        val data = item.data as GiftPopupDataBean?
                        setTypeShown(item.type, true)
                        NewUserBenefitsDialog(data)
                            .showSafely((activity as BaseActivity).supportFragmentManager)
                        // Key joins the prefix, user id, productId (the text "null" when data is
                        // null) and today's date, so the count is per user, product and day.
                        val key =
                            "${HomePreferenceKeys.showGiftPackCountKey}${UserInfoHelper.getUid()}${data?.productId}${
                                TimeUtils.formatTimestamp(
                                    Calendar.getInstance().timeInMillis,
                                    "yyyy年MM月dd日"
                                )
                            }"
                        SPUtils.getInstance().let {
                            val count = it.getInt(key, 0)
                            it.put(key, count + 1)
                        }

                        //隐藏首页大礼包悬浮球
                        EventBus.getDefault()
                            .post(HideGiftBagFloatEvent())
                    }

                    // float window permission
                    5 -> {
                        OpenFloatWindowDialog()
                            .showSafely((activity as BaseActivity).supportFragmentManager, null)
                    }

                    // service status reminder
                    6 -> {
                        // When createIfNeeded returns null nothing is shown, but the item has
                        // already left the queue.
                        ServiceStatusReminderDialog.createIfNeeded()?.showSafely((activity as BaseActivity).supportFragmentManager)
                    }
                }
            }
        }
    }

    /**
     * Stops at the first type whose flag is true; absent types and false flags count as not shown,
     * and an empty list returns false.
     */
    fun isAnyTypeShown(types: List<Int>): Boolean {
        for (type in types) {
            if (shownTypes[type] == true) {
                return true
            }
        }
        return false
    }

    /**
     * 如果没被阻止，弹出下一个弹窗
     */
    fun showIfNotBlocked() {
        // Only the full coupon banner type blocks further popups here.
        val isBlocked = isAnyTypeShown(
            listOf(
                2,
            )
        )
        if (isBlocked) return
        showNextPopup()
    }

}
