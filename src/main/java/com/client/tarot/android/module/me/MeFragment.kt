package com.client.tarot.android.module.me

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.AdvisorRatePageActivity
import com.client.tarot.android.module.cardpackage.CardPackageActivity
import com.client.tarot.android.module.favorites.FavoritesActivity
import com.client.tarot.android.module.feed.FeedPublishHistoryActivity
import com.client.tarot.android.module.feedback.FeedbackActivity
import com.client.tarot.android.module.notification.NotificationSettingActivity
import com.client.tarot.android.module.order.OrderActivity
import com.client.tarot.android.module.payment.SubscriptionActivity
import com.client.tarot.android.module.profile.AdvisorProfileEditActivity
import com.client.tarot.android.module.profile.ProfileEditActivity
import com.client.tarot.android.module.setting.SettingActivity
import com.client.tarot.android.module.transaction.TransactionHistoryActivity
import com.client.tarot.android.widget.MineItemView
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.jalbeza.baselibrary.utils.ext.loadImage

/**
 * Me tab: profile header, balance, today's data for advisors and the links to the user's pages.
 */
class MeFragment : BaseVMFragment<MeViewModel>() {

    override val viewModelClass: Class<MeViewModel> = MeViewModel::class.java

    override val layoutId: Int = R.layout.fragment_me

    override fun initView(container: View) {
        val advisor = UserInfoHelper.isAdvisor()
        container.findViewById<View>(R.id.me_advisor_today_layout)?.visibility = if (advisor) View.VISIBLE else View.GONE
        listOf(R.id.me_subscription_item, R.id.me_card_package_item, R.id.me_favorites_item)
            .forEach { container.findViewById<View>(it)?.visibility = if (advisor) View.GONE else View.VISIBLE }
        container.findViewById<View>(R.id.me_rate_item)?.visibility = if (advisor) View.VISIBLE else View.GONE

        link(container, R.id.me_profile_layout) {
            if (advisor) AdvisorProfileEditActivity.start(it) else ProfileEditActivity.start(it)
        }
        link(container, R.id.me_orders_item) { OrderActivity.start(it) }
        link(container, R.id.me_transaction_item) { TransactionHistoryActivity.start(it) }
        link(container, R.id.me_subscription_item) { SubscriptionActivity.start(it, "mine") }
        link(container, R.id.me_card_package_item) { CardPackageActivity.start(it) }
        link(container, R.id.me_favorites_item) { it.startActivity(Intent(it, FavoritesActivity::class.java)) }
        link(container, R.id.me_rate_item) { AdvisorRatePageActivity.start(it) }
        link(container, R.id.me_notification_item) { NotificationSettingActivity.start(it, null) }
        link(container, R.id.me_publish_history_item) { FeedPublishHistoryActivity.start(it) }
        link(container, R.id.me_feedback_item) { FeedbackActivity.start(it) }
        link(container, R.id.me_setting_item) { it.startActivity(Intent(it, SettingActivity::class.java)) }
        refresh(container)
    }

    private fun link(container: View, id: Int, open: (android.content.Context) -> Unit) {
        container.findViewById<View>(id)?.setOnClickListener { v -> open(v.context) }
    }

    override fun observeLoading() {
        super.observeLoading()
        viewModel.newOrderNoticeLiveData.observe(this) {
            view?.findViewById<MineItemView>(R.id.me_orders_item)?.setRedDotVisible(it?.newOrder == true)
        }
        viewModel.advisorTodayLiveData.observe(this) {
            view?.findViewById<TextView>(R.id.me_today_coins_tv)?.text = "${it.coins}"
            view?.findViewById<TextView>(R.id.me_today_online_tv)?.text = "${it.onlineTime}"
            view?.findViewById<TextView>(R.id.me_today_orders_tv)?.text = "${it.paidOrderQuantity}/${it.orderQuantity}"
        }
    }

    override fun onPageShow() {
        super.onPageShow()
        view?.let { refresh(it) }
    }

    private fun refresh(root: View) {
        if (UserInfoHelper.isAdvisor()) viewModel.loadAdvisorToday() else viewModel.loadNewOrderNotice()
        root.findViewById<TextView>(R.id.me_nickname_tv)?.text = UserInfoHelper.getNickname()
        root.findViewById<TextView>(R.id.me_uid_tv)?.text = "ID: ${UserInfoHelper.getUid()}"
        root.findViewById<ImageView>(R.id.me_avatar_iv)?.loadImage(CommonUtils.getImageUrl(UserInfoHelper.getAvatar()))
        root.findViewById<MineItemView>(R.id.me_transaction_item)
            ?.showDetail(if (UserInfoHelper.isAdvisor()) "${UserInfoHelper.getCoins()}" else "${UserInfoHelper.getDiamonds()}", 0)
    }
}
