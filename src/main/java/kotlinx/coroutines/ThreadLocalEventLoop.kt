/*
 * Keeps one EventLoop per thread. currentEventLoop creates and stores one on first use,
 * setEventLoop installs a given loop, and resetEventLoop clears it so the next lookup builds a new
 * one.
 */
package kotlinx.coroutines

internal object ThreadLocalEventLoop {
    private val threadLocalEventLoop: ThreadLocal<EventLoop> = ThreadLocal()

    internal fun currentEventLoop(): EventLoop {
        return threadLocalEventLoop.get() ?: createEventLoop().also {
            threadLocalEventLoop.set(it)
        }
    }

    internal fun resetEventLoop() {
        threadLocalEventLoop.set(null)
    }

    internal fun setEventLoop(eventLoop: EventLoop) {
        threadLocalEventLoop.set(eventLoop)
    }
}
