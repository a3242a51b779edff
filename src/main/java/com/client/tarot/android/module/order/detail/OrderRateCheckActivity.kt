/*
 * Shows a read-only view of an order's rating and of the advisor's reply, if there is one. The
 * companion start puts the order id into the intent under "orderId", and initOthers reads it back,
 * fetches the rating through OrderRepository and fills the avatar, nickname, content, score, stars
 * and date from the result. initView attaches a SlideBar to the content holder, and both the OK
 * button and the close icon hide that bar through throttled click streams.
 */
package com.client.tarot.android.module.order.detail

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.ClickObservable
import app.ui.slide.SlideBar
import com.client.common.utils.CommonUtils
import com.client.common.utils.TimeUtils
import com.client.tarot.android.R
import com.client.tarot.android.module.order.repository.OrderRepository
import com.client.tarot.android.widget.RatingBarView
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.concurrent.TimeUnit

/**
 * Description:
 *  订单评价查看界面
 */
class OrderRateCheckActivity : BaseVMActivity<RequestDetailViewModel>() {
    private var orderId: Long? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_order_rate_check
    }

    override fun getViewModelClass(): Class<RequestDetailViewModel> {
        return RequestDetailViewModel::class.java
    }

    /**
     * 设置activity打开关闭动画
     */
    override fun getTransitionMode(): Int {
        return super.noAnimMode
    }

    override fun initOthers() {
        // getLongExtra falls back to 0, so orderId is never null after this line; a missing extra
        // sends id 0 to the repository.
        orderId = intent.getLongExtra("orderId", 0)

        // The success bean may be null, and each field has its own fallback: empty text, five
        // selected stars, or time 0.
        OrderRepository.getOrderRateDetail(orderId ?: 0,success = {
            findViewById<SelectableRoundedImageView>(R.id.iv_order_rate_check_avatar)?.let { view ->
                view.loadImage(CommonUtils.getImageUrl(it?.avatar))
            }
            findViewById<TextView>(R.id.tv_order_rate_check_nickname)?.text = it?.nickname ?: ""
            findViewById<TextView>(R.id.tv_order_rate_check_content)?.text = it?.content ?: ""
            findViewById<TextView>(R.id.order_rate_check_star_num)?.text = it?.score?.toFloat().toString()
            findViewById<RatingBarView>(R.id.order_rate_check_star_bar)?.setOptional(false)
            findViewById<RatingBarView>(R.id.order_rate_check_star_bar)?.setSelectedNumber(it?.score ?: 5)
            findViewById<TextView>(R.id.tv_order_rate_check_date)?.text = TimeUtils.formatSmartTime(it?.createTime ?: 0)

            // 评论内容回复 不为空的情况
            if (!it?.reply.isNullOrEmpty()) {
                // 设置存在
                findViewById<ConstraintLayout>(R.id.cl_order_rate_check_content_reply)?.visibility = View.VISIBLE
                // This runs only when reply is non-empty, so the reply text, advisor avatar and
                // advisor name are filled only while the reply block is visible.
                findViewById<TextView>(R.id.order_rate_check_reply_content_tv)?.text = it?.reply
                findViewById<SelectableRoundedImageView>(R.id.order_rate_check_reply_user_avatar_iv)?.let { view ->
                    view.loadImage(CommonUtils.getImageUrl(it?.advisorAvatar))
                }
                findViewById<TextView>(R.id.order_rate_check_reply_user_name_tv)?.text = it?.advisorNickname ?: ""
            } else {
                // 设置不存在
                findViewById<ConstraintLayout>(R.id.cl_order_rate_check_content_reply)?.visibility = View.GONE
            }
        })
    }

    override fun initView() {
        // The SlideBar is registered as a lifecycle callback so it follows the activity's
        // lifecycle; both buttons below close the screen through it.
        val slideBar = SlideBar(findViewById(R.id.ll_content_holder),
            findViewById(R.id.view_top_transparent), this)
        addLifecycleCallback(slideBar, true)

        val okClick = ClickObservable.clicksOf(findViewById<LinearLayout>(R.id.ll_ok_btn))
        // throttleFirst passes only the first click in each 500 ms window, so a double tap calls
        // hideBar once.
        okClick.throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { slideBar.hideBar() }
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_close))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { slideBar.hideBar() }
    }

    companion object {
        /**
         * 跳转 订单评价查看界面
         */
        @JvmStatic
        fun start(context: Context?, orderId: Long?) {
            // A null orderId or a null context ends the call without starting anything.
            orderId ?: return

            if (context == null) return
            val intent = Intent(context, OrderRateCheckActivity::class.java)
            // The key must match the "orderId" read in initOthers.
            intent.putExtra("orderId", orderId)

            context?.startActivity(intent)
        }
    }
}
