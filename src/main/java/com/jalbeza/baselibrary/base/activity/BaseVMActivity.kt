/*
 * Activity base that obtains a view model of the class the subclass names and adds it as a
 * lifecycle observer, so its job cancellation runs on destroy. Its loading flag shows or hides the
 * loading dialog.
 */
package com.jalbeza.baselibrary.base.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jalbeza.baselibrary.base.BaseViewModel

abstract class BaseVMActivity<VM:BaseViewModel>: BaseActivity() {

    abstract fun getViewModelClass(): Class<VM>

    val viewModel: VM by lazy {
        ViewModelProviders.of(this).get(getViewModelClass())
    }


    private val loadingObserver = Observer<Boolean> { showLoading(it) }



    open fun observeLoading() {
        viewModel.loadingLiveData.observe(this, loadingObserver)
    }


    /**
     * Starts observing the loading flag before the content view is set.
     */
    override fun initLayout() {
        observeLoading()
        super.initLayout()
    }

    /**
     * Added before super.onCreate, so the view model exists and observes the lifecycle before
     * setup runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.lifecycle.addObserver(viewModel)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        this.lifecycle.removeObserver(viewModel)
        super.onDestroy()
    }

    // Hooks for reading the intent and observing the view model; a screen that overrides them calls them.
    protected open fun initIntent() {}

    protected open fun initObserver() {}
}
