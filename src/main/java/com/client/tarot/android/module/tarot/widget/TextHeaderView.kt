/*
 * Shows a header with the target user's nickname and avatar and the current diamond balance. The
 * layout is inflated into this LinearLayout, and its child views are looked up once into nullable
 * fields. The init block runs after those fields are set; it attaches a debounced click on the
 * avatar container and a scaled diamond icon on the balance text. A tap on the avatar calls
 * whatever callback was most recently passed to setListener.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.DecimalUtil
import com.client.common.databean.TargetUserBaseInfo
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.setVisible
import ui.debounce.setOnSafeClickListener

class TextHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Inflating with attachToRoot true returns the parent, so rootView is this view itself with
     * the layout's children added.
     */
    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_text_header_view, this, true)
    /**
     * Holds the avatar-tap callback; it stays null until setListener is called, so taps before
     * that do nothing.
     */
    private var listener: (() -> Unit)? = null

    private val avatarContainer: FrameLayout? = rootView.findViewById(R.id.ll_header_avatar)
    private val nicknameView: TextView? = rootView.findViewById(R.id.tv_header_nickname)
    private val subtitleView: TextView? = rootView.findViewById(R.id.tv_header_title)
    private val avatarView: SelectableRoundedImageView? =
        rootView.findViewById(R.id.header_user_avatar)
    private val diamondsView: TextView? = rootView.findViewById(R.id.tv_header_freezen)
    private val balanceContainer: FrameLayout? = rootView.findViewById(R.id.ll_header_recharge)

    //余额
    fun setDiamonds(diamonds: Double) {
        // The balance text is produced by DecimalUtil.formatDecimal rather than Double.toString.
        diamondsView?.text = DecimalUtil.formatDecimal(diamonds)
    }

    fun setTargetUserInfo(data: TargetUserBaseInfo?) {
        nicknameView?.text = data?.nickname
        // A null data passes null avatar and status to CommonUtils.getAvatarUrl, and the image is
        // loaded from whatever URL it returns.
        avatarView?.loadImage(
            CommonUtils.getAvatarUrl(data?.avatar, data?.userStatus)
        )
    }


    init {
        // The listener is read at click time, not captured here, so a callback set after
        // construction still receives taps.
        avatarContainer?.setOnSafeClickListener {
            listener?.invoke()
        }

        // The icon is scaled to 12 dp square and placed at the start of the balance text.
        diamondsView?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_diamond.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()), null, null, null
        )
    }

    fun setContainerVisible(isShow: Boolean) {
        avatarContainer?.setVisible(isShow)
    }

    fun setListener(cancelListener: (() -> Unit)?) {
        this.listener = cancelListener
    }


    val viewCache = mutableMapOf<Int, View>()
}
