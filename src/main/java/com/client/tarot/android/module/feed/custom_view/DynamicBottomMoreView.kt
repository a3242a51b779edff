/*
 * Renders the collect, comment and share controls under a feed post and wires their taps. bind
 * paints the collect icon and count from a FeedDetailBean, then subscribes throttled click
 * streams. Comment and collect require a logged-in user and send others to login. Collect toggles
 * the post through FeedRepository; on success it updates the same bean, redraws badge and icon,
 * and posts the new count on EventBus so feed lists can match it.
 */
package com.client.tarot.android.module.feed.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.rx.ClickObservable
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.FeedDetailBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.RefreshFeedListCollectNum
import com.client.tarot.android.module.feed.repository.FeedRepository
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.LoginNavigator
import com.jalbeza.baselibrary.utils.ext.getAppString
import kotlinx.android.synthetic.main.view_dynamic_bottom_more.view.*
import java.util.concurrent.TimeUnit

class DynamicBottomMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates into this view itself, so the view_dynamic_bottom_more_* references used in
        // bind resolve to children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_bottom_more, this)
    }

    /**
     * Single-method interface, so callers can pass a Kotlin lambda; bind invokes it only when a
     * logged-in user taps the comment area.
     */
    fun interface MoreActionListener {
        fun onAction()
    }

    fun bind(data: FeedDetailBean?, listener: MoreActionListener?) {
        // A null bean, or a collect flag that is null or false, shows the off icon.
        view_dynamic_bottom_more_collect_icon?.setBackgroundResource(
            if (data?.collect == true) R.mipmap.icon_oasis_dynamic_detail_collect_on else R.mipmap.icon_oasis_dynamic_detail_collect_off
        )
        CommonUtils.setBadgeText(
            view_dynamic_bottom_more_collect_btn,
            data?.collectNum,
            R.string.string_collect.getAppString()
        )
        // throttleFirst keeps the first tap and drops further taps within 500 ms, so a double tap
        // acts once.
        ClickObservable.clicksOf(view_dynamic_bottom_more_comment_rl).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!UserInfoHelper.isLoggedIn()) {
                    LoginNavigator.navigateToLogin(context, false)
                } else {
                    listener?.onAction()
                }
            }
        ClickObservable.clicksOf(view_dynamic_bottom_more_collect_icon).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!UserInfoHelper.isLoggedIn()) {
                    LoginNavigator.navigateToLogin(context, false)
                } else {
                    // The branch reads the bean's collect flag at tap time, not bind time, because
                    // the success callbacks below change that same object.
                    if (data?.collect == true) {
                        // 取消收藏
                        FeedRepository.uncollectPosts(data.postsId, success = {
                            if (data.collect != true) return@uncollectPosts
                            data.collect = false
                            data.collectNum = (data.collectNum ?: 0L) - 1L
                            CommonUtils.setBadgeText(
                                view_dynamic_bottom_more_collect_btn,
                                data.collectNum,
                                R.string.string_collect.getAppString()
                            )
                            view_dynamic_bottom_more_collect_icon?.setBackgroundResource(R.mipmap.icon_oasis_dynamic_detail_collect_off)
                            EventBus.getDefault().post(RefreshFeedListCollectNum(data.collectNum, data.postsId))
                        })
                    } else {
                        // The success handler returns early if the bean is already collected, so a
                        // repeated success does not count twice. A null collectNum counts as 0:
                        // null becomes 1 and 7 becomes 8. The uncollect path mirrors this, so 5
                        // becomes 4.
                        FeedRepository.collectPosts(data?.postsId, success = {
                            if (data?.collect == true) return@collectPosts
                            data?.collect = true
                            data?.collectNum = (data?.collectNum ?: 0L) + 1L
                            CommonUtils.setBadgeText(
                                view_dynamic_bottom_more_collect_btn,
                                data?.collectNum,
                                R.string.string_collect.getAppString()
                            )
                            view_dynamic_bottom_more_collect_icon?.setBackgroundResource(R.mipmap.icon_oasis_dynamic_detail_collect_on)
                            EventBus.getDefault().post(RefreshFeedListCollectNum(data?.collectNum, data?.postsId))
                        })
                    }
                }
            }
        ClickObservable.clicksOf(view_dynamic_bottom_more_share_icon).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Sharing needs no login.
                AppUtils.copyOasisLink(data?.postsId)
            }
    }
}
