/*
 * Fills one feed row from a FeedItemData and wires up its clicks. Post content and following go to
 * DynamicContentView, and a row of rewarding users is shown only when the total is positive.
 * Comment and collect counts are drawn as badges, and three throttled click streams handle
 * sharing, opening the detail screen and toggling collection. The collect toggle first checks
 * login, then calls FeedRepository. On success it updates the same FeedItemData object in place,
 * refreshes the badge and icon, and reports the new state to the caller.
 */
package com.client.tarot.android.module.feed.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import com.client.common.databean.FeedItemData
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.feed.FeedDetailActivity
import com.client.tarot.android.module.feed.custom_view.AwardsUserView
import com.client.tarot.android.module.feed.custom_view.DynamicContentView
import com.client.tarot.android.module.feed.repository.FeedRepository
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.LoginNavigator
import com.jalbeza.baselibrary.utils.ext.getAppString
import java.util.concurrent.TimeUnit

class FeedViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

    private val collectIcon = rootView.findViewById<ImageView>(R.id.collect_icon)
    private val collectCount = rootView.findViewById<TextView>(R.id.collect_count)
    private val commentCount = rootView.findViewById<TextView>(R.id.comment_count)
    private val shareButton = rootView.findViewById<ImageView>(R.id.share_button)
    private val dynamicContent = rootView.findViewById<DynamicContentView>(R.id.dynamic_content)
    private val awardsUserView = rootView.findViewById<AwardsUserView>(R.id.awards_user_view)

    /**
     * block runs just before the detail screen opens; collectBlock receives the new collected
     * state; showDeleteBtn, position and followBlock are only forwarded to DynamicContentView.
     */
    fun bind(
        feedItemData: FeedItemData?,
        showDeleteBtn: Boolean? = false,
        position: Int? = 0,
        block: (() -> Unit)? = null,
        collectBlock: ((Boolean) -> Unit)? = null,
        followBlock: ((Boolean?) -> Unit)? = null
    ) {
        // 设置动态内容数据
        dynamicContent?.bindData(feedItemData, showDeleteBtn, position, followBlock)
        // 打赏用户视图
        if ((feedItemData?.interactiveUserTotal ?: 0L) <= 0L) {
            // A null or non-positive interactiveUserTotal hides the row, even if
            // interactiveUserList has entries.
            awardsUserView?.visibility = View.GONE
        } else {
            awardsUserView?.visibility = View.VISIBLE
            // Elvis binds tighter than >, so a null list counts as 0 and takes the else branch; a
            // list of 5 users is cut to indices 0–2.
            if ((feedItemData?.interactiveUserList?.size ?: 0 > 3)) {
                awardsUserView?.showAwardUsers(
                    feedItemData?.interactiveUserList?.subList(0, 3), null, 20f, -6f
                )
            } else {
                awardsUserView?.showAwardUsers(
                    feedItemData?.interactiveUserList, null, 20f, -6f
                )
            }
        }

        // 评论
        CommonUtils.setBadgeText(
            commentCount, feedItemData?.commentNum, R.string.feed_comment.getAppString()
        )

        // 收藏
        CommonUtils.setBadgeText(
            collectCount, feedItemData?.collectNum, R.string.feed_collect.getAppString()
        )
        // A null collect flag is drawn as not collected.
        collectIcon?.setImageResource(if (feedItemData?.collect == true) R.mipmap.ic_feed_collect else R.mipmap.ic_feed_un_collect)

        // 分享
        ClickObservable.clicksOf(shareButton)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Only the first click in each 500 ms window reaches here, so a fast double tap
                // copies the link once.
                AppUtils.copyOasisLink(feedItemData?.postsId)
            }

        // 跳转详情
        ClickObservable.clicksOf(itemView)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                block?.invoke()
                // The caller's block runs before the activity starts; the third argument is always
                // 0 from this row.
                FeedDetailActivity.start(rootView.context, feedItemData?.postsId, 0)
            }

        // 点击收藏
        ClickObservable.clicksOf(collectIcon, collectCount)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // A logged-out tap opens login and sends no collect request.
                val isLogin = UserInfoHelper.isLoggedIn()
                if (!isLogin) {
                    LoginNavigator.navigateToLogin(itemView.context, false)
                    return@subscribe
                }

                // 已收藏
                if (feedItemData?.collect == true) {
                    // The branch is chosen from collect at click time, while the success callback
                    // checks it again. So if the state has already flipped by the time a response
                    // arrives, collectNum is not changed twice.
                    FeedRepository.uncollectPosts(feedItemData.postsId, success = {
                        // 取消收藏
                        if (feedItemData.collect != true) return@uncollectPosts
                        feedItemData.collect = false
                        feedItemData.collectNum = (feedItemData.collectNum ?: 0L).minus(1)
                        CommonUtils.setBadgeText(
                            collectCount, feedItemData.collectNum, R.string.feed_collect.getAppString()
                        )
                        collectIcon?.setImageResource(R.mipmap.ic_feed_un_collect)
                        collectBlock?.invoke(false)
                    })
                } else {
                    // 未收藏
                    FeedRepository.collectPosts(feedItemData?.postsId, success = {
                        // 收藏
                        if (feedItemData?.collect == true) return@collectPosts
                        feedItemData?.collect = true
                        feedItemData?.collectNum = (feedItemData?.collectNum ?: 0L).plus(1)
                        CommonUtils.setBadgeText(
                            collectCount, feedItemData?.collectNum, R.string.feed_collect.getAppString()
                        )
                        collectIcon?.setImageResource(R.mipmap.ic_feed_collect)
                        collectBlock?.invoke(true)
                    })
                }
            }
    }
}
