/*
 * Launches coroutines that handle their own failures. Each launcher runs block in the given scope
 * or a new MainScope, ignores cancellation, logs other exceptions and passes them to onError, then
 * runs onFinally. launchSafely first turns every error into an ApiException, while
 * launchSafelyWithException passes the raw exception. isLayoutRtl reports whether the default
 * locale lays text out right to left.
 */
package com.jalbeza.baselibrary.utils.ext

import android.text.TextUtils
import app.util2.Logger
import network.ApiException
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 该方法提供了比较方便的异常捕获方法<br></br>
 * 当然捕获的粒度越细，写的代码就越多，所以按需捕获即可。<br></br>
 * 粒度越细实现越灵活。<br></br>
 *
 * @param onError 异常回调，非 ApiException 的异常会先转换为 ApiException
 * @param scope 为空时使用 MainScope()
 */
fun launchSafely(
    block: suspend CoroutineScope.() -> Unit,
    onError: ((ApiException) -> Unit)? = null,
    onFinally: (() -> Unit)? = null,
    scope: CoroutineScope? = null
): Job {
    // When scope is null, each call creates its own MainScope, so the returned Job is the only
    // handle for cancelling that coroutine.
    return (scope ?: MainScope()).launch {
        try {
                block()
        } catch (e: CancellationException) {
            // 协程被取消时不做处理
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.errorWithTag("launchEx","catch block error: ",e)
            // For example, a java.net.SocketTimeoutException becomes ApiException(-1, "Net
            // Error"), and an IllegalStateException with no message becomes ApiException(-2,
            // "Unknown Error").
            val ae: ApiException = if (e is ApiException) {
                e
            } else {
                // 不是 ApiException 和子类, 统一进行 ApiException 的转换
                if (e.javaClass.name.startsWith("java.net.")){
                    ApiException(-1, "Net Error")
                }else{
                    ApiException(-2, e.message ?: "Unknown Error")
                }
            }
            Logger.debugWithTag("launchEx",ae.toString())
            onError?.invoke(ae)
        } finally {
            // Runs after success, failure and cancellation alike.
            onFinally?.invoke()
        }
    }
}

/**
 * 该方法提供了比较方便的异常捕获方法
 * 当然捕获的粒度越细，写的代码就越多，所以按需捕获即可。
 * 粒度越细实现越灵活。
 */
fun launchSafelyWithException(
    block: suspend CoroutineScope.() -> Unit,
    onError: ((Exception) -> Unit)? = null,
    onFinally: (() -> Unit)? = null,
    scope: CoroutineScope? = null
): Job {
    return (scope ?: MainScope()).launch {
        try {
            block()
        } catch (e: CancellationException) {
            // 协程被取消时不做处理
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.errorWithTag("launchEx","catch block error: ",e)
            onError?.invoke(e)
        } finally {
            onFinally?.invoke()
        }
    }
}

 fun isLayoutRtl():Boolean{
    return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == android.util.LayoutDirection.RTL
}
