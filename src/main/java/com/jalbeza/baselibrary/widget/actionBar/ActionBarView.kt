/*
 * A configurable app bar that inflates a fixed layout into a vertical LinearLayout, looks up each
 * of its parts once, and lets callers restyle them through setters. Which optional parts show is
 * chosen by a numeric mode. setMode stores the mode and calls initBar, which sizes the status
 * strip, hides every optional part, reveals the set for that mode and then attaches click
 * handlers. Those handlers forward to whatever OnBarClickListener is stored when the click
 * happens. Content setters work in any order relative to setMode, but changes to a hidden part
 * stay invisible until a mode reveals it.
 */
package com.jalbeza.baselibrary.widget.actionBar

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.context.AppContextHolder
import app.util2.DecimalUtil
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.utils.ext.colorOf
import com.jalbeza.baselibrary.utils.ext.dpToPx
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.getStringOrEmpty
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.setVisibleAll
import me.jessyan.autosize.utils.ScreenUtils

class ActionBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Because attachToRoot is true, the inflated children become children of this bar, so every
     * findViewById below searches that inflated hierarchy.
     */
    private val rootView: View? = LayoutInflater.from(context).inflate(R.layout.widget_action_bar, this, true)

    private val statusBarView = rootView?.findViewById<View>(R.id.v_status_bar)
    private val mainBarView = rootView?.findViewById<View>(R.id.rl_bar_holder)

    private val titleView = rootView?.findViewById<TextView>(R.id.tv_title)
    private val titleRightIconView = rootView?.findViewById<ImageView>(R.id.iv_title_with_right_icon)

    private val leftIconContainer = rootView?.findViewById<View>(R.id.rl_left_icon)
    private val leftIconView = rootView?.findViewById<ImageView>(R.id.iv_left_icon)

    private val leftUserInfoView = rootView?.findViewById<View>(R.id.ll_left_user_info)
    private val avatarView = rootView?.findViewById<ImageView>(R.id.user_info_avatar)
    private val nicknameView = rootView?.findViewById<TextView>(R.id.user_info_nickname)

    private val rightIconContainer = rootView?.findViewById<View>(R.id.rl_right_icon)
    private val rightIconView = rootView?.findViewById<ImageView>(R.id.iv_right_icon)

    private val rightTextView = rootView?.findViewById<TextView>(R.id.tv_rtxt)

    private val userBalanceLayout = rootView?.findViewById<ConstraintLayout>(R.id.cl_user_balance)
    private val userBalanceView = rootView?.findViewById<TextView>(R.id.cl_user_balance_tv)

    private val dividerView = rootView?.findViewById<View>(R.id.v_divider)

    /**
     * -1 matches no branch in initBar, so initializing without setMode leaves only the status
     * strip and the main bar container showing.
     */
    private var mode = -1

    private var barClickListener: OnBarClickListener? = null

    init {
        orientation = VERTICAL
    }

    fun setUserInfo(avatar: String?, nickname: String?) {
        avatarView?.loadImage(avatar)
        nicknameView?.text = nickname
    }

    /**
     * Edits the existing layout params in place without calling requestLayout, so the new pixel
     * size applies on the next layout pass; nothing changes if the view has no params yet.
     */
    fun setRTxtLayoutSize(width: Int, hight: Int) {
        rightTextView?.layoutParams?.width = width
        rightTextView?.layoutParams?.height = hight
    }

    fun getRightIcon(): View? {
        return rightIconView
    }

    /**
     * Takes a color resource id, which colorOf resolves; setMainColorByColor and the other ByColor
     * setters take an already-resolved color int instead.
     */
    fun setBotLineColor(@ColorRes colorId: Int) {
        dividerView?.setBackgroundColor(colorId.colorOf(context))
    }

    fun setBotLineVisibility(vis: Int) {
        dividerView?.visibility = vis
    }

    fun setDiamonds(diamonds: Double) {
        userBalanceView?.text = DecimalUtil.formatDecimal(diamonds)
    }

    fun setLeftIcon(drawableId: Int) {
        leftIconView?.setImageResource(drawableId)
    }

    /**
     * The value is treated as dp by setViewSizeDp and applied to both width and height.
     */
    fun setLeftIconSize(sp: Int) {
        setViewSizeDp(leftIconView, sp)
    }

    /**
     * Status strip and main bar get the same color so they read as one continuous block.
     */
    fun setMainColor(@ColorRes colorId: Int) {
        val color = colorId.colorOf(context)
        statusBarView?.setBackgroundColor(color)
        mainBarView?.setBackgroundColor(color)
    }

    fun setMainColorByColor(num: Int) {
        val color = num
        statusBarView?.setBackgroundColor(color)
        mainBarView?.setBackgroundColor(color)

    }

    /**
     * Every call reruns initBar, re-hiding and re-showing parts and rebinding click handlers for
     * the new mode.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        initBar()
    }

    fun setOnBarClickListener(listenerAction: OnBarClickListener?) {
        barClickListener = listenerAction
    }

    /**
     * Resource-id overload: resolves the string through getStringOrEmpty and passes it to the
     * String overload.
     */
    fun setRTxt(sId: Int) {
        setRTxt(sId.getStringOrEmpty(context))
    }

    /**
     * The drawable is scaled to a 16 dp square and placed at the left of the text; the top, right
     * and bottom compound drawables are cleared.
     */
    fun setRTxtDrawable(drawableId: Int) {
        rightTextView?.setCompoundDrawablesWithIntrinsicBounds(
            drawableId.getScaledDrawable(16.dpToPxApp(), 16.dpToPxApp()), null, null, null
        )
    }

    /**
     * Loads the typeface from the app assets at the given path; turning off font padding removes
     * the extra space above and below the glyphs.
     */
    fun setRTxtFont(path: String?) {
        rightTextView?.typeface = Typeface.createFromAsset(AppContextHolder.context.assets, path)
        rightTextView?.includeFontPadding = false

    }

    /**
     * Uses dp rather than sp, so the text size does not follow the user's font-scale setting.
     */
    fun setRTxtSize(size: Float) {
        rightTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
    }

    fun setRightIcon(drawableId: Int) {
        rightIconView?.setImageResource(drawableId)
    }

    fun setRightIconSize(sp: Int) {
        setViewSizeDp(rightIconView, sp)
    }

    fun setRightIconVisibility(isVisibility: Int) {
        rightIconView?.visibility = isVisibility
    }

    fun setRtxtBackgroundRes(res: Int) {
        rightTextView?.setBackgroundResource(res)
    }

    fun setRtxtColor(colorId: Int) {
        rightTextView?.setTextColor(colorId.colorOf(context))
    }

    fun setRtxtColorByColor(num: Int) {
        rightTextView?.setTextColor(num)
    }

    fun setRtxtEnable(enable: Boolean) {
        rightTextView?.isEnabled = enable
    }

    /**
     * Unlike setRTxtDrawable, the drawable keeps its intrinsic size and is not scaled.
     */
    fun setRtxtIcon(drawable: Int) {
        rightTextView?.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(drawable), null, null, null
        )
    }

    fun setTitle(sId: Int) {
        setTitle(sId.getStringOrEmpty(context))
    }

    fun setTitleAlpha(alpha: Float) {
        titleView?.alpha = alpha
    }

    fun setTitleColor(@ColorRes colorId: Int) {
        titleView?.setTextColor(colorId.colorOf(context))
    }

    fun setTitleColorByColor(num: Int) {
        titleView?.setTextColor(num)
    }

    fun setTitleVisibility(vis: Int) {
        titleView?.visibility = vis
    }

    /**
     * Set as the background, not the image source, so the drawable stretches to the view's bounds.
     */
    fun setTitleWithRightIcon(drawableId: Int) {
        titleRightIconView?.setBackgroundResource(drawableId)
    }

    /**
     * Each lambda reads barClickListener at click time, so a listener set later needs no
     * rebinding, and a null listener turns clicks into no-ops; the left and right icon clicks are
     * bound to their containers rather than the icons themselves.
     */
    private fun bindClickListeners() {
        leftIconContainer?.setOnClickListener { _ -> barClickListener?.onLeftClick() }
        rightTextView?.setOnClickListener { _ -> barClickListener?.onRightTextClick() }
        titleView?.setOnClickListener { _ -> barClickListener?.onTitleClick() }
        titleRightIconView?.setOnClickListener { _ -> barClickListener?.onTitleIconClick() }
        rightIconContainer?.setOnClickListener { _ -> barClickListener?.onRightIconClick() }
        userBalanceLayout?.setOnClickListener { _ ->
            barClickListener?.onBalanceClick()
        }
    }

    /**
     * Lists every optional part; the status strip and main bar container are left out, so they
     * keep their current visibility.
     */
    private fun resetViews() {
        arrayOf(leftIconContainer,leftIconView,
            titleView, titleRightIconView, rightIconContainer, rightIconView, rightTextView, dividerView,
            userBalanceLayout,leftUserInfoView).setVisibleAll(false)
    }

    fun setRTxt(s: String?) {
        rightTextView?.text = s
    }

    fun setTitle(s: String?) {
        titleView?.text = s
    }

    /**
     * Reuses the view's params or creates new ones, sets a square pixel size and reassigns the
     * params so the view lays out again; for example, 24 dp at density 3 gives 72 × 72 px.
     */
    private fun setViewSizeDp(view: View?, sizeDp: Int) {
        view?.apply {
            val px = sizeDp.dpToPx(this@ActionBarView.context)
            val layoutParams = this.layoutParams ?: ViewGroup.LayoutParams(px, px)
            layoutParams.height = px
            layoutParams.width = px
            this.layoutParams = layoutParams
        }
    }

    /**
     * Forces the strip visible and matches its height to the system status bar, so the main bar
     * starts below that area; the height is left unchanged if the strip has no params.
     */
    private fun applyStatusBarHeight() {
        statusBarView?.visibility = View.VISIBLE
        val layoutParams = statusBarView?.layoutParams
        layoutParams?.apply {
            height = ScreenUtils.getStatusBarHeight()
            statusBarView?.layoutParams = this
        }
    }

    /**
     * The order matters: resetViews must run before the mode branch, or parts shown by an earlier
     * mode would stay visible.
     */
    fun initBar() {
        applyStatusBarHeight()
        resetViews()
        // each mode shows its own set of bar elements; all others stay hidden
        when (mode) {
            0 -> {
                arrayOf(titleView).setVisibleAll(true)
            }
            1 -> {
                arrayOf(leftIconContainer,leftIconView, titleView).setVisibleAll(true)
            }
            2 -> {
                arrayOf(leftIconContainer,leftIconView, titleView, rightTextView).setVisibleAll(true)
            }
            3 -> {
                arrayOf(leftIconContainer,leftIconView, titleView, titleRightIconView,
                    rightIconContainer, rightIconView).setVisibleAll(true)
            }
            4 -> {
                arrayOf(leftIconContainer,leftIconView,
                    titleView, rightIconContainer, rightIconView).setVisibleAll(true)
            }
            // The title limits set here are not undone by other modes, so after switching away
            // from mode 5 the title remains capped at 150 dp, single-line and end-ellipsized.
            5 -> {
                arrayOf(leftIconContainer,leftIconView,
                    titleView, userBalanceLayout).setVisibleAll(true)
                titleView?.maxWidth = 150.dpToPxApp()
                titleView?.setSingleLine()
                titleView?.ellipsize = TextUtils.TruncateAt.END

            }
            6 -> {
                arrayOf(titleView, rightIconContainer, rightIconView).setVisibleAll(true)
            }
            7 -> {
                // The only mode without a title; it shows the user info block in its place, beside
                // the balance.
                arrayOf(leftIconContainer,leftIconView, leftUserInfoView, userBalanceLayout).setVisibleAll(true)
            }
            else -> {
            }
        }
        bindClickListeners()
    }

    /**
     * Each callback matches one clickable part wired in bindClickListeners.
     */
    interface OnBarClickListener {
        fun onTitleClick()
        fun onLeftClick()
        fun onTitleIconClick()
        fun onRightTextClick()
        fun onRightIconClick()
        fun onBalanceClick()
    }

    /**
     * onLeftClick gets no default here, so every subclass must implement it while the other
     * callbacks may be left empty.
     */
    abstract class DefaultBarClickListener : OnBarClickListener {
        override fun onTitleClick() {}
        override fun onTitleIconClick() {}
        override fun onRightTextClick() {}
        override fun onRightIconClick() {}
        override fun onBalanceClick() {}
    }

    companion object

}
