package com.jalbeza.baselibrary.base.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.dialog.LoadingDialog
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView.OnBarClickListener

/**
 * Base for fragments whose layout comes from layoutId. The action bar, if the layout has one, is
 * wired before initView runs.
 */
abstract class BaseFragment : Fragment() {
    abstract val layoutId: Int
    private var actionBar: ActionBarView? = null
    var refreshCallback: (() -> Unit)? = null
    var tabChangeCallback: (() -> Unit)? = null

    private var viewCreated = false

    private var loadingDialog: LoadingDialog? = null

    protected open fun onActionBarReady(actionBar: ActionBarView?) {}

    open fun createLoadingDialog(): LoadingDialog {
        return LoadingDialog()
    }

    val requiredContext: Context
        get() = requireContext()

    open fun refreshData(tabChange: Boolean? = null) {
        ImmersionBar.with(this, false)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.white)
            .init()
    }

    /**
     * Inflates the root view for the fragment from [layoutId].
     */
    open fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * Called once the view has been created, to set it up.
     */
    protected abstract fun initView(container: View)

    /**
     * Listener for action bar clicks; none by default.
     */
    protected open fun createBarClickListener(): OnBarClickListener? {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflateLayout(inflater, container)
    }

    override fun onDestroyView() {
        // Dismiss the loading dialog while the view still exists, so the dialog does not stay up
        // over a view that is gone.
        loadingDialog?.dismiss()
        super.onDestroyView()
        // Cleared after super so that views cached from the destroyed hierarchy are not reused
        // when the view is created again.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        initActionBar(view)
        initView(view)
    }

    private fun initActionBar(container: View) {
        // The layout may have no R.id.act_bar; actionBar is then null and onActionBarReady
        // receives null.
        actionBar = container.findViewById<ActionBarView>(R.id.act_bar)
        actionBar?.initBar();
        val listener = createBarClickListener()
        // A delegate is always set, even when there is no listener, so clicks are ignored by
        // default.
        actionBar?.setOnBarClickListener(ActionBarClickDelegate(listener))
        onActionBarReady(actionBar)
    }

    open fun onPageShow() {
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) refreshData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshData(true)
    }

    open fun onPageHide() {
    }

    open fun onPageResume() {
    }

    open fun onPagePause() {

    }

    protected fun showLoading(ifShow: Boolean) {
        if (ifShow) {
            // Created once and kept across view recreation, so createLoadingDialog runs at most
            // once per fragment instance.
            if (loadingDialog == null) {
                loadingDialog = createLoadingDialog()
            }
            loadingDialog!!.showSafely(childFragmentManager)
        } else {
            // Hiding is a no-op when no dialog was created or it is not showing.
            if (loadingDialog?.isShowing == true) {
                loadingDialog!!.dismiss()
            }
        }
    }

    /**
     * Forwards each click to listener. A null listener turns every click into a no-op.
     */
    class ActionBarClickDelegate(
        private val listener: OnBarClickListener?
    ) : OnBarClickListener {
        override fun onTitleClick() { listener?.onTitleClick() }
        override fun onLeftClick() { listener?.onLeftClick() }
        override fun onTitleIconClick() { listener?.onTitleIconClick() }
        override fun onRightTextClick() { listener?.onRightTextClick() }
        override fun onRightIconClick() { listener?.onRightIconClick() }
        override fun onBalanceClick() { listener?.onBalanceClick() }
    }


    /**
     * Views of this fragment cached by id.
     */
    open val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()

    /**
     * Removes all items from [viewCache].
     */
    open fun clearViewCache() {
        viewCache.clear()
    }
}
