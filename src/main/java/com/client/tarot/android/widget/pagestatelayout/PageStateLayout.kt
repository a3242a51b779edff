/*
 * Switches between a single content child and state pages: loading, error, empty, no-data and
 * offline. The state pages are shown inside an internal FrameLayout tagged "state". Each show
 * method reuses its stored state view, or builds one from the given view or a default layout. It
 * then finds the content child and calls updateState, which toggles visibility and puts the chosen
 * view into the container. The last state is kept in currentState, and window visibility changes
 * are passed to a listener.
 */
package com.client.tarot.android.widget.pagestatelayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.setVisible
import ui.debounce.setOnSafeClickListener

class PageStateLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * 页面状态
     */
    companion object {

        const val PAGE_STATE_CONTENT = 0 // 内容
        const val PAGE_STATE_LOADING = 1 // 加载中
        const val PAGE_STATE_ERROR = 2 // 加载错误
        const val PAGE_STATE_EMPTY = 3 // 空内容页面
        const val PAGE_STATE_NO_DATA = 4 // 无数据页面
        const val PAGE_STATE_NET_UNAVILABLE = 5 // 无网页面

        const val STATE_VIEW_TAG = "state" // 标签
    }

    private var emptyView: View? = null  // 空数据页面
    private var loadingView: View? = null  // 加载页面
    private var contentView: View? = null   //内容页面
    private var errorView: View? = null   // 错误页面
    private var emptyStateView: View? = null  // 空状态页面
    private var offlineView: View? = null   // 离线页面
    /**
     * Holds -1 until a show method runs, so getCurrentState returns -1 before that.
     */
    private var currentState = -1

    private var visible = false // 是否有显示

    /**
     * This is created in code and added in init, so it always counts as one of this layout's
     * children.
     */
    private val stateContainer: FrameLayout = FrameLayout(context)
    private val stateLayoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    )


    //页面状态点击回调
    private var pageStateClickListener: PageStateClickListener? = null
    //窗口可见性回调
    private var windowVisibleListener: WindowVisibleListener? = null

    init {
        stateContainer.tag = STATE_VIEW_TAG

        val rlLayoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        )
        rlLayoutParams.addRule(CENTER_IN_PARENT)

        stateContainer.layoutParams = rlLayoutParams
        // Stays hidden until a state other than content is shown.
        stateContainer.visibility = View.INVISIBLE
        addView(stateContainer)
    }

    private fun findContentView() {
        if (contentView != null) {
            return
        }
        val count = childCount
        // The count includes stateContainer, so one content child gives a count of 2; a third
        // child throws.
        if (count > 2) {
            throw RuntimeException("PageStateLayout should have only one child!")
        }
        for (i in 0 until count) {
            val child = getChildAt(i)
            // The content view is the first child whose tag is not "state"; a content child that
            // itself uses that tag is skipped.
            if (STATE_VIEW_TAG != child.tag) {
                contentView = child
                break
            }
        }

        if (contentView == null) {
            throw RuntimeException("PageStateLayout should have only one child!")
        }
    }

    /**
     * 主要用于界面状态变化的一些统一显示操作
     */
    private fun updateState(state: Int) {
        val isContent = state == PAGE_STATE_CONTENT
        stateContainer.setVisible(!isContent)
        // If contentView is null, only the container is toggled.
        if (contentView != null) {
            contentView!!.setVisible(isContent)
        }

        if (!isContent) {
            // The container is cleared first, so it holds at most one state view at a time.
            stateContainer.removeAllViews()
        }
        val showView = when (state) {
            PAGE_STATE_LOADING -> loadingView
            PAGE_STATE_ERROR -> errorView
            PAGE_STATE_EMPTY -> emptyStateView
            // If the matching view is null here, the container is shown but left empty.
            PAGE_STATE_NO_DATA -> emptyView
            PAGE_STATE_NET_UNAVILABLE -> offlineView
            else -> null
        }

        if (showView != null) {
            // A View can have only one parent, and addView would throw if the view were still
            // attached elsewhere.
            if (showView.parent != null) {
                (showView.parent as ViewGroup).removeView(showView)
            }
            stateContainer.addView(showView)
        }

        currentState = state
    }

    fun showEmpty(v: View? = null, replace: Boolean = false) {
        // The view and its click listener are built only on the first call or when replace is
        // true. Later calls show the cached view and ignore v.
        if (replace || emptyStateView == null) {
            emptyStateView = v ?: LayoutInflater.from(context)
                    .inflate(R.layout.page_state_empty, null)
            emptyStateView?.setOnSafeClickListener {
                pageStateClickListener?.onEmptyClick()
            }
        }
        findContentView()
        updateState(PAGE_STATE_EMPTY)
    }

    fun showContent() {
        findContentView()
        updateState(PAGE_STATE_CONTENT)
    }

    fun showError(v: View? = null, replace: Boolean = false, content: String? = null) {
        if (replace || errorView == null) {
            errorView = v ?: LayoutInflater.from(context)
                    .inflate(R.layout.page_state_error, null)
            errorView?.setOnSafeClickListener {
                pageStateClickListener?.onErrorClick()
            }

            // The text is only applied when the view is created, so content passed on a reuse call
            // has no effect.
            if (!content.isNullOrEmpty()) {
                errorView?.findViewById<TextView>(R.id.btn_again)?.text = content
            }
        }
        findContentView()
        updateState(PAGE_STATE_ERROR)
    }

    fun showLoading(v: View? = null, replace: Boolean = false) {
        if (replace || loadingView == null) {
            // A view passed in by the caller gets no Lottie setup and no click listener.
            if (v == null) {
                loadingView = LayoutInflater.from(context)
                        .inflate(R.layout.page_state_loading, null)

                val lottieView = loadingView?.findViewById<LottieAnimationView>(R.id.sixin_anim_loading)
                // If the animation fails to load, the error is logged and the loading state is
                // still shown.
                try {
                    lottieView?.setAnimation(R.raw.lottie_loading)
                    lottieView?.playAnimation()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                loadingView = v
            }
        }
        findContentView()
        updateState(PAGE_STATE_LOADING)
    }

    // 获取当前状态
    fun getCurrentState(): Int {
        return currentState
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Finding the content child at the first size change makes a layout with no content child,
        // or too many children, fail early.
        findContentView()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        visible = visibility == View.VISIBLE
        windowVisibleListener?.onWindowVisibleChanged(visible)
    }

    /**
     * 设置contentView透明度
     */
    fun setContentViewAlpha(value: Float) {
        findContentView()
        contentView?.alpha = value
    }

    // 设置当前状态
    fun setCurrentState(state: Int) {
        // Only the recorded value changes; the views are left as they are.
        currentState = state
    }

    fun setOnPageStateClickListener(listener: PageStateClickListener?) {
        pageStateClickListener = listener
    }

    fun setOnWindowVisible(windowVisible: WindowVisibleListener?) {
        windowVisibleListener = windowVisible
    }

    fun setVisible(visible: Boolean) {
        // This sets only the internal flag. The window-visibility callback overwrites it, and the
        // view's own visibility is not touched.
        this.visible = visible
    }
}
