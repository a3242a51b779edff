package com.jalbeza.baselibrary.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.jalbeza.baselibrary.base.BaseViewModel

/**
 * Base fragment with a built in view model. Subclasses name the view model class
 * through [viewModelClass]; the view model's loading state drives the loading dialog.
 */
abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {
    private var sharedViewModel: Boolean = false
    abstract val viewModelClass: Class<VM>
    open val viewModelFactory: ViewModelProvider.Factory? = null

    open fun isSharedViewModel(): Boolean {
        return sharedViewModel
    }

    open fun createViewModelProvider(): ViewModelProvider {
        // Shared view models are scoped to the activity, so fragments of the same activity get one
        // instance. Otherwise each fragment gets its own.
        val owner: ViewModelStoreOwner = if (isSharedViewModel()) requireActivity() else this
        return if (viewModelFactory == null) {
            ViewModelProvider(owner)
        } else {
            ViewModelProvider(owner, viewModelFactory!!)
        }
    }

    /**
     * An instance of the view model that this UI uses.
     */
    val viewModel: VM by lazy {
        // First read in onCreate, so viewModelClass and viewModelFactory must be usable before
        // super.onCreate.
        createViewModelProvider().get(viewModelClass)
    }

    /**
     * Both branches pass the value on: true shows the loading dialog and false dismisses it.
     */
    private val stateObserver = Observer<Boolean> { if (it) { showLoading(it) } else { showLoading(it) } }

    open fun observeLoading() {
        // Observed with the fragment as owner, not the view, and called on every inflation.
        // LiveData ignores re-adding the same observer with the same owner.
        viewModel.loadingLiveData.observe(this, stateObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model follows this fragment's lifecycle from onCreate until onDestroy.
        lifecycle.addObserver(viewModel)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        lifecycle.removeObserver(viewModel)
        super.onDestroy()
    }

    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        observeLoading()
        return super.inflateLayout(inflater, container)
    }


    /**
     * Views of this fragment cached by id.
     */
    override val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()

    /**
     * Removes all items from [viewCache].
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
