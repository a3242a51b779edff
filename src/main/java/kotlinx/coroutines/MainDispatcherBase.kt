/*
 * Declares an empty abstract CoroutineDispatcher subclass; subclasses still implement dispatch
 * themselves.
 */
package kotlinx.coroutines

public abstract class MainDispatcherBase : CoroutineDispatcher()
