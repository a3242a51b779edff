package com.jalbeza.baselibrary.base.mvi

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.jalbeza.baselibrary.base.fragment.BaseFragment
import com.jalbeza.baselibrary.utils.ext.launchInLifecycle

/**
 * @description MVI 架构基类 Fragment
 */
abstract class BaseMviFragment<VM : BaseMviViewModel> : BaseFragment() {
    // 使用 lateinit 延迟初始化 ViewModel
    lateinit var mViewModel: VM

    /**
     * @description 获取 ViewModel 的实际类类型
     * @return VM 的 Class 对象
     */
    abstract fun getVmClass(): Class<VM>

    /**
     * @description 子类实现初始化逻辑，如订阅数据流等
     */
    abstract suspend fun loadData()

    /**
     * @description 启动状态收集协程与数据加载协程
     */
    private fun launchCollectors() {
        // StateFlow hands a new collector its current value, so loading is hidden once as soon as
        // collection starts, then again on every later state change.
        launchInLifecycle()  {
            // 收到状态变更时关闭加载状态
            mViewModel.state.collect { showLoading(false) }
        }
        // This needs its own coroutine because collect never returns, so loadData placed after it
        // would never run.
        launchInLifecycle()  {
            loadData()
        }
    }




    /**
     * @description 初始化 ViewModel
     *      1、实例化ViewModel
     *      2、添加 ViewModel 到当前 Fragment 的生命周期 中
     */
    private fun initViewModel() {
        mViewModel = createViewModelProvider().get(getVmClass())
        lifecycle.addObserver(mViewModel)
    }

    /**
     * @description 是否使用Activity维度ViewModel（子Fragment共享父 Activity 的 ViewModel 实例）
     */
    open fun isActivityScoped(): Boolean = false


    /**
     * @description 获取 ViewModelProvider
     * @return ViewModelProvider 实例，用于创建或检索 ViewModel
     */
    open fun createViewModelProvider(): ViewModelProvider {
        // An activity-scoped ViewModel is shared with other fragments of that activity and
        // outlives this fragment.
        val owner: ViewModelStoreOwner = if (isActivityScoped()) requireActivity() else this
        return if (getViewModelFactory() == null) {
            ViewModelProvider(owner)
        } else {
            ViewModelProvider(owner, getViewModelFactory()!!)
        }
    }

    private var viewModelFactory: ViewModelProvider.Factory? = null

    open fun getViewModelFactory() :ViewModelProvider.Factory? {
        return viewModelFactory
    }


    override fun onDestroy() {
        // If the view was never created, mViewModel is unassigned and reading it would throw.
        if (::mViewModel.isInitialized) {
            lifecycle.removeObserver(mViewModel)
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 先初始化 ViewModel
        initViewModel()
        // The ViewModel must exist before the collectors start, since both coroutines read
        // mViewModel.
        launchCollectors()
        super.onViewCreated(view, savedInstanceState)
    }
}
