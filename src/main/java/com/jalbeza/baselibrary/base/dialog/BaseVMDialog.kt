/*
 * Adds a ViewModel to BaseDialog. The ViewModel comes lazily from a ViewModelProvider scoped
 * either to this dialog or to its activity. It is registered as a lifecycle observer from onCreate
 * until onDestroy, and its loadingLiveData drives showLoading.
 */
package com.jalbeza.baselibrary.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.jalbeza.baselibrary.base.BaseViewModel

/**
 * 没有viewModel依赖注入-[ViewModel]
 * */
abstract class BaseVMDialog<VM : BaseViewModel> : BaseDialog() {
    private var factory: ViewModelProvider.Factory? = null
    private var useActivityOwner: Boolean = false
    private var viewCache66 = mutableMapOf<Int, View>()
    /**
     * Resolved on first access, which is onCreate, so the owner choice and the factory are read at
     * that point and overrides must be ready by then.
     */
    private val viewModelLazy = lazy {
        createViewModelProvider()[getViewModelClass()]
    }
    abstract fun getViewModelClass(): Class<VM>
    fun getViewModel(): VM {
        return viewModelLazy.value
    }

    open fun getFactory(): ViewModelProvider.Factory? = factory

    private val loadingObserver = Observer<Boolean> {
        showLoading(it)
    }

    /**
     * Observation starts just before the layout is inflated, using the dialog itself as the
     * lifecycle owner.
     */
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        observeViewModel()
        return super.inflateView(inflater, container)
    }

    @CallSuper
    open fun observeViewModel() {
        getViewModel().loadingLiveData.observe(this, loadingObserver)
    }

    open fun isUseActivityOwner(): Boolean {
        return useActivityOwner
    }

    /**
     * Without a factory the default provider is used. Otherwise the factory builds the ViewModel
     * for the chosen owner.
     */
    open fun createViewModelProvider(): ViewModelProvider {
        val owner: ViewModelStoreOwner =
            if (isUseActivityOwner()) requireActivity() else this
        return if (getFactory() == null) ViewModelProvider(owner) else ViewModelProvider(
            owner,
            getFactory()!!
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Getting the ViewModel here before super.onCreate creates it early enough to observe this
        // whole lifecycle.
        lifecycle.addObserver(getViewModel())
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        lifecycle.removeObserver(getViewModel())
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Clears this class's own viewCache66 map, not the base viewCache.
     */
    override fun clearViewCache() {
        viewCache66.clear()
    }
}
