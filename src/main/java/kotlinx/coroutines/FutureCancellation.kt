/*
 * Attaches a CancelFutureOnCancel built from future as this continuation's cancellation handler.
 */
package kotlinx.coroutines

import java.util.concurrent.Future

internal fun CancellableContinuation<*>.cancelFutureOnCancellation(future: Future<*>) {
    invokeOnCancellation(CancelFutureOnCancel(future))
}
