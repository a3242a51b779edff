/*
 * A rounded avatar image with a frame image laid over it. Styled attributes set the border, a
 * fixed avatar size and whether the frame is in place. updateAvatarSize then either pins the image
 * to that size or hides the frame and stretches the image. It runs again on every size change and
 * whenever setFrameInPlaceHolder changes the flag.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.util2.ImageLoader
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.makeramen.roundedimageview.RoundedImageView
import com.jalbeza.baselibrary.utils.ext.colorOf
import com.jalbeza.baselibrary.utils.ext.dpToPx

class UserAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val container: View
    private val avatarView: RoundedImageView?
    private val frameView: ImageView?

    private var frameInPlace = false
    private var avatarWidth = 0
    private var avatarHeight = 0
    private var borderWidth = 0f
    private var borderColor = Color.WHITE

    init {
        container = LayoutInflater.from(context).inflate(R.layout.view_avatar_layout, this, true)
        avatarView = container.findViewById(R.id.iv_avatar)
        frameView = container.findViewById(R.id.iv_frame_out)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserAvatarView)
        frameInPlace = typedArray.getBoolean(4, false)
        // Width and height both read index 3, so the avatar is always square, at 40dp by default.
        avatarWidth = typedArray.getDimensionPixelSize(3, 40.dpToPx(context))
        avatarHeight = typedArray.getDimensionPixelSize(3, 40.dpToPx(context))
        borderWidth = typedArray.getDimension(1, 0f)
        borderColor = typedArray.getColor(0, R.color.white.colorOf(context))
        typedArray.recycle()
        avatarView?.setBorderWidth(borderWidth)
        avatarView?.setBorderColor(borderColor)
        updateAvatarSize()
    }

    private fun updateAvatarSize() {
        // In place: the image gets the fixed size, for example 40dp by 40dp. Otherwise the frame
        // becomes GONE and the image fills the view. The in-place branch leaves the frame's
        // visibility unchanged.
        if (frameInPlace) {
            val layoutParams = avatarView?.layoutParams
            layoutParams?.apply {
                width = avatarWidth
                height = avatarHeight
            }
        } else {
            frameView?.visibility = View.GONE
            val layoutParams = avatarView?.layoutParams
            layoutParams?.apply {
                width = LayoutParams.MATCH_PARENT
                height = LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * With the frame in place it becomes INVISIBLE and keeps its space; otherwise it becomes GONE.
     * Neither case makes it visible.
     */
    fun updateFrameVisibility() {
        frameView?.visibility = if (frameInPlace) View.INVISIBLE else View.GONE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateAvatarSize()
    }

    /**
     * An Int is used as a drawable resource id. A String starting with http loads directly, and
     * any other non-empty String goes through CommonUtils.getImageUrl first. An empty String, null
     * or any other type shows default_avatar.
     */
    fun setAvatarIcon(avatarIcon: Any?) {
        when (avatarIcon) {
            is Int -> avatarView?.setImageResource(avatarIcon)
            is String -> {
                if (avatarIcon.startsWith("http")) {
                    ImageLoader.load(context, avatarView, avatarIcon)
                } else if (avatarIcon.isNotEmpty()) {
                    ImageLoader.load(context, avatarView, CommonUtils.getImageUrl(avatarIcon))
                } else {
                    avatarView?.setImageResource(R.mipmap.default_avatar)
                }
            }
            else -> avatarView?.setImageResource(R.mipmap.default_avatar)
        }
    }

    /**
     * Resizes the image at once but does not change the frame's visibility.
     */
    fun setFrameInPlaceHolder(placeHolder: Boolean) {
        frameInPlace = placeHolder
        updateAvatarSize()
    }
}
