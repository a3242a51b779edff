/*
 * Subclasses IllegalStateException, so broader catch blocks still catch it while code can also
 * match this type alone.
 */
package kotlinx.coroutines.channels

class ChannelStateException(message: String?) : IllegalStateException(message)
