/*
 * Declares a Flow subtype with no extra members, so implementations can still be collected as a
 * plain Flow.
 */
package kotlinx.coroutines.flow

public interface MutableValueFlow<T> : Flow<T>
