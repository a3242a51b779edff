/*
 * Provides a DialogFragment base that shows a full-screen dimmed window and can run enter and exit
 * animations. showSafely marks the dialog as showing and adds it under a tag made from its hash
 * code. onCreate applies the style, onCreateView inflates getLayoutId, and onViewCreated sets up
 * the bar, the views, the click handling and the enter animation. dismiss plays the optional exit
 * animation before removing the fragment, and the showing and animating flags drop repeated show
 * or dismiss calls. The dialog can also own a child LoadingDialog that showLoading toggles.
 */
package com.jalbeza.baselibrary.base.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation

import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import app.animation2.EmptyAnimationListener
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.dialog.LoadingDialog

abstract class BaseDialog : DialogFragment() {
    private var onViewCreatedCallback: (() -> Unit)? = null
    private var onDismissListener: ((DialogInterface) -> Unit)? = null
    /**
     * Set when a show is requested. Cleared either at once on a plain dismiss or at the end of the
     * exit animation, and dismiss does nothing while it is false.
     */
    private var showing: Boolean = false
    /**
     * True only from the start to the end of the exit animation, so a second dismiss during the
     * exit is dropped.
     */
    private var animating: Boolean = false
    private var loadingDialog: LoadingDialog? = null
    private var showCallback: EmptyAnimationListener? = null
    private var dismissCallback: EmptyAnimationListener? = null
    open val viewCache: MutableMap<Int, View> = mutableMapOf()
open fun initStatusBar() {
    ImmersionBar
        .with(this).navigationBarColor(android.R.color.white).init()
}

    protected open fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    protected open fun getAnimationView(): View? {
        return null
    }

    open fun getDimAmount(): Float {
        return 0.6f
    }

    @get:StyleRes
    open val dialogStyle: Int
        get() = R.style.NoBgCommonDialog

    abstract fun getLayoutId(): Int
    abstract fun initView(view: View)

    protected open fun getClickViews(): Array<View?>? {
        return null
    }

    open fun getShowAnimation(): Animation? {
        return null
    }

    open fun getDismissAnimation(): Animation? {
        return null
    }

    /**
     * Views from getClickViews dismiss the dialog when tapped. Views from clickableViews are only
     * made clickable, so they take touches without doing anything.
     */
    private fun bindClickListeners() {
        val clickViews = getClickViews()
        clickViews?.let {
            for (view in clickViews) {
                view?.setOnClickListener { _ -> dismiss() }
            }
        }
        clickableViews?.let { views ->
            for (view in views) {
                view?.let {
                    it.isClickable = true
                }
            }
        }
    }

    open val clickableViews: Array<View?>?
        get() = null


    override fun onStart() {
        super.onStart()
        val dialog = dialog
        setWindowLayout(dialog?.window)
    }

    /**
     * Stretches the window to match its parent in both directions, then applies getDimAmount,
     * which is 0.6 by default.
     */
    protected open fun setWindowLayout(window: Window?) {
        window?.let {
            val attributes = it.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = attributes
        }
        window?.let {
            it.setDimAmount(getDimAmount())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStatusBar()
        initView(view)
        bindClickListeners()
        val showAnimation = getShowAnimation()
        // The enter animation runs only when a subclass supplies both the animation and the view
        // to play it on.
        if (showAnimation != null && getAnimationView() != null) {
            showAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    getShowCallback()
                }

                override fun onAnimationEnd(animation: Animation) {
                    getShowCallback()
                }

                override fun onAnimationRepeat(animation: Animation) {
                    getShowCallback()
                }
            })
            getAnimationView()?.startAnimation(showAnimation)
        }
        // Called last, so the callback sees views that initView and bindClickListeners have
        // already set up.
        onViewCreatedCallback?.invoke()
    }

    fun getDismissCallback(): EmptyAnimationListener? {
        return dismissCallback
    }

    fun getShowCallback(): EmptyAnimationListener? {
        return showCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system re-creates is showing, so dismiss() can close it.
        if (savedInstanceState != null) showing = true
        // The style has to be set here, before onCreateDialog reads theme.
        setStyle(STYLE_NORMAL, dialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses are routed through dismissDialog so the exit animation plays. When the
        // dialog is not cancelable, back is ignored.
        return object : Dialog(requireContext(), theme) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                if (isCancelable) {
                    dismissDialog()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(inflater, container)
    }

    open fun dismissDialog() {
        dismiss()
    }

    /**
     * Takes the animated path only when both a dismiss animation and a view exist. Otherwise it
     * clears showing and removes the fragment at once.
     */
    override fun dismiss() {
        if (!showing) return
        if (animating) return
        val dismissAnimation = getDismissAnimation()
        if (dismissAnimation != null && getAnimationView() != null) {
            dismissAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    animating = true
                    getDismissCallback()
                }

                // showing is cleared only here, so dismiss calls made while the exit runs are
                // still ignored. Exceptions from the removal are printed and swallowed.
                override fun onAnimationEnd(animation: Animation) {
                    animating = false
                    showing = false
                    getDismissCallback()
                    try {
                        dismissAllowingStateLoss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {
                    getDismissCallback()
                }
            })
            getAnimationView()?.startAnimation(dismissAnimation)
        } else {
            showing = false
            try {
                // This calls the DialogFragment method directly and skips this class's guards.
                super.dismissAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    val isShowing: Boolean
        get() = showing

    /**
     *
     * @param viewCreatedCallback Can be null
     * */
    fun setOnViewCreatedCallback(viewCreatedCallback: (() -> Unit)?) {
        this.onViewCreatedCallback = viewCreatedCallback
    }

    /***
     * @param onShowError callback when a exception occur during show dialog.
     * */
    open fun showSafely(manager: FragmentManager?, onShowError: (() -> Unit)? = null) {
        // showing is set before the attempt. The call returns early if the fragment is already
        // added or its hash-code tag is already in the manager. Any exception, including the one
        // from a null manager, resets showing and calls onShowError.
        if (showing) return
        showing = true
        try {
            if (isAdded && !isDetached || manager?.findFragmentByTag(hashCode().toString()) != null) {
                return
            }
            super.show(manager!!, hashCode().toString())
        } catch (e: Exception) {
            e.printStackTrace()
            showing = false
            onShowError?.invoke()
        }
    }

    /**
     * The loading dialog is created once and reused in the child fragment manager. Hiding is
     * skipped when it is known not to be showing or was never created.
     */
    protected fun showLoading(ifShow: Boolean) {
        if (ifShow) {
            if (loadingDialog == null) {
                loadingDialog = createLoadingDialog()
            }
            loadingDialog?.showSafely(childFragmentManager)
        } else {
            if (loadingDialog?.isShowing == false) return
            loadingDialog?.dismiss()
        }
    }

    open fun createLoadingDialog(): LoadingDialog {
        return LoadingDialog()
    }

    /**
     * The listener runs before the framework's own dismiss handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onDismissListener?.invoke(dialog)
        super.onDismiss(dialog)
    }

    /**
     * The child loading dialog is dismissed while the view still exists, and the cache is cleared
     * only after the view is torn down.
     */
    override fun onDestroyView() {
        loadingDialog?.dismiss()
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    fun setOnDismissListener(onDismissListener: ((DialogInterface) -> Unit)?) {
        this.onDismissListener = onDismissListener
    }

    /** Shows the dialog through showSafely, with its own tag. */
    fun show(manager: FragmentManager?) {
        showSafely(manager)
    }
}
