/*
 * Caches, per exception class, the function returned by createConstructor, using a read-write
 * lock; the WeakHashMap keys let unused classes drop out.
 */
package kotlinx.coroutines.internal

import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal object ThrowableConstructorCache : CtorCache() {
    private val lock = ReentrantReadWriteLock()
    private val cache = WeakHashMap<Class<out Throwable>, (Throwable) -> Throwable?>()

    override fun get(key: Class<out Throwable>): (Throwable) -> Throwable? {
        lock.read { cache[key]?.let { return it } }
        lock.write {
            // Checked again because another thread may fill the entry between releasing the read
            // lock and taking the write lock.
            cache[key]?.let { return it }
            return createConstructor(key).also { cache[key] = it }
        }
    }

}
