/*
 * Rejects parallelism below 1 with IllegalArgumentException; because it is inline, each check
 * costs no extra call.
 */
package kotlinx.coroutines.internal

@Suppress("NOTHING_TO_INLINE")
internal inline fun Int.checkParallelism() {
    require(this >= 1) { "Expected positive parallelism level, but got $this" }
}
