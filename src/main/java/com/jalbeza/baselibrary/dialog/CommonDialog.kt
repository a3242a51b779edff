/*
 * Builds a configurable confirm dialog from the dialog_common layout. newInstance copies its
 * arguments into private fields. BaseDialog then inflates the layout and calls initView, which
 * shows or hides each text view by whether its string is empty, styles the two buttons and wires
 * the click handlers. The button handlers pass this dialog to the caller's callback and then
 * dismiss it. A left button with doubleClickToast set needs two taps: the first only shows the
 * toast.
 */
package com.jalbeza.baselibrary.dialog

import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.showToast
import kotlin.jvm.JvmStatic
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * @description 通用Dialog
 */
class CommonDialog : BaseDialog() {
    /**
     * Each text field below is null until newInstance sets it; initView hides the matching view
     * when the value is null or empty.
     */
    private var title: String? = null
    private var content: SpannableString? = null
    private var leftBtnText: String? = null
    private var rightBtnText: String? = null
    /**
     * Callbacks receive this dialog. The left and right ones run before dismiss, and the close one
     * runs after it.
     */
    private var rightBtnClick: ((CommonDialog?) -> Unit)? = null
    private var leftBtnClick: ((CommonDialog?) -> Unit)? = null
    /**
     * Read by handleOutsideClick: taps on the fl_dialog frame dismiss the dialog only when this is
     * true.
     */
    private var dismissOnClick: Boolean = false
    private var hideBar: Boolean = false
    private var bottomTips: String? = null
    /**
     * When true, initView makes the left button 134dp wide, drops its end margin and hides the
     * right button whatever rightBtnText holds.
     */
    private var oneOpBtn: Boolean = false
    /**
     * Used up by the first left-button tap, which shows it as a toast and clears it, so the left
     * callback runs on the second tap.
     */
    private var doubleClickToast: String? = null
    private var closeBtnClick: ((CommonDialog?) -> Unit)? = null
    private var showClose: Boolean = false

    // 主内容文字栏下面的提示语
    private var contentTips: String? = null


    // 文本对齐方式，-1 表示不修改，保持原有布局设置
    private var gravity: Int = -1

    // 文字大小（sp），-1 表示不修改
    private var textSizeSp: Int = -1

    // 行距（dp），-1 表示不修改
    private var lineSpacingDp: Int = -1

    // 是否使用高亮按钮样式，false 时使用布局默认样式
    private var highlightButtons: Boolean = true

    companion object {
        /**
         * leftHighlight maps to highlightButtons, which styles both buttons, not only the left
         * one.
         */
        @JvmStatic
        fun newInstance(
            title: String? = null,
            content: String? = null,
            leftBtnTxt: String? = null,
            rightBtnTxt: String? = null,
            leftBtnClick: ((CommonDialog?) -> Unit)? = null,
            rightBtnClick: ((CommonDialog?) -> Unit)? = null,
            hideBar: Boolean = false,
            leftHighlight: Boolean = true,
            oneOpBtn: Boolean = false,
            bottomTips: String? = null,
            doubleClickToast: String? = null,
            showClose: Boolean = false,
            closeBtnClick: ((CommonDialog?) -> Unit)? = null,
            contentTips: String? = null
        ): CommonDialog {
            return CommonDialog().apply {
                this.title = title
                // A null content stays null rather than becoming an empty SpannableString; both
                // cases hide tv_content.
                this.content = content?.let { SpannableString(it) }
                this.leftBtnText = leftBtnTxt
                this.rightBtnText = rightBtnTxt
                this.leftBtnClick = leftBtnClick
                this.rightBtnClick = rightBtnClick
                this.hideBar = hideBar
                this.highlightButtons = leftHighlight
                this.oneOpBtn = oneOpBtn
                this.bottomTips = bottomTips
                this.doubleClickToast = doubleClickToast
                this.showClose = showClose
                this.closeBtnClick = closeBtnClick
                this.contentTips = contentTips
            }
        }
    }

    /**
     * With hideBar, ImmersionBar hides both the status and navigation bars; otherwise BaseDialog's
     * own status-bar setup runs.
     */
    override fun initStatusBar() {
        if (hideBar) {
            ImmersionBar.with(this, true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init()
        } else {
            super.initStatusBar()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_common
    }

    /**
     * Steps run in a fixed order: texts, button visibility, highlight style, content formatting,
     * click listeners, then the one-button and close settings, so later steps override earlier
     * ones.
     */
    override fun initView(view: View) {
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val tvContentTips: TextView = view.findViewById(R.id.tv_content_tips)
        val tvLeftBtn: TextView = view.findViewById(R.id.tv_ok)
        val tvRightBtn: TextView = view.findViewById(R.id.tv_cancel)
        val flDialogView: FrameLayout = view.findViewById(R.id.fl_dialog)
        // tv_tips, button_container and iv_close are treated as possibly absent from the layout,
        // so their uses go through safe calls.
        val tvTips: TextView? = view.findViewById(R.id.tv_tips)
        val buttonContainView: LinearLayout? = view.findViewById(R.id.button_container)
        val ivClose: ImageView? = view.findViewById(R.id.iv_close)

        // Taps on the outer frame go to handleOutsideClick, and dismissOnClick decides whether
        // they close the dialog.
        flDialogView.setOnClickListener { v: View? -> handleOutsideClick(v) }


        // 设置标题
        if (TextUtils.isEmpty(title)) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }



        // 设置主内容
        if (TextUtils.isEmpty(content)) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            // LinkMovementMethod lets clickable spans inside content respond to taps.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            tvContent.highlightColor = Color.WHITE
            tvContent.text = content
        }

        // 设置主内容提示
        if (TextUtils.isEmpty(contentTips)) {
            tvContentTips.visibility = View.GONE
        } else {
            tvContentTips.visibility = View.VISIBLE
            tvContentTips.text = contentTips
        }

        // 设置底部提示文字
        if (TextUtils.isEmpty(bottomTips)) {
            tvTips?.visibility = View.GONE
        } else {
            tvTips?.visibility = View.VISIBLE
            if (tvTips != null) {
                tvTips.text = bottomTips
            }
            // When bottom tips are shown, the button row gets an 8dp bottom margin; the cast
            // requires button_container's params to be RelativeLayout params.
            val tipParam: ViewGroup.LayoutParams? = buttonContainView?.layoutParams
            (tipParam as RelativeLayout.LayoutParams).bottomMargin = 8.dpToPxApp()
        }

        // 左键文本控制：空则隐藏并给右键加margin，否则显示
        if (TextUtils.isEmpty(leftBtnText)) {
            tvLeftBtn.visibility = View.GONE
            setButtonMargins(tvRightBtn) // 只有一个按钮时设置margin
        } else {
            tvLeftBtn.visibility = View.VISIBLE
            tvLeftBtn.text = leftBtnText
        }

        // 右键文本控制：空则隐藏并给左键加margin，否则显示
        if (TextUtils.isEmpty(rightBtnText)) {
            // If leftBtnText was also empty, both buttons end up hidden, though each has been
            // given the 38dp margins.
            tvRightBtn.visibility = View.GONE
            setButtonMargins(tvLeftBtn) // 只有一个按钮时设置margin
        } else {
            tvRightBtn.visibility = View.VISIBLE
            tvRightBtn.text = rightBtnText
        }


        // 按钮高亮样式：仅当 highlightButtons=true 时设置，false则使用布局原有默认样式
        if (highlightButtons) {
            // The left button gets the filled drawable with white text and the right button the
            // stroked drawable, replacing the layout's styles on both.
            tvLeftBtn?.setBackgroundResource(R.drawable.bg_d14e8a_4dp_corners)
            tvLeftBtn?.setTextColor(Color.parseColor("#FFFFFF"))
            tvRightBtn?.setBackgroundResource(R.drawable.shape_stroke_d14e8a_4dp_corners_bg)
            tvRightBtn?.setTextColor(Color.parseColor("#FFD14E8A"))
        }

        // 设置对齐方式
        if (gravity != -1) {
            tvContent.gravity = gravity
        }

        // 设置文字大小（sp）
        if (textSizeSp != -1) {
            val px =
                AutoSizeUtils.sp2px(requireContext(), textSizeSp.toFloat()).toFloat()
            // The size is already in pixels, so it is applied with COMPLEX_UNIT_PX to keep
            // TextView from converting it again.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, px)
        }

        // 设置行距（dp）
        if (lineSpacingDp != -1) {
            // getFontMetricsInt(null) returns the font's natural line spacing in pixels.
            // Subtracting it gives the extra spacing that makes each line about lineSpacingDp
            // tall: a 24px target with 20px font spacing gives an extra 4px with multiplier 1.
            val density = tvContent.paint.getFontMetricsInt(null)
            val px =
                AutoSizeUtils.dp2px(requireContext(), lineSpacingDp.toFloat()).toFloat()
            tvContent.setLineSpacing(px - density, 1F)
        }


        tvLeftBtn.setOnClickListener { v: View -> this.handleLeftClick(v) }
        tvRightBtn.setOnClickListener { v: View -> this.handleRightClick(v) }

        if (oneOpBtn) {
            // This runs after the text checks, so the right button is hidden even when
            // rightBtnText is set. The cast requires tv_ok to have LinearLayout params.
            tvLeftBtn.layoutParams?.width = 134.dpToPxApp()
            (tvLeftBtn.layoutParams as LinearLayout.LayoutParams).marginEnd = 0.dpToPxApp()
            tvRightBtn.visibility = View.GONE
        }

        // iv_close is only ever set to VISIBLE here; when showClose is false it keeps the layout's
        // own visibility.
        if (showClose) {
            ivClose?.visibility = View.VISIBLE
            ivClose?.setOnClickListener { v: View -> this.handleCloseClick(v) }
        }
    }

    /**
     * The callback runs before dismiss, and the dialog closes whether or not a callback was given.
     */
    private fun handleRightClick(view: View) {
        val function = rightBtnClick
        function?.invoke(this)
        dismiss()
    }

    private fun handleOutsideClick(view: View?) {
        if (dismissOnClick) {
            dismiss()
        }
    }

    /**
     * Without a callback the dialog just closes and doubleClickToast is ignored. With both set,
     * the first tap shows the toast, clears it and returns without dismissing, and the second tap
     * runs the callback and then dismisses.
     */
    private fun handleLeftClick(view: View) {
        if (leftBtnClick != null) {
            val sequence: CharSequence? = doubleClickToast

            // 设置了二次确认提示时，首次点击只提示，不执行回调
            if (!sequence.isNullOrEmpty()) {
                doubleClickToast?.let { it.showToast() }
                // 只提示一次
                doubleClickToast = null
                return
            }

            leftBtnClick?.invoke(this)
        }
        dismiss()
    }

    /**
     * Unlike the button handlers, dismiss runs before the callback, so the callback receives a
     * dialog whose dismissal has already been requested.
     */
    private fun handleCloseClick(view: View) {
        dismiss()

        val function = closeBtnClick
        function?.invoke(this)
    }

    /**
     * Gives the only visible button 38dp on its left and right; it does nothing when the params
     * are null or are not LinearLayout params.
     */
    private fun setButtonMargins(showBtn: TextView?) {
        val params = showBtn?.layoutParams
        if (params is LinearLayout.LayoutParams) {
            params.setMargins(38.dpToPxApp(), 0, 38.dpToPxApp(), 0)
        }
    }
}
