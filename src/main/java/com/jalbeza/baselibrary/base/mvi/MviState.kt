package com.jalbeza.baselibrary.base.mvi

/**
 * @description MVI 架构统一的 UI 状态基类
 */
sealed class MviState(
    // 状态创建时的时间戳
    private val timestamp: Long = System.currentTimeMillis()
) {

    /**
     * @description 初始化界面的初始状态
     */
    object InitialState : MviState()

}
