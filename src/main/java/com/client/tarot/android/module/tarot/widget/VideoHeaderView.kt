/*
 * Top bar for a video chat that shows the target user's nickname, avatar and a diamond count, plus
 * a close button. The layout is inflated into the view itself. The close button is wired once at
 * construction and calls whatever cancel callback is stored when it is clicked, so setListener can
 * run before or after. bindUser, setDiamonds and setContainerVisible each update a single child
 * view and do nothing when that view is absent from the layout.
 */
package com.client.tarot.android.module.tarot.widget

import com.client.tarot.android.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.client.common.databean.TargetUserBaseInfo
import com.client.common.utils.CommonUtils
import com.joooonho.SelectableRoundedImageView
import app.util2.DecimalUtil
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.setVisible
import ui.debounce.setOnSafeClickListener

class VideoHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var cancelListener: (() -> Unit)? = null//拒绝的回掉
    private val rootView =
        LayoutInflater.from(context).inflate(R.layout.widget_video_header_view, this, true)

    //顶部的view
    private val closeContainer = rootView.findViewById<FrameLayout?>(R.id.closeContainer).apply {
        this?.setOnSafeClickListener {
            cancelListener?.invoke()
        }
    }
    private val nicknameText = rootView.findViewById<TextView?>(R.id.nicknameText)
    private val avatarView = rootView.findViewById<SelectableRoundedImageView?>(R.id.avatarView)
    private val userIdText = rootView.findViewById<TextView?>(R.id.userIdText)
    /**
     * It is looked up by the nickText id, yet here it only holds the diamond amount and its icon.
     */
    private val diamondsText = rootView.findViewById<TextView?>(R.id.nickText)
    private val extraContainer = rootView.findViewById<FrameLayout?>(R.id.extraContainer)

    /**
     * This runs after the field initializers above, so diamondsText is already resolved here.
     */
    init {
        // 钻石图标缩放到 12dp 显示在文字左侧
        diamondsText?.setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.ic_diamond.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()),
            null, null, null
        )
    }

    /**
     * 设置目标用户信息
     */
    fun bindUser(data: TargetUserBaseInfo?,userLevel: Int?) {

        // A null data sets the nickname to null and passes null avatar and status to the avatar
        // URL helper.
        nicknameText?.text = data?.nickname
        avatarView?.loadImage(CommonUtils.getAvatarUrl(data?.avatar, data?.userStatus))
    }

    /**
     * 设置关闭按钮是否显示
     */
    fun setContainerVisible(isShow: Boolean) {
        closeContainer?.setVisible(isShow)
    }

    /**
     * 设置当前钻石
     */
    fun setDiamonds(diamonds: Double) {
        diamondsText?.text = DecimalUtil.formatDecimal(diamonds)
    }

    /**
     * 设置取消的回掉
     */
    fun setListener(
        cancelListener: (() -> Unit)?
    ) {
        this.cancelListener = cancelListener
    }
}
