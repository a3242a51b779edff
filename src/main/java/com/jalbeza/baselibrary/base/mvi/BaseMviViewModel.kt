package com.jalbeza.baselibrary.base.mvi

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * @description MVI 架构基类 ViewModel
 */
open class BaseMviViewModel : ViewModel(),DefaultLifecycleObserver {

    /**
     * @description 统一导出的状态流实例
     */
    val state = MutableStateFlow<MviState>(MviState.InitialState)

}
