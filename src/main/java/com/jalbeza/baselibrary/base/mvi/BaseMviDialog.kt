/*
 * Gives a dialog a view model and ties it to the dialog's lifecycle. The view model lives in the
 * host activity's store when isSharedViewModel is true, or else in the dialog's own store.
 * onViewCreated creates it, registers it as a lifecycle observer and starts the state collector
 * and loadData, all before the base onViewCreated. onDestroy unregisters it only if it was
 * created, and the view cache is cleared after the base onDestroyView.
 */
package com.jalbeza.baselibrary.base.mvi

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import com.jalbeza.baselibrary.utils.ext.launchInLifecycle
import kotlinx.coroutines.flow.collect

abstract class BaseMviDialog<VM : BaseMviViewModel> : BaseDialog() {
    private var sharedViewModel: Boolean = false
    abstract val viewModelClass: Class<VM>
    open val viewModelFactory: ViewModelProvider.Factory? = null
    lateinit var mViewModel: VM

    /**
     * 是否共用要使用当前Dialog的Activity
     *
     * @return 默认否
     */
    open val isSharedViewModel: Boolean
        get() = this.sharedViewModel

    open fun createViewModelProvider(): ViewModelProvider {
        // With the activity as owner, get returns the instance of viewModelClass that the activity
        // already holds, if any, so both share state.
        val owner: ViewModelStoreOwner = if (this.isSharedViewModel) this.requireActivity() else this
        return if (viewModelFactory == null) {
            ViewModelProvider(owner)
        } else {
            ViewModelProvider(owner, viewModelFactory!!)
        }
    }

    private fun initViewModel() {
        mViewModel = createViewModelProvider().get(viewModelClass)
        lifecycle.addObserver(mViewModel)
    }

    override fun onDestroy() {
        // The dialog can be destroyed before onViewCreated created the view model.
        if (this::mViewModel.isInitialized) lifecycle.removeObserver(mViewModel)
        super.onDestroy()
    }

    private fun launchCollectors() {
        launchInLifecycle {
            // Collects state without acting on it.
            mViewModel.state.collect { }
        }

        launchInLifecycle { loadData() }
    }

    abstract suspend fun loadData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Placed before the super call, so mViewModel is already set when the base onViewCreated
        // runs.
        initViewModel()
        launchCollectors()
        super.onViewCreated(view, savedInstanceState)
    }

    override val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base teardown, so the cache is emptied last.
        clearViewCache()
    }
}
