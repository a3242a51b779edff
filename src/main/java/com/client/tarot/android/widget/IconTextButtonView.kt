/*
 * Builds a horizontal button from an optional icon and a text label, reading its settings from
 * IconTextButton XML attributes. It swaps the background between a normal resource and an
 * alternate one. The constructor reads the attributes into fields. Then init() creates the child
 * views, and updateView() copies the fields onto them. Touches, setEnabled and the three setters
 * all change the background, and the pressed flag stops setBgResId from overwriting it during a
 * touch.
 */
package com.client.tarot.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalbeza.baselibrary.utils.ext.colorOf
import io.agora.rtc.R
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 带有icon和text的按钮
 */
class IconTextButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Background shown while the button is disabled and also while a finger is down; updateView,
     * onTouchEvent and setEnabled all use it.
     */
    private val disabledBgResId = 2131231403

    /**
     * True from ACTION_DOWN until the matching up, cancel or outside event; only setBgResId reads
     * it.
     */
    private var pressed: Boolean = false

    private var iconResId: Int = 0
    private var textStrId: Int = 0
    private var bgResId: Int = 0
    private val textSize: Int
    private val boldText: Boolean
    private val textColor: Int
    private val enabledByDefault: Boolean

    private var textView: TextView? = null
    private var iconView: ImageView? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, com.client.tarot.android.R.styleable.IconTextButton)

        // A missing icon attribute yields -1, which updateView treats as no icon and hides the
        // ImageView.
        iconResId = typedArray.getResourceId(5, -1)
        textStrId = typedArray.getResourceId(6, R.string.app_name)
        bgResId =
            typedArray.getResourceId(4, 2131231385)

        // Read as a plain integer and later given to TextView.textSize, so it is taken as sp; with
        // no attribute it is 16.
        textSize = typedArray.getInteger(3, 16)
        // Holds a color resource id, not a color value; colorOf resolves it when the TextView is
        // built.
        textColor = typedArray.getResourceId(2, 2131100500)
        boldText = typedArray.getBoolean(1, false)
        enabledByDefault = typedArray.getBoolean(0, true)

        // 释放TypeArray
        typedArray.recycle()

        // Must run after every field above is assigned, because init() and updateView() read them.
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        iconView = ImageView(context)
        val iconLayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The icon is a fixed 22dp square, converted with AutoSizeUtils, with a 5dp gap before the
        // text.
        val subTextSize = AutoSizeUtils.dp2px(context, 22f)
        iconLayoutParams.height = subTextSize
        iconLayoutParams.width = subTextSize
        iconLayoutParams.rightMargin = AutoSizeUtils.dp2px(context, 5f)
        addView(iconView, iconLayoutParams)

        textView = TextView(context).apply {
            this.textSize = this@IconTextButtonView.textSize.toFloat()
            setTextColor(textColor.colorOf(context))
            if (boldText) {
                // Fake bold through the paint makes the regular typeface look bold without a bold
                // font.
                paint.isFakeBoldText = true
            }
        }
        addView(textView)

        // Goes through the overridden setEnabled, which already sets the background; updateView
        // below sets it again from the same state.
        isEnabled = enabledByDefault

        updateView()
    }

    /**
     * Re-applies text, icon visibility and background from the fields; it force-unwraps the child
     * views, so it only works after init() has created them.
     */
    private fun updateView() {
        textView!!.setText(textStrId)

        if (iconResId == -1) {
            iconView!!.visibility = GONE
        } else {
            iconView!!.visibility = VISIBLE
            iconView!!.setImageResource(iconResId)
        }

        if (isEnabled) {
            setBackgroundResource(bgResId)
        } else {
            setBackgroundResource(disabledBgResId)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        // A disabled button keeps its disabled background, gets no press feedback and only
        // receives the default handling.
        if (!isEnabled) {
            return super.onTouchEvent(event)
        }

        // Press feedback reuses the disabled background; any other action, such as a move, leaves
        // the background unchanged.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                setBackgroundResource(disabledBgResId) //按下的图片
                pressed = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                setBackgroundResource(bgResId)  //正常的图片
                pressed = false
            }
        }

        // The event still goes to the superclass, so the standard click handling runs.
        return super.onTouchEvent(event)
    }

    fun setTextStrId(mTextStrId: Int) {
        textStrId = mTextStrId
        updateView()
    }

    fun setIconResId(mIconResId: Int) {
        iconResId = mIconResId
        updateView()
    }

    /**
     * While pressed, the new background is only stored; the next up or cancel event applies
     * bgResId, so the press feedback is not cut short.
     */
    fun setBgResId(mBgResId: Int) {
        bgResId = mBgResId
        if (!pressed) {
            updateView()
        }
    }

    /**
     * Swaps the background for the new state before the framework records it; init depends on this
     * to show the enabledByDefault background.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            setBackgroundResource(bgResId)
        } else {
            setBackgroundResource(disabledBgResId)
        }
        super.setEnabled(enabled)
    }
}
