/*
 * Gives an activity a view model kept in its own ViewModelStore, built with viewModelFactory when
 * one is set. initLayout runs the base layout setup, then creates mViewModel and registers it as a
 * lifecycle observer, then starts two lifecycle-bound coroutines: one collects state and one runs
 * loadData. onDestroy unregisters the view model only if it was created.
 */
package com.jalbeza.baselibrary.base.mvi

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.launchInLifecycle
import kotlinx.coroutines.flow.collect

/**
 * 基础MVI活动
 */

abstract class BaseMviActivity<VM : BaseMviViewModel> : BaseActivity() {

    private val tag = "BaseMviActivity"

    open val viewModelFactory: ViewModelProvider.Factory? = null
    /**
     * lateinit: reading it before initLayout has run throws.
     */
    lateinit var mViewModel: VM

    abstract val viewModelClass: Class<VM>

    open fun initViewModel() {
        mViewModel = createViewModelProvider().get(viewModelClass)
        lifecycle.addObserver(mViewModel)
    }

    open fun createViewModelProvider(): ViewModelProvider {
        return if (viewModelFactory == null) ViewModelProvider(this)
        else
            ViewModelProvider(this, viewModelFactory!!)
    }

    private fun launchCollectors() {
        launchInLifecycle {
            mViewModel.state.collect { state ->
                if(state is MviState.InitialState) return@collect
                showLoading(false)
            }
        }

        // Its own coroutine, so loadData runs alongside the state collector instead of waiting
        // behind a collect that does not end.
        launchInLifecycle { loadData() }

    }

    abstract suspend fun loadData()

    override fun initLayout() {
        super.initLayout()
        initViewModel()
        launchCollectors()
    }

    override fun onDestroy() {
        // The activity can be destroyed before initLayout created the view model.
        if (::mViewModel.isInitialized) {
            lifecycle.removeObserver(mViewModel)
        }
        super.onDestroy()
    }

    /**
     * Views of this activity cached by id.
     */
    open val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()

}
