/*
 * A SendElement that passes pollResult to onUndeliveredElement, in the continuation's context,
 * when the element is not delivered.
 */
package kotlinx.coroutines.channels

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.internal.callUndeliveredElement

internal class UndeliveredElementReceive<E>(
    pollResult: E,
    cont: CancellableContinuation<Unit>,
    @JvmField val onUndeliveredElement: (E) -> Unit
) : SendElement<E>(pollResult, cont) {

    override fun remove(): Boolean {
        // The callback runs only when super.remove() succeeds, so a failed removal does not report
        // the element.
        if (!super.remove()) return false
        undeliveredElement()
        return true
    }

    override fun undeliveredElement() {
        onUndeliveredElement.callUndeliveredElement(pollResult, cont.context)
    }
}
